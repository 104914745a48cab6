/*
 * Keeps one color selector per drawn part, each stored under the matching key of KEYS, plus a
 * stroke choice and a label text. The selectors sit two per row below the stroke row. Only the
 * boundary selector is listened to, and a change there sends the full color array to the parent
 * panel. setParameters and getParameters move colors, stroke index and label between the controls
 * and a Property, and refreshControls disables the axis parts unless the mode is above 1.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.StrokeSelector;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTextField;

/**
 * Colors used to draw the bacteria and their parts (the keys that Display reads); a fully
 * transparent color hides the part. The parts of the axis need a rod-shaped boundary mode.
 */
public class BacteriaPanelColor extends AbstractPanel implements ColorSelectorListener {

    /**
     * Fully transparent black, the default for every part after the first three, so those parts
     * start hidden.
     */
    private static final Color NONE = new Color(0, 0, 0, 0);
    /** Keys written, in the order of getColors (0 is the boundary). */
    public static final String[] KEYS = {"COLOR_BOUNDARY", "LINKER", "REJECTED", "LABEL_COLOR", "RAW_BOUNDARY",
        "LONG_AXIS", "SHORT_AXIS", "MAIN_AXIS", "BODY", "SIDE1", "SIDE2", "LONG_SUB_AXIS", "HALF1", "HALF2",
        "TRANS_AXIS", "QUARTER_AXIS", "POLE1", "POLE2", "PEAK"};
    /**
     * Row labels, matched index for index with KEYS and DEFAULTS; the three arrays must keep the
     * same length and order.
     */
    private static final String[] LABELS = {"Boundary:", "Linker:", "Rejected:", "Label:", "Raw boundary:",
        "Long axis:", "Short axis:", "Main axis:", "Body:", "Side 1:", "Side 2:", "Long sub-axis:", "Half 1:",
        "Half 2:", "Trans. axis:", "Quarter axis:", "Pole 1:", "Pole 2:", "Peak:"};
    private static final Color[] DEFAULTS = {Color.ORANGE, Color.MAGENTA, Color.RED, NONE, NONE, NONE, NONE, NONE,
        NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE, NONE};
    /** First key that belongs to the axis. */
    private static final int AXIS = 5;

    /**
     * Indexed like KEYS.
     */
    private final ColorSelector[] colors = new ColorSelector[KEYS.length];
    private final StrokeSelector stroke = new StrokeSelector();
    private final JTextField tLabel = new MicrobeJTextField();

    public BacteriaPanelColor(ParentPanel parent) {
        super(parent);
        // The grid has one stroke row, one row per pair of colors, and an empty final row: with 19
        // keys that is 1 + 10 + 1 = 12 rows.
        Component[][] rows = new Component[(KEYS.length + 1) / 2 + 2][];
        for (int i = 0; i < KEYS.length; i++) {
            colors[i] = new ColorSelector(DEFAULTS[i]);
        }
        // Only the boundary selector notifies this panel; the other parts change without calling
        // selectColor.
        colors[0].addColorSelectorListener(this);
        rows[0] = new Component[]{label("Stroke:"), stroke, label("Label:"), tLabel};
        for (int i = 0; i < KEYS.length; i += 2) {
            // With an odd key count the last row holds a single selector: i = 18 has no partner,
            // so Peak stands alone in row 10.
            rows[1 + i / 2] = i + 1 < KEYS.length
                    ? new Component[]{label(LABELS[i]), colors[i], label(LABELS[i + 1]), colors[i + 1]}
                    : new Component[]{label(LABELS[i]), colors[i]};
        }
        // The last row is left empty.
        rows[rows.length - 1] = new Component[0];
        layoutRows(this, rows);
    }

    @Override
    public Color getColor() {
        return colors[0].getColor();
    }

    @Override
    public Color[] getColors() {
        Color[] c = new Color[colors.length];
        for (int i = 0; i < colors.length; i++) {
            c[i] = colors[i].getColor();
        }
        return c;
    }

    @Override
    public void updateColor(Color color) {
        super.updateColor(color);
        colors[0].setColor(color);
    }

    @Override
    public void updateColors(Color[] c) {
        super.updateColors(c);
        // Null entries are skipped, and entries beyond the shorter of the two arrays are ignored,
        // so a short array updates only the first colors.
        for (int i = 0; c != null && i < c.length && i < colors.length; i++) {
            if (c[i] != null) {
                colors[i].setColor(c[i]);
            }
        }
    }

    @Override
    public void updateStroke(int index) {
        stroke.setStroke(index);
    }

    /**
     * A new boundary color is passed to the parent with all the others.
     */
    @Override
    public void selectColor(Color color) {
        // Without a parent, the change stays local to this panel.
        if (parent != null) {
            parent.updateColors(getColors());
        }
    }

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        for (int i = 0; i < KEYS.length; i++) {
            colors[i].setColor(p.getC(KEYS[i], DEFAULTS[i]));
        }
        // Stroke index 0 is the default when the key is missing.
        stroke.setStroke(p.getI("COLOR_BOUNDARY_STROKE", 0));
        tLabel.setText(p.getS("LABEL", ""));
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        for (int i = 0; i < KEYS.length; i++) {
            p.set(KEYS[i], colors[i].getColor());
        }
        p.set("COLOR_BOUNDARY_STROKE", stroke.getStrokeIndex());
        p.set("LABEL", tLabel.getText());
        return p;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        refreshControls();
    }

    /**
     * The axis parts exist for rod-shaped modes only (boundary mode above 1).
     */
    @Override
    public void refreshControls() {
        for (int i = 0; i < colors.length; i++) {
            // Parts before AXIS (boundary, linker, rejected, label, raw boundary) follow only the
            // panel's enabled state. The rest also need a mode above 1, so with mode 1, Long axis
            // and every part after it are disabled.
            colors[i].setEnabled(isEnabled() && (i < AXIS || getMode() > 1));
        }
        stroke.setEnabled(isEnabled());
        tLabel.setEnabled(isEnabled());
    }
}
