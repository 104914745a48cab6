package com.quatetec.resultJ;

import ij.gui.Overlay;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * The attributes of one statistic (value, range, variation...) shown together on one row.
 */
public class StatAttribute extends ListOfAttribute {

    public StatAttribute(ArrayList<Attribute> attributes) {
        super(attributes);
    }

    @Override
    public Rectangle2D toOverlay(Overlay overlay, DisplayColor color, FloatPoint point) {
        // Passes the attribute count, never below 1, so an empty list does not pass 0.
        return toOverlay(overlay, color, point, Math.max(1, size()));
    }
}
