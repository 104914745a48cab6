/*
 * Edits the tracking settings as a grid of bound controls above two MultiOptionPanel lists,
 * options and analysis, whose sub-panels all read and write the same Property as this panel.
 * setParameters and getParameters take the Property through the bound controls first, then the
 * label font, then both lists. getParameters also derives the TIME_OPTIONS and TIME_ANALYSIS
 * summary flags. The Tracking checkbox gates everything else through refreshControls, and a click
 * on it also refreshes the parent. Image, calibration, unit, colour and close calls are forwarded
 * to both lists. A static method builds a summary tree from a saved Property without needing a
 * panel.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.TimeParticle;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.JFontChooser;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tracking of the particles over time (the TRACKING settings read by TrackingParameters): the
 * limits that link a particle to the next frame, the display of the trajectories, the options
 * that correct them (TIME_OPTIONS) and the analyses made on them (TIME_ANALYSIS).
 */
public class TimeParticlePanel extends AbstractPanel {

    public static final String[] TRACKING_MODE = {"Nearest", "Overlap"};
    public static final String[] COORDINATE_MODE = {"Absolute", "Relative"};
    public static final String[] TRAJECTORY_MODE = {"None", "Trajectory", "Division"};
    /** The trajectory colour of each type of movement, in the order of TimeParticle.DISPLACEMENT_TYPE. */
    public static final String[] TRAJECTORY_COLOR_KEYS = {"TRAJECTORY_COLOR_MOVING", "TRAJECTORY_COLOR_DIFFUSING",
        "TRAJECTORY_COLOR_MOVING_CONFINED", "TRAJECTORY_COLOR_DIFFUSING_CONFINED", "TRAJECTORY_COLOR_NOT_MOVING",
        "TRAJECTORY_COLOR_MIXED", "TRAJECTORY_COLOR_ROTATING"};
    /**
     * Fully transparent black (alpha 0), used as the starting colour of the label, velocity,
     * acceleration and linker selectors.
     */
    private static final Color NONE = new Color(0, 0, 0, 0);

    private final JCheckBox cbActive = bind("ACTIVE", new MicrobeJCheckBox(), false);
    private final JComboBox cbMode = bind("TRACKING_MODE", new MicrobeJComboBox(), 0);
    private final JTextField tDistance = bind("DIST_MIN,DIST_MAX", new MicrobeJTextRange(), "max");
    private final JTextField tAngle = bind("ANGLE_MIN,ANGLE_MAX", new MicrobeJTextRange(), "max");
    private final JTextField tAcceleration = bind("ACCELERATION_MIN,ACCELERATION_MAX", new MicrobeJTextRange(), "max");
    private final JTextField tArea = bind("AREA_MIN,AREA_MAX", new MicrobeJTextRange(), "max");
    private final JTextField tIntensity = bind("INTENSITY_MIN,INTENSITY_MAX", new MicrobeJTextRange(), "max");
    private final JTextField tMoving = bind("MOVING_MIN", new MicrobeJTextField(), "auto");
    // the distance that Moving "auto" takes
    private final JTextField tMovingThreshold = bind("DIST_MOVING_THRESHOLD", new MicrobeJTextField(), "");
    private final JTextField tConfinement = bind("CONFINEMENT_MIN,CONFINEMENT_MAX", new MicrobeJTextRange(), "max");
    private final JTextField tRotation = bind("ROTATION_MIN,ROTATION_MAX", new MicrobeJTextRange(), "max");
    private final JComboBox cbCoordinate = bind("TRACKING_COORDINATE_MODE", new MicrobeJComboBox(), 0);
    private final JTextField tProperties = bind("PROPERTIES", new MicrobeJTextField(), "");
    private final JComboBox cbTrajectory = bind("TRAJECTORY_MODE", new MicrobeJComboBox(), 0);
    private final ColorSelector cTrajectory = bind("TRAJECTORY_COLOR", new ColorSelector(Color.YELLOW), Color.YELLOW);
    private final JTextField tLabel = bind("TIME_LABEL", new MicrobeJTextField(), "");
    private final ColorSelector cLabel = bind("TIME_LABEL_COLOR", new ColorSelector(NONE), NONE);
    private final JTextField tLabelOffset = bind("TIME_LABEL_OFFSET", new MicrobeJTextField("[0-9]*"), "2");
    private final JButton bLabelFont = new MicrobeJButton();
    private final JFontChooser fontChooser = new JFontChooser();
    /**
     * Not bound; it is read and written by hand in setParameters and getParameters and changed
     * only through the font button.
     */
    private Font labelFont;
    private final JTextField tMarkSize = bind("TIME_MARK_SIZE", new MicrobeJTextField("[0-9]*"), "1");
    private final ColorSelector cVelocity = bind("VECTOR_VELOCITY", new ColorSelector(NONE), NONE);
    private final ColorSelector cAcceleration = bind("VECTOR_ACCELERATION", new ColorSelector(NONE), NONE);
    private final ColorSelector cLinker = bind("TRAJECTORY_LINKER", new ColorSelector(NONE), NONE);
    private final JTextField tColorType = bind("TRAJECTORY_COLOR_TYPE", new MicrobeJTextField("[0-9]*"), "0");
    private final JPanel typeColors = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private final JTextField tAxisLength = bind("TIME_AXIS_LENGTH", new MicrobeJTextField(), "auto");
    private final JTextField tAxisDistance = bind("TIME_AXIS_DISTANCE", new MicrobeJTextField(), "auto");
    private final JCheckBox cbMotion = bind("MOTION_DESCRIPTORS", new MicrobeJCheckBox(), false);
    private final JCheckBox cbBehavior = bind("TYPE_BEHAVIOR", new MicrobeJCheckBox(), false);
    private final JCheckBox cbAxis = bind("TIME_AXIS", new MicrobeJCheckBox(), true);
    /**
     * Built in the constructor after every bound field; refreshControls returns early while
     * analysis is still null.
     */
    private final MultiOptionPanel options, analysis;
    /**
     * Starts true, so the Time axis box follows only the tracking state until setAxisActive(false)
     * is called.
     */
    private boolean axisActive = true;

    public TimeParticlePanel(ParentPanel parent) {
        super(parent);
        cbMode.setModel(new DefaultComboBoxModel(TRACKING_MODE));
        cbCoordinate.setModel(new DefaultComboBoxModel(COORDINATE_MODE));
        cbTrajectory.setModel(new DefaultComboBoxModel(TRAJECTORY_MODE));
        cbActive.setText("Tracking");
        cbMotion.setText("Motion descriptors");
        cbBehavior.setText("Behavior");
        cbAxis.setText("Time axis");
        bLabelFont.setIcon(MJ.getIcon("font"));
        bLabelFont.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fontChooser.setSelectedFont(labelFont);
                // Only a dialog result of 0 replaces labelFont; any other result keeps the
                // previous font.
                if (fontChooser.showDialog(bLabelFont) == 0) {
                    labelFont = fontChooser.getSelectedFont();
                }
            }
        });
        // One colour selector per key, with the tooltip taken from DISPLACEMENT_TYPE at the same
        // index. That array therefore needs at least seven entries, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < TRAJECTORY_COLOR_KEYS.length; i++) {
            ColorSelector c = bind(TRAJECTORY_COLOR_KEYS[i], new ColorSelector(Color.YELLOW), Color.YELLOW);
            c.setToolTipText(TimeParticle.DISPLACEMENT_TYPE[i]);
            typeColors.add(c);
        }
        cbActive.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This panel is refreshed before the parent, so the parent sees the new tracking
                // state when it refreshes its own controls.
                refreshControls();
                refreshParentControls();
            }
        });
        // Both lists get this panel as parent, and their sub-panels are added in the order they
        // are listed.
        options = new MultiOptionPanel(this);
        options.addPanel(new TimeFilterOptionPanel(this));
        options.addPanel(new TimeCorrectionOptionPanel(this));
        options.addPanel(new TimePolarityOptionPanel(this));
        analysis = new MultiOptionPanel(this);
        analysis.addPanel(new TypeDisplacementOptionPanel(this));
        analysis.addPanel(new LineageDetectionOptionPanel(this));
        analysis.addPanel(new PhaseDetectionOptionPanel(this));
        analysis.addPanel(new ReversionOptionPanel(this));
        analysis.addPanel(new FlagOptionPanel(this));
        // the types of the tracks, as those of the particles
        analysis.addPanel(new TypeOptionPanel(this) {
            @Override
            public String getProperty() {
                return "TIMETYPE";
            }
        });
        options.setBorder(BorderFactory.createTitledBorder("Options"));
        analysis.setBorder(BorderFactory.createTitledBorder("Analysis"));

        JPanel top = new JPanel();
        layoutRows(top,
            new Component[]{null, cbActive, label("Mode:"), cbMode},
            new Component[]{label("Distance:"), tDistance, label("Angle:"), tAngle},
            new Component[]{label("Acceleration:"), tAcceleration, label("Area:"), tArea},
            new Component[]{label("Intensity:"), tIntensity, label("Moving min.:"), tMoving},
            new Component[]{label("Moving threshold:"), tMovingThreshold, label("Confinement:"), tConfinement},
            new Component[]{label("Rotation:"), tRotation, label("Mark size:"), tMarkSize},
            new Component[]{label("Coordinates:"), cbCoordinate, label("Properties:"), tProperties},
            new Component[]{label("Display:"), cbTrajectory, label("Color:"), cTrajectory},
            new Component[]{label("Label:"), tLabel, null, cbAxis},
            new Component[]{label("Label color:"), cLabel, label("Label offset:"), tLabelOffset},
            new Component[]{label("Label font:"), bLabelFont, label("Linker:"), cLinker},
            new Component[]{label("Velocity:"), cVelocity, label("Acceleration:"), cAcceleration},
            new Component[]{label("Type colors:"), typeColors, label("Color type:"), tColorType},
            new Component[]{label("Axis length:"), tAxisLength, label("Axis distance:"), tAxisDistance},
            new Component[]{null, cbMotion, null, cbBehavior});
        JPanel bottom = new JPanel(new GridLayout(1, 2));
        bottom.add(options);
        bottom.add(analysis);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(bottom, BorderLayout.CENTER);
        // Called last, once both lists exist, so the defaults reach the bound controls, the font
        // and both lists, and refreshControls does not stop at its null guard.
        setParameters(null);
    }

    /**
     * Unlike a click on the checkbox, this refreshes only this panel and not the parent.
     */
    public void setSelected(boolean selected) {
        cbActive.setSelected(selected);
        refreshControls();
    }

    public boolean isSelected() {
        return cbActive.isSelected();
    }

    /**
     * The time axis needs the axis of the particles (branching).
     */
    public void setAxisActive(boolean active) {
        axisActive = active;
        refreshControls();
    }

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        readBound(p);
        // With no stored font, a plain SansSerif font of size 1 is used. The cast expects any
        // stored value to be a Font.
        labelFont = (Font) p.get("TIME_LABEL_FONT", new Font("SansSerif", Font.PLAIN, 1));
        // Both lists read from the same top-level Property, not from a sub-Property.
        options.setParameters(p);
        analysis.setParameters(p);
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        p.set("TIME_LABEL_FONT", labelFont);
        // The lists' return values are not used, so only what they write into p is kept.
        options.getParameters(p, level);
        analysis.getParameters(p, level);
        // TIME_OPTIONS is true when any entry of the options list is selected. TIME_ANALYSIS is
        // also true when Motion descriptors or Behavior is checked, e.g. with no analysis option
        // selected but Behavior checked it is still true.
        p.set("TIME_OPTIONS", options.isOptionSelected());
        p.set("TIME_ANALYSIS", analysis.isOptionSelected() || cbMotion.isSelected() || cbBehavior.isSelected());
        return p;
    }

    @Override
    public void refreshControls() {
        if (analysis == null) {
            return;
        }
        // Everything below requires both that the panel is enabled and that Tracking is checked.
        boolean on = isEnabled() && cbActive.isSelected();
        setBoundEnabled(on);
        // cbActive is bound too, so it is re-enabled after setBoundEnabled; otherwise unchecking
        // Tracking would leave no way to turn it back on.
        cbActive.setEnabled(isEnabled());
        // The time axis needs tracking on and the axis flag given through setAxisActive.
        cbAxis.setEnabled(on && axisActive);
        // The font button is not bound, so it is switched on and off separately.
        bLabelFont.setEnabled(on);
        options.setEnabled(on);
        analysis.setEnabled(on);
    }

    @Override
    public void setImage(ImPlus image) {
        super.setImage(image);
        options.setImage(image);
        analysis.setImage(image);
    }

    @Override
    public void setCalibration(ImCalibration calibration) {
        super.setCalibration(calibration);
        options.setCalibration(calibration);
        analysis.setCalibration(calibration);
    }

    @Override
    public void updateUnit() {
        // Both lists take the unit returned by getUnit.
        options.setUnit(getUnit());
        analysis.setUnit(getUnit());
    }

    @Override
    public void updateColor(Color color) {
        super.updateColor(color);
        options.updateColor(color);
        analysis.updateColor(color);
    }

    @Override
    public void updateColors(Color[] colors) {
        super.updateColors(colors);
        options.updateColors(colors);
        analysis.updateColors(colors);
    }

    @Override
    public void close() {
        options.close();
        analysis.close();
    }

    /**
     * Tree of the tracking settings.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // The icon reflects ACTIVE, which is false when missing.
        DefaultMutableTreeNode node = new IconNode("Tracking", MJ.getIcon(p.getB("ACTIVE", false) ? "tracking_active" : "tracking_inactive"));
        int mode = p.getI("TRACKING_MODE", 0);
        // A mode outside TRACKING_MODE is shown as its raw number, e.g. 5 gives "Mode: 5".
        node.add(new IconNode("Mode: " + (mode >= 0 && mode < TRACKING_MODE.length ? TRACKING_MODE[mode] : "" + mode), MJ.getIcon("setting")));
        // The distance is shown as a range, with "0" and "max" used when DIST_MIN or DIST_MAX is
        // missing.
        node.add(new IconNode("Distance: " + p.getRange("DIST_MIN", "DIST_MAX", "0", "max"), MJ.getIcon("attribute")));
        String[][] keys = {{"TIME_FILTER", "Filter"}, {"TIME_MODIFICATION", "Correction"}, {"TIME_POLARITY", "Polarity"},
            {"TYPE_DISPLACEMENT", "Type of movement"}, {"LINEAGE", "Lineage"}, {"SUBRUN_DETECTION", "Phases"},
            {"REVERSION_DETECTION", "Reversion"}, {"TIMEFLAG", "Flag"}, {"MOTION_DESCRIPTORS", "Motion descriptors"}};
        // Each pair is a stored key and its display label, and only keys stored as true add a
        // child node.
        for (String[] k : keys) {
            if (p.getB(k[0], false)) {
                node.add(new IconNode(k[1], MJ.getIcon("active")));
            }
        }
        return node;
    }
}
