/*
 * Builds cell charts from polar-coordinate values. For each series, column 1 entries that are
 * PolarCoordinateValueContainer give the cells and column 2 gives a value per row. A ContourShape
 * statistic built from the cells' shapes turns these into FloatObjectPoints, which go into an
 * XYPolygonSeries together with a density map and a contour polygon. By default one statistic is
 * shared by all series. Axis labels are swapped, rendering is uniform, and axis mode 1 is the
 * default.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.PlotMarker;
import com.quatetec.resultJ.PolarCoord;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScorableShape;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;
import com.quatetec.resultJ.value.PolarCoordinateValue;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class XYScatterCellPolar extends XYZScatter implements Serializable {

  public static String[] FIELDS
          = {"XYCell", "", "Data", "", "Series", "Grid",
            "Criteria", "Legend", "Colors", "", "",
            "", "Shape", "", "", ""};
  public static String[] CHECKBOXES
          = {"Shape", "Line", "Straighten"};
  public static boolean[] CHECKBOXES_DEFAULT
          = {true, false, true};
  public static String ICON
          = "XYPolarCell_icon";
  public static final int CATEGORY = 1;

  private static final long serialVersionUID = 1L;

  public XYScatterCellPolar(Property parameters) {
    this(null, parameters);
  }

  public XYScatterCellPolar(Result result, Property parameters) {
    super(result, parameters);
    // Each instance adds this light grey marker when it is constructed, including copies made by
    // duplicate.
    addMarker(new PlotMarker(2, 1, 0.0, Color.LIGHT_GRAY));
  }

  @Override
  public boolean isScaleActive() {
    return false;
  }

  @Override
  public ResultChart duplicate() {
    return new XYScatterCellPolar(getResult(), getParameters());
  }

  @Override
  public String getLabelXAxis() {
    // The labels are swapped on purpose: the domain axis reads "y" and the range axis reads "x".
    return "y";
  }

  @Override
  public String getLabelYAxis() {
    return "x";
  }

  @Override
  public String getLabelScaleAxis(int i) {
    return "Density";
  }

  @Override
  public boolean isUniformActive() {
    return true;
  }

  @Override
  public int getDefaultAxisMode() {
    return 1;
  }

  @Override
  public int getPolygonRangeMode() {
    return 2;
  }

  @Override
  public boolean isRenderingUniform() {
    return true;
  }

  @Override
  public ResultData getResultData() {
    // Every shape value falls through to default, so the result is the same for all shapes.
    switch (shape) {
      default:
        return (resultModel != null)
                ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }
  }

  public boolean isSingleSeries() {
    return true;
  }

  @Override
  public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset,
                                            ResultData data,
                                            Object filter) {
    if (dataset != null) {
      dataset.removeAllSeries();
    } else {
      dataset = getDataset();
    }
    setCount(0);
    if (data != null) {
      ContourShape stat = null;
      int ic = 0;
      // 0 means Straighten is checked and 1 means it is not; the value goes to both getPoints and
      // getCellPolygon.
      int isStraight = isActive("Straighten") ? 0 : 1;
      // With a single shared statistic, every series is mapped onto the same cell layout, built
      // from the shapes of all series.
      if (isSingleSeries()) {
        // one contour statistic built from the shapes of all series
        HashSet<ScorableShape> hashSet = new HashSet<>();
        for (Object series : data.series()) {
          Object[] coord = data.getO(1, series, filter);
          for (int i = 0; i < coord.length; i++) {
            if (coord[i] instanceof PolarCoordinateValueContainer) {
              PolarCoordinateValue[] values = ((PolarCoordinateValueContainer) coord[i]).getPolarCoordinates();
              for (PolarCoordinateValue shape : values) {
                hashSet.add(shape.shape);
              }
            }
          }
        }
        stat = ContourShape.getContourStat(1,
                hashSet.toArray(new ContourShape[]{}));
      }
      for (Object series : data.series()) {
        Object[] coord = data.getO(1, series, filter);
        Object[] value = data.getO(2, series, filter);
        Object[] point = data.getP(series, filter);
        ArrayList<PolarCoord> al = new ArrayList<>();
        HashSet<ScorableShape> hashSet = new HashSet<>();

        for (int i = 0; i < coord.length; i++) {
          if (coord[i] instanceof PolarCoordinateValueContainer) {
            PolarCoordinateValue[] values = ((PolarCoordinateValueContainer) coord[i]).getPolarCoordinates();
            for (PolarCoordinateValue cell : values) {
              // All cells of one container share that row's value and point source.
              al.add(new PolarCoord(cell, Property.toFloat(value[i]), point[i]));
              hashSet.add(cell.shape);
            }
          }
        }
        // This branch is reached only when a subclass returns false from isSingleSeries; each
        // series then gets its own statistic.
        if (!isSingleSeries()) {
          stat = ContourShape.getContourStat(1, (ScorableShape[]) hashSet.toArray(new ContourShape[0]));
        }
        // Without a statistic the series still gets added, but with no points.
        FloatObjectPoint[] f = stat != null
                ? stat.getPoints(al.toArray(new PolarCoord[]{}), false, false, isStraight)
                : new FloatObjectPoint[]{};
        Map2D map = setDensity(f);
        Range range = new Range();
        XYPolygonSeries xy = new XYPolygonSeries(data.getSeriesHeading(series), false);
        xy.addMap2D(map);
        for (FloatObjectPoint v : f) {
          ic++;
          xy.add(v.getItem());
          // Tracks the series' z range, which is then passed to the first scale axis.
          range.update(v.z);
        }
        // The contour polygon's style is looked up by its name, "Contour".
        if (stat != null) {
          DoublePolygon polygon
                  = stat.getCellPolygon(isStraight, "Contour", Color.DARK_GRAY, 1.0F);
          polygon.setStyle(getPolygonStyle(polygon.getName()));
          xy.addPolygon(polygon);
        }
        dataset.addSeries(xy);
        dataset.getScaleAxes().updateDataRange(0, range);
      }
      setCount(ic);
    }
    return dataset;
  }
}
