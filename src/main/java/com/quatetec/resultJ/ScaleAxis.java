package com.quatetec.resultJ;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.chart.title.Title;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Axis of a color (or size) scale: its range is the range of the scale, it follows the range of
 * the data while auto range is on, and it is drawn with the scale's legend as a chart subtitle.
 * Settings keys: SCALE_AUTO, SCALE_MIN, SCALE_MAX, SCALE_LOCATION.
 */
public class ScaleAxis extends NumberAxisExtended implements ScaleListener, Serializable {

    /** Legend sides, index = getLegendLocation(). */
    public static final String[] AXIS_LOCATION_NAME = {"right", "bottom", "left", "top"};
    /**
     * Same order as AXIS_LOCATION_NAME.
     */
    private static final RectangleEdge[] EDGES = {RectangleEdge.RIGHT, RectangleEdge.BOTTOM, RectangleEdge.LEFT, RectangleEdge.TOP};

    protected transient ResultChart chart;
    private Scale scale;
    private Title legend;
    private boolean active = true;
    private boolean autoScale;
    private int legendLocation;
    /**
     * The data range is 0..1 until the first updateDataRange.
     */
    private final Range dataRange = new Range(0, 1);
    private static final long serialVersionUID = 1L;

    public ScaleAxis(String label, ResultChart chart, Property p) {
        super(label);
        this.chart = chart;
        // A color scale follows the data; it is not stretched to take in 0.
        setAutoRangeIncludesZero(false);
        legendLocation = Math.max(0, Math.min(EDGES.length - 1, p.getI("SCALE_LOCATION", 0)));
        autoScale = p.getB("SCALE_AUTO", true);
        if (!autoScale) {
            double min = p.getD("SCALE_MIN", 0), max = p.getD("SCALE_MAX", 1);
            // An empty or reversed saved range is ignored and the axis keeps its default range; a
            // valid one turns auto range off without notifying.
            if (max > min)
                setRange(new org.jfree.data.Range(min, max), true, false);
        }
    }

    /** Writes the settings the constructor reads. */
    public void setTo(Property p) {
        // Auto state is read from the axis, not from autoScale, so a change made on the axis is
        // saved.
        p.set("SCALE_AUTO", isAutoRange());
        p.set("SCALE_MIN", getLowerBound());
        p.set("SCALE_MAX", getUpperBound());
        p.set("SCALE_LOCATION", legendLocation);
    }

    public Scale getScale() {
        return scale;
    }

    public void setScale(Scale scale) {
        // The old scale stops calling this axis before the new one is taken.
        if (this.scale != null)
            this.scale.removeScaleListener(this);
        this.scale = scale;
        if (scale != null) {
            // The scale takes the axis range before it starts firing events here.
            scale.setRange(getLowerBound(), getUpperBound());
            scale.addScaleListener(this);
        }
    }

    /** Sets the legend drawing this axis; a PaintScaleLegend also gives the axis its scale. */
    public void setLegend(Title legend) {
        this.legend = legend;
        if (legend instanceof PaintScaleLegend && ((PaintScaleLegend) legend).getScale() instanceof Scale)
            setScale((Scale) ((PaintScaleLegend) legend).getScale());
        // The position and strip width are applied again to the new legend.
        setLegendLocation(legendLocation);
        setScaleWidth(getScaleWidth());
        // the legend sets the axis range to the scale's, which turns auto range off
        if (autoScale)
            setAutoRange(true);
    }

    public Title getLegend() {
        return legend;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (legend != null)
            legend.setVisible(active);
    }

    public int getLegendLocation() {
        return legendLocation;
    }

    public void setLegendLocation(int location) {
        // Clamped to 0..3, the indexes of EDGES.
        legendLocation = Math.max(0, Math.min(EDGES.length - 1, location));
        if (legend != null)
            legend.setPosition(EDGES[legendLocation]);
    }

    /** Width of the color strip, which is the size of the scale. */
    public int getScaleWidth() {
        // Rounded size of the scale; 15 when there is no scale or its size is not positive.
        return scale != null && scale.getSize() > 0 ? (int) Math.round(scale.getSize()) : 15;
    }

    public void setScaleWidth(int width) {
        if (scale != null && scale.getSize() != width)
            scale.setSize(width);
        if (legend instanceof PaintScaleLegend)
            ((PaintScaleLegend) legend).setStripWidth(width);
    }

    /** Range of the values found in the data. */
    public Range getDataRange() {
        return dataRange;
    }

    /** Sets the data range; while auto range is on the axis (and scale) range follows it. */
    public void updateDataRange(Range range) {
        // NaN or infinite bounds are ignored and the previous data range is kept.
        if (range == null || Double.isNaN(range.min) || Double.isNaN(range.max)
                || Double.isInfinite(range.min) || Double.isInfinite(range.max))
            return;
        // The values are copied into the axis' own Range.
        dataRange.set(range.min, range.max);
        if (isAutoRange())
            autoAdjustRange();
    }

    /** Without a plot (the axis of a legend) the automatic range is the data range. */
    @Override
    protected void autoAdjustRange() {
        // dataRange is final and set at construction, so it can be null only while the superclass
        // constructor runs.
        if (getPlot() != null || dataRange == null) {
            super.autoAdjustRange();
            return;
        }
        double min = dataRange.min, max = dataRange.max;
        // A zero or reversed span is widened by 0.5 on each side: 3..3 gives 2.5..3.5.
        if (max <= min) {
            min -= 0.5;
            max += 0.5;
        }
        // Set only when changed; auto range stays on and listeners are notified.
        if (getLowerBound() != min || getUpperBound() != max)
            setRange(new org.jfree.data.Range(min, max), false, true);
    }

    public double getLowerValue() {
        // The slider covers both the data and the current axis range.
        return Math.min(dataRange.min, getLowerBound());
    }

    public double getUpperValue() {
        return Math.max(dataRange.max, getUpperBound());
    }

    /** Step of the range slider: a hundredth of the data range. */
    public double getIncrement() {
        double a = getUpperValue() - getLowerValue();
        // Example: values from 0 to 50 give a step of 0.5; a zero span gives 0.01.
        return a > 0 ? a / 100 : 0.01;
    }

    @Override
    public void setRange(org.jfree.data.Range range, boolean turnOffAutoRange, boolean notify) {
        super.setRange(range, turnOffAutoRange, notify);
        // The scale range is kept equal to the axis range; it is set only when it differs.
        if (scale != null && (scale.getLowerBound() != range.getLowerBound() || scale.getUpperBound() != range.getUpperBound()))
            scale.setRange(range.getLowerBound(), range.getUpperBound());
    }

    public Paint getPaint(double value) {
        return scale != null ? scale.getPaint(value) : null;
    }

    public Paint getPaint(float value) {
        return getPaint((double) value);
    }

    /** The shape of a value for size scales, else null. */
    public Shape getShape(Rectangle2D area, double value) {
        // Only a ShapeScale gives shapes.
        return scale instanceof ShapeScale ? ((ShapeScale) scale).getShape(area, value) : null;
    }

    @Override
    public void colorChanged() {
        // A color change of the scale redraws the chart through the axis change event.
        fireChangeEvent();
    }
}
