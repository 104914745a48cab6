/*
 * Heat map whose columns are the leaves of a clustering tree over the items of column 0 and whose
 * rows are series, each cell showing a leaf's ratio for one series read through the tree's
 * information setting. With a null key, getDataset reuses the domain tree of a cached tree
 * dataset; otherwise it builds a new AbstractTree from the items and TreeParameters. With more
 * than two series, rows are reordered by a second tree over the per-series ratio arrays, and the
 * dataset is cached back on the ResultData.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.NumberArray;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Ratio;
import com.quatetec.resultJ.RatioArray;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleDoubleTreeGridDataset;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.clustering.AbstractTree;
import com.quatetec.resultJ.clustering.TreeCluster;
import com.quatetec.resultJ.panels.TreeOptionPanel;

import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.data.general.AbstractDataset;

public class GridChartTree
    extends GridChartScaled
    implements Serializable {

  public static String[] FIELDS =
      {"GridTree","Data","","","Series", "", "Criteria","", "","Lut"};

  public static String ICON = "GridPlot";
  static public final int CATEGORY = 7;

  public final static String[] OPTION_PANELS = {"TreeOptionPanel"  };
  public TreeOptionPanel tOptionPanel;
  private TreeParameters tree;

  public GridChartTree(Property parameters) {
    this(null, parameters);
  }
  public GridChartTree(Result result, Property parameters) {
    super(result, parameters);
    // The information field of these parameters labels the scale and selects which Ratio value
    // fills each cell.
    tree = new TreeParameters(parameters);
  }

  public ResultChart duplicate() {
    return new GridChartTree(getResult(), getParameters());
  }
  public String getLabelYAxis() {
    return series;
  }
  public String getLabelScaleAxis(int index) {
    return tree.information;
  }
  public ResultData getResultData() {
    return (resultModel == null) ? null : resultModel.getResultData(xAxis,"","", series, groups, filter);
  }
  @Override
  public GridDataset getDataset(ResultData resultData, Object key) {
    setCount(0);
    // k = series, n = domain
    if(resultData!=null) {
      Scorable[] items = resultData.getScorable(0, key);
      AbstractTree itemTree;
      AbstractDataset dataset = resultData.getDataset(key);
      // Reuse happens only for a null key with a cached dataset of this type, and updateParameters
      // applies the current settings to the existing tree instead of rebuilding it.
      if(dataset!=null && dataset instanceof ScaleDoubleTreeGridDataset)
        if(key == null) {
          itemTree = ((ScaleDoubleTreeGridDataset)dataset).getDomainAxisTree();
          itemTree.updateParameters(this.tree);
        } else
          itemTree = new AbstractTree(items, this.tree);
      else
        itemTree = new AbstractTree(items, this.tree);
      ScaleDoubleTreeGridDataset gridDataset = new ScaleDoubleTreeGridDataset(getListOfScaleAxes());
      Object[] kValue = resultData.series();
      // Gives the tree the series values so each leaf can report one Ratio per series, indexed
      // like kValue.
      itemTree.setRatio(kValue);
      gridDataset.setDomainAxisTree(itemTree);
      // get used data
      TreeCluster[] leaves = itemTree.getItems();
      // Each leaf becomes one column, in the tree's leaf order.
      int m = leaves.length;
      Scorable[] xValue = new Scorable[m];
      RatioArray[] scores = new RatioArray[kValue.length];
      Ratio[][] _scores = new Ratio[kValue.length][m];
      for(int n=0;n<m;n++) {
        Ratio[] ratios = leaves[n].getRatios();
        // Each leaf must return at least as many ratios as there are series.
        for(int k = 0; k < kValue.length; k++) _scores[k][n] = ratios[k];
        xValue[n] = leaves[n].getItem();
      }
      // Set series RatioArray [k]
      for(int k=0; k<scores.length; k++){
        scores[k] = new RatioArray(_scores[k]);
        scores[k].setParent(kValue[k]);
      }
      // sort range axis if kValue > 2
      RatioArray[] sortedScores = scores;
      // With two or fewer series, rows keep the series order and no range tree is attached.
      if(kValue.length>2) {
        AbstractTree tree = new AbstractTree(scores);
        // create scores keeping the tree leaf order
        ArrayList<RatioArray> ordScores = new ArrayList<RatioArray>();
        for(Scorable item: tree.getScorableItems()) {
          if(item instanceof RatioArray) {
            ordScores.add((RatioArray)item);
          }
        }
        sortedScores = ordScores.toArray(new RatioArray[0]);
        // set group tree for range
        gridDataset.setRangeAxisTree(tree);
      }
      // Set data => 2D coordinates : xValue[n], score parent
      Range range = new Range();
      for(NumberArray score:sortedScores) {
        Object k = score.getParent();
        if(k instanceof Comparable) {
          for(int n=0; n<xValue.length; n++) {
            Number sc = score.get(n);
            // Ratio cells are read through tree.information, and other Numbers through their float
            // value.
            double v = ((sc instanceof Ratio))?
                ((Ratio) sc).getInfo(tree.information) : sc.floatValue();
            gridDataset.setValue(v, (Comparable) k, xValue[n]);
            range.update(v);
          }
        }
      }
      gridDataset.getScaleAxes().updateDataRange(0, range);
      // Caching the dataset lets a later null-key call reuse its domain tree.
      resultData.setDataset(key,gridDataset);
      return gridDataset;
    } else
      return getDataset();
  }
}
