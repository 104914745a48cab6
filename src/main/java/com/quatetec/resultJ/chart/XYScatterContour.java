/*
 * Renders scatter data as a contour plot. getDataset runs the inherited XYZ dataset building into
 * a new ContourDataset, then hands the first series' values to setRawValues on a 40 by 40 grid
 * with the scale fixed at 0 to 1. getChart wraps that dataset in an XYContourPlot with auto-ranged
 * axes, shape-only rendering and a scale legend in place of the usual legend. It falls back to the
 * inherited chart when no dataset results.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.ContourDataset;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYContourPlot;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;

public class XYScatterContour extends XYZScatter implements Serializable {

    public static String[] FIELDS = new String[] { "XYContour", "X axis",
            "Y axis", "", "", "Grid", "Criteria", "Legend", "Colors" };

    /**
     * Grid resolution passed to setRawValues; it is public, so callers can change it before the
     * next getDataset call.
     */
    public int xBin = 40;

    public int yBin = 40;

    public ContourDataset contourDataset;

    private static final long serialVersionUID = 1L;

    public XYScatterContour(Property par) {
        this(null, par);
    }

    public XYScatterContour(Result res, Property par) {
        super(res, par);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterContour(result, parameters);
    }

    @Override
    public JFreeChart getChart(ResultData resultData, Object target) {
        // The built dataset is kept in both contourDataset and the inherited dataset field, so
        // other code reading dataset sees the contour data.
        contourDataset = getDataset(multiChart ? null : contourDataset,
                resultData, target);
        dataset = contourDataset;
        if (contourDataset != null) {
            NumberAxis xAxis = new NumberAxisExtended(getLabelAxis(0));
            // Auto-ranging is not forced to include zero, so the axes fit the data even when all
            // the values lie far from the origin.
            xAxis.setAutoRangeIncludesZero(false);
            NumberAxis yAxis = new NumberAxisExtended(getLabelAxis(1));
            yAxis.setAutoRangeIncludesZero(false);
            XYContourPlot plot = new XYContourPlot(contourDataset, xAxis, yAxis, null);
            plot.setDomainPannable(true);
            plot.setRangePannable(true);
            // The renderer draws shapes with no connecting lines, matching the scatter style.
            plot.setRenderer(new XYLineAndShapeRenderer(false, true));
            plot.setOrientation(PlotOrientation.VERTICAL);
            JFreeChart ch = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
            ChartUtils.applyCurrentTheme(ch);
            ListOfScaleAxis axes = getListOfScaleAxes();
            axes.setStyle(plot.getRangeAxis());
            // The default legend is removed, and the scale legend built from the shared scale axes
            // is added instead.
            ch.removeLegend();
            setScaleLegendToChart(ch, axes);
            return ch;
        }
        return super.getChart(resultData, target);
    }

    @Override
    public XYScaleSeriesCollection getDataset() {
        // The cast relies on ContourDataset being a subtype of XYScaleSeriesCollection, which the
        // inherited getDataset needs.
        return (XYScaleSeriesCollection) new ContourDataset(getListOfScaleAxes());
    }

    @Override
    public void chartAreaResized(Rectangle2D dataArea) {
    }

    public ContourDataset getDataset(ContourDataset data,
            ResultData resultData, Object target) {
        ContourDataset dataset = (ContourDataset) super.getDataset(getDataset(), resultData, target);
        // With no series, an empty series stands in, so setRawValues still receives an array.
        XYSeries values = (dataset.getSeriesCount() > 0) ? dataset.getSeries(0)
                : new XYSeries("serie1");
        dataset.setRawValues(values.toArray(), xBin, yBin);
        // The data range of scale axis 0 is fixed at 0 to 1 after setRawValues, replacing the
        // range set by the inherited build.
        dataset.getScaleAxes().updateDataRange(0, new Range(0, 1));
        return dataset;
    }
}
