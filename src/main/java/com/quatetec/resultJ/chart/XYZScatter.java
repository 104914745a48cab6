package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DensityParameters;
import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.FloatShape;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.KernelDensity2D;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ShapePolygon;
import com.quatetec.resultJ.XYDensitySeries;
import com.quatetec.resultJ.XYMapAnnotation;
import com.quatetec.resultJ.XYScaleSeriesCollection;
import com.quatetec.resultJ.XYZShapeRenderer;
import com.quatetec.resultJ.panels.DensityOptionPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.Layer;

/**
 *  2D scatterplot with density lut for dots colors.
 */
public class XYZScatter extends XYScatter implements Serializable {

    public transient XYScaleSeriesCollection xyScaleDataset;
    public DensityOptionPanel tOptionPanel;
    private static final long serialVersionUID = 1L;

    public static String[] FIELDS = new String[] {
            "XYZPlot",
            "X axis",
            "Y axis",
            "Z axis",
            "Series",
            "Grid",
            "Criteria",
            "",
            "",
            "Lut"
    };
    public static String ICON = "XYZ_icon";


    /**
     * XYZscatter constructor
     * @param settings to shape chart into the ChartPanel.
     */
    public XYZScatter(Property settings) {
        this(null, settings);
    }


    /**
     * XYZscatter constructor
     * @param result chart datas
     * @param settings to shape chart into the ChartPanel.
     */
    public XYZScatter(Result result, Property settings) {
        super(result, settings);
    }


    /**
     * Set default scale axe correct scale to each scale axis.
     * @param scales scale axes belonging to the chart.
     */
    public void setDefaultScaleAxes(ListOfScaleAxis scales) {
        // Several ';'-separated labels each get their own paint scale, with the lut picked by the
        // scale's position. Empty labels are skipped without using up an index, so "a;;b" fills
        // scales 0 and 1.
        if (yAxis.contains(";")) {
            String[] axes = yAxis.split(";");
            int index = 0;
            for (int i=0; i<axes.length; i++) {
                if (axes[i].length() > 0) {
                    Property settings = parameters.duplicate();
                    // The lut index follows the kept labels, not the position in the split array.
                    settings.set("SCALE_LUT", getDefaultLut(index));
                    scales.set(index, new PaintScaleAxis(axes[i], this, settings));
                    index += 1;
                }
            }
            scales.setActive(isScaleActive());
        }
        else {
            scales.set(0, new PaintScaleAxis(
                getLabelScaleAxis(0),
                this,
                parameters));
            scales.setActive(isScaleActive());
        }
    }


    /**
     * True to active colorbar.
     * @return true to active.
     */
    public boolean isScaleActive() {
        return true;
    }


    /**
     * Get a duplicate of the chart
     * @return a duplicate.
     */
    public ResultChart duplicate() {
        return new XYZScatter(getResult(), getParameters());
    }


    /**
     * Generate the JFreeChart from ResultData and datas.
     * @param resultData where datas come from.
     * @param oDatas datas.
     * @return JFreeChart.
     */
    public JFreeChart getChart(ResultData resultData, Object oDatas) {
        // With multiChart a new collection is always built instead of clearing the shared one.
        // dataset and xyScaleDataset then point to the same object.
        this.dataset = this.xyScaleDataset = getDataset(multiChart ? null : xyScaleDataset, resultData, oDatas);

        NumberAxis xAxis = new NumberAxisExtended(getLabelXAxis());
        // Lets the axis range fit the data instead of always reaching zero.
        xAxis.setAutoRangeIncludesZero(false);

        NumberAxis yAxis = new NumberAxisExtended(getLabelYAxis());
        yAxis.setAutoRangeIncludesZero(false);

        XYItemRenderer renderer = getRenderer(rendering, xyScaleDataset);
        XYPlot plot = new XYPlot(xyScaleDataset, xAxis, yAxis, renderer);
        JChart chart = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ChartUtils.applyCurrentTheme(chart);

        ListOfScaleAxis scales = getListOfScaleAxes();
        setScaleStyle(plot.getRangeAxis(), scales);
        setScaleLegendToChart(chart, scales);
        setPolygons(plot);
        setPolygonRangeDataset(plot, getPolygonRangeMode());

        switch (rendering) {
            case 1:
            case 2: {
                break;
            }
            case 0:
            default: break;
        }
        return chart;
    }


    /**
     * Get mode for polygonal ranges of the data
     * @return mode.
     */
    public int getPolygonRangeMode() {
        return 0;
    }


    /**
     * Get appropriate renderer depending on rendering mode
     * @param rendering mode of rendering.
     * @param dataset dataset providing the density map.
     * @return renderer.
     */
    public XYItemRenderer getRenderer(int rendering, XYScaleSeriesCollection dataset) {
        switch (rendering) {
            // Modes 1 and 2 differ in the third renderer flag. Mode 2 also paints the dataset's
            // Map2D as a heatmap behind the points.
            case 1: return new XYZShapeRenderer(
                    isActive("Line"),
                    isActive("Shape"),
                    true,
                    shape == 2,
                    true);

            case 2: {
                XYLineAndShapeRenderer renderer = new XYZShapeRenderer(
                        isActive("Line"),
                        isActive("Shape"),
                        false,
                        shape == 2,
                        true);
                XYMapAnnotation annotation = new XYMapAnnotation(dataset, dataset.getMap2D());
                annotation.setToolTipText("Heatmap");
                renderer.addAnnotation(annotation, Layer.BACKGROUND);
                return renderer;
            }
            // Any other mode, including 0, gets the default renderer, whose last flag is false.
            default: return getRenderer();
        }
    }


    /**
     * Get default renderer.
     * @return renderer.
     */
    public XYItemRenderer getRenderer() {
        return new XYZShapeRenderer(
                isActive("Line"),
                isActive("Shape"),
                true,
                shape == 2,
                false);
    }


    /**
     * Get density map depending on rendering mode
     * @param points points of the series.
     * @return density map, or null for the default rendering.
     */
    public Map2D setDensity(FloatObjectPoint[] points) {
        // A density is computed only for modes 1 and 2. Otherwise null is passed to addMap2D and
        // the points keep their own z.
        switch (rendering) {
            case 1:
            case 2:
                return setDensity(points, shape == 2, density);
        }
        return null;
    }


    /**
     * Return scale axis rendered uniformly
     */
    public boolean isRenderingUniform() {
        return false;
    }


    /**
     * Get scale axis label (Z axis).
     */
    public String getLabelScaleAxis(int scaleAxisIndex) {
        // Every scale axis gets the label of axis 2, whatever scaleAxisIndex is.
        return getLabelAxis(2);
    }


    /**
     * Get result data for the current axes, series, groups and filter.
     */
    public ResultData getResultData() {
        return (resultModel != null) ? resultModel.
                getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }


    public XYScaleSeriesCollection getDataset() {
        return new XYScaleSeriesCollection(getListOfScaleAxes());
    }


    /**
     * An existing collection is cleared and reused; otherwise a new one is made. The count is
     * reset first, so a null resultData leaves it at 0.
     */
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection xyDataset, ResultData resultData, Object oDatas) {
        if (xyDataset != null) {
            xyDataset.removeAllSeries();
        }
        else {
            xyDataset = getDataset();
        }
        setCount(0);
        if (resultData != null) {
            Range range = new Range();
            int nRow = 0;
            Object oSerie_ = null;
            for (Object oSerie : resultData.series()) {
                FloatObjectPoint[] points = getPoints(resultData, oSerie, oDatas);
                XYDensitySeries xyseries = new XYDensitySeries(
                        resultData.getSeriesHeading(oSerie, points.length), false);
                // setDensity runs before the loop below. In modes 1 and 2 the z values read into
                // range are the ones it wrote.
                xyseries.addMap2D(setDensity(points));
                for (FloatObjectPoint p : points) {
                    // nRow counts points across all series, so the count set below is a point
                    // count.
                    nRow += 1;
                    range.update(p.z);
                    xyseries.add(p.getItem());
                }
                xyDataset.addSeries(xyseries);

            }
            // Only scale axis 0 gets the data range, even when setDefaultScaleAxes created
            // several.
            xyDataset.getScaleAxes().updateDataRange(0, range);
            setCount(nRow);
        }

        return xyDataset;
    }


    /**
     * Return map2D for specified points and set the density as z of each shape point.
     * @param points points to evaluate.
     * @param isShapePolygon true to use the polygons of the points.
     * @param param density parameters.
     */
     public static Map2D setDensity(FloatPoint[] points, boolean isShapePolygon, DensityParameters param) {
        // A point contributes its polygons instead of itself only when polygon mode is on, it is a
        // FloatObjectPoint, and it has polygons.
        ArrayList<FloatShape> shapes = new ArrayList<FloatShape>();
        for (FloatPoint p : points) {
            if (isShapePolygon && (p instanceof FloatObjectPoint)) {
                ShapePolygon[] polygons = ((FloatObjectPoint)p).getPolygons();
                if (polygons != null) {
                    for (ShapePolygon polygon : polygons) {
                        shapes.add(polygon);
                    }
                }
                else {
                    shapes.add(p);
                }
            }
            else {
                shapes.add(p);
            }
        }
        // The density must be built from every shape before any z is written, so all points are
        // read against the same map.
        KernelDensity2D map2D = new KernelDensity2D(
                (FloatShape[])shapes.toArray(new FloatShape[0]),
                param);
        Iterator<FloatShape> it = shapes.iterator();
        while (it.hasNext()) {
            FloatShape s = it.next();
            for (FloatPoint p : s.getShapePoints()) {
                // Overwrites z with the density at the point's own position, narrowed from double
                // to float.
                p.z = (float)map2D.getValue(p.x, p.y);
            }
        }

        return map2D;
    }


    /**
     * Get background mode.
     * @return mode.
     */
    public int getDefaultBackgroundMode() {
        // Heatmap mode 2 is the only mode that asks for background mode 1.
        return (rendering==2)?
                1:0;
    }
}
