/*
 * Edits the DENSITY_ keys of the kernel density options through plain Swing fields rather than
 * bound controls. setParameters turns a Property into field text and checkbox states.
 * getParameters parses them back. A non-numeric bandwidth becomes NaN and shows as empty text, so
 * an empty field round-trips as the automatic bandwidth. Non-numeric integer fields fall back to
 * their defaults: 500 for the resolution and 0 for the bin. The constructor calls
 * setParameters(null), so a new panel starts on these defaults.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options of the kernel density estimation of the density charts (the DENSITY_ keys
 * DensityParameters reads): bandwidths along x and y (automatic when empty), resolution,
 * uniform kernel, normalization of the whole map or of each x bin.
 */
public class DensityOptionPanel extends JPanel {

    private final JTextField bandWidthX = new JTextField(4);
    private final JTextField bandWidthY = new JTextField(4);
    private final JTextField resolution = new JTextField(4);
    private final JCheckBox uniform = new JCheckBox("Uniform");
    private final JCheckBox normalize = new JCheckBox("Normalize");
    private final JCheckBox normalizeX = new JCheckBox("Normalize X");
    private final JTextField normalizeXBin = new JTextField(3);

    public DensityOptionPanel() {
        Font font = new Font("Tahoma", Font.PLAIN, 10);
        // Only the input controls get the small font; the labels come from AbstractPanel.label.
        for (Component c : new Component[]{bandWidthX, bandWidthY, resolution, uniform, normalize, normalizeX, normalizeXBin}) c.setFont(font);
        AbstractPanel.layoutRows(this,
                new Component[]{AbstractPanel.label("Bandwidth x:"), bandWidthX, AbstractPanel.label("y:"), bandWidthY},
                new Component[]{AbstractPanel.label("Resolution:"), resolution, null, uniform},
                new Component[]{null, normalize, null, normalizeX},
                new Component[]{AbstractPanel.label("X bin#:"), normalizeXBin});
        // Starts with bandwidths empty, resolution 500, Normalize checked, Uniform and Normalize X
        // unchecked, and bin 0.
        setParameters(null);
    }

    public void setParameters(Property p) {
        Property q = p != null ? p : new Property();
        bandWidthX.setText(text(q.getD("DENSITY_BANDWIDTH_X", Double.NaN)));
        bandWidthY.setText(text(q.getD("DENSITY_BANDWIDTH_Y", Double.NaN)));
        resolution.setText(Integer.toString(q.getI("DENSITY_RESOLUTION", 500)));
        uniform.setSelected(q.getB("DENSITY_UNIFORM", false));
        normalize.setSelected(q.getB("DENSITY_NORMALIZE", true));
        normalizeX.setSelected(q.getB("DENSITY_NORMALIZE_X", false));
        normalizeXBin.setText(Integer.toString(q.getI("DENSITY_NORMALIZE_X_BIN", 0)));
    }

    /**
     * NaN is shown as empty text; any other value goes through Property.toString with -1 as the
     * second argument.
     */
    private static String text(double d) {
        return Double.isNaN(d) ? "" : Property.toString(d, -1);
    }

    /**
     * Text that Property.isNumeric rejects becomes NaN, which callers treat as "no value".
     */
    private static double number(JTextField t) {
        String s = t.getText().trim();
        return Property.isNumeric(s) ? Property.toDouble(s) : Double.NaN;
    }

    /** Writes the options into p (a new Property when null) and returns it. */
    public Property getParameters(Property p) {
        Property q = p != null ? p : new Property();
        // The bandwidths are stored as NaN when their field holds no number, which setParameters
        // shows again as empty.
        q.set("DENSITY_BANDWIDTH_X", number(bandWidthX));
        q.set("DENSITY_BANDWIDTH_Y", number(bandWidthY));
        double r = number(resolution);
        // A number is truncated by the int cast, so "12.7" gives 12; text that is not a number
        // gives 500.
        q.set("DENSITY_RESOLUTION", Double.isNaN(r) ? 500 : (int) r);
        q.set("DENSITY_UNIFORM", uniform.isSelected());
        q.set("DENSITY_NORMALIZE", normalize.isSelected());
        q.set("DENSITY_NORMALIZE_X", normalizeX.isSelected());
        double b = number(normalizeXBin);
        // Like the resolution, the bin is truncated to an int and falls back to 0 when its text is
        // not a number.
        q.set("DENSITY_NORMALIZE_X_BIN", Double.isNaN(b) ? 0 : (int) b);
        return q;
    }
}
