/*
 * Callback with no arguments, called when data has changed.
 */
package com.quatetec.resultJ;

public interface DataListener {

  public void dataChanged();

}
