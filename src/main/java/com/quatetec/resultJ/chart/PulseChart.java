/*
 * Shows timed pulse trains on a category bar chart. getDataset turns each series of the result
 * data into a dataset row and each pulse-valued cell into a numbered column. The custom renderer
 * then draws every item across its start-to-end interval, as a pulse waveform in horizontal
 * orientation, instead of as a plain bar. getChart fills the dataset, builds the JFreeChart bar
 * chart and installs one renderer per series index. updateSeriesColor later pushes series paints
 * and strokes into the plot's first renderer. dataset and chart are transient and are rebuilt by
 * getChart.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Pulse;
import com.quatetec.resultJ.PulseNumber;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.value.PulseValue;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class PulseChart extends ResultChart implements Serializable {

  /**
   * Kept between calls so getChart can clear and refill the same dataset unless multiChart is set;
   * being transient, it is null after deserialisation until getChart runs.
   */
  public transient DefaultCategoryDataset dataset;
  public transient JFreeChart chart;
  public static String[] FIELDS = {
    "PulsePlot", "Data", "", "", "Series",
    "Grid", "Criteria",
    "Legend", ""
  };

  public static final int CATEGORY = 6;

  public static String ICON = "pulse_icon";

  private static final long serialVersionUID = 1L;

  public PulseChart(Property parameters) { this(null, parameters); }

  public PulseChart(Result resultModel, Property parameters) {
    super(resultModel, parameters);
  }

  public PulseChart(Result resultModel, Property parameters, int pulse) {
    super(resultModel, parameters);
  }

  /**
   * The copy shares result and parameters but starts with no dataset or chart of its own.
   */
  public ResultChart duplicate() {
    return new PulseChart(result, parameters);
  }

  public JFreeChart getChart(ResultData data, Object selection) {
    // With multiChart each call gets a fresh dataset; otherwise the previous one is cleared and
    // reused.
    dataset = getDataset(multiChart ? null : dataset, data, selection);
    chart = ChartFactory.createBarChart(title, "Sample", "Time[s]", dataset, orientation, true, true, false);
    CategoryPlot plot = (CategoryPlot) chart.getCategoryPlot();
    // Every series index gets its own PulseRendrer; the default bar renderer would draw the
    // PulseNumber values as ordinary bars.
    for (int i = 0; i < seriesCount(); i++) plot.setRenderer(i, new PulseRendrer());
    return chart;
  }

  public void updateSeriesColor(JFreeChart chart) {
    if (chart != null) {
      CategoryPlot plot = (CategoryPlot) chart.getCategoryPlot();
      // Only the renderer at index 0 is updated, and series indexes from getSeries are used
      // directly as its row indexes.
      BarRenderer renderer = (BarRenderer)plot.getRenderer();
      for (SeriesLabel series: getSeries()) {
        int index = series.getIndex();
        renderer.setSeriesPaint(index, series.getColor());   
        renderer.setSeriesOutlineStroke(index, series.getBasicStroke());
      }
    }
  }

  public int getDefaultOrientation() { return 1; }

  public ResultData getResultData() {
    // Returns null when no result model is attached, so callers must handle a missing model.
    return (resultModel != null) ? resultModel.getResultData(xAxis, "", "", series, groups, filter) : null;
  }

  public DefaultCategoryDataset getDataset(DefaultCategoryDataset dataset, ResultData data, Object selection) {
    if (dataset != null) {
      this.dataset = dataset;
      this.dataset.clear();
    } else this.dataset = new DefaultCategoryDataset();
    // Reset before the null check so a null data argument leaves the count at zero rather than at
    // the previous total.
    setCount(0);
    if (data != null) {
      int count = 0;
      Object[][] values = new Object[2][];
      for (Object s : data.series()) {
        // Column numbering restarts at 1 for each series and advances only on PulseValue cells, so
        // a series holding [pulse, other, pulse] yields columns "1" and "2".
        int index = 1;
        values[0] = data.getO(0, s, selection);
        // Read in parallel with getO: entry i here is attached to pulse i, so this array must be
        // at least as long as values[0].
        values[1] = data.getP(s, selection);
        SeriesTitle heading = data.getSeriesHeading(s, values[0].length);
        for (int i = 0; i < values[0].length; i++) {
          if (values[0][i] instanceof PulseValue) {
            PulseValue value = (PulseValue) values[0][i];
            String column = Integer.toString(index++);
            PulseNumber number = value.getPulseNumber();
            // The PulseNumber itself becomes the dataset value, so the renderer can read its
            // start, end, resolution and pulses; the matching getP entry rides along as its
            // objects.
            number.setObjects(new Object[] { values[1][i] });
            this.dataset.setValue(number, heading, column);
            count++;
          }
        }
      }
      // Total number of pulse cells added across all series.
      setCount(count);
    }
    return this.dataset;
  }

  class PulseRendrer extends BarRenderer {
    
    /**
     * Draws one item spanning the pulse's start-to-end interval on the range axis, clipped to the
     * renderer's clip range, at the series slot from calculateBarW0. Items whose series is hidden,
     * whose value is not a PulseNumber, or whose interval lies wholly outside the clip range draw
     * nothing, get no label and register no entity.
     */
    public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, 
      ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
      int visibleRow = state.getVisibleSeriesIndex(row);
      if (visibleRow < 0) return;
      Number value = dataset.getValue(row, column);
      PulseNumber pulse = (value instanceof PulseNumber) ? (PulseNumber)value : null;
      if (pulse == null) return;
      double dataValue = pulse.doubleValue();
      PlotOrientation orientation = plot.getOrientation();
      double base = calculateBarW0(plot, orientation, dataArea, domainAxis, state, visibleRow, column);
      double[] parts = calculateBarL0L1(pulse.getStart(), pulse.getEnd());
      if (parts == null) return;
      RectangleEdge edge = plot.getRangeAxisEdge();
      double translatedValue0 = rangeAxis.valueToJava2D(parts[0], dataArea, edge);
      double translatedValue1 = rangeAxis.valueToJava2D(parts[1], dataArea, edge);
      // Minimum and absolute difference keep the rectangle valid whichever way the range axis
      // runs.
      double translatedBase = Math.min(translatedValue0, translatedValue1);
      double length = Math.abs(translatedValue1 - translatedValue0);
      Rectangle2D bar = null;
      Stroke outlineStroke = getItemOutlineStroke(row, column);
      Paint itemPaint = getItemPaint(row, column);
      // Stroke and paint are switched only when both exist; otherwise the Graphics2D keeps its
      // current settings.
      if (outlineStroke != null && itemPaint != null) {
        g2.setStroke(outlineStroke);
        g2.setPaint(itemPaint);
      }
      // Only horizontal orientation draws a waveform; vertical orientation just builds the
      // rectangle used for the label and entity.
      if (orientation == PlotOrientation.HORIZONTAL) {

        // This rectangle is never painted; it only bounds the item label and the hit entity.
        bar = new Rectangle2D.Double(translatedBase, base, length, state.getBarWidth());
        
        // The waveform idles on the line at base plus bar width and crosses to the line at base
        // during each pulse; offset0 tracks where the idle line resumes, starting at the clipped
        // start.
        double first = translatedBase;
        double last = translatedBase + length;
        double top = base + state.getBarWidth();
        double bottom = base;
        double offset  = last;
        double offset0 = first;
        double offset1 = last;
        Line2D seg = new Line2D.Double();
        double start = pulse.getStart();
        // Pulse times are relative to the start, and each edge is a ramp half a resolution wide.
        // Example: start 10, resolution 0.2, pulse time 1, duration 2 gives t0 to t3 at 10.9, 11,
        // 13 and 13.1 on the axis.
        double res = pulse.getResolution()/2.;
        for (Pulse p: pulse.getPulses()) {
          double ti = start + p.time;
          double t0 = rangeAxis.valueToJava2D(ti - res, dataArea, edge);
          double t1 = rangeAxis.valueToJava2D(ti, dataArea, edge);
          double t2 = rangeAxis.valueToJava2D(ti + p.duration, dataArea, edge);
          double t3 = rangeAxis.valueToJava2D(ti + p.duration + res, dataArea, edge);
          seg.setLine(offset0, top, t0, top);
          g2.draw(seg);
          seg.setLine(t0, top, t1, bottom);
          g2.draw(seg);
          seg.setLine(t1, bottom, t2, bottom);
          g2.draw(seg);
          seg.setLine(t2, bottom, t3, top);
          g2.draw(seg);
          offset = t3;
          offset0 = t3;
        }
        // After the last pulse the idle line is drawn on to the clipped end, unless the last ramp
        // already reaches past it.
        if (offset < offset1) {
          seg.setLine(offset0, top, offset1, top);
          g2.draw(seg);
        }
      } else bar = new Rectangle2D.Double(base, translatedBase, state.getBarWidth(), length);

      // Labels are placed against the bar rectangle and treated as negative when the pulse's
      // numeric value is below zero.
      CategoryItemLabelGenerator labelGenerator = getItemLabelGenerator(row, column);
      if ((labelGenerator != null) && (isItemLabelVisible(row, column)))
        drawItemLabel(g2, dataset, row, column, plot, labelGenerator, bar, dataValue < 0.);
      int datasetIndex = plot.indexOf(dataset);
      // Crosshair tracking uses pulse.doubleValue() as the item value.
      updateCrosshairValues(state.getCrosshairState(), dataset.getRowKey(row), dataset.getColumnKey(column), dataValue, datasetIndex, base, translatedBase, orientation);
      EntityCollection entities = state.getEntityCollection();
      // The entity lets tooltips and clicks find the item by its rectangle.
      if (entities != null) addItemEntity(entities, dataset, row, column, bar);
    }

    /**
     * Orders the two ends and clamps them to the lower and upper clip; returns null when the
     * interval lies wholly outside. Example: clip 0 to 10, start 12, end 8 gives [8, 10]; start
     * 11, end 15 gives null.
     */
    private double[] calculateBarL0L1(double in0, double in1) {
      double l0 = getLowerClip();
      double l1 = getUpperClip();

      double v0 = Math.min(in0, in1);
      double v1 = Math.max(in0, in1);

      if (v1 < l0) return null;

      if (v0 > l1) return null;

      v0 = Math.max(v0, l0);
      v1 = Math.min(v1, l1);
      return new double[] { v0, v1 };
    }
  }
}
