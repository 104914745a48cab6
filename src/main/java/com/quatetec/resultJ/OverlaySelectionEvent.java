/*
 * Turns a mouse selection on an image into the matching rows of an edit list table model, keeping
 * both the row indices and the objects at those rows. The superclass constructor runs first and
 * supplies the image, its position and the selection. The model is queried once, and the getters
 * only read the stored arrays.
 */
package com.quatetec.resultJ;

import java.awt.event.MouseEvent;

public class OverlaySelectionEvent extends ImageSelectionEvent {
    private final Object[] selectedObject;
    private final int[] selectedIndex;

    public OverlaySelectionEvent(EditListTableModel model, MouseEvent s, MouseEvent e) {
        super(s, e);
        boolean displayAll = ImPlus.isFrameStack(imgSource);
        int c = -1;
        // Positions are one-based, so subtracting one gives the zero-based slice and frame that
        // the model is queried with; c stays -1 throughout.
        int z = position.getSlice()-1;
        int t = position.getFrame()-1;
        // with shift held, -2 matches every frame (or every slice)
        if(e.isShiftDown()) {
            if(displayAll) t = -2;
            else z = -2;
        }
        if(model != null) {
            selectedIndex = model.getRowsIndex(imgSource,
                    selection, c, z, t, e.isControlDown() || e.isMetaDown());
            selectedObject = model.getObject(selectedIndex);
        } else {
            selectedObject = new Object[0];
            selectedIndex = new int[0];
        }
    }

    public int getSelectedItemCount() { return selectedIndex.length; }

    public int[] getSelectedItemIndex() {
        return selectedIndex;
    }

    public Object[] getSelectedItem() { return selectedObject; }

    /**
     * An index that is negative or past the end yields null instead of throwing.
     */
    public Object getSelectedItem(int index) { return index >= 0 &&
            index < selectedObject.length ? selectedObject[index] : null; }
}
