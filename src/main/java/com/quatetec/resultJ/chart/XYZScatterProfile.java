/*
 * Builds the dataset for a profile chart, where each row of a series holds arrays of x, y and z
 * values plus one object from getP. An item is added for each index where none of the three values
 * is NaN. With "Relative" checked, positions are shifted by the point
 * DoublePolygon.getMeanPosition returns for that row's x and y. The kept z values feed a range
 * that is passed to the first scale axis.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYScaleSeriesCollection;
import com.quatetec.resultJ.XYZObjectItem;

import java.io.Serializable;

import org.jfree.data.xy.XYSeries;

/**
 * Profile plot appropriate for drawing 2 datasets (position and intensity).
 */
public class XYZScatterProfile extends XYZScatter implements Serializable {


    public static String[] FIELDS ={ "XYZProfile","", "", "Z axis","", "Grid", "Criteria", "Legend", "Colors" };
    public static String[] CHECKBOXES = new String[] { "Scale", "Shape", "Line", "Relative", "", "", "" };
    /**
     * Matched by index with CHECKBOXES, so "Scale" and "Line" start checked and "Relative" starts
     * unchecked.
     */
    public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false, true, false, false, false, false };
    public static int CATEGORY = 5;

    private static final long serialVersionUID = 1L;


    /**
     * Profile constructor.
     * @param settings to initiate
     */
    public XYZScatterProfile(Property settings) {
        this(null, settings);
    }


    /**
     * Profile constructor enabling to specify datas.
     * @param result result datas.
     * @param settings to initiate.
     */
    public XYZScatterProfile(Result result, Property settings) {
        super(result, settings);
    }


    /**
     * Get a duplicate of the chart
     * @return a duplicate.
     */
    public ResultChart duplicate() {
        return new XYZScatterProfile(getResult(), getParameters());
    }


    /**
     * Get dataset to draw in XYScatterPlot from ResultData and datas.
     * @param resultData where datas come from.
     * @param oDatas datas.
     * @return XYDataset.
     */
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection xyDataset, ResultData resultData, Object oDatas) {
        // A collection passed in is cleared and refilled so the caller keeps the same object;
        // otherwise a new one is built on the chart's list of scale axes.
        if (xyDataset != null) {
            xyDataset.removeAllSeries();
        }
        else {
            xyDataset = getDataset();
        }
        // The count is reset first, so a null resultData leaves it at zero.
        setCount(0);
        if (resultData != null) {
            Range range = new Range();

            FloatPoint center = null;
            int nSerie = 0;
            boolean isRelative = isActive("Relative");

            for (Object oSerie : resultData.series()) {
                Object[] oXs = resultData.getO(0, oSerie, oDatas);
                Object[] oYs = resultData.getO(1, oSerie, oDatas);
                Object[] oZs = resultData.getO(2, oSerie, oDatas);
                Object[] oPs = resultData.getP(oSerie, oDatas);
                // The number of rows (the length of oXs) drives the loop, so oYs, oZs and oPs must
                // have at least that many entries.
                XYSeries series = new XYSeries(resultData.getSeriesHeading(oSerie, oXs.length), false);
                for (int row = 0; row < oXs.length; row++) {
                    float[] xs = Property.toFloatArray(oXs[row]);
                    float[] ys = Property.toFloatArray(oYs[row]);
                    float[] zs = Property.toFloatArray(oZs[row]);
                    // Rows with no x, y or z values add nothing and leave center unchanged.
                    if (xs.length > 0 && ys.length > 0 && zs.length > 0) {
                        if (isRelative) {
                            // The center is only reassigned here, so when "Relative" is off it
                            // stays null and the coordinates are left unchanged.
                            center = DoublePolygon.getMeanPosition(xs, ys);
                        }
                        // ys and zs are indexed up to xs.length, so each must be at least as long
                        // as xs.
                        for (int i=0; i < xs.length; i++) {
                            if (!Float.isNaN(xs[i]) && !Float.isNaN(ys[i]) && !Float.isNaN(zs[i])) {
                                range.update(zs[i]);
                                float x = (center != null) ? xs[i] - center.x : xs[i];
                                float y = (center != null) ? ys[i] - center.y : ys[i];
                                // Every item from the same row carries the same object, oPs[row].
                                series.add(new XYZObjectItem(x, y, zs[i], oPs[row]));
                            }
                        }
                    }
                }
                nSerie += 1;
                xyDataset.addSeries(series);
            }

            xyDataset.getScaleAxes().updateDataRange(0, range);
            // Unlike XYZScatter, which counts points, this counts series, including series that
            // ended up with no items.
            setCount(nSerie);
        }

        return xyDataset;
    }
}
