package com.quatetec.resultJ;

/**
 * Told when the colors of a scale change.
 */
public interface ScaleListener {

    /**
     * The size scale fires this on every bound, size or shape change, not only on color changes.
     */
    public void colorChanged();
}
