package com.quatetec.resultJ;

/**
 * Told when a list of rois changes.
 */
public interface ListRoiListener {

    /**
     * Called after the list of rois has changed.
     */
    public void listRoiChanged();
}
