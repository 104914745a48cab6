/*
 * Builds an XY scatter or line chart from ResultData. getChart fills the dataset field through
 * getDataset, which turns each series' x, y and z columns and point sources into FloatObjectPoint
 * items. It then wraps that dataset in an XYPlot whose number axes are not forced to include zero,
 * with a renderer chosen from the Spline, Line and Shape checkboxes. updateSeriesColor later
 * copies each SeriesLabel's colour, stroke, shape and visibility onto whatever renderer the plot
 * holds. chartAreaResized stretches one axis about its centre to match the other's scale, and
 * chartMouseClicked maps a clicked item back to its source objects and selects them in the
 * ResultModel.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.XYDensityRenderer;
import com.quatetec.resultJ.XYObjectIntervalDataItem;
import com.quatetec.resultJ.XYObjectItem;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.data.general.Series;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYScatter extends ResultChart implements Serializable {

  /**
   * Kept between getChart calls so it can be cleared and refilled; being transient, it is null
   * after deserialization, and getDataset then creates a new one.
   */
  public transient XYSeriesCollection dataset;
  private final boolean spline;

  /**
   * Static description of this chart type: field labels, checkbox labels and the icon name.
   */
  public static String[] FIELDS
          = {"XY", "X axis", "Y axis", "", "Series", "Grid", "Criteria", "Legend", "Colors"};
  public static String[] CHECKBOXES
          = {"Shape", "Line", "Spline", "", "", ""};
  /**
   * Index-aligned with CHECKBOXES: Shape starts checked, Line and Spline start unchecked.
   */
  public static boolean[] CHECKBOXES_DEFAULT
          = {true, false, false, false, false, false};
  public static String ICON
          = "XY_icon";

  private static final long serialVersionUID = 1L;

  public XYScatter(Property parameters) {
    super(null, parameters);
    spline = false;
  }

  public XYScatter(Result result, Property parameters) {
    super(result, parameters);
    spline = false;
  }

  public XYScatter(Result result, Property parameters, boolean spline) {
    super(result, parameters);
    this.spline = spline;
  }

  @Override
  public ResultChart duplicate() {
    // Uses the two-argument constructor, so the copy's spline flag is false.
    return new XYScatter(getResult(), getParameters());
  }

  @Override
  public JFreeChart getChart(ResultData data, Object filter) {
    // In multiChart mode null is passed, so each call gets a fresh collection; otherwise the
    // previous collection is emptied and refilled in place.
    dataset = getDataset(multiChart ? null : dataset, data, filter);
    NumberAxis domainAxis = new NumberAxisExtended(getLabelXAxis());
    // Auto-ranging without zero lets a cluster of points far from the origin fill the plot on both
    // axes.
    domainAxis.setAutoRangeIncludesZero(false);
    NumberAxis rangeAxis = new NumberAxisExtended(getLabelYAxis());
    rangeAxis.setAutoRangeIncludesZero(false);
    XYItemRenderer renderer = getRenderer();
    XYPlot plot = new XYPlot(dataset, domainAxis, rangeAxis, renderer);
    plot.setOrientation(orientation);
    renderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator());
    setPolygons(plot);
    JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
    // Applied after the plot and renderer exist, so the theme reaches every component built above.
    ChartUtils.applyCurrentTheme(chart);
    return chart;
  }

  public XYItemRenderer getRenderer() {
    // Spline wins over the other two boxes; otherwise the Line and Shape flags go straight into
    // the renderer, so the defaults give shapes without lines.
    return isActive("Spline")
            ? new XYSplineRenderer()
            : new XYLineAndShapeRenderer(isActive("Line"), isActive("Shape"));
  }

  public String getLabelXAxis() {
    return getLabelAxis(0);
  }

  public String getLabelYAxis() {
    return getLabelAxis(1);
  }

  @Override
  public boolean isShapeActive() {
    return true;
  }

  @Override
  public float getDefaultThickness(float def) {
    // Returns -1 unless Line is both offered and checked; updateSeriesColor hides a series' line
    // and keeps the renderer's stroke when its thickness is negative.
    return isOptionActive("Line") && isActive("Line") ? def : -1F;
  }

  @Override
  public int getDefaultShape(int def) {
    // Returns -1 unless Shape is both offered and checked, in the same way as the thickness
    // default.
    return isOptionActive("Shape") && isActive("Shape") ? def : -1;
  }

  @Override
  public void updateSeriesColor(JFreeChart chart) {
    if (chart != null) {
      XYPlot plot = chart.getXYPlot();
      XYItemRenderer renderer = plot.getRenderer();
      // DeviationRenderer is a subclass of XYLineAndShapeRenderer, so its fill paint is set inside
      // that branch below.
      boolean deviation = renderer instanceof DeviationRenderer;

      // Ends up holding the last non-null label; only its error colour is used, for the whole
      // error renderer.
      SeriesLabel series = null;

      if (renderer != null) {
        for (SeriesLabel s : getSeries()) {
          if (s != null) {
            Color color = s.getColor();
            double thickness = s.getThickness();
            int shape = s.getShape();
            // The label's index addresses the renderer series, so it must match the series order
            // that getDataset adds.
            renderer.setSeriesPaint(s.getIndex(), color);
            // Lines show only for active series with thickness >= 0, and shapes only when the
            // shape code is active; inactive series also drop out of the legend.
            if (renderer instanceof XYLineAndShapeRenderer) {
              ((XYLineAndShapeRenderer) renderer)
                      .setSeriesLinesVisible(s.getIndex(), s.isActive() && thickness >= 0);
              ((XYLineAndShapeRenderer) renderer)
                      .setSeriesShapesVisible(s.getIndex(), s.isActive() && ShapePoint.isActive(shape));
              ((XYLineAndShapeRenderer) renderer)
                      .setSeriesShapesFilled(s.getIndex(), ShapePoint.isFilled(shape));
              ((XYLineAndShapeRenderer) renderer)
                      .setSeriesVisibleInLegend(s.getIndex(), s.isActive());
              if (deviation) {
                ((XYLineAndShapeRenderer) renderer).setSeriesFillPaint(s.getIndex(), color);
              }
            }
            // XYDensityRenderer is handled separately: it gets line visibility from the thickness
            // and area visibility from the active flag.
            if (renderer instanceof XYDensityRenderer) {
              ((XYDensityRenderer) renderer)
                      .setSeriesLinesVisible(s.getIndex(), s.isActive() && thickness >= 0);
              ((XYDensityRenderer) renderer)
                      .setSeriesAreasVisible(s.getIndex(), s.isActive());
            }
            renderer.setSeriesShape(s.getIndex(), ShapePoint.getShape(shape));
            // A negative thickness leaves the renderer's current stroke untouched.
            if (thickness >= 0) {
              renderer.setSeriesStroke(s.getIndex(), s.getBasicStroke());
            }
            updatePolygons(plot);
            series = s;
          }
        }
        // setErrorPaint applies to all series at once, so the colour of the last label processed
        // decides; a null colour leaves the current paint.
        if (series != null && renderer instanceof XYErrorRenderer) {
          XYErrorRenderer errRenderer
                  = ((XYErrorRenderer) renderer);
          Color color = series.getErrorColor();
          if (color != null) {
            errRenderer.setErrorPaint(color);
          }
        }
        // Setting the renderer again makes the plot notify its listeners, so the changes above are
        // redrawn.
        plot.setRenderer(renderer);
      }

    }
  }

  @Override
  public boolean isUniformActive() {
    return false;
  }

  @Override
  public void chartAreaResized(Rectangle2D chartArea) {
    // Axis mode 0 turns the adjustment off, and an empty chart area is skipped so the ratios below
    // never divide by zero.
    if (getAxisMode() != 0 && chartArea.getWidth() > 0 && chartArea.getHeight() > 0) {
      for (Chart c : getCharts()) {
        if (c != null) {
          Plot p = c.getPlot();
          if (p instanceof XYPlot) {
            XYPlot plot = (XYPlot) p;
            // The local names are crossed: xAxis holds the range axis and yAxis holds the domain
            // axis, so xMin and xMax are domain bounds.
            ValueAxis xAxis = plot.getRangeAxis();
            ValueAxis yAxis = plot.getDomainAxis();
            double yMin = xAxis.getLowerBound();
            double yMax = xAxis.getUpperBound();
            double xMin = yAxis.getLowerBound();
            double xMax = yAxis.getUpperBound();
            double yRange = yMax - yMin;
            double xRange = xMax - xMin;
            double yCentre = (yMax + yMin) / 2;
            double xCentre = (xMax + xMin) / 2;
            PlotOrientation orientation = plot.getOrientation();
            // 1: rescale the domain axis to the range scale, 2: rescale the range axis to the domain scale
            switch (getAxisMode()) {
              // Mode 1 keeps the range span and sets the domain span so that units per pixel
              // match. For example, a vertical plot 800 wide and 400 high with a range span of 10
              // gives halfRange = 800*(10/400)/2 = 10, so the domain becomes centre ± 10.
              case 1:
                double halfRange;
                // In horizontal orientation the range axis runs across, so width and height swap
                // roles.
                if (orientation == PlotOrientation.VERTICAL) {
                  halfRange = (chartArea.getWidth() * (yRange / chartArea.getHeight())) / 2;
                } else {
                  halfRange = (chartArea.getHeight() * (yRange / chartArea.getWidth())) / 2;
                }
                double xNewMin = xCentre - halfRange;
                double xNewMax = xCentre + halfRange;
                // The range is set only when both bounds differ, so an axis that is already
                // proportional is not set again.
                if (xMin != xNewMin && xMax != xNewMax) {
                  yAxis.setRange(xNewMin, xNewMax);
                }
                break;
              // Mode 2 mirrors mode 1: the domain span is kept and the range axis is rescaled
              // about its centre.
              case 2:
                if (orientation == PlotOrientation.VERTICAL) {
                  halfRange = (chartArea.getHeight() * (xRange / chartArea.getWidth())) / 2;
                } else {
                  halfRange = (chartArea.getWidth() * (xRange / chartArea.getHeight())) / 2;
                }
                double yNewMin = yCentre - halfRange;
                double yNewMax = yCentre + halfRange;
                if (yMin != yNewMin && yMax != yNewMax) {
                  xAxis.setRange(yNewMin, yNewMax);
                }
                break;
            }
          }
        }
      }
    }
  }

  @Override
  public ResultData getResultData() {
    // Returns null when no model is attached; getDataset then produces an empty collection.
    return (resultModel != null)
            ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
  }

  public XYSeriesCollection getDataset() {
    // Factory for an empty collection; subclasses can override it to return a different collection
    // type.
    return new XYSeriesPolygonCollection();
  }

  public XYSeriesCollection getDataset(XYSeriesCollection dataset,
                                          ResultData data,
                                          Object filter) {
    if (dataset != null) {
      dataset.removeAllSeries();
    } else {
      dataset = getDataset();
    }
    // The count is reset before the null check, so null data leaves it at zero.
    setCount(0);
    if (data != null) {
      int ic = 0;
      for (Object series : data.series()) {
        FloatObjectPoint[] points = getPoints(data, series, filter);
        // autoSort false keeps points in data order, and the heading is given the number of
        // points.
        XYSeries xy = new XYSeries(data.getSeriesHeading(series, points.length), false);
        for (FloatObjectPoint v : points) {
          // ic totals points across all series; it is not a per-series count.
          ic++;
          xy.add(v.getItem());
        }
        dataset.addSeries(xy);
      }
      setCount(ic);
    }
    return dataset;
  }

  public FloatObjectPoint[] getPoints(ResultData data, Object series, Object filter) {
    // Columns 0, 1 and 2 of the data are read as x, y and z.
    return getPoints(data, 0, 1, 2, series, filter);
  }

  public FloatObjectPoint[] getPoints(ResultData data, int xAxis, int yAxis, int zAxis, Object series, Object filter) {
    // The four arrays are indexed together by row, so y, z and p must be at least as long as x.
    Object[] x = data.getO(xAxis, series, filter);
    Object[] y = data.getO(yAxis, series, filter);
    Object[] z = data.getO(zAxis, series, filter);
    Object[] p = data.getP(series, filter);
    return getPoints(x, y, z, p);
  }

  public FloatObjectPoint[] getPoints(Object[] x, Object[] y, Object[] z, Object[] p) {
    ArrayList<FloatObjectPoint> al = new ArrayList<>();
    for (int i = 0; i < x.length; i++) {
      // Rows missing x or y are dropped; a null z still yields a point.
      if (x[i] != null && y[i] != null) {
        // An array-valued row expands into several points that all share the same source p[i].
        if (Property.isFloatArray(x[i]) && Property.isFloatArray(y[i])) {
          float[] xa = Property.toFloatArray(x[i]);
          float[] ya = Property.toFloatArray(y[i]);
          float[] za = Property.toFloatArray(z[i]);

          // Uses the shorter of x and y. z is used only when its length equals that count: with xa
          // of length 5 and ya and za of length 4, four points keep their z; if za has length 5, z
          // becomes NaN.
          int size = Math.min(xa.length, ya.length);
          if (za.length > 0 && za.length == size) {
            for (int j = 0; j < size; j++) {
              al.add(new FloatObjectPoint(xa[j],
                      ya[j],
                      za[j], p[i]));
            }
          } else {
            for (int j = 0; j < size; j++) {
              al.add(new FloatObjectPoint(xa[j],
                      ya[j],
                      Double.NaN, p[i]));
            }
          }
        } else {
          // Scalar rows give exactly one point, with z converted the same way as x and y.
          al.add(new FloatObjectPoint(Property.toDouble(x[i]),
                  Property.toDouble(y[i]),
                  Property.toDouble(z[i]), p[i]));
        }
      }
    }
    return al.toArray(new FloatObjectPoint[]{});
  }

  /* Selection listener */
  @Override
  public void chartMouseClicked(ChartMouseEvent cme) {
    MouseEvent e = cme.getTrigger();
    // Only single clicks are handled, and the event is consumed so it is not processed further.
    if (e.getClickCount() == 1) {
      e.consume();
      ChartEntity entity = cme.getEntity();
      ResultModel model = getResultModel();
      if (model != null) {
        if (entity instanceof XYItemEntity) {
          XYItemEntity item = (XYItemEntity) entity;
          int seriesIndex = item.getSeriesIndex();
          int itemIndex = item.getItem();
          XYDataset dataset = item.getDataset();
          Series series = null;
          if (dataset instanceof XYSeriesCollection) {
            series = ((XYSeriesCollection) dataset).getSeries(seriesIndex);
          } else if (dataset instanceof XYIntervalSeriesCollection) {
            series = ((XYIntervalSeriesCollection) dataset).getSeries(seriesIndex);
          }
          if (series != null) {
            ArrayList<Object> al = new ArrayList<>();
            // Shift selects every item in the clicked series; otherwise only the clicked item's
            // sources are selected.
            if (e.isShiftDown()) {
              int count = series.getItemCount();
              for (int i=0; i<count; i++) {
                al.addAll(Arrays.asList(getDataObjects(series, i)));
              }
            } else {
              al.addAll(Arrays.asList(getDataObjects(series, itemIndex)));
            }
            // The Ctrl state is passed to selectItem along with the collected sources.
            model.selectItem(al.toArray(new Object[]{}), e.isControlDown());
          }
        } else {
          // A click off any data item clears the selection.
          model.selectItem(new Object[]{});
        }
      }
    }
  }

  /**
   * Returns the source objects behind one item. Items of any other type, and items with null
   * sources, give an empty array.
   */
  public static Object[] getDataObjects(Series series, int index) {
    ArrayList<Object> al = new ArrayList<>();
    Object item = null;
    if (series instanceof XYSeries) {
      item = ((XYSeries) series).getDataItem(index);
    } else if (series instanceof XYIntervalSeries) {
      item = ((XYIntervalSeries) series).getDataItem(index);
    }
    if (item instanceof XYObjectItem) {
      Object[] objects = ((XYObjectItem) item).getSources();
      if (objects != null) {
        al.addAll(Arrays.asList(objects));
      }
    } else if (item instanceof XYObjectIntervalDataItem) {
      Object[] objects = ((XYObjectIntervalDataItem) item).getSources();
      if (objects != null) {
        al.addAll(Arrays.asList(objects));
      }
    }
    return al.toArray(new Object[]{});
  }

  public static void setPolygonRangeDataset(XYPlot plot, int index) {
    setRangeDataset(plot, index);
  }

  /**
   * Compares with equals and returns the first match; 0 is returned both for the first dataset and
   * when there is no match or the dataset is null.
   */
  public static int getDatasetIndex(XYPlot plot, XYDataset dataset) {
    int s = plot.getDatasetCount();
    if (s > 0 && dataset != null) {
      for (int i = 0; i < s; i++) {
        if (dataset.equals(plot.getDataset(i))) {
          return i;
        }
      }
    }
    return 0;
  }
}
