/*
 * Callback that receives object selection events.
 */
package com.quatetec.resultJ;

public interface SelectionListener {
  void selectionPerformed(ObjectSelectionEvent event);
}
