/*
 * Grid chart in which each distinct coordinate becomes a cell carrying up to two means, one drawn
 * as colour from the y axis and one as shape from the z axis. The constructor fixes scaleMode from
 * which of those axes are set. That mode decides which scale axes are created, which columns
 * getDataset reads and how GridItemShapeRenderer draws. getDataset groups rows by domain value,
 * averages each scaled column, attaches the group's objects to a MultiNumber and keys the cell by
 * the coordinate's X and Y text.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.GridItemRenderer;
import com.quatetec.resultJ.GridItemShapeRenderer;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.MultiNumber;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleGridDataset;
import com.quatetec.resultJ.ShapeScaleAxis;
import com.quatetec.resultJ.XYCoord;

import java.io.Serializable;
import java.util.Arrays;

public class GridChartShape
    extends GridChartScaled
    implements Serializable {
  public static String[] FIELDS =
      {"GridChart","","Paint","Shape", "","Grid", "Criteria","", "","Lut","", "", "", "", "Coord"};
  public static String[] OPTIONS = {"Z bin#", "range"};
  public static String ICON = "GridPlot";

  public static final int MAX_PROPERTY_COUNT = 1;
  private String xLabel = "x";
  private String yLabel = "y";
  private final int scaleMode;

  public static final int AXIS_NONE=0;
  public static final int AXIS_PAINT_AND_SHAPE=1;
  public static final int AXIS_PAINT_ONLY=2;
  public static final int AXIS_SHAPE_ONLY=3;

  private static final long serialVersionUID = 1L;

  public GridChartShape(Property parameters) {
    this(null, parameters);
  }
  public GridChartShape(Result result, Property parameters) {
    super(result, parameters);
    // A y axis that is empty or "*none*" counts as absent, while z is checked only for emptiness;
    // for example, y set and z empty gives AXIS_PAINT_ONLY.
    if(yAxis.isEmpty() || yAxis.equals("*none*")) {
      if(!zAxis.isEmpty()) scaleMode = AXIS_SHAPE_ONLY;
      else scaleMode = AXIS_NONE;
    } else {
      if(!zAxis.isEmpty()) scaleMode = AXIS_PAINT_AND_SHAPE;
      else scaleMode = AXIS_PAINT_ONLY;
    }
  }

  public void setDefaultScaleAxes(ListOfScaleAxis listOfScaleAxis) {
    // i counts filled slots: paint takes slot 0 when present and shape takes the next, so in
    // shape-only mode shape sits at slot 0.
    int i=0;
    if(scaleMode==AXIS_PAINT_AND_SHAPE || scaleMode==AXIS_PAINT_ONLY)
      listOfScaleAxis.set(i++, new PaintScaleAxis(yAxis, this, parameters));
    if(scaleMode==AXIS_PAINT_AND_SHAPE || scaleMode==AXIS_SHAPE_ONLY)
      listOfScaleAxis.set(i, new ShapeScaleAxis(zAxis, this, parameters));
  }

  public ResultChart duplicate() {
    return new GridChartShape(getResult(), getParameters());
  }
  public ResultData getResultData() {
    return (resultModel == null) ? null : resultModel.getResultData(coordAxis, yAxis, zAxis, series, groups, filter);
  }

  private void setLabelXAxis(String label) {
    if(label!=null)
    xLabel = label;
  }
  private void setLabelYAxis(String label) {
    if(label!=null)
      yLabel = label;
  }

  public String getLabelXAxis() {
    return xLabel;
  }
  public String getLabelYAxis() {
    return yLabel;
  }
  public String getLabelScaleAxis(int axisIndex) {
    // Index 0 gets the label of axis 0 and any other index gets that of axis 1.
    return (axisIndex == 0) ? getLabelAxis(0) : getLabelAxis(1);
  }
  public GridDataset getDataset(ResultData resultData, Object key) {
    ScaleGridDataset gridDataset = getScaleDataset(getDataset());
    setCount(0);
    if (resultData != null) {
      int total = 0;
      Object[][] data = new Object[4][];
      data[0] = resultData.getO(0, "all", key);
      // Column 1 holds the record objects; columns from 2 on hold the scaled values in the same
      // order as the scale axes.
      data[1] = resultData.getP("all", key);
      int mMax=0;
      if(scaleMode==AXIS_PAINT_AND_SHAPE || scaleMode==AXIS_PAINT_ONLY) data[2+mMax++] = resultData.getO(1, "all", key);
      if(scaleMode==AXIS_PAINT_AND_SHAPE || scaleMode==AXIS_SHAPE_ONLY) data[2+mMax++] = resultData.getO(2, "all", key);
      // Trims unused slots, so a single scaled axis leaves 3 columns.
      data = Arrays.copyOf(data, 2+mMax);
      double[][] rangeValues = new double[mMax][];
      double[] values = new double[mMax];
      Range[] ranges = new Range[mMax];
      for(int m=0; m<mMax; m++) ranges[m] = new Range();
      Object[] domainValues = ResultData.getUniqueObject(data[0]);
      for (Object dVal : domainValues) {
        // Keeps the rows of every column whose column 0 equals dVal.
        Object[][] filtered = ResultData.getSubDataObject(dVal, data, 0);
        for(int m=0; m<mMax; m++) {
          rangeValues[m] = Property.toDouble(filtered[2 + m]);
          // Sums the values read from every scaled column, so with paint and shape each row adds
          // to the count twice.
          total += rangeValues[m].length;
          values[m] = Geometry.mean(rangeValues[m]);
          ranges[m].update(values[m]);
        }
        MultiNumber multi = new MultiNumber(values);
        // The cell gets its own copy of the group's objects.
        multi.setObjects(Arrays.copyOf(filtered[1],filtered[1].length));
        String rowKey, colKey;
        // A coordinate supplies row and column keys and axis labels prefixed by the coord axis
        // name; the labels end up from the last coordinate processed. Any other value goes into a
        // single column keyed "null".
        if(dVal instanceof XYCoord) {
          XYCoord coord = (XYCoord)dVal;
          rowKey = Property.toString(coord.getX());
          colKey = Property.toString(coord.getY());
          setLabelXAxis(coordAxis+"."+coord.getXLabel());
          setLabelYAxis(coordAxis+"."+coord.getYLabel());
        } else {
          rowKey = Property.toString(dVal);
          colKey = "null";
        }
        gridDataset.addValue(multi, rowKey, colKey);
      }
      for(int m=0; m<mMax; m++)
        gridDataset.getScaleAxes().updateDataRange(m, ranges[m]);
      setCount(total);
    }
    return gridDataset;
  }

  public GridItemRenderer getItemRenderer() {
    // The renderer gets the same mode, so it draws only the encodings that have data.
    return new GridItemShapeRenderer(scaleMode);
  }
}
