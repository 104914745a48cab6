/*
 * Plots one or more y profiles against shared x values as a JFreeChart line chart and links clicks
 * on the chart back to an image. The constructors copy the data arrays, so later changes by the
 * caller do not reach the plot. getChart builds a new chart on each call from the stored data, the
 * optional threshold and position limits, and any arrows, segments or polygons added earlier.
 * Annotations must therefore be added before getChart, getPanel or show is called. A single click
 * maps the clicked x to a relative point along the stored polygon and marks it on the parent's
 * image overlay, replacing the previous mark.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DebugItem;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Range;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.Roi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYPolygonAnnotation;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * object to display a feature profile using JFreeChart
 */
public class FeaturePlot implements ChartMouseListener, DebugItem {

    private Boundary parent;
    private final String title, xLabel, yLabel;
    /**
     * Y limits: min is drawn as a green line, and max as a red line with shaded bands only when
     * max is below Double.MAX_VALUE.
     */
    private final Range threshold;
    /**
     * X limits. getChart treats a min of 0.0 or a max of 1.0 or above as no limit, and shades
     * against a domain of 0 to 1.
     */
    private final Range position;
    /**
     * Built from the stored x values; its min and max span the threshold lines, fix the domain
     * axis and normalise click positions.
     */
    private final Range xRange;
    private final DoublePolygon polygon;
    private final double[] xData;
    /**
     * One row per series, each read at the same index i as xData, so every row must be at least as
     * long as xData.
     */
    private final double[][] yData;
    private final Color[] colors;
    private final String[] legends;
    /**
     * These annotation lists stay null until the first matching add call.
     */
    private ArrayList<AbstractXYAnnotation> arrows;
    private ArrayList<AbstractXYAnnotation> segments;
    private ArrayList<AbstractXYAnnotation> polygons;

    /**
     * Wraps the single series as a one-row matrix through getArray; the main constructor then
     * copies it.
     */
    public FeaturePlot(String title, String xLabel, String yLabel, double[] xData, double[] yData, DoublePolygon polygon, Range threshold, Range position) {
        this(title, xLabel, yLabel, xData, getArray(yData), polygon, threshold, position);
    }

    public FeaturePlot(String title, String xLabel, String yLabel, double[] xData, double[][] yData, DoublePolygon polygon, Range threshold, Range position) {
        this(title, xLabel, yLabel, xData, yData, polygon, threshold, position, null);
    }

    public FeaturePlot(String title, String xLabel, String yLabel, double[] xData, double[][] yData, DoublePolygon polygon, Range threshold, Range position, Color[] colors) {
        this(title, xLabel, yLabel, xData, yData, polygon, threshold, position, colors, null);
    }

    public FeaturePlot(String title, String xLabel, String yLabel, double[] xData, double[][] yData, DoublePolygon polygon, Range threshold, Range position, Color[] colors, String[] legends) {
        this.title = title;
        this.xLabel = xLabel;
        this.yLabel = yLabel;
        this.threshold = threshold;
        this.position = position;
        this.polygon = polygon != null ? polygon.duplicate() : null;
        this.colors = colors;
        // l ends as the length of the last series and is used only when no x values are given.
        int l = 0;
        this.yData = new double[yData.length][];
        for (int j = 0; j < yData.length; j++) {
            this.yData[j] = Arrays.copyOf(yData[j], yData[j].length);
            l = yData[j].length;
        }
        if (xData != null) {
            this.xData = Arrays.copyOf(xData, xData.length);
        } else {
            // Generated x values are j / l, so 4 points give 0, 0.25, 0.5 and 0.75; the last value
            // stays below 1.
            this.xData = new double[l];
            for (int j = 0; j < this.xData.length; j++) {
                this.xData[j] = (double) j / this.xData.length;
            }
        }
        this.xRange = new Range(this.xData);
        // copyOf truncates or pads with nulls to the series count; getChart names null entries
        // "Profile n".
        this.legends = legends != null ? Arrays.copyOf(legends, yData.length) : new String[yData.length];
    }

    public void setParent(Boundary parent) {
        this.parent = parent;
    }

    public JFreeChart getChart() {
        XYSeriesCollection dataSet = new XYSeriesCollection();
        // Updated with every y value; its min and max set how far the shaded bands and vertical
        // lines reach.
        Range range = new Range();
        for (int j = 0; j < yData.length; j++) {
            String l = legends[j] != null ? legends[j] : "Profile " + (j + 1);
            // autoSort is false, so points stay in array order even when x values are not
            // increasing.
            XYSeries serie = new XYSeries(l, false);
            for (int i = 0; i < xData.length; i++) {
                serie.add(xData[i], yData[j][i]);
                range.update(yData[j][i]);
            }
            dataSet.addSeries(serie);
        }
        JFreeChart chart = ChartFactory.createXYLineChart("", xLabel, yLabel, dataSet,
                PlotOrientation.VERTICAL, false, false, false);
        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.WHITE);
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        // With colors, paints are set by series index. Without them only the first series is
        // forced to black and the others keep the renderer's default paints.
        if (colors != null) {
            for (int i = 0; i < colors.length; i++) {
                renderer.setSeriesPaint(i, colors[i]);
            }
        } else {
            renderer.setSeriesPaint(0, Color.BLACK);
        }

        // Scales the data extremes by ten so the bands and lines reach well past the data. Min 2
        // and max 5 give dy0 = -20 and dy1 = 50; min -3 gives dy0 = -30.
        double dy0 = range.min < 0 ? range.min * 10 : range.min * -10;
        double dy1 = range.max * 10;
        Color c = new Color(240, 240, 240, 150);
        if (threshold != null) {
            renderer.addAnnotation(new XYLineAnnotation(xRange.min, threshold.min, xRange.max, threshold.min,
                    new BasicStroke(0.5f), Color.green), Layer.BACKGROUND);
            if (threshold.max < Double.MAX_VALUE) {
                renderer.addAnnotation(new XYLineAnnotation(xRange.min, threshold.max, xRange.max, threshold.max,
                        new BasicStroke(0.5f), Color.red), Layer.BACKGROUND);
                // Shades y outside the threshold interval: from dy0 up to min and from max up to
                // dy1.
                IntervalMarker i0 = new IntervalMarker(dy0, threshold.min);
                IntervalMarker i1 = new IntervalMarker(threshold.max, dy1);
                i0.setLabelAnchor(RectangleAnchor.LEFT);
                i1.setLabelAnchor(RectangleAnchor.LEFT);
                i0.setPaint(c);
                i1.setPaint(c);
                plot.addRangeMarker(i0, Layer.BACKGROUND);
                plot.addRangeMarker(i1, Layer.BACKGROUND);
            }

        }

        if (position != null) {
            if (position.min != 0.0) {
                renderer.addAnnotation(new XYLineAnnotation(position.min, dy0, position.min, dy1,
                        new BasicStroke(0.5f), Color.gray), Layer.BACKGROUND);
                // In the non-exclusive case the x span outside [min, max] is shaded, here from 0
                // up to min.
                if (!position.isExclusif()) {
                    IntervalMarker i0 = new IntervalMarker(0, position.min);
                    i0.setLabelAnchor(RectangleAnchor.LEFT);
                    i0.setPaint(c);
                    plot.addDomainMarker(i0, Layer.BACKGROUND);
                }
            }
            if (position.max < 1.0) {
                renderer.addAnnotation(new XYLineAnnotation(position.max, dy0, position.max, dy1,
                        new BasicStroke(0.5f), Color.gray), Layer.BACKGROUND);
                if (!position.isExclusif()) {
                    IntervalMarker i0 = new IntervalMarker(position.max, 1.0);
                    i0.setLabelAnchor(RectangleAnchor.LEFT);
                    i0.setPaint(c);
                    plot.addDomainMarker(i0, Layer.BACKGROUND);
                }
            }
            // In the exclusive case the span between min and max is shaded instead.
            if (position.isExclusif()) {
                IntervalMarker i0 = new IntervalMarker(position.min, position.max);
                i0.setLabelAnchor(RectangleAnchor.LEFT);
                i0.setPaint(c);
                plot.addDomainMarker(i0, Layer.BACKGROUND);
            }
        }

        // User annotations go into the background layer after the built-in markers.
        if (arrows != null) {
            for (AbstractXYAnnotation a : arrows) {
                renderer.addAnnotation(a, Layer.BACKGROUND);
            }
        }

        if (segments != null) {
            for (AbstractXYAnnotation a : segments) {
                renderer.addAnnotation(a, Layer.BACKGROUND);
            }
        }

        if (polygons != null) {
            for (AbstractXYAnnotation a : polygons) {
                renderer.addAnnotation(a, Layer.BACKGROUND);
            }
        }

        // Pins the domain axis to the x data span so the axis does not autoscale to annotations or
        // markers.
        plot.getDomainAxis().setRange(xRange.min, xRange.max);
        return chart;
    }

    /**
     * The four coordinate arrays are read in parallel up to x0.length, and every arrow gets colour
     * c.
     */
    public void addArrows(double[] x0, double[] y0, double[] x1, double[] y1, Color c) {
        arrows = arrows != null ? arrows : new ArrayList<>();
        for (int i = 0; i < x0.length; i++) {
            DoublePolygon p = DoublePolygon.getArrowPolygon(x0[i], y0[i], x1[i], y1[i], 0.05, 0.005);
            XYPolygonAnnotation a = new XYPolygonAnnotation(DoublePolygon.toDouble(p), new BasicStroke(0.5f), c, null);
            arrows.add(a);
        }
    }

    /**
     * Null entries are skipped, and each arrow takes its colour from its own line.
     */
    public void addArrows(FloatLine[] lines) {
        arrows = arrows != null ? arrows : new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                DoublePolygon p = DoublePolygon.getArrowPolygon(lines[i].t1.x, lines[i].t1.y, lines[i].t2.x, lines[i].t2.y, 0.05, 0.005);
                arrows.add(new XYPolygonAnnotation(DoublePolygon.toDouble(p), new BasicStroke(0.5f), lines[i].getColor(), null));
            }
        }
    }

    public void addSegment(double[] x0, double[] y0, double[] x1, double[] y1, Color c) {
        segments = segments != null ? segments : new ArrayList<>();
        for (int i = 0; i < x0.length; i++) {
            // A segment is dropped when any of its four coordinates is NaN.
            if (!Double.isNaN(x0[i]) && !Double.isNaN(y0[i]) && !Double.isNaN(x1[i]) && !Double.isNaN(y1[i])) {
                DoublePolygon p = DoublePolygon.getSegmentPolygon(x0[i], y0[i], x1[i], y1[i]);
                segments.add(new XYPolygonAnnotation(DoublePolygon.toDouble(p), new BasicStroke(0.5f), c, null));
            }
        }
    }

    public void addPolygon(DoublePolygon polygon) {
        // Takes the colour from the polygon and passes a 0.5 stroke to the polygon's getStroke.
        addPolygon(polygon, polygon.getColor(), polygon.getStroke(new BasicStroke(0.5f)));
    }

    public void addPolygon(DoublePolygon polygon, Color c) {
        addPolygon(polygon, c, new BasicStroke(0.5f));
    }

    public void addPolygon(DoublePolygon polygon, Color c, Stroke s) {
        // A null polygon is ignored. A non-null legend becomes the annotation's tooltip.
        if (polygon != null) {
            polygons = polygons != null ? polygons : new ArrayList<>();
            XYDoublePolygonAnnotation a = new XYDoublePolygonAnnotation(polygon, s, c, null);
            String legend = polygon.getLegend();
            if (legend != null) {
                a.setToolTipText(legend);
            }
            polygons.add(a);
        }
    }

    private static double[][] getArray(double[] a) {
        // The array is wrapped without a copy; the main constructor copies it afterwards.
        double[][] b = new double[1][];
        b[0] = a;
        return b;
    }

    @Override
    public Roi getRoi() {
        // Delegates to the parent boundary and returns null until setParent is called.
        return parent != null ? parent.getRoi() : null;
    }

    @Override
    public ImPlus getImPlus() {
        return parent != null ? parent.getImage() : null;
    }

    @Override
    public JPanel getPanel() {
        // Each call builds a fresh chart, so annotations added later show up in panels created
        // after them.
        ChartPanel c = new ChartPanel(getChart());
        c.addChartMouseListener(this);
        return c;
    }

    public void show() {
        JFrame f = new JFrame();
        f.getContentPane().add(getPanel());
        f.pack();
        f.setTitle("Feature Plot");
        f.setVisible(true);
    }

    @Override
    public void chartMouseClicked(ChartMouseEvent event) {
        MouseEvent e = event.getTrigger();
        // Only single clicks act. The event is consumed, and nothing is drawn unless both polygon
        // and parent are set.
        if (e.getClickCount() == 1) {
            e.consume();
            FloatPoint f = getPosition(event);
            if (polygon != null && parent != null) {
                ImagePlus ip = parent.getImage().getImagePlus();
                if (ip != null) {
                    Overlay o = ip.getOverlay();
                    Overlay overlay = new Overlay();
                    if (o != null) {
                        // Copies every overlay ROI except earlier marks named "FeaturePlotPoint",
                        // so at most one mark from this plot remains.
                        for (Roi r : o.toArray()) {
                            if (r != null && !"FeaturePlotPoint".equals(r.getName())) {
                                overlay.add(r);
                            }
                        }
                    }

                    // Normalises the clicked x to the x span. With xRange 0 to 2, a click at 0.5
                    // gives d = 0.25 along the polygon.
                    double d = (f.x - xRange.min) / (xRange.max - xRange.min);
                    FloatPoint p = polygon.getPointRelative(d);
                    PointRoi roi = new PointRoi(p.x, p.y);
                    roi.setPointType(2);
                    // Channel 0 places the point on all channels; slice and frame are the parent's
                    // values plus one.
                    roi.setPosition(0, parent.getSlice() + 1, parent.getFrame() + 1);
                    roi.setName("FeaturePlotPoint");
                    overlay.add(roi);
                    ip.setOverlay(overlay);
                }
            }
        }
    }

    @Override
    public void chartMouseMoved(ChartMouseEvent cme) {
    }

    /**
     * Turns the trigger's screen point into Java2D space, then into data values through both axes,
     * using the data area from the panel's last rendering. The trigger's component must be a
     * ChartPanel.
     */
    public FloatPoint getPosition(ChartMouseEvent event) {
        JFreeChart chart = event.getChart();
        ChartPanel p = (ChartPanel) event.getTrigger().getComponent();
        Point2D q = p.translateScreenToJava2D(event.getTrigger().getPoint());
        Rectangle2D plotArea = p.getChartRenderingInfo().getPlotInfo().getDataArea();
        XYPlot plot = (XYPlot) chart.getPlot();
        double chartX = plot.getDomainAxis().java2DToValue(q.getX(), plotArea, plot.getDomainAxisEdge());
        double chartY = plot.getRangeAxis().java2DToValue(q.getY(), plotArea, plot.getRangeAxisEdge());
        return new FloatPoint(chartX, chartY);
    }
}
