/*
 * Exchanges editable content as a string table going out and a flat string array coming in.
 */
package com.quatetec.resultJ;

public interface EditItem {

  public String[][] getEditModel();
  
  public void setEditModel(String[] elements);
  
}
