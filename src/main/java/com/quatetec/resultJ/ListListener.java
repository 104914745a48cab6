package com.quatetec.resultJ;

/**
 * Told when a list changes its items, updates their values, or changes their overlay.
 */
public interface ListListener {

    /**
     * The items were added, removed or replaced.
     */
    public void listChanged();

    /**
     * The items stay, but their values changed.
     */
    public void listUpdated();

    public void listOverlayChanged();
}
