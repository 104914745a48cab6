/*
 * Pairs a Range with one measured value and draws the result as a text label on an ImageJ overlay.
 * toOverlay builds the label through getRangeRoi and getLabelRoi, adds it to the overlay and
 * returns its bounds from getBounds, helpers that RangeStatAttribute also uses for its own labels.
 */
package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.TextRoi;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class RangeAttribute implements Attribute {

    public final Range range;
    public final double value;

    public RangeAttribute(Range range, double value) {
        this.range = range;
        this.value = value;
    }

    @Override
    public boolean isAccepted() {
        // A NaN value is always accepted; otherwise Range.contains decides, so in exclusive mode
        // only values outside min..max pass, e.g. an exclusive 2-5 range accepts 6 but rejects 3.
        return Double.isNaN(value) || range.contains(value);
    }

    @Override
    public String toString() {
        return range.toString() + " : " + RJ.d2s(value) + " (" + isAccepted() + ")";
    }

    @Override
    public Rectangle2D toOverlay(Overlay overlay, DisplayColor dj, FloatPoint point) {
        TextRoi roi = getRangeRoi(range, RJ.d2s(value), point, dj, isAccepted());
        overlay.add(roi);
        return getBounds(roi, point);
    }

    /** Label roi prefixed with the range label when available */
    public static TextRoi getRangeRoi(Range range, String value, FloatPoint point, DisplayColor dj, boolean accepted) {
        return getLabelRoi(range instanceof LabelRange ? ((LabelRange) range).getLabel() + ": " : "", value, point, dj,
                accepted);
    }

    /** Label roi drawn in red when the value is not accepted */
    public static TextRoi getLabelRoi(String label, String value, FloatPoint point, DisplayColor dj, boolean accepted) {
        String text = label + value;
        Color color = accepted ? dj.getColor() : Color.RED;
        return RJ.getLabelRoi(text, point.x, point.y, 0, dj.getFont(), color);
    }

    public static Rectangle2D getBounds(TextRoi roi, FloatPoint point) {
        Rectangle2D bounds = RJ.getBounds(roi.getText(), roi.getCurrentFont());
        // Keeps the measured text width and height but moves the rectangle's origin to the label
        // point.
        bounds.setRect(point.x, point.y, bounds.getWidth(), bounds.getHeight());
        return bounds;
    }

}
