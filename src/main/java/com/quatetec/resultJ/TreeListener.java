/*
 * Callback that receives a TreeMouseEvent when an item in a tree is selected.
 */
package com.quatetec.resultJ;

public interface TreeListener {

  public void selectItem(TreeMouseEvent event);
}
