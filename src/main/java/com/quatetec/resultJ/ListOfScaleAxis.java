package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.jfree.chart.axis.Axis;

/**
 * The scale axes of a chart, by index (one per z column or channel); missing indexes are null.
 */
public class ListOfScaleAxis implements Iterable<ScaleAxis>, Serializable {

    private final ArrayList<ScaleAxis> axes = new ArrayList<ScaleAxis>();
    private static final long serialVersionUID = 1L;

    public ScaleAxis get(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < axes.size() ? axes.get(index) : null;
    }

    public void set(int index, ScaleAxis axis) {
        // Pads with nulls: set(5, a) on an empty list gives size 6 with indexes 0 to 4 null. A
        // negative index throws IndexOutOfBoundsException.
        while (axes.size() <= index)
            axes.add(null);
        axes.set(index, axis);
    }

    public int size() {
        return axes.size();
    }

    public ScaleAxis[] toArray() {
        return axes.toArray(new ScaleAxis[0]);
    }

    /** Replaces the axes by the given ones, index by index (null entries are kept). */
    public void update(ScaleAxis[] others) {
        // A null array changes nothing. A longer array extends the list.
        for (int i = 0; others != null && i < others.length; i++)
            if (others[i] != null)
                set(i, others[i]);
    }

    public void setActive(boolean active) {
        for (ScaleAxis a : axes)
            if (a != null)
                a.setActive(active);
    }

    /** Sets the background mode of every color scale. */
    public void setBackgroundMode(int mode) {
        // Only axes whose scale is a ColorScale are changed.
        for (ScaleAxis a : axes)
            if (a != null && a.getScale() instanceof ColorScale)
                ((ColorScale) a.getScale()).setBackgroundMode(mode);
    }

    /** Gives every axis the fonts and paints of the given chart axis. */
    public void setStyle(Axis axis) {
        if (axis == null)
            return;
        for (ScaleAxis a : axes)
            if (a != null) {
                a.setLabelFont(axis.getLabelFont());
                a.setLabelPaint(axis.getLabelPaint());
                a.setTickLabelFont(axis.getTickLabelFont());
                a.setTickLabelPaint(axis.getTickLabelPaint());
                a.setAxisLinePaint(axis.getAxisLinePaint());
                a.setTickMarkPaint(axis.getTickMarkPaint());
            }
    }

    /** Sets the data range of the axis of that index, if any. */
    public void updateDataRange(int index, Range range) {
        ScaleAxis a = get(index);
        if (a != null)
            a.updateDataRange(range);
    }

    /**
     * The same as updateDataRange.
     */
    public void setDataRange(int index, Range range) {
        updateDataRange(index, range);
    }

    @Override
    public Iterator<ScaleAxis> iterator() {
        // The iterator yields the null entries too.
        return axes.iterator();
    }
}
