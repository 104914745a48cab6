/*
 * Builds chart settings for a result and draws the chosen chart. The chart names of the panel's
 * mode are looked up by reflection under CHART_PACKAGE, and only those that load as concrete
 * ResultChart classes are offered. Choosing a chart runs updateFields, which reads the class's
 * public static FIELDS, OPTIONS, OPTIONS_DEFAULT, CHECKBOXES, CHECKBOXES_DEFAULT and OPTION_PANELS
 * to show, enable and rebuild the controls. getParameters gathers the controls into a Property
 * keyed as the chart reads it, and getChart passes that Property with the result to the chart's
 * (Result, Property) constructor, for both preview and addChart. setParameters runs the other way,
 * choosing the chart and rebuilding its fields before filling them.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.PValue;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Chart panel of the result window. It offers the chart classes of its kind (mode 0 general
 * charts, 1 subcellular localization, 2 shapes, 3 scorable items, 4 demographs, 5 profiles,
 * 6 signals); the chart's FIELDS tell which of the axes (X_AXIS, Y_AXIS, Z_AXIS), series, grid,
 * criteria, legend, colors, LUT, statistic, shape, coordinate axis, rendering and p-value it reads, its OPTIONS, CHECKBOXES and OPTION_PANELS (density or tree
 * options) give the other settings. The chart
 * is previewed in the panel and added to the result as a view.
 */
public class ResultGraphPanel extends PanelTree {

    /**
     * Prefix joined to a simple name gives the full class name, both for Class.forName and for the
     * CLASS key; setParameters cuts it off again after the last dot.
     */
    public static final String CHART_PACKAGE = "com.quatetec.resultJ.chart.";
    /**
     * One row per mode, picked by the mode field; a name whose class is missing or abstract is
     * dropped in initComponents. TreeChart appears in rows 0 and 3.
     */
    public static final String[][] CHARTS = {
        {"BarChart", "BarChartStat", "BoxAndWhisker", "BoxJitter", "BoxNotched", "BoxViolin", "SwarmPlot", "SuperPlot",
            "DensityChart", "XYScatter", "XYScatterStat", "XYZScatter", "XYHeatMap", "XYScatterDensity", "XYScatterContour",
            "XYScatterCoord", "GridChartCorrelation", "TreeChart"},
        {"XYScatterCellPolar", "XYScatterCellDensity", "DensityCell"},
        {"XYShape", "XYShapeCellSize", "XYShapeScatter", "BoxShape", "GridChartShape", "GridChartProportion"},
        {"GridChartScore", "GridChartTree", "TreeChart"},
        {"XYScatterCellSize", "XYScatterCellSizeDensity", "XYScatterCellSizePole"},
        {"XYScatterProfileStat", "XYZScatterProfile"},
        {"PulseChart"}};
    /**
     * Index k pairs with axes[k], axisLabels[k] and FIELDS entry k + 1.
     */
    private static final String[] AXIS_KEY = {"X_AXIS", "Y_AXIS", "Z_AXIS"};

    protected final Result result;
    /**
     * Fixed at construction and always a valid row index of CHARTS.
     */
    protected final int mode;
    /**
     * Read only by getParameters, for mode 1 with shape 2.
     */
    protected boolean shapeActive;
    private final JComboBox<String> chartType = new JComboBox<>();
    private final JComboBoxMenu[] axes = {new JComboBoxMenu(), new JComboBoxMenu(), new JComboBoxMenu()};
    private final JLabel[] axisLabels = {new JLabel(), new JLabel(), new JLabel()};
    private final JComboBoxMenu series = new JComboBoxMenu();
    private final JComboBoxMenu groups = new JComboBoxMenu();
    private final JTextField filter = new JTextField();
    private final JComboBox<String> stat = new JComboBox<>(Geometry.getStatList(2));
    private final JTextField title = new JTextField();
    private final JComboBox<String> orientation = new JComboBox<>(new String[]{"Vertical", "Horizontal"});
    private final JCheckBox legend = new JCheckBox("Legend", true);
    /**
     * Index 0 is "default" and later indexes follow LUT_NAME, so the COLORS index is shifted by
     * one against LUT_NAME.
     */
    private final JComboBox<String> colors = new JComboBox<>(withFirst("default", ResultChart.LUT_NAME));
    private final JComboBox<String> lut = new JComboBox<>(ResultChart.LUT_NAME);
    /**
     * The selected index is what is stored under SHAPE, so index 2 is the choice "2".
     */
    private final JComboBox<String> shapeMode = new JComboBox<>(new String[]{"default", "1", "2", "3"});
    private final JComboBoxMenu coord = new JComboBoxMenu();
    private final JComboBox<String> rendering = new JComboBox<>(new String[]{"Z values", "Density", "Density map"});
    private final JComboBox<String> pvalue = new JComboBox<>(PValue.STATISTIC_TEST_NAME);
    /**
     * Parsed only in getParameters, where text that is not numeric falls back to 0.05.
     */
    private final JTextField significance = new JTextField("0.05", 4);
    /**
     * Holds the option labels, text fields and checkboxes of the chosen chart, rebuilt by
     * updateFields.
     */
    private final JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    /**
     * Order gives the key numbering: the first field is written as OPTION_1, the second as
     * OPTION_2.
     */
    private final ArrayList<JTextField> optionFields = new ArrayList<>();
    private final ArrayList<JCheckBox> checkBoxes = new ArrayList<>();
    /**
     * Holds the extra option panels named by the chart's OPTION_PANELS.
     */
    private final JPanel optionPanels = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private final JPanel preview = new JPanel(new BorderLayout());
    /**
     * The chart last drawn by preview; addChart builds its own chart instead of reusing this one.
     */
    private ResultChart chart;

    public ResultGraphPanel(Result result, boolean active) {
        this(result, active, 0);
    }

    public ResultGraphPanel(Result result, boolean active, int mode) {
        this.result = result;
        // CHARTS has 7 rows, so a mode such as 7 or -1 falls back to 0.
        this.mode = mode >= 0 && mode < CHARTS.length ? mode : 0;
        setActive(active);
        initComponents();
    }

    private void initComponents() {
        ArrayList<String> names = new ArrayList<>();
        for (String n : CHARTS[mode]) if (getChartClass(n) != null) names.add(n);
        chartType.setModel(new DefaultComboBoxModel<>(names.toArray(new String[0])));
        // Added after the model is set, so building the list does not trigger updateFields; it is
        // called explicitly at the end.
        chartType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateFields();
            }
        });
        JButton bPreview = new JButton(RJ.getIcon("test_panel_mini"));
        bPreview.setToolTipText("Draw the chart");
        bPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                preview();
            }
        });
        JButton bAdd = new JButton(RJ.getIcon("sub_panel_mini"));
        bAdd.setToolTipText("Add the chart to the result");
        bAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addChart();
            }
        });
        Font font = new Font("Tahoma", Font.PLAIN, 10);
        for (Component c : new Component[]{chartType, axes[0], axes[1], axes[2], series, groups, filter, stat, title, orientation,
            legend, colors, lut, shapeMode, coord, rendering, pvalue, significance}) c.setFont(font);
        JPanel form = new JPanel();
        // Each array is one form row; the last row carries the option panels.
        layoutRows(form,
                new Component[]{label("Chart:"), chartType, bPreview, bAdd},
                new Component[]{axisLabels[0], axes[0]},
                new Component[]{axisLabels[1], axes[1]},
                new Component[]{axisLabels[2], axes[2]},
                new Component[]{label("Series:"), series},
                new Component[]{label("Grid:"), groups},
                new Component[]{label("Criteria:"), filter},
                new Component[]{label("Stat:"), stat},
                new Component[]{label("Title:"), title},
                new Component[]{label("Orientation:"), orientation, legend},
                new Component[]{label("Colors:"), colors},
                new Component[]{label("Lut:"), lut},
                new Component[]{label("Shape:"), shapeMode},
                new Component[]{label("Coord:"), coord},
                new Component[]{label("Rendering:"), rendering},
                new Component[]{label("p-Value:"), pvalue, significance},
                new Component[]{label("Options:"), options},
                new Component[]{null, optionPanels});
        setLayout(new BorderLayout());
        // the settings scroll above the preview, which keeps room to draw the chart
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(form), preview);
        // The divider starts 230 pixels down, leaving the rest of the panel to the preview.
        split.setDividerLocation(230);
        add(split, BorderLayout.CENTER);
        // Menus are filled first; updateFields then shows the settings of the chart selected by
        // default.
        updateMenus();
        updateFields();
    }

    /** The chart class of that simple name, or null when it is missing or abstract. */
    public static Class<?> getChartClass(String name) {
        try {
            Class<?> c = Class.forName(CHART_PACKAGE + name);
            // Class.forName also initializes the class, so NoClassDefFoundError or
            // ExceptionInInitializerError, both LinkageErrors, are caught and give null as well.
            return ResultChart.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()) ? c : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * getField finds only public fields; a missing or inaccessible field gives null. Callers cast
     * the result, so the chart's fields must have the array types they expect.
     */
    private static Object getStatic(Class<?> c, String field) {
        try {
            return c.getField(field).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" for a null array, an index past its end or a null entry; for example, with a
     * FIELDS array of length 5, field(fields, 10) is "", so the statistic combo is disabled.
     */
    private static String field(String[] fields, int i) {
        return fields != null && i < fields.length && fields[i] != null ? fields[i] : "";
    }

    /**
     * Shows the settings the chosen chart reads: an axis, the series, grid, criteria or
     * statistic is offered when its FIELDS entry is not empty (an axis also when getAxisState
     * says so); its options and checkboxes are rebuilt, and the orientation is the chart's own.
     */
    private void updateFields() {
        String name = getChartName();
        Class<?> c = getChartClass(name);
        String[] fields = c != null ? (String[]) getStatic(c, "FIELDS") : null;
        try {
            // A chart built on an empty Property is used only to read its default orientation; if
            // it cannot be built, the error is logged and the orientation stays as it was.
            if (c != null) setSelectedIndex(orientation, ((ResultChart) c.getConstructor(Property.class).newInstance(new Property())).getDefaultOrientation());
        } catch (Exception | LinkageError e) {
            RJ.log("ResultGraphPanel: " + e);
        }
        boolean[] state = getAxisState(name);
        for (int k = 0; k < 3; k++) {
            // FIELDS entries 1 to 3 name the axes; entry 0 is not read here.
            String f = field(fields, k + 1);
            // An axis shows when its entry is not empty or getAxisState turns it on; for example,
            // an empty Z entry with state {false, false, true} still shows the z axis under the
            // label "Z axis".
            boolean on = !f.isEmpty() || (k < state.length && state[k]);
            axisLabels[k].setText(on ? getLabel(f.isEmpty() ? AXIS_KEY[k].replace("_AXIS", " axis") : f) : "");
            axes[k].setVisible(on);
        }
        // Each control is enabled by one FIELDS index: 4 series, 5 grid, 6 criteria, 10 statistic,
        // 7 legend, 8 colors, 9 LUT, 12 shape, 14 coordinate axis, 15 rendering, 18 p-value.
        series.setEnabled(!field(fields, 4).isEmpty());
        groups.setEnabled(!field(fields, 5).isEmpty());
        filter.setEnabled(!field(fields, 6).isEmpty());
        stat.setEnabled(!field(fields, 10).isEmpty());
        legend.setEnabled(!field(fields, 7).isEmpty());
        colors.setEnabled(!field(fields, 8).isEmpty());
        lut.setEnabled(!field(fields, 9).isEmpty());
        shapeMode.setEnabled(!field(fields, 12).isEmpty());
        coord.setEnabled(!field(fields, 14).isEmpty());
        rendering.setEnabled(!field(fields, 15).isEmpty());
        pvalue.setEnabled(!field(fields, 18).isEmpty());
        significance.setEnabled(pvalue.isEnabled());
        // Cleared before rebuilding, so no field of the previous chart is written as an OPTION
        // key.
        options.removeAll();
        optionFields.clear();
        checkBoxes.clear();
        String[] labels = c != null ? (String[]) getStatic(c, "OPTIONS") : null;
        String[] defaults = c != null ? (String[]) getStatic(c, "OPTIONS_DEFAULT") : null;
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                // An option with no default, or an empty one, starts as "auto".
                JTextField t = new JTextField(field(defaults, i).isEmpty() ? "auto" : field(defaults, i), 4);
                options.add(new JLabel(labels[i]));
                options.add(t);
                optionFields.add(t);
            }
        }
        String[] boxes = c != null ? (String[]) getStatic(c, "CHECKBOXES") : null;
        boolean[] boxDefaults = c != null ? (boolean[]) getStatic(c, "CHECKBOXES_DEFAULT") : null;
        if (boxes != null) {
            for (int i = 0; i < boxes.length; i++) {
                // Empty checkbox names are skipped, so checkBoxes may be shorter than CHECKBOXES;
                // keys come from the box text, not its index.
                if (boxes[i] == null || boxes[i].isEmpty()) continue;
                // A box is ticked only when CHECKBOXES_DEFAULT has a true entry at its index.
                JCheckBox b = new JCheckBox(boxes[i], boxDefaults != null && i < boxDefaults.length && boxDefaults[i]);
                b.setFont(new Font("Tahoma", Font.PLAIN, 10));
                options.add(b);
                checkBoxes.add(b);
            }
        }
        optionPanels.removeAll();
        String[] panels = c != null ? (String[]) getStatic(c, "OPTION_PANELS") : null;
        if (panels != null) {
            for (String n : panels) {
                // Only these two panel names are recognized; any other name adds nothing.
                if ("DensityOptionPanel".equals(n)) optionPanels.add(new DensityOptionPanel());
                else if ("TreeOptionPanel".equals(n)) optionPanels.add(new TreeOptionPanel());
            }
        }
        options.revalidate();
        options.repaint();
        optionPanels.revalidate();
    }

    /** Sets the heading menus of the combos from the result. */
    private void updateMenus() {
        // Without a result the menus are left as they are.
        if (result == null) return;
        ResultModel model = result.getModel();
        // Axis menus come through getMenuPopup so subclasses can give each axis its own headings.
        for (int k = 0; k < 3; k++) axes[k].setMenuPopup(getMenuPopup(k));
        series.setMenuPopup(model.getObjectMenu("*none*"));
        groups.setMenuPopup(model.getObjectMenu("*none*"));
        coord.setMenuPopup(model.getObjectMenu("*none*"));
    }

    /**
     * Prepends one item, for example "default" and {"A", "B"} give {"default", "A", "B"}.
     */
    private static String[] withFirst(String first, String[] rest) {
        String[] a = new String[rest.length + 1];
        a[0] = first;
        System.arraycopy(rest, 0, a, 1, rest.length);
        return a;
    }

    public Result getResult() {
        return result;
    }

    /** The simple class name of the chosen chart. */
    public String getChartName() {
        Object o = chartType.getSelectedItem();
        // With no chart listed this is "", for which getChartClass finds no class and returns
        // null.
        return o != null ? o.toString() : "";
    }

    @Override
    public Property getParameters() {
        return getParameters(new Property());
    }

    /** The settings of the chosen chart, as ResultChart reads them. */
    @Override
    public Property getParameters(Property p) {
        // Writes into the given Property so callers can add these keys to their own; null gets a
        // new one.
        Property parameters = p != null ? p : new Property();
        // A hidden axis writes "" rather than the stale choice it still holds.
        for (int k = 0; k < 3; k++) parameters.set(AXIS_KEY[k], axes[k].isVisible() ? getComboBoxLabel(axes[k]) : "");
        parameters.set("SERIE", series.isEnabled() ? getComboBoxLabel(series) : "");
        parameters.set("GROUP", groups.isEnabled() ? getComboBoxLabel(groups) : "");
        parameters.set("FILTER", filter.isEnabled() ? filter.getText() : "");
        // Combos store their selected index, not the label.
        parameters.set("STAT", stat.getSelectedIndex());
        parameters.set("TITLE", title.getText());
        parameters.set("ORIENTATION", orientation.getSelectedIndex());
        parameters.set("LEGEND", legend.isSelected());
        parameters.set("COLORS", colors.getSelectedIndex());
        parameters.set("SCALE_LUT", (String) lut.getSelectedItem());
        parameters.set("SHAPE", shapeMode.getSelectedIndex());
        parameters.set("COORD_AXIS", coord.isEnabled() ? getComboBoxLabel(coord) : "");
        parameters.set("RENDERING", rendering.getSelectedIndex());
        // A disabled p-value writes STAT_NONE whatever index is selected.
        parameters.set("PVALUE", pvalue.isEnabled() ? pvalue.getSelectedIndex() : PValue.STAT_NONE);
        // For example, "0.01" gives 0.01, while "abc" or an empty field gives 0.05.
        parameters.set("PVALUE_SIGNIFICANCE", Property.isNumeric(significance.getText().trim()) ? Property.toDouble(significance.getText().trim()) : 0.05);
        for (int i = 0; i < optionFields.size(); i++) parameters.set("OPTION_" + (i + 1), optionFields.get(i).getText());
        // Each box is keyed by ResultChart.getCheckBoxKey of its text, the same key setParameters
        // reads back.
        for (JCheckBox b : checkBoxes) parameters.set(ResultChart.getCheckBoxKey(b.getText()), b.isSelected());
        // subcellular charts draw the children's outlines (shape 2) only when the rows carry them
        if (mode == 1 && !shapeActive && shapeMode.getSelectedIndex() == 2) parameters.set("SHAPE", 0);
        // Option panels add their own keys to the same Property.
        for (Component o : optionPanels.getComponents()) {
            if (o instanceof DensityOptionPanel) ((DensityOptionPanel) o).getParameters(parameters);
            else if (o instanceof TreeOptionPanel) ((TreeOptionPanel) o).getParameters(parameters);
        }
        // Full name, for example com.quatetec.resultJ.chart.BarChart, which setParameters turns
        // back into BarChart.
        parameters.set("CLASS", CHART_PACKAGE + getChartName());
        return parameters;
    }

    /**
     * Restores settings written by getParameters: the chart (CLASS), axes, series, grid,
     * criteria, statistic, options and checkboxes.
     */
    @Override
    public void setParameters(Property p) {
        if (p == null) return;
        String c = p.getS("CLASS", "");
        // A name not in the combo leaves the chosen chart as it is.
        if (!c.isEmpty()) chartType.setSelectedItem(c.substring(c.lastIndexOf('.') + 1));
        // Run so the options and checkboxes of the restored chart exist before their values are
        // read; it also resets the orientation, which is then restored below.
        updateFields();
        for (int k = 0; k < 3; k++) axes[k].setSelectedItem(getItem(p.getS(AXIS_KEY[k], "")));
        series.setSelectedItem(getItem(p.getS("SERIE", "")));
        groups.setSelectedItem(getItem(p.getS("GROUP", "")));
        filter.setText(p.getS("FILTER", ""));
        setSelectedIndex(stat, p.getI("STAT", 0));
        title.setText(p.getS("TITLE", ""));
        setSelectedIndex(orientation, p.getI("ORIENTATION", 0));
        legend.setSelected(p.getB("LEGEND", true));
        setSelectedIndex(colors, p.getI("COLORS", 0));
        // A missing key keeps the LUT already chosen.
        lut.setSelectedItem(p.getS("SCALE_LUT", (String) lut.getSelectedItem()));
        setSelectedIndex(shapeMode, p.getI("SHAPE", 0));
        coord.setSelectedItem(getItem(p.getS("COORD_AXIS", "")));
        setSelectedIndex(rendering, p.getI("RENDERING", 0));
        setSelectedIndex(pvalue, p.getI("PVALUE", 0));
        significance.setText(Property.toString(p.getD("PVALUE_SIGNIFICANCE", 0.05), -1));
        // A missing OPTION key keeps the field's current text, the chart's default after
        // updateFields.
        for (int i = 0; i < optionFields.size(); i++) optionFields.get(i).setText(p.getS("OPTION_" + (i + 1), optionFields.get(i).getText()));
        for (JCheckBox b : checkBoxes) b.setSelected(p.getB(ResultChart.getCheckBoxKey(b.getText()), b.isSelected()));
        for (Component o : optionPanels.getComponents()) {
            if (o instanceof DensityOptionPanel) ((DensityOptionPanel) o).setParameters(p);
            else if (o instanceof TreeOptionPanel) ((TreeOptionPanel) o).setParameters(p);
        }
    }

    /**
     * Axes shown even when the chart's FIELDS leave them out, by axis (x, y, z); none here.
     */
    public boolean[] getAxisState(String chartName) {
        // Always three entries, all false; subclasses override this to show axes that FIELDS
        // leaves empty.
        return new boolean[]{false, false, false};
    }

    /** The heading menu of an axis combo (0 x, 1 y, 2 z). */
    public JPopupMenu getMenuPopup(int axis) {
        // Without a result the menu is empty.
        return result != null ? result.getModel().getObjectMenu("*none*") : new JPopupMenu();
    }

    /** Whether the rows carry the children's outlines as polygons, which subcellular charts can draw (shape 2). */
    public void setShapeActive(boolean active) {
        shapeActive = active;
    }

    /** The chosen chart built on the result and the current settings, or null. */
    public ResultChart getChart() {
        Class<?> c = getChartClass(getChartName());
        if (c == null || result == null) return null;
        try {
            // The chart must have a public (Result, Property) constructor; any failure is reported
            // through RJ.showError and gives null.
            return (ResultChart) c.getConstructor(Result.class, Property.class).newInstance(result, getParameters());
        } catch (Exception e) {
            RJ.showError("ResultGraphPanel.getChart: " + e, e);
            return null;
        }
    }

    /** Draws the chosen chart in the panel. */
    public void preview() {
        // A null chart leaves the preview empty.
        chart = getChart();
        preview.removeAll();
        if (chart != null) preview.add(chart.getComponent(), BorderLayout.CENTER);
        preview.revalidate();
        preview.repaint();
    }

    /** Adds the chosen chart to the result as a view. */
    public void addChart() {
        // A chart is built from the settings at that moment, so it need not have been previewed;
        // getChart returns null when there is no result, so result is set whenever addPanel runs.
        ResultChart c = getChart();
        if (c != null) result.addPanel(c);
    }

    @Override
    public void updatePanel() {
        // Menus are only refreshed while the panel is active.
        if (isActive()) updateMenus();
    }

    @Override
    public boolean isPanelActive(ResultModel model) {
        // Needs a model and at least one chart class found for the mode.
        return model != null && chartType.getItemCount() > 0;
    }

    @Override
    public String getIcon() {
        return "chart_mini";
    }

    @Override
    public String getTipLabel() {
        return "Chart(s)";
    }
}
