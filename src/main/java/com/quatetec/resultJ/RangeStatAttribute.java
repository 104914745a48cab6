/*
 * Checks a statistic's min and max against a Range and draws them as a bracketed label, reusing
 * the label and bounds helpers of RangeAttribute.
 */
package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.TextRoi;

import java.awt.geom.Rectangle2D;

/**
 * Stat attribute
 */
public class RangeStatAttribute implements Attribute {

    public final Range range;
    public final Stat stat;

    public RangeStatAttribute(Range range, Stat stat) {
        this.range = range;
        // A null stat is replaced by a Stat built from NaN, so later reads of stat.min and
        // stat.max never hit null.
        this.stat = stat != null ? stat : new Stat(Double.NaN);
    }

    @Override
    public boolean isAccepted() {
        return range.contains(stat);
    }

    @Override
    public String toString() {
        return range.toString() + " : " + RJ.d2s(stat.min) + "-" + RJ.d2s(stat.max) + " (" + isAccepted() + ")";
    }

    @Override
    public Rectangle2D toOverlay(Overlay overlay, DisplayColor dj, FloatPoint point) {
        String value = "[" + RJ.d2s(stat.min) + "-" + RJ.d2s(stat.max) + "]";
        TextRoi roi = RangeAttribute.getRangeRoi(range, value, point, dj, isAccepted());
        overlay.add(roi);
        return RangeAttribute.getBounds(roi, point);
    }
}
