/*
 * Builds a heat-map grid in which each cell holds the share of one series' values that fall into a
 * category, or into a category and sub-category pair, stored as a Ratio and shown through the
 * configured ratio mode. getDataset splits each series' values by the distinct categories of
 * column 1. When column 2 has more than one distinct value, it also splits them by those values
 * and then drops columns that hold no values in any series. With more than two series, rows are
 * reordered by a tree built over the per-series ratio arrays, and the finished dataset is stored
 * back on the ResultData under the key.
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
import com.quatetec.resultJ.ScaleRangeTreeGridDataset;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.clustering.AbstractTree;

import java.io.Serializable;
import java.util.ArrayList;

public class GridChartProportion
    extends GridChartScaled
    implements Serializable {
  public static String[] FIELDS =
      {"ShapeRatio", "Data", "Categories","subCat.", "Series", "Grid", "Criteria",
       "", "", "Lut", "", "", "", "", "", "", "", "Mode"};
  public static String ICON = "ShapeRatio_plot";

  public static final int CATEGORY = 2;
  public final String rMode;
  public int precision;


  public GridChartProportion(Property parameters) {
    this(null, parameters);
  }

  public GridChartProportion(Result result, Property parameters) {
    super(result, parameters);
    // The mode is passed to Ratio.getInfo to choose which number each cell shows, and it also
    // becomes the scale axis label.
    rMode = parameters.getS("RATIO", "Ratio");
    // Handed to the dataset's setPrecision on each getDataset call.
    precision = parameters.getI("RATIO_PRECISION", 2);
  }

  @Override
  public ResultChart duplicate() {
    return new GridChartProportion(getResult(), getParameters());
  }

  @Override
  public String getLabelYAxis() {
    return series;
  }

  public ResultData getResultData() {
    // getDataset reads columns 0, 1 and 2 of this data as values, category and sub-category.
    return (resultModel == null) ? null : resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter);
  }

  @Override
  public String getLabelScaleAxis(int index) {
    return rMode;
  }

  @Override
  public GridDataset getDataset(ResultData resultData, Object key) {
    setCount(0);
    // k = series, n = domain
    if(resultData!=null) {
      ScaleRangeTreeGridDataset gridDataset = new ScaleRangeTreeGridDataset(getListOfScaleAxes());
      ((ScaleRangeTreeGridDataset)gridDataset).setPrecision(precision);
      // unique X  ===========================================================================
      Object[] xAll = resultData.getO(1, "all", "all");
      Object[] srcAll = resultData.getO(2, "all", "all");
      Object[] xArray = ResultData.getUniqueObject(xAll);
      Object[] src = ResultData.getUniqueObject(srcAll);
      // data --------------------------------------------------------------------
      int m = (src.length>1)? xArray.length*src.length:xArray.length;
      Object[] kValue = resultData.series();
      Ratio[][] scores = new Ratio[kValue.length][m];
      Object[][][] data = new Object[m][kValue.length][];
      // Sums the matched values of every series per column; zero means no series has data there.
      int counts[] = new int[m];  // check if real data
      // for all series
      for(int k=0; k<kValue.length; k++){
        // The three arrays for series k are read as parallel, one entry per record.
        Object[] values = resultData.getO(0, kValue[k], key);
        Object[] srcCat = resultData.getO(1, kValue[k], key);
        Object[] srcSubCat = resultData.getO(2, kValue[k], key);
        for(int l=0; l<xArray.length; l++) {
          Object[] valuesFiltered = ResultData.getSubData(xArray[l], srcCat, values);
          if(src.length>1) {
            Object[] subSrc = ResultData.getSubData(xArray[l], srcCat, srcSubCat);
            for(int s=0; s<src.length; s++) {
              final int n = l*src.length + s;
              Object[] subFiltered = ResultData.getSubData(src[s], subSrc, valuesFiltered);
              data[n][k] = subFiltered;
              counts[n] += subFiltered.length;
              // The denominator is the whole series' value count, so 3 of 12 values in a cell
              // gives Ratio(3, 12).
              scores[k][n] = new Ratio(subFiltered.length, values.length);
            }
          } else {
            data[l][k] = valuesFiltered;
            counts[l] += valuesFiltered.length;
            scores[k][l] = new Ratio(valuesFiltered.length, values.length);
          }
        }
      }
      // remove empty m elements
      if(src.length>1) {
        int newM = 0;
        for(int i=0;i<counts.length;i++)
          if(counts[i]>0) newM++;
        Object[][][] newData = new Object[newM][kValue.length][];
        int n=0;
        for(int i=0;i<m;i++)
          if(counts[i]>0) newData[n++] = data[i]; // copy data
        Ratio[][] newScores = new Ratio[kValue.length][];
        for(int k=0; k<scores.length; k++) {
          newScores[k] = new Ratio[newM];
          n=0;
          for(int i=0;i<scores[k].length;i++)
            if(counts[i]>0) newScores[k][n++] = scores[k][i]; // copy score
        }
        m = newM;
        data = newData;
        scores = newScores;
      }
      // x value label
      Scorable[] xValue = new Scorable[m];
      for(int n=0; n<m; n++) {
        ArrayList<Scorable> list = new ArrayList<Scorable>();
        for(int k=0; k<kValue.length; k++) {
          if(data[n][k]!=null) {
            Object[] subValues = data[n][k];
            for(Object val: subValues)
              list.add(ResultData.toScorable(val));
          }
        }
        Scorable[] sValues = list.toArray(new Scorable[0]);
        // The column label is built by the first value's getItem from all values in that column
        // across series; an empty column gets null.
        xValue[n] = (sValues.length<=0)?null:((sValues[0]!=null && sValues[0] instanceof Scorable)?sValues[0].getItem(0, sValues):null);
      }
      // sort Domain axis
      RatioArray[] seriesScores = new RatioArray[kValue.length];
      for(int k=0; k<seriesScores.length; k++) {
        seriesScores[k] = new RatioArray(scores[k]);
        seriesScores[k].setParent(kValue[k]);
      }
      // sort the range axis if series > 2
      RatioArray[] sortedScores = seriesScores;
      // With two or fewer series, rows keep the series order and no range tree is attached.
      if(kValue.length > 2) {
        AbstractTree tree = new AbstractTree(seriesScores);
        // create seriesScores keeping the tree leaf order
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
      // Set data => 2D coordinates : xValue[n], sortedScore parent
      Range range = new Range();
      for(NumberArray sortedScore:sortedScores) {
        Object k = sortedScore.getParent();
        // Series keys that are not Comparable cannot be dataset keys, so those rows are skipped.
        if(k instanceof Comparable) {
          for(int n=0; n<xValue.length; n++) {
            if(xValue[n] != null) {
              Number s = sortedScore.get(n);
              if(s != null) {
                // Ratio cells are read through rMode; any other Number falls back to its float
                // value.
                double v = (s instanceof Ratio) ? ((Ratio) s).getInfo(rMode) : s.floatValue();
                gridDataset.setValue(v, (Comparable) k, xValue[n]);
                // The range covers only values actually placed and sets the bounds of scale axis 0
                // below.
                range.update(v);
              }
            }
          }
        }
      }
      gridDataset.getScaleAxes().updateDataRange(0, range);
      gridDataset.setDomainDrawableRatio(0.7);
      // No range tree exists in this case, so no annotation space is reserved for one.
      if(sortedScores.length<=2)
        gridDataset.setRangeAnnotationRatio(0.0);
      // Caches the dataset on the ResultData under the same key.
      resultData.setDataset(key,gridDataset);
      return gridDataset;
    } else
      return getDataset();
  }
}
