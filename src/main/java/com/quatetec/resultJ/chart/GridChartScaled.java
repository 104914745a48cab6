/*
 * Base for grid charts coloured by a paint scale. getChart takes the dataset from the subclass's
 * getDataset, builds domain and range axes with zero margins, and wraps them in a GridPlot using
 * the renderer from getItemRenderer. It then swaps the standard legend for a legend built from the
 * chart's list of scale axes, while subclasses supply the dataset, renderer and labels.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridAxis;
import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.GridItemRenderer;
import com.quatetec.resultJ.GridPlot;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleGridDataset;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;

public class GridChartScaled
    extends GridChart
    implements Serializable {
  public static String[] FIELDS = {"GridScalePlot","Data","","","Series", "Grid", "Criteria", "","", "Lut"};
  private static final long serialVersionUID = 1L;

  public GridChartScaled(Property parameters) {
    this(null, parameters);
  }
  public GridChartScaled(Result result, Property parameters) {
    super(result, parameters);
  }

  public void setDefaultScaleAxes(ListOfScaleAxis listOfScaleAxis) {
    // Scale slot 0 is labelled by getLabelScaleAxis(0), so a subclass overriding that label
    // renames the colour scale.
    listOfScaleAxis.set(0, new PaintScaleAxis(getLabelScaleAxis(0), this, parameters));
  }

  public ResultChart duplicate() {
    return new GridChartScaled(getResult(), getParameters());
  }

  public String getDefaultLut() {
    return "green yellow red";
  }

  @Override
  public JFreeChart getChart(ResultData data, Object key){
    // The cast requires getDataset to return a ScaleGridDataset.
    ScaleGridDataset gridDataset = (ScaleGridDataset)getDataset(data, key);
    GridAxis xAxis = gridDataset.createDomainAxis(getLabelXAxis());
    GridAxis yAxis = gridDataset.createRangeAxis(getLabelYAxis());
    // Zero margins on both axes let cells fill the plot edge to edge with no gaps between
    // categories.
    xAxis.setUpperMargin(0.0);
    xAxis.setLowerMargin(0.0);
    xAxis.setCategoryMargin(0.0);
    yAxis.setUpperMargin(0.0);
    yAxis.setLowerMargin(0.0);
    yAxis.setCategoryMargin(0.0);
    GridPlot plot = new GridPlot(gridDataset, xAxis, yAxis, getItemRenderer());
    plot.setDomainGridlinesVisible(true);
    plot.setRangeGridlinesVisible(true);
    chart = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
    // The standard legend is removed so that only the scale legend added below describes the
    // colours.
    chart.removeLegend();
    // add style and scale
    ListOfScaleAxis listOfScales = getListOfScaleAxes();
    // Styles the scale axes after the plot's range axis before the legend is built from them.
    listOfScales.setStyle(plot.getRangeAxis());
    setScaleLegendToChart(chart, listOfScales);
    return chart;
  }
  public GridItemRenderer getItemRenderer() {
    // Returns no renderer here; a subclass supplies one by overriding this.
    return null;
  }
  public String getLabelScaleAxis(int index) {
    // By default the colour scale takes the label of axis 2.
    return getLabelAxis(2);
  }
  public GridDataset getDataset() {
    return new ScaleGridDataset(getListOfScaleAxes());
  }
  public ScaleGridDataset getScaleDataset(GridDataset gridDataset) {
    // Falls back to a new empty dataset when given null or a dataset of another type.
    return (gridDataset == null || !(gridDataset instanceof ScaleGridDataset)) ? (ScaleGridDataset)getDataset() : (ScaleGridDataset)gridDataset;
  }
}
