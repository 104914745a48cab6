package com.quatetec.resultJ;

import ij.gui.Overlay;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A group of attributes, accepted only when all of them are; labels are laid out in rows.
 */
public class ListOfAttribute implements Attribute {

    protected final ArrayList<Attribute> attributes;

    public ListOfAttribute(ArrayList<Attribute> attributes) {
        // A null list gives an empty group, which is accepted.
        this.attributes = attributes != null ? attributes : new ArrayList<Attribute>();
    }

    public int size() {
        return attributes.size();
    }

    @Override
    public boolean isAccepted() {
        // Null entries are skipped, so an empty group is accepted.
        for (Attribute a : attributes) if (a != null && !a.isAccepted()) return false;
        return true;
    }

    /** One label per row, stacked downwards from point. */
    @Override
    public Rectangle2D toOverlay(Overlay overlay, DisplayColor color, FloatPoint point) {
        return toOverlay(overlay, color, point, 1);
    }

    /**
     * Labels perRow to a row, side by side, rows stacked downwards from point; returns the bounds
     * of them all.
     */
    public Rectangle2D toOverlay(Overlay overlay, DisplayColor color, FloatPoint point, int perRow) {
        Rectangle2D all = null;
        double x = point.x, y = point.y, rowHeight = 0;
        int n = 0;
        for (Attribute a : attributes) {
            if (a == null) continue;
            Rectangle2D r = a.toOverlay(overlay, color, new FloatPoint(x, y));
            // An attribute that draws nothing is skipped without moving the position.
            if (r == null) continue;
            all = all == null ? (Rectangle2D) r.clone() : all.createUnion(r);
            rowHeight = Math.max(rowHeight, r.getHeight());
            // With perRow 2, labels 1 and 2 share a row and label 3 starts the next, one tallest
            // label lower. perRow of 0 or less acts as 1.
            if (++n % Math.max(1, perRow) == 0) {
                x = point.x;
                y += rowHeight;
                rowHeight = 0;
            } else {
                x += r.getWidth();
            }
        }
        // When nothing is drawn, this is an empty rectangle at point.
        return all != null ? all : new Rectangle2D.Double(point.x, point.y, 0, 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Attribute a : attributes) sb.append(a).append("\n");
        return sb.toString();
    }
}
