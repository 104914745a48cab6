package com.quatetec.resultJ;

import com.quatetec.resultJ.chart.Chart;
import com.quatetec.resultJ.panels.ResultChartPanel;

import ij.plugin.LutLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.Title;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.general.Dataset;
import org.jfree.data.xy.XYDataset;

/**
 * Base of every result chart. It reads the chart settings (axes, series, grid, filter, options)
 * from its Property, asks the subclass for one JFreeChart per group of the result data
 * (getChart), styles the series and shows the charts in ResultChartPanels.
 * <p>
 * Settings keys: X_AXIS, Y_AXIS, Z_AXIS (data headings), SERIE, GROUP, FILTER, COORD_AXIS, TITLE,
 * STAT, DEVIATION, SHAPE, RENDERING, CHANNELS (int[] or "1;2"), PVALUE (test index, see PValue),
 * PVALUE_SIGNIFICANCE, ORIENTATION (0 vertical, 1 horizontal), AXIS_MODE, COLORS (color scheme,
 * see getColors), LEGEND, OPTION_1.., and one boolean per option checkbox under
 * getCheckBoxKey(name), whose default comes from the subclass's CHECKBOXES_DEFAULT.
 */
public abstract class ResultChart extends ResultSubPanel implements ChartMouseListener, ComponentListener,
        ResultDisplay, PValueContainer, PolygonContainer, Serializable {

    /** Names of the lookup tables offered for colour scales; "user" is a ramp to the user color. */
    public static final String[] LUT_NAME = {"fire", "green fire blue", "ice", "green yellow red",
        "blue white red", "green yellow", "spectrum", "grays", "red", "green", "blue", "cyan", "magenta", "yellow", "user"};
    /** Category tick label orientations, index = getTickLabelOrientation(index). */
    public static final String[] TICK_LABEL_ORIENTATION_NAME = {"+90\u00b0", "+45\u00b0", "Standard", "-45\u00b0", "-90\u00b0"};
    /** Default LUT of the scale axes of channel i. */
    public static final String[] CHANNEL_LUT = {"green", "red", "blue", "magenta", "cyan", "yellow", "grays"};
    /** Default series colors (color scheme 0). */
    public static final Color[] DEFAULT_COLORS = {new Color(0x1F77B4), new Color(0xD62728), new Color(0x2CA02C),
        new Color(0xFF7F0E), new Color(0x9467BD), new Color(0x8C564B), new Color(0xE377C2), new Color(0x7F7F7F),
        new Color(0xBCBD22), new Color(0x17BECF)};

    protected String title, xAxis, yAxis, zAxis, series, groups, filter, coordAxis;
    protected transient boolean multiChart;
    protected PlotOrientation orientation;
    protected int stat, shape, rendering, deviation;
    protected int pvalue;
    protected double pvalue_significance;
    protected int[] channels;
    protected DensityParameters density;

    private int count;
    private Color backgroundColor;
    private boolean plotBackgroundColorActive;
    private final ArrayList<PlotMarker> markers = new ArrayList<PlotMarker>();
    private final ArrayList<SeriesLabel> seriesLabels = new ArrayList<SeriesLabel>();
    private final HashMap<String, DoublePolygon> polygonStyles = new HashMap<String, DoublePolygon>();
    private transient ListOfScaleAxis scaleAxes;
    private transient ArrayList<Chart> charts;
    private transient ArrayList<ResultChartPanel> chartPanels;
    private transient JPanel panel;
    private static final long serialVersionUID = 1L;

    public ResultChart(Result result, Property parameters) {
        // set runs during construction, before subclass fields are initialised, so the overridable
        // methods it calls (getDefaultOrientation, getTitle) must not rely on subclass fields.
        super(result, parameters);
        set(this.parameters);
    }

    /**
     * Reads the chart settings from the given Property (which becomes the chart's parameters).
     */
    public final void set(Property p) {
        parameters = p;
        xAxis = heading(p.getS("X_AXIS", ""));
        yAxis = heading(p.getS("Y_AXIS", ""));
        zAxis = heading(p.getS("Z_AXIS", ""));
        series = heading(p.getS("SERIE", ""));
        groups = heading(p.getS("GROUP", ""));
        filter = p.getS("FILTER", "");
        coordAxis = heading(p.getS("COORD_AXIS", ""));
        title = p.getS("TITLE", "");
        stat = p.getI("STAT", 0);
        deviation = p.getI("DEVIATION", 0);
        shape = p.getI("SHAPE", 0);
        rendering = p.getI("RENDERING", 0);
        pvalue = p.getI("PVALUE", 0);
        pvalue_significance = p.getD("PVALUE_SIGNIFICANCE", 0.05);
        Object ch = p.get("CHANNELS", "");
        // CHANNELS may be stored as an int[] or as text such as "1;2".
        channels = ch instanceof int[] ? (int[]) ch : toChannels(String.valueOf(ch));
        density = new DensityParameters(p);
        // Any ORIENTATION other than 1 gives a vertical plot.
        orientation = p.getI("ORIENTATION", getDefaultOrientation()) == 1 ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;
        backgroundColor = p.getC("BACKGROUND_COLOR", Color.WHITE);
        Property[] labels = p.getArrayP("SERIES_LABELS", new Property[0]);
        // Series labels are replaced from the settings. Markers below are only appended (equal
        // ones skipped), so calling set again keeps earlier markers.
        seriesLabels.clear();
        for (Property l : labels)
            if (l != null)
                seriesLabels.add(new SeriesLabel(l));
        Property[] marks = p.getArrayP("MARKERS", new Property[0]);
        for (Property m : marks)
            if (m != null && !markers.contains(new PlotMarker(m)))
                markers.add(new PlotMarker(m));
        setName(getTitle());
    }

    private static String heading(String s) {
        // "*none*" from a heading choice means no heading.
        return s == null || "*none*".equals(s) ? "" : s;
    }

    /** "1;2" or "1,2" to {1, 2}; non numeric parts are skipped. */
    static int[] toChannels(String s) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Splits on ';', ',' or space. For example, "1; 2,3" yields the parts "1", "", "2", "3";
        // the empty part is skipped, giving {1, 2, 3}. The cast truncates a fraction.
        for (String c : s.split("[;, ]"))
            if (!c.trim().isEmpty() && Property.isNumeric(c.trim()))
                list.add((int) Property.toDouble(c.trim()));
        int[] ch = new int[list.size()];
        for (int i = 0; i < ch.length; i++)
            ch[i] = list.get(i);
        return ch;
    }

    /* ---------- what each chart class provides ---------- */

    @Override
    public abstract ResultChart duplicate();

    /** Builds the chart of one group (ResultData.ALL when the grid is off) of the data. */
    public abstract JFreeChart getChart(ResultData data, Object group);

    /** The data of the chart's axes, series, grid and filter, or null without a result. */
    public abstract ResultData getResultData();

    /** Styles the series of a chart from getSeries(); the default handles XY and category plots. */
    public void updateSeriesColor(JFreeChart chart) {
        if (chart == null)
            return;
        Plot plot = chart.getPlot();
        for (SeriesLabel s : getSeries()) {
            // An inactive series is painted transparent rather than removed, so the series indexes
            // of the others stay valid.
            Color c = s.isActive() ? s.getColor() : RJ.TRANSPARENT;
            if (plot instanceof XYPlot && ((XYPlot) plot).getRenderer() != null) {
                XYItemRenderer r = ((XYPlot) plot).getRenderer();
                r.setSeriesPaint(s.getIndex(), c);
                // A negative thickness leaves the renderer's own stroke.
                if (s.getThickness() >= 0)
                    r.setSeriesStroke(s.getIndex(), s.getBasicStroke());
            } else if (plot instanceof CategoryPlot && ((CategoryPlot) plot).getRenderer() != null) {
                CategoryItemRenderer r = ((CategoryPlot) plot).getRenderer();
                r.setSeriesPaint(s.getIndex(), c);
                if (s.getThickness() >= 0)
                    r.setSeriesOutlineStroke(s.getIndex(), s.getBasicStroke());
            }
        }
    }

    public void setDefaultScaleAxes(ListOfScaleAxis scaleAxes) {
        // no colour scale by default
    }

    public boolean isScaleActive() { return false; }

    public boolean isShapeActive() { return false; }

    public boolean isUniformActive() { return false; }

    public boolean isRenderingUniform() { return false; }

    public boolean isGridSeriesActive() { return isActive("GridSeries"); }

    public int getDefaultShape(int shape) { return shape; }

    public float getDefaultThickness(float thickness) { return thickness; }

    public int getDefaultAlpha() { return 255; }

    public int getDefaultOrientation() { return 0; }

    public int getDefaultAxisMode() { return 0; }

    public int getAxisMode() { return parameters.getI("AXIS_MODE", getDefaultAxisMode()); }

    public int getPolygonRangeMode() { return 0; }

    public int getDefaultBackgroundMode() { return 0; }

    public int getDefaultLutBin() { return 16; }

    public String getDefaultLut() { return "fire"; }

    /** The given LUT name, or getDefaultLut() when it is empty. */
    public String getDefaultLut(String lut) {
        return lut == null || lut.isEmpty() ? getDefaultLut() : lut;
    }

    /** Default LUT of the scale axis (channel) of the given index. */
    public String getDefaultLut(int index) {
        // Channels wrap round the seven names. For example, index 8 or -1 both give "red".
        return CHANNEL_LUT[Math.abs(index) % CHANNEL_LUT.length];
    }

    public JPanel getOptionPanel() { return null; }

    /** Hook called with the data area of a panel each time it is resized. */
    public void chartAreaResized(Rectangle2D chartArea) {
    }

    /* ---------- settings ---------- */

    public String getTitle() {
        if (!title.isEmpty())
            return title;
        // Without a title one is built. For example, X "Area", Y "Length" and series "Channel"
        // give "<class name>(Area;Length)[Channel]".
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        String axes = join(xAxis, yAxis, zAxis);
        if (!axes.isEmpty())
            sb.append("(").append(axes).append(")");
        String split = join(series, groups, filter);
        if (!split.isEmpty())
            sb.append("[").append(split).append("]");
        return sb.toString();
    }

    private static String join(String... s) {
        StringBuilder sb = new StringBuilder();
        for (String t : s)
            if (t != null && !t.isEmpty())
                sb.append(sb.length() > 0 ? ";" : "").append(t);
        return sb.toString();
    }

    /** Label of the data axis of the given index (0 x, 1 y, 2 z). */
    public String getLabelAxis(int index) {
        String h = index == 0 ? xAxis : index == 1 ? yAxis : index == 2 ? zAxis : "";
        return getHeading(h);
    }

    public static String getCheckBoxKey(String name) {
        // Only spaces are replaced. For example, "Grid Series" gives "CHECKBOX_GRID_SERIES".
        return "CHECKBOX_" + name.toUpperCase().replace(' ', '_');
    }

    /** True when the chart class offers the option checkbox of that name. */
    public boolean isOptionActive(String name) {
        // The names come from a public static CHECKBOXES field of the runtime class, found by
        // reflection and matched ignoring case.
        return indexOf(getStaticStrings("CHECKBOXES"), name) >= 0;
    }

    /** State of an option checkbox: the stored value, else the class default, else false. */
    public boolean isActive(String name) {
        int i = indexOf(getStaticStrings("CHECKBOXES"), name);
        boolean def = false;
        if (i >= 0) {
            Object d = getStaticField("CHECKBOXES_DEFAULT");
            // The default is false when CHECKBOXES_DEFAULT is absent, is not a boolean[], or is
            // shorter than CHECKBOXES.
            def = d instanceof boolean[] && i < ((boolean[]) d).length && ((boolean[]) d)[i];
        }
        return parameters.getB(getCheckBoxKey(name), def);
    }

    private static int indexOf(String[] a, String s) {
        if (a != null)
            for (int i = 0; i < a.length; i++)
                if (a[i] != null && a[i].equalsIgnoreCase(s))
                    return i;
        return -1;
    }

    private Object getStaticField(String name) {
        try {
            // getField sees only public fields. Any failure yields null, so a class without the
            // field simply offers no options.
            return getClass().getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    private String[] getStaticStrings(String name) {
        Object o = getStaticField(name);
        return o instanceof String[] ? (String[]) o : new String[0];
    }

    /** The statistic of STAT (Geometry.STAT_*); the mean when none is chosen (0). */
    public int getStatMode() {
        // 0 and negative codes both mean the mean.
        return stat > 0 ? stat : Geometry.STAT_MEAN;
    }

    public String getStatName() {
        String label = Geometry.getStatLabel(2, getStatMode(), "all");
        // A label of at most one character gives "Stat"; otherwise only its first letter is upper
        // case. For example, "MEDIAN" gives "Median".
        return label == null || label.length() <= 1 ? "Stat"
                : Character.toString(label.charAt(0)).toUpperCase() + label.substring(1).toLowerCase();
    }

    public boolean isDeviationActive() {
        return deviation > 0;
    }

    public boolean isChannelActive() {
        return channels != null && channels.length > 0;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /* ---------- series ---------- */

    /** Number of series of the data of the chart. */
    public int seriesCount() {
        return seriesLabels.size();
    }

    public SeriesLabel[] getSeries() {
        return seriesLabels.toArray(new SeriesLabel[0]);
    }

    /**
     * Matches the series labels to the series of the data: a label keeps its style when a series
     * of the same title comes back, new series get the colors of the COLORS scheme.
     */
    public void updateSeriesLabels(ResultData data) {
        // Null data gives no series, so every label is dropped. data is read below only when there
        // are series, and then it is not null.
        Object[] s = data != null ? data.series() : new Object[0];
        HashMap<String, SeriesLabel> old = new HashMap<String, SeriesLabel>();
        // Old labels are keyed by title, so a style follows a series by its title, not by its
        // position.
        for (SeriesLabel l : seriesLabels)
            old.put(l.getTitle(), l);
        seriesLabels.clear();
        Color[] colors = getColors(parameters.getI("COLORS", 0), s.length);
        for (int i = 0; i < s.length; i++) {
            String t = data.getSeriesHeading(s[i]).getValue();
            SeriesLabel l = old.get(t);
            if (l == null) {
                Color c = colors[i];
                int alpha = getDefaultAlpha();
                // The default alpha applies only to new labels; kept labels keep their colour.
                l = new SeriesLabel(i, t, alpha < 255 ? new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha) : c);
                l.setThickness(getDefaultThickness(SeriesLabel.DEFAULT_THICKNESS));
                l.setShape(getDefaultShape(SeriesLabel.DEFAULT_SHAPE));
            }
            // Indexes are reassigned to the current series order, which the renderers use as
            // series indexes.
            l.setIndex(i);
            seriesLabels.add(l);
        }
    }

    /* ---------- charts and panels ---------- */

    public Chart[] getCharts() {
        return getCharts(false);
    }

    /** The charts built last; built now when there are none yet or when update is true. */
    public Chart[] getCharts(boolean update) {
        if (charts == null || update)
            buildCharts();
        return charts.toArray(new Chart[0]);
    }

    /** Builds one chart per group of the data (one chart when the grid is off). */
    public void buildCharts() {
        ResultData data = getResultData();
        updateSeriesLabels(data);
        // The grid needs both a GROUP heading and groups in the data; otherwise one chart is built
        // under ResultData.ALL.
        Object[] keys = data != null && !groups.isEmpty() && data.groupsCount() > 0 ? data.groups() : new Object[]{ResultData.ALL};
        // Counts group keys, not built charts: a grid whose other charts came back null still gets
        // group titles.
        multiChart = keys.length > 1;
        charts = new ArrayList<Chart>();
        for (Object key : keys) {
            JFreeChart chart = getChart(data, key);
            // A subclass returns null to leave a group out.
            if (chart == null)
                continue;
            if (multiChart)
                chart.setTitle(data.getLabelHeading(key));
            styleChart(chart);
            charts.add(new Chart(chart, key));
        }
    }

    /** Applies markers, background, legend and series styles to a newly built chart. */
    protected void styleChart(JFreeChart chart) {
        Plot plot = chart.getPlot();
        if (plot instanceof XYPlot)
            for (PlotMarker m : markers)
                m.setToPlot((XYPlot) plot);
        // The stored background colour is applied to new charts only while the plot-background
        // option is on.
        if (plotBackgroundColorActive && backgroundColor != null)
            plot.setBackgroundPaint(backgroundColor);
        if (chart.getLegend() != null)
            chart.getLegend().setVisible(parameters.getB("LEGEND", true));
        updateSeriesColor(chart);
    }

    @Override
    public Component getRawComponent() {
        Chart[] c = getCharts(true);
        chartPanels = new ArrayList<ResultChartPanel>();
        // About square: 5 charts give 3 columns and 2 rows. The Math.max guards keep a 1x1 grid
        // when there are no charts.
        int cols = (int) Math.ceil(Math.sqrt(c.length));
        panel = new JPanel(new GridLayout(Math.max(1, (int) Math.ceil(c.length / (double) Math.max(1, cols))), Math.max(1, cols)));
        panel.setBackground(Color.WHITE);
        for (Chart chart : c)
            panel.add(new ResultChartPanel(this, chart.getChart(), true));
        return panel;
    }

    public void addChartPanel(ResultChartPanel chartPanel) {
        if (chartPanels == null)
            chartPanels = new ArrayList<ResultChartPanel>();
        if (!chartPanels.contains(chartPanel))
            chartPanels.add(chartPanel);
    }

    /** Rebuilds the charts from the current data and shows them in the existing panels. */
    @Override
    public boolean update() {
        Chart[] c = getCharts(true);
        // The charts are rebuilt even when no panel is shown yet.
        if (chartPanels == null || panel == null)
            return false;
        // A different number of charts rebuilds the panels; the same number swaps the new charts
        // into the existing panels.
        if (chartPanels.size() != c.length) {
            panel.removeAll();
            chartPanels.clear();
            for (Chart chart : c)
                panel.add(new ResultChartPanel(this, chart.getChart(), true));
            panel.revalidate();
        } else {
            for (int i = 0; i < c.length; i++)
                chartPanels.get(i).setChart(c[i].getChart());
        }
        panel.repaint();
        return true;
    }

    @Override
    public void draw(Graphics2D g, int width, int height) {
        Chart[] c = getCharts();
        if (c.length == 0)
            return;
        int cols = (int) Math.ceil(Math.sqrt(c.length));
        // cols is at least 1 here, since there is at least one chart.
        int rows = (int) Math.ceil(c.length / (double) cols);
        double w = width / (double) cols, h = height / (double) rows;
        for (int i = 0; i < c.length; i++)
            c[i].getChart().draw(g, new Rectangle2D.Double((i % cols) * w, (i / cols) * h, w, h));
    }

    /** Saves each chart as a PNG image. */
    @Override
    public ArrayList<File> save(String directory, String name) {
        ArrayList<File> files = new ArrayList<File>();
        Chart[] c = getCharts();
        for (int i = 0; i < c.length; i++) {
            // The chart index is added to the name only when there are several charts; -1 marks a
            // single chart.
            File f = new File(getPath(directory, name, c.length > 1 ? i : -1, "png"));
            try {
                // 800x600 pixels unless WIDTH and HEIGHT are set.
                ChartUtils.saveChartAsPNG(f, c[i].getChart(), parameters.getI("WIDTH", 800), parameters.getI("HEIGHT", 600));
                files.add(f);
            } catch (IOException e) {
                // A failed chart is reported and the rest are still saved; the returned list holds
                // only the written files.
                RJ.showError("ResultChart.save: " + e, e);
            }
        }
        return files;
    }

    @Override
    public String getType() {
        return "result_chart";
    }

    @Override
    public String[][] getEditModel() {
        return new String[][]{{"Title", title}, {"X axis", xAxis}, {"Y axis", yAxis}, {"Z axis", zAxis},
            {"Series", series}, {"Grid", groups}, {"Filter", filter}};
    }

    /** The chart settings plus the series styles, markers and scale axes set since. */
    @Override
    public Property getProperties(boolean useId) {
        Property p = super.getProperties(useId);
        Property[] labels = new Property[seriesLabels.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = seriesLabels.get(i).getProperty();
        p.set("SERIES_LABELS", labels);
        Property[] marks = new Property[markers.size()];
        for (int i = 0; i < marks.length; i++)
            marks[i] = markers.get(i).getProperty();
        p.set("MARKERS", marks);
        // Only the first scale axis is written to the settings.
        if (scaleAxes != null && scaleAxes.size() > 0 && scaleAxes.get(0) != null)
            scaleAxes.get(0).setTo(p);
        return p;
    }

    public void chartChanged(ChartChangeEvent event) {
        // panels redraw themselves; nothing is cached from the chart state
    }

    /* ---------- ResultDisplay ---------- */

    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(Color color) {
        backgroundColor = color;
        // Stored in the settings, and applied to existing plots whether or not the plot-background
        // option is on.
        parameters.set("BACKGROUND_COLOR", color);
        if (charts != null)
            for (Chart c : charts)
                c.getPlot().setBackgroundPaint(color);
    }

    @Override
    public void setPlotBackgroundColorActive(boolean active) {
        plotBackgroundColorActive = active;
        // Turning the option off leaves the current plot paint as it is.
        if (active)
            setBackgroundColor(backgroundColor);
    }

    @Override
    public void updateItemColor() {
        if (charts != null)
            for (Chart c : charts)
                updateSeriesColor(c.getChart());
    }

    /* ---------- markers, polygons and p-values ---------- */

    public void addMarker(PlotMarker marker) {
        if (!markers.contains(marker))
            markers.add(marker);
    }

    /** The p-values of all charts (from their datasets that hold some). */
    @Override
    public PValue[] getPValues() {
        ArrayList<PValue> list = new ArrayList<PValue>();
        for (Dataset d : getDatasets())
            if (d instanceof PValueContainer)
                list.addAll(Arrays.asList(((PValueContainer) d).getPValues()));
        return list.toArray(new PValue[0]);
    }

    /** Redraws the charts after the p-values were restyled. */
    public void updatePValueStyle() {
        if (charts != null)
            for (Chart c : charts)
                c.getChart().fireChartChanged();
    }

    /** The polygons of all charts (from their datasets that hold some). */
    @Override
    public DoublePolygon[] getPolygons() {
        ArrayList<DoublePolygon> list = new ArrayList<DoublePolygon>();
        for (Dataset d : getDatasets())
            if (d instanceof PolygonContainer)
                list.addAll(Arrays.asList(((PolygonContainer) d).getPolygons()));
        return list.toArray(new DoublePolygon[0]);
    }

    /** The style last given to the polygon of that name, or null. */
    public DoublePolygon getPolygonStyle(String name) {
        return name != null ? polygonStyles.get(name) : null;
    }

    /** Keeps the current polygon styles (so rebuilt polygons get them) and redraws the charts. */
    public void updatePolygonStyle() {
        for (DoublePolygon p : getPolygons())
            if (p.getName() != null)
                polygonStyles.put(p.getName(), p);
        if (charts != null)
            for (Chart c : charts) {
                if (c.getPlot() instanceof XYPlot)
                    updatePolygons((XYPlot) c.getPlot());
                c.getChart().fireChartChanged();
            }
    }

    private ArrayList<Dataset> getDatasets() {
        ArrayList<Dataset> list = new ArrayList<Dataset>();
        if (charts != null)
            for (Chart c : charts) {
                Plot p = c.getPlot();
                if (p instanceof XYPlot)
                    for (int i = 0; i < ((XYPlot) p).getDatasetCount(); i++)
                        list.add(((XYPlot) p).getDataset(i));
                else if (p instanceof CategoryPlot)
                    for (int i = 0; i < ((CategoryPlot) p).getDatasetCount(); i++)
                        list.add(((CategoryPlot) p).getDataset(i));
            }
        // removeAll with a list holding null removes every null dataset.
        list.removeAll(Arrays.asList((Dataset) null));
        return list;
    }

    /** Draws the polygons of the plot's datasets behind or over the items, as their layer says. */
    public void setPolygons(XYPlot plot) {
        XYItemRenderer renderer = plot.getRenderer();
        if (renderer == null)
            return;
        for (int i = 0; i < plot.getDatasetCount(); i++) {
            XYDataset d = plot.getDataset(i);
            if (d instanceof PolygonContainer)
                for (DoublePolygon p : ((PolygonContainer) d).getPolygons()) {
                    DoublePolygon style = getPolygonStyle(p.getName());
                    // A rebuilt polygon takes the style saved under its name; the saved object
                    // itself is not restyled.
                    if (style != null && style != p)
                        p.setStyle(style);
                    // Layer 0 draws behind the items; any other layer draws over them.
                    renderer.addAnnotation(new PolygonAnnotation(p), p.getLayer() == 0 ? Layer.BACKGROUND : Layer.FOREGROUND);
                }
        }
    }

    /** Rebuilds the polygon annotations of the plot, so changed layers take effect. */
    public void updatePolygons(XYPlot plot) {
        XYItemRenderer renderer = plot.getRenderer();
        // Renderers of other kinds get neither removal nor new polygon annotations.
        if (renderer instanceof AbstractXYItemRenderer) {
            // A copy is iterated because removeAnnotation changes the renderer's annotation list.
            Iterator<?> it = new ArrayList<Object>(((AbstractXYItemRenderer) renderer).getAnnotations()).iterator();
            while (it.hasNext()) {
                Object a = it.next();
                if (a instanceof PolygonAnnotation)
                    renderer.removeAnnotation((XYAnnotation) a);
            }
            setPolygons(plot);
        }
    }

    /**
     * Sets the axes of the plot around its polygons: mode 0 leaves the axes automatic, mode 1
     * covers the data and the polygons, mode 2 the polygons only.
     */
    public static void setRangeDataset(XYPlot plot, int mode) {
        if (mode == 0)
            return;
        Rectangle2D r = null;
        for (int i = 0; i < plot.getDatasetCount(); i++) {
            XYDataset d = plot.getDataset(i);
            if (d instanceof PolygonContainer)
                for (DoublePolygon p : ((PolygonContainer) d).getPolygons())
                    for (int j = 0; j < p.npoints; j++)
                        r = add(r, p.xpoints[j], p.ypoints[j]);
            // Mode 1 adds the data points; any other non-zero mode uses the polygon points only.
            if (mode == 1 && d != null)
                for (int s = 0; s < d.getSeriesCount(); s++)
                    for (int j = 0; j < d.getItemCount(s); j++)
                        r = add(r, d.getXValue(s, j), d.getYValue(s, j));
        }
        // With no usable point the axes stay as they were.
        if (r != null)
            setRangeDataset(plot, new Range(r.getMinX(), r.getMaxX()), new Range(r.getMinY(), r.getMaxY()));
    }

    private static Rectangle2D add(Rectangle2D r, double x, double y) {
        // Points with a NaN coordinate are left out of the bounds.
        if (Double.isNaN(x) || Double.isNaN(y))
            return r;
        if (r == null)
            return new Rectangle2D.Double(x, y, 0, 0);
        r.add(x, y);
        return r;
    }

    /** Fixes the domain and range axes of the plot to the given ranges (empty ranges are skipped). */
    public static void setRangeDataset(XYPlot plot, Range x, Range y) {
        // Only ranges with max > min are applied. For example, all x values equal leave the domain
        // axis automatic.
        if (x != null && x.max > x.min)
            plot.getDomainAxis().setRange(x.min, x.max);
        if (y != null && y.max > y.min)
            plot.getRangeAxis().setRange(y.min, y.max);
    }

    /* ---------- colour scales ---------- */

    public ListOfScaleAxis getListOfScaleAxes() {
        if (scaleAxes == null) {
            scaleAxes = new ListOfScaleAxis();
            setDefaultScaleAxes(scaleAxes);
        }
        return scaleAxes;
    }

    /** Gives the scale axes the fonts and paints of the chart's axis. */
    public void setScaleStyle(ValueAxis axis, ListOfScaleAxis list) {
        list.setStyle(axis);
    }

    /** Adds the legend of each active scale axis to the chart. */
    public void setScaleLegendToChart(JFreeChart chart, ListOfScaleAxis list) {
        for (ScaleAxis a : list) {
            if (a == null || !a.isActive())
                continue;
            Title legend = a.getLegend();
            if (legend != null && !chart.getSubtitles().contains(legend))
                chart.addSubtitle(legend);
        }
    }

    /* ---------- listeners ---------- */

    /** Selects, in the result, the objects behind the clicked chart entity. */
    @Override
    public void chartMouseClicked(ChartMouseEvent event) {
        ResultModel model = getResultModel();
        // Only single clicks change the selection; double clicks are ignored.
        if (model == null || event.getTrigger().getClickCount() != 1)
            return;
        ChartEntity entity = event.getEntity();
        if (entity instanceof ObjectContainer)
            model.selectItem(((ObjectContainer) entity).getObjects(), event.getTrigger().isControlDown());
        else
            model.selectItem(new Object[0]);
    }

    @Override
    public void chartMouseMoved(ChartMouseEvent event) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (e.getComponent() instanceof ChartPanel) {
            ChartPanel cp = (ChartPanel) e.getComponent();
            Rectangle2D area = cp.getScreenDataArea();
            if (area == null || area.isEmpty()) {
                // Falls back to the data area of the last rendering when the screen area is
                // missing or empty.
                PlotRenderingInfo info = cp.getChartRenderingInfo().getPlotInfo();
                area = info != null ? info.getDataArea() : null;
            }
            if (area != null)
                chartAreaResized(area);
        }
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    /* ---------- colours ---------- */

    public static CategoryLabelPositions getTickLabelOrientation(int index) {
        switch (index) {
            case 0: return CategoryLabelPositions.UP_90;
            case 1: return CategoryLabelPositions.UP_45;
            case 3: return CategoryLabelPositions.DOWN_45;
            case 4: return CategoryLabelPositions.DOWN_90;
            default: return CategoryLabelPositions.STANDARD;
        }
    }

    public static int getTickLabelOrientationIndex(CategoryLabelPositions positions) {
        for (int i = 0; i < TICK_LABEL_ORIENTATION_NAME.length; i++)
            if (getTickLabelOrientation(i).equals(positions))
                return i;
        // Positions matching no entry map to 2, "Standard".
        return 2;
    }

    /**
     * Colors of scheme c: 0 gives the default series colors (repeated when n is larger), c > 0
     * samples the LUT LUT_NAME[c - 1].
     */
    public static Color[] getColors(int c, int n) {
        // Schemes 1 to 15 map to LUT_NAME[c - 1], so 1 is "fire" and 15 is "user". Any other value
        // cycles DEFAULT_COLORS: n = 12 repeats the first two.
        if (c > 0 && c <= LUT_NAME.length)
            return getLutColors(LUT_NAME[c - 1], n);
        Color[] colors = new Color[n];
        for (int i = 0; i < n; i++)
            colors[i] = DEFAULT_COLORS[i % DEFAULT_COLORS.length];
        return colors;
    }

    /** n colors sampled evenly from the first to the last entry of the named LUT. */
    public static Color[] getLutColors(String name, int n) {
        Color[] lut = getLut(name);
        Color[] colors = new Color[Math.max(0, n)];
        for (int i = 0; i < colors.length; i++)
            colors[i] = lut[n == 1 ? lut.length - 1 : (int) Math.round(i * (lut.length - 1) / (double) (n - 1))];
        return colors;
    }

    /** The 256 colors of a LUT: the gradients of LUT_NAME, else ImageJ's LUT of that name, else grays. */
    public static Color[] getLut(String name) {
        String n = name != null ? name.trim().toLowerCase() : "";
        Color[] nodes = null;
        if (n.equals("green fire blue"))
            nodes = new Color[]{Color.BLACK, new Color(0, 90, 180), new Color(0, 200, 200), new Color(120, 255, 60), Color.WHITE};
        else if (n.equals("green yellow red"))
            nodes = new Color[]{new Color(0, 160, 0), Color.YELLOW, Color.RED};
        else if (n.equals("blue white red"))
            nodes = new Color[]{Color.BLUE, Color.WHITE, Color.RED};
        else if (n.equals("green yellow"))
            nodes = new Color[]{new Color(0, 160, 0), Color.YELLOW};
        else if (n.equals("red") || n.equals("green") || n.equals("blue") || n.equals("cyan") || n.equals("magenta") || n.equals("yellow")) {
            Color c = n.equals("red") ? Color.RED : n.equals("green") ? Color.GREEN : n.equals("blue") ? Color.BLUE
                    : n.equals("cyan") ? Color.CYAN : n.equals("magenta") ? Color.MAGENTA : Color.YELLOW;
            nodes = new Color[]{Color.BLACK, c};
        }
        Color[] lut = new Color[256];
        if (nodes != null) {
            for (int i = 0; i < 256; i++) {
                // t runs from 0 to nodes.length - 1. k is clamped so that i = 255 uses the last
                // segment with f = 1. With 3 nodes, i = 128 gives t ~ 1.004, k = 1, f ~ 0.004.
                double t = i / 255.0 * (nodes.length - 1);
                int k = Math.min((int) t, nodes.length - 2);
                double f = t - k;
                Color a = nodes[k], b = nodes[k + 1];
                lut[i] = new Color((int) Math.round(a.getRed() + f * (b.getRed() - a.getRed())),
                        (int) Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
                        (int) Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())));
            }
            return lut;
        }
        // Names without a gradient here go to ImageJ's LutLoader. An empty name, an unknown LUT or
        // a short map fills the missing entries with a gray ramp.
        IndexColorModel cm = n.isEmpty() ? null : LutLoader.getLut(n);
        for (int i = 0; i < 256; i++)
            lut[i] = cm != null && i < cm.getMapSize() ? new Color(cm.getRed(i), cm.getGreen(i), cm.getBlue(i)) : new Color(i, i, i);
        return lut;
    }

    /** Draws one DoublePolygon of a dataset in data coordinates, while it is active. */
    static class PolygonAnnotation extends AbstractXYAnnotation {

        private final DoublePolygon polygon;
        private static final long serialVersionUID = 1L;

        PolygonAnnotation(DoublePolygon polygon) {
            this.polygon = polygon;
        }

        @Override
        public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis,
                int rendererIndex, PlotRenderingInfo info) {
            // A polygon that is inactive or has fewer than two points is not drawn.
            if (!polygon.isActive() || polygon.npoints < 2)
                return;
            RectangleEdge xEdge = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(), plot.getOrientation());
            RectangleEdge yEdge = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(), plot.getOrientation());
            boolean horizontal = plot.getOrientation() == PlotOrientation.HORIZONTAL;
            Path2D.Double path = new Path2D.Double();
            for (int i = 0; i < polygon.npoints; i++) {
                double x = domainAxis.valueToJava2D(polygon.xpoints[i], dataArea, xEdge);
                double y = rangeAxis.valueToJava2D(polygon.ypoints[i], dataArea, yEdge);
                // In a horizontal plot the domain axis is vertical, so the screen x and y are
                // swapped.
                if (horizontal) {
                    double t = x;
                    x = y;
                    y = t;
                }
                if (i == 0)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
            }
            // Closing the path makes both the fill and the outline include the edge back to the
            // first point.
            path.closePath();
            Paint fill = polygon.getFillColor();
            if (fill != null) {
                g2.setPaint(fill);
                g2.fill(path);
            }
            Paint color = polygon.getColor();
            if (color != null) {
                Stroke stroke = polygon.getStroke();
                // Without a stroke of its own the outline is 1 pixel wide.
                g2.setStroke(stroke != null ? stroke : new BasicStroke(1f));
                g2.setPaint(color);
                g2.draw(path);
            }
            String tip = polygon.getName();
            // An entity, carrying the name as tooltip, is added only when rendering info is
            // collected and the polygon has a name.
            if (info != null && tip != null)
                addEntity(info, path, rendererIndex, tip, null);
        }
    }
}
