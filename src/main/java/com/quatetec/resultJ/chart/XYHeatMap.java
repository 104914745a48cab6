/*
 * Turns an X/Y/Z scatter into a binned heat map. getResultData supplies ResultHistoData built from
 * the three axes and the series, and getDataset fills a grid with one value per bin and stores it
 * in the dataset. getChart then adds a background annotation that draws that stored grid beneath
 * the renderer's items.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultHistoData;
import com.quatetec.resultJ.XYMapAnnotation;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.Layer;

public class XYHeatMap extends XYZScatter implements Serializable {

    public static String[] FIELDS = {"XYHeatMap", "X axis", "Y axis", "Z axis", "", "Grid", "Criteria", "", "Colors", "", "Stat"};
    /**
     * Bin count and range for X, then for Y; each defaults to "auto".
     */
    public static String[] OPTIONS = {"X bin#", "range", "Y bin#", "range"};
    public static String[] OPTIONS_DEFAULT = {
        "auto", "auto",
        "auto", "auto"
    };
    public static String[] CHECKBOXES = {
        "Shape",
        "Line",
        "Interpolation",
        "",
        "",
        ""};
    /**
     * Only Shape starts on; Interpolation selects the mode passed to addMap2D.
     */
    public static boolean[] CHECKBOXES_DEFAULT = {true, false, false, false, false, false};
    public static String ICON = "Heatmap_icon";
    private static final long serialVersionUID = 1L;

    public XYHeatMap(Property parameters) {
        super(null, parameters);
    }

    public XYHeatMap(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYHeatMap(getResult(), getParameters());
    }

    @Override
    public JFreeChart getChart(ResultData resultData, Object roi) {
        JFreeChart chart = super.getChart(resultData, roi);
        // A null chart is returned unchanged, and the map annotation is added only when the plot's
        // dataset is an XYScaleSeriesCollection.
        if (chart != null) {
            XYPlot plot = chart.getXYPlot();
            if (plot.getDataset() instanceof XYScaleSeriesCollection) {
                XYScaleSeriesCollection dataset = (XYScaleSeriesCollection) plot.getDataset();
                plot.setDomainPannable(true);
                plot.setRangePannable(true);
                plot.setOrientation(PlotOrientation.VERTICAL);
                XYItemRenderer renderer = plot.getRenderer();
                // Placing the annotation on the background layer keeps the map behind the items
                // the renderer draws.
                renderer.addAnnotation(
                        new XYMapAnnotation(dataset, dataset.getMap2D()), Layer.BACKGROUND);
                plot.setRenderer(renderer);
            }
        }
        return chart;
    }

    @Override
    public ResultData getResultData() {
        ResultData resultData = null;
        if (resultModel != null) {
            resultData = new ResultHistoData(resultModel, new String[]{xAxis, yAxis, zAxis, series}, "", groups, filter, parameters);
        }
        return resultData;
    }

    @Override
    public XYScaleSeriesCollection getDataset(
            XYScaleSeriesCollection dataset, ResultData resultData, Object roi) {
        // The count is reset before the parent fills the dataset.
        setCount(0);
        dataset = super.getDataset(dataset, resultData, roi);
        // The grid is built only from ResultHistoData; other result data leave the dataset as the
        // parent filled it.
        if (resultData instanceof ResultHistoData) {
            ResultHistoData heatData = (ResultHistoData) resultData;
            // One value per bin in the chosen stat mode, looked up through getIndex.
            Object[] data = heatData.getData("all", roi, getStatMode());
            dataset.setXRange(heatData.xBin.range);
            dataset.setYRange(heatData.yBin.range);
            int xStep = heatData.xBin.nbBin;
            int yStep = heatData.yBin.nbBin;
            // Indexed by x bin then y bin, e.g. 10 X bins and 8 Y bins give 80 cells.
            double[][] map = new double[xStep][yStep];
            int index;
            for (int x = 0; x < xStep; x++) {
                for (int y = 0; y < yStep; y++) {
                    index = heatData.getIndex(x, y);
                    // A bin with no value is stored as 0 rather than left out.
                    map[x][y] = data[index] != null ? Property.toDouble(data[index]) : 0;
                }
            }
            // The Interpolation flag is passed as mode 1 when set, 0 otherwise.
            dataset.addMap2D(dataset.getArea(), map, isActive("Interpolation") ? 1 : 0);
        }
        return dataset;
    }
}
