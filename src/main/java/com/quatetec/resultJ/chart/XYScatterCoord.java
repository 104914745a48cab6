/*
 * Plots entries of type XYCoord as a plain XY scatter, with one series per result series. The axis
 * labels are taken from the coordinates themselves and are kept in fields that last across builds,
 * starting as "x" and "y". getResultData asks the result model for data keyed on coordAxis, and
 * getDataset reads the XYCoord values from axis 0 of that data.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYCoord;
import com.quatetec.resultJ.XYObjectItem;

import java.io.Serializable;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYScatterCoord extends XYScatter implements Serializable {

    public static String[] FIELDS = new String[] { "XYCoord", "", "", "",
            "Series", "Grid", "Criteria", "Legend", "Colors", "", "", "", "",
            "", "Coord" };

    public static String[] CHECKBOXES = new String[] { "Shape", "Line" };

    public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false };

    public static String ICON = "XYCoord_icon";

    private static final long serialVersionUID = 1L;

    /**
     * Updated during getDataset by any coordinate that has a label, so the labels shown are those
     * of the last labelled coordinate read, and they stay until another label replaces them.
     */
    private String xLabel = "x", yLabel = "y";

    public XYScatterCoord(Property par) {
        super(null, par);
    }

    public XYScatterCoord(Result res, Property par) {
        super(res, par);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterCoord(result, parameters);
    }

    @Override
    public String getLabelXAxis() {
        return xLabel;
    }

    @Override
    public String getLabelYAxis() {
        return yLabel;
    }

    @Override
    public ResultData getResultData() {
        // Without a result model there is no data, and getDataset then returns an empty collection
        // with a count of 0.
        return (resultModel != null) ? resultModel.getResultData(coordAxis, yAxis,
                "", series, groups, filter) : null;
    }

    @Override
    public XYSeriesCollection getDataset(XYSeriesCollection data,
            ResultData resultData, Object target) {
        if (data != null) {
            data.removeAllSeries();
        } else {
            data = new XYSeriesCollection();
        }
        setCount(0);
        if (resultData != null) {
            int total = 0;
            for (Object instance : resultData.series()) {
                Object[] grids = resultData.getO(0, instance, target);
                Object[] values = resultData.getO(1, instance, target);
                XYSeries s = new XYSeries(resultData.getSeriesHeading(instance, grids.length), false);
                Object[] tgt = resultData.getP(instance, target);
                // Only XYCoord entries are counted and plotted; other entries are skipped, but
                // they still count toward the length passed to the series heading.
                for (int i = 0; i < grids.length; i++) {
                    if (grids[i] instanceof XYCoord) {
                        XYCoord coord = (XYCoord) grids[i];
                        total++;
                        Object xo = coord.getX();
                        Object yo = coord.getY();
                        // Non-numeric coordinates become NaN instead of failing, so a value such
                        // as "abc" yields a point with x = NaN.
                        double x = (xo instanceof Number) ? ((Number) xo).doubleValue() : Double.NaN;
                        double y = (yo instanceof Number) ? ((Number) yo).doubleValue() : Double.NaN;
                        // tgt[i] pairs each point with the entry at the same index in the getP
                        // array, so that array has to be at least as long as grids.
                        s.add(new XYObjectItem(x, y, tgt[i]));
                        if (coord.getXLabel() != null) xLabel = coord.getXLabel();
                        if (coord.getYLabel() != null) yLabel = coord.getYLabel();
                    }
                }
                data.addSeries(s);
            }
            setCount(total);
        }
        return data;
    }
}
