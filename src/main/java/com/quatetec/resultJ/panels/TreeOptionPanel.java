/*
 * Maps the TREE_ keys of a Property to Swing controls and back. Unlike the display panel, nothing
 * is applied live: setParameters fills the controls and getParameters reads them out into a
 * Property. The constructor loads an empty Property, so a new panel shows every default. Most
 * combo boxes are stored by index. The information and colour-table boxes are stored by item text,
 * and the occurrence field covers two keys.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.DrawingOption;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Ratio;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.TreeParameters;

import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options of a hierarchical clusterization (the TREE_ keys TreeParameters reads): linkage, score
 * mode, statistic of the merged items, cut threshold, leaf information, occurrence range,
 * outliers, orientations, color table, channel and seed file.
 */
public class TreeOptionPanel extends JPanel {

    /**
     * Stored by position in TREE_MODE, so the order of these names defines the saved values.
     */
    public static final String[] MODE_NAME = {"View 1", "View 2", "View 3"};
    public static final String[] ORIENTATION_NAME = {"Vertical", "Horizontal"};
    /**
     * Only the first five linkage names are offered; Arrays.copyOf pads with null if LINKAGE_NAME
     * is shorter.
     */
    private final JComboBox<String> linkage = new JComboBox<>(Arrays.copyOf(TreeParameters.LINKAGE_NAME, 5));
    private final JComboBox<String> mode = new JComboBox<>(MODE_NAME);
    private final JComboBox<String> stat = new JComboBox<>(TreeParameters.STATISTIC_NAME);
    private final JTextField threshold = new JTextField(5);
    private final JComboBox<String> information = new JComboBox<>(Ratio.MODE_NAME);
    private final JTextField occurrence = new JTextField(5);
    private final JCheckBox outlier = new JCheckBox("Outliers");
    private final JComboBox<String> orientation = new JComboBox<>(ORIENTATION_NAME);
    private final JComboBox<String> leafOrientation = new JComboBox<>(ORIENTATION_NAME);
    /**
     * "default" at index 0, followed by the chart's colour tables.
     */
    private final JComboBox<String> lut = new JComboBox<>(lutNames());
    private final JTextField channel = new JTextField(3);
    private final JTextField seedPath = new JTextField(10);

    public TreeOptionPanel() {
        Font font = new Font("Tahoma", Font.PLAIN, 10);
        Component[] all = {linkage, mode, stat, threshold, information, occurrence, outlier, orientation, leafOrientation, lut, channel, seedPath};
        for (Component c : all) c.setFont(font);
        AbstractPanel.layoutRows(this,
                new Component[]{AbstractPanel.label("Linkage:"), linkage, AbstractPanel.label("Mode:"), mode},
                new Component[]{AbstractPanel.label("Stat:"), stat, AbstractPanel.label("Threshold:"), threshold},
                new Component[]{AbstractPanel.label("Info:"), information, AbstractPanel.label("Occurrence:"), occurrence},
                new Component[]{AbstractPanel.label("Tree:"), orientation, AbstractPanel.label("Leaf:"), leafOrientation},
                new Component[]{AbstractPanel.label("Lut:"), lut, AbstractPanel.label("Channel:"), channel},
                new Component[]{AbstractPanel.label("Seeds:"), seedPath, null, outlier});
        // Fills every control with its default before any real parameters are loaded.
        setParameters(null);
    }

    private static String[] lutNames() {
        // One extra slot for "default": with three LUT names the result has four entries and each
        // name moves up one index.
        String[] names = new String[ResultChart.LUT_NAME.length + 1];
        names[0] = "default";
        System.arraycopy(ResultChart.LUT_NAME, 0, names, 1, ResultChart.LUT_NAME.length);
        return names;
    }

    public void setParameters(Property p) {
        // A null argument reads from an empty Property, so each getter falls back to its default.
        Property q = p != null ? p : new Property();
        AbstractPanel.setSelectedIndex(linkage, q.getI("TREE_LINKAGE", 0));
        AbstractPanel.setSelectedIndex(mode, q.getI("TREE_MODE", 0));
        AbstractPanel.setSelectedIndex(stat, q.getI("TREE_STAT", 0));
        double t = q.getD("TREE_THRESHOLD", Double.NaN);
        // NaN means no threshold and is shown as an empty field; getParameters turns an empty or
        // non-numeric field back into NaN.
        threshold.setText(Double.isNaN(t) ? "" : Property.toString(t, -1));
        // Matched by text; for this non-editable box, a stored name not in Ratio.MODE_NAME leaves
        // the current selection as it was.
        information.setSelectedItem(q.getS("TREE_INFORMATION", Ratio.DEFAULT));
        // The two occurrence keys are shown in one field, with "0" and "max" standing in for a
        // missing bound.
        occurrence.setText(q.getRange("TREE_MIN_OCCURENCE", "TREE_MAX_OCCURENCE", "0", "max"));
        outlier.setSelected(q.getB("TREE_OUTLIERS", false));
        AbstractPanel.setSelectedIndex(orientation, q.getI("TREE_ORIENTATION", DrawingOption.ORIENTATION_VERTICAL));
        AbstractPanel.setSelectedIndex(leafOrientation, q.getI("TREE_LEAF_ORIENTATION", DrawingOption.ORIENTATION_VERTICAL));
        String l = q.getS("TREE_LUT", "default");
        // An empty stored name shows as "default", and getParameters then writes "default" rather
        // than the empty string.
        lut.setSelectedItem(l.isEmpty() ? "default" : l);
        channel.setText(Integer.toString(q.getI("TREE_CHANNEL", 0)));
        seedPath.setText(q.getS("TREE_SEED_PATH", ""));
    }

    /** Writes the options into p (a new Property when null) and returns it. */
    public Property getParameters(Property p) {
        // Every key is written on each call, overwriting any values already in p.
        Property q = p != null ? p : new Property();
        q.set("TREE_LINKAGE", linkage.getSelectedIndex());
        q.set("TREE_MODE", mode.getSelectedIndex());
        q.set("TREE_STAT", stat.getSelectedIndex());
        String t = threshold.getText().trim();
        q.set("TREE_THRESHOLD", Property.isNumeric(t) ? Property.toDouble(t) : Double.NaN);
        q.set("TREE_INFORMATION", (String) information.getSelectedItem());
        // setRange splits the one text field back into the minimum and maximum keys.
        q.setRange("TREE_MIN_OCCURENCE", "TREE_MAX_OCCURENCE", occurrence.getText());
        q.set("TREE_OUTLIERS", outlier.isSelected());
        q.set("TREE_ORIENTATION", orientation.getSelectedIndex());
        q.set("TREE_LEAF_ORIENTATION", leafOrientation.getSelectedIndex());
        // The text "default" is stored as it is, not as an empty string.
        q.set("TREE_LUT", (String) lut.getSelectedItem());
        q.set("TREE_CHANNEL", Property.toInt(channel.getText().trim()));
        q.set("TREE_SEED_PATH", seedPath.getText().trim());
        return q;
    }
}
