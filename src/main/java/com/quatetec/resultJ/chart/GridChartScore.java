/*
 * Draws a grid of pairwise scores between the items of column 0, filling each unordered pair once
 * and setting the colour scale to the span of those scores. When the Clusterize checkbox is
 * active, the items are first reordered by an AbstractTree so that similar items sit together.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleGridDataset;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.clustering.AbstractTree;

import java.io.Serializable;

public class GridChartScore
    extends GridChartScaled
    implements Serializable {

  public static String[] FIELDS =
      {"GridScorePlot","Data","","","", "Grid", "Criteria", "","", "Lut"};
  public static String[] CHECKBOXES = {"Clusterize"};
  public static boolean[] CHECKBOXES_DEFAULT = {false};
  public static String ICON = "GridPlot";

  public static final int CATEGORY = 7;
  private static final long serialVersionUID = 1L;

  public GridChartScore(Property parameters) {
    this(null, parameters);

  }
  public GridChartScore(Result result, Property parameters) {
    super(result, parameters);

  }
  public String getLabelYAxis() {
    return getLabelAxis(0);
  }
  public ResultChart duplicate() {
    return new GridChartScore(getResult(), getParameters());
  }
  public ResultData getResultData() {
    // Only the x axis is requested; y and z are passed empty.
    return (resultModel == null) ? null : resultModel.getResultData(xAxis, "", "", series, groups, filter);
  }
  @Override
  public GridDataset getDataset(ResultData resultData, Object key) {
    // getDataset() always yields a new ScaleGridDataset, which getScaleDataset returns unchanged.
    ScaleGridDataset gridDataset = getScaleDataset(getDataset());
    setCount(0);
    if(resultData!=null) {
      Scorable[] items = resultData.getScorable(0, key);
      items = isActive("Clusterize") ? ((new AbstractTree(items)).getScorableItems()) : items;
      Range range = new Range();
      for(int l=0; l<items.length; l++) {
        // Starting m at l fills each pair once plus the diagonal: 3 items give 6 cells.
        for(int m=l; m<items.length; m++) {
          double score = 0;
          // The diagonal is fixed at 0 without calling getScore, and that 0 still widens the
          // range.
          if(m!=l) score =  items[m].getScore(0, items[l]).value;
          gridDataset.setValue(score, items[m], items[l]);
          range.update(score);
        }
      }
      gridDataset.getScaleAxes().updateDataRange(0, range);
    }
    return gridDataset;
  }
}
