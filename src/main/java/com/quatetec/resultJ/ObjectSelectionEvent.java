/*
 * A selection of objects with their table row indexes, resolved once from the model when the event
 * is made; a listener can mark it consumed.
 */
package com.quatetec.resultJ;

public class ObjectSelectionEvent {

  private final Object[] selectedObject;
  private final int[] selectedIndex;
  private final boolean addSelection;
  private boolean consumed = false;

  public ObjectSelectionEvent(EditListTableModel model, Object[] objects, boolean addSelection) {
    this.addSelection = addSelection;
    this.selectedObject = objects;
    // Without a model no rows are known, so the row count is 0 while the objects remain.
    if (model != null) {
      selectedIndex = model.getRowsIndex(selectedObject, this.addSelection);
    } else {
      selectedIndex = new int[0];
    }
  }

  public void consume() {
    this.consumed = true;
  }

  public boolean isConsumed() {
    return consumed;
  }

  public int getSelectedRowsCount() {
    return selectedIndex.length;
  }

  public int[] getSelectedRows() {
    return selectedIndex;
  }

  public int[] getSelectedRows(int[] rows) {
    return selectedIndex;
  }

  public Object[] getSelectedItem() {
    return selectedObject;
  }

  public Object getSelectedItem(int i) {
    // Out-of-range indexes give null.
    return i >= 0 && i < selectedObject.length ? selectedObject[i] : null;
  }
}
