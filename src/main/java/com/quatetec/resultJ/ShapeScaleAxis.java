/*
 * Pairs a scale axis with a SizeScale built from the SCALE_SHAPE and SCALE_SIZE properties, so
 * values map to shape sizes instead of colors. The axis side chooses its tick spacing either
 * automatically or from a fixed number of intervals, while the scale side turns a value into a
 * sized, placed shape and notifies its ScaleListeners on each change.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.axis.NumberTickUnit;

/**
 * Scale axis that sizes the item shapes by value: from the smallest shape at the lower bound to
 * SCALE_SIZE pixels (or nine tenths of the cell drawn into) at the upper bound. The number of ticks is automatic or fixed.
 */
public class ShapeScaleAxis extends ScaleAxis implements Serializable {

    private boolean ticksCountAuto = true;
    /**
     * Remembered interval count, used while ticks are not automatic and reapplied when auto mode
     * is switched off.
     */
    private int ticksCount = 5;
    private static final long serialVersionUID = 1L;

    public ShapeScaleAxis(String label, ResultChart chart, Property p) {
        super(label, chart, p);
        setScale(new SizeScale(p.getI("SCALE_SHAPE", 0), p.getI("SCALE_SIZE", 20)));
    }

    public boolean isTicksCountAuto() {
        return ticksCountAuto;
    }

    public void setTicksCountAuto(boolean auto) {
        ticksCountAuto = auto;
        setAutoTickUnitSelection(auto);
        if (!auto)
            setTicksCount(ticksCount);
    }

    /** Number of tick intervals over the range. */
    public int getTicksCount() {
        double unit = getTickUnit().getSize();
        // In auto mode the count comes from the chosen unit, e.g. a range of 0 to 100 with unit 20
        // gives 5; a zero unit falls back to the stored count.
        return ticksCountAuto && unit > 0 ? (int) Math.round(getRange().getLength() / unit) : ticksCount;
    }

    public void setTicksCount(int count) {
        // The count is kept at one or more, and the unit is the range length over the count, e.g.
        // 0 to 50 with 5 gives 10; an empty range leaves the unit unchanged.
        ticksCount = Math.max(1, count);
        ticksCountAuto = false;
        if (getRange().getLength() > 0)
            setTickUnit(new NumberTickUnit(getRange().getLength() / ticksCount), true, true);
    }

    /** Shape of a ShapePoint type whose size grows linearly with the value. */
    static class SizeScale implements ShapeScale, Serializable {

        private int shape;
        private double lower = 0, upper = 1, size;
        /**
         * Not serialized and created on first registration, so each use checks for null, including
         * after deserialization.
         */
        private transient ArrayList<ScaleListener> listeners;
        private static final long serialVersionUID = 1L;

        SizeScale(int shape, double size) {
            this.shape = Math.max(0, shape);
            this.size = size;
        }

        @Override
        public Shape getShape(Rectangle2D rect, double value) {
            if (Double.isNaN(value))
                return null;
            // Fraction of the way from lower to upper, clamped to 0..1, e.g. bounds 0 and 10 with
            // value 5 give 0.5; an empty range gives full size.
            double t = upper > lower ? Math.max(0, Math.min(1, (value - lower) / (upper - lower))) : 1;
            double max = rect != null ? 0.9 * Math.min(rect.getWidth(), rect.getHeight()) : size;
            // Diameter grows linearly from MIN_SIZE to the target, which is raised to at least
            // MIN_SIZE, so a value at the lower bound still draws a shape.
            double d = ShapePoint.MIN_SIZE + t * (Math.max(max, ShapePoint.MIN_SIZE) - ShapePoint.MIN_SIZE);
            Shape base = ShapePoint.getShape(shape);
            Rectangle2D b = base.getBounds2D();
            // Uniform factor that brings the base shape's width to d; a zero-width base is left
            // unscaled.
            double f = b.getWidth() > 0 ? d / b.getWidth() : 1;
            AffineTransform at = new AffineTransform();
            // Translating before scaling puts the scaled shape at the rectangle's centre; without
            // a rectangle no offset is applied.
            if (rect != null)
                at.translate(rect.getCenterX(), rect.getCenterY());
            at.scale(f, f);
            return at.createTransformedShape(base);
        }

        @Override
        public int getShape() { return shape; }

        @Override
        public void setShape(int shape) { this.shape = shape; fire(); }

        @Override
        public Paint getPaint(double d) { return Color.GRAY; }

        @Override
        public double getLowerBound() { return lower; }

        @Override
        public double getUpperBound() { return upper; }

        @Override
        public void setLowerBound(double d) { setRange(d, upper); }

        @Override
        public void setUpperBound(double d) { setRange(lower, d); }

        /**
         * Bounds are reordered so that lower never exceeds upper, whichever argument is larger.
         */
        @Override
        public void setRange(double d, double d1) { lower = Math.min(d, d1); upper = Math.max(d, d1); fire(); }

        @Override
        public double getSize() { return size; }

        @Override
        public void setSize(double d) { size = d; fire(); }

        @Override
        public void addScaleListener(ScaleListener l) {
            if (listeners == null)
                listeners = new ArrayList<ScaleListener>();
            listeners.add(l);
        }

        @Override
        public void removeScaleListener(ScaleListener l) {
            if (listeners != null)
                listeners.remove(l);
        }

        /**
         * Iterates over a copy so a listener may add or remove listeners while it is being
         * notified.
         */
        private void fire() {
            if (listeners != null)
                for (ScaleListener l : new ArrayList<ScaleListener>(listeners))
                    l.colorChanged();
        }
    }
}
