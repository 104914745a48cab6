package com.quatetec.resultJ;

import ij.gui.Overlay;

import java.awt.geom.Rectangle2D;

/**
 * One measure tested against the filter settings, able to label itself on an overlay.
 */
public interface Attribute {

    /**
     * Whether this measure passes the current filter settings.
     */
    public boolean isAccepted();

    /** Adds the label at point and returns the bounds it takes. */
    public Rectangle2D toOverlay(Overlay overlay, DisplayColor color, FloatPoint point);
}
