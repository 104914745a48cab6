/*
 * Swing form for the phase-detection settings, which it keeps under SUBRUN_ keys of a Property.
 * setParameters copies a Property into the widgets and uses the literal after each key when it
 * gets no value. getParameters copies the widgets back under the same keys, so a Property written
 * by one and read by the other restores the same values. refreshControls is the one place that
 * derives enabled state, text colour, the reset icon and sub-panel visibility from the current
 * selections, and many checkbox and combo listeners simply call it again. The constructor must run
 * initComponents before it fills the three combo models, because the widgets do not exist until
 * then.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.TimeParticle;
import com.quatetec.microbeJ.TimePoint;
import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Overrides setParameters, getParameters, setUnit and refreshControls from AbstractPanel;
 * panelOpen, panelClose, switchPanel and isEnabled, used below, come from that superclass or from
 * Swing.
 */
public class PhasePanel extends AbstractPanel {

    /**
     * Filter chooser for the user-defined property, with Geometry.FILTER_NAME as its model. Its
     * selected index, not its text, is stored under SUBRUN_PROPERTY_FILTER, so the order of that
     * array is part of the saved format.
     */
    private JComboBox cTrackingSubRunFilter;
    /**
     * Stored under SUBRUN_DEBUG. refreshControls recolours it by selection but never changes its
     * enabled state.
     */
    private JCheckBox cbSubRunDebug;
    /**
     * Master switch for the displacement criteria. It gates the direction and velocity checkboxes
     * and shows or hides jPanelSubRunDisplacement.
     */
    private JCheckBox cbSubRunDisplacement;
    /**
     * Only when this and cbSubRunDisplacement are both selected is the angle-range field enabled.
     */
    private JCheckBox cbSubRunDisplacementDirection;
    /**
     * Holds one text for the direction range, shown in degrees by its label. getRange and setRange
     * map it to SUBRUN_DISPLACEMENT_DIRECTION_MIN and _MAX, with fallbacks 0 and 45.
     */
    private JTextField cbSubRunDisplacementDirectionAngle;
    private JTextField cbSubRunDisplacementDirectionAngle1;
    /**
     * Labelled "Velocity:" in the form but stored under SUBRUN_DISPLACEMENT_DISTANCE.
     */
    private JCheckBox cbSubRunDisplacementDistance;
    /**
     * Stored under SUBRUN_LIFESPAN_FILTER. It only shows or hides jPanel6; the lifespan field's
     * enabled state follows the panel alone.
     */
    private JCheckBox cbSubRunFilter;
    /**
     * Gates the property name, ratio, filter and filter-size inputs, and shows or hides
     * jPanelProperty.
     */
    private JCheckBox cbSubRunProperty;
    /**
     * Sits in jPanel4, which starts hidden. getParameters writes its state whether or not it is
     * shown.
     */
    private JCheckBox cbSubRunRecursive;
    /**
     * Labelled "List Phases"; stored under SUBRUN_RESULT.
     */
    private JCheckBox cbSubRunResult;
    /**
     * Master switch for the rotation criteria. It gates both rotation checkboxes and shows or
     * hides jPanelSubRunRotation.
     */
    private JCheckBox cbSubRunRotation;
    private JCheckBox cbSubRunRotationDirection;
    /**
     * Labelled "Stop-&-Go:" but stored under SUBRUN_ROTATION_DISTANCE.
     */
    private JCheckBox cbSubRunRotationDistance;
    /**
     * Model is TimeParticle.PHASE_MODE and its index is stored under SUBRUN_MODE. Any index above
     * 0 enables the two delta fields and their label.
     */
    private JComboBox jCbPhaseMode;
    private JComboBox jCbPhaseMode1;
    /**
     * Model is TimePoint.DISTANCE_MODE and its index is stored under SUBRUN_DISPLACEMENT_MODE. Its
     * listener triggers no refresh.
     */
    private JComboBox jCbReversionMode;
    private JLabel jLabel1;
    private JLabel jLabel132;
    private JLabel jLabelDistance10;
    private JLabel jLabelDistance11;
    private JLabel jLabelDistance12;
    private JLabel jLabelDistance13;
    private JLabel jLabelDistance15;
    private JLabel jLabelDistance16;
    /**
     * "Delta:" label, enabled and disabled together with tDeltaBefore and tDeltaAfter.
     */
    private JLabel jLabelDistance18;
    private JLabel jLabelDistance20;
    private JLabel jLabelDistance3;
    private JLabel jLabelDistance6;
    /**
     * Label beside the displacement threshold; setUnit replaces its text.
     */
    private JLabel jLabelDistance7;
    private JLabel jLabelDistance8;
    private JLabel jLabelDistance9;
    /**
     * Clicking it calls switchPanel with jPanel4. refreshControls chooses its icon from jPanel4's
     * visibility.
     */
    private JLabel jLabelReset;
    /**
     * Bordered box holding the "Advanced" header row and, below it, jPanel4.
     */
    private JPanel jPanel1;
    /**
     * Bordered box holding the phase-mode combo and the delta fields.
     */
    private JPanel jPanel2;
    /**
     * Row holding the recursive option. The constructor hides it.
     */
    private JPanel jPanel4;
    /**
     * Column of section checkboxes and their sub-panels, shown inside jScrollPane1.
     */
    private JPanel jPanel5;
    /**
     * Lifespan row, visible only while cbSubRunFilter is selected.
     */
    private JPanel jPanel6;
    private JPanel jPanelProperty;
    private JPanel jPanelSubRunDisplacement;
    private JPanel jPanelSubRunRotation;
    private JScrollPane jScrollPane1;
    /**
     * Holds the lifespan range text mapped to SUBRUN_LIFESPAN_MIN and _MAX. The fallbacks are 0
     * and the text "max"; its label gives the unit as frames.
     */
    private JTextField subRunMinLifeSpan;
    /**
     * Stored as raw text under SUBRUN_DELTA_POST_EVENT, with fallback "5".
     */
    private JTextField tDeltaAfter;
    /**
     * Stored as raw text under SUBRUN_DELTA_PRE_EVENT, with fallback "5".
     */
    private JTextField tDeltaBefore;
    /**
     * Enabled only when the property section is on and a filter other than the first entry is
     * chosen.
     */
    private JTextField tPropertyFilterSize;
    /**
     * Stored under SUBRUN_PROPERTY_NAME. setParameters falls back to an empty string, which
     * replaces the "LENGTH" text set in initComponents.
     */
    private JTextField tPropertyName;
    /**
     * Ratio range mapped to SUBRUN_PROPERTY_RATIO_MIN and _MAX, with both fallbacks "1".
     */
    private JTextField tPropertyRatio;
    /**
     * Stored under SUBRUN_DISPLACEMENT_THRESHOLD. The fallback in setParameters is the word
     * "default", not a number.
     */
    private JTextField tReversionMovingDist;

    /**
     * Creates new form PhasePanel
     */
    public PhasePanel(ParentPanel parent) {
        // AbstractPanel receives the parent before any widget of this form exists.
        super(parent);
        // Creates and lays out every widget. The model and icon calls below would hit null fields
        // if they ran before this.
        initComponents();
        // The combo models are filled here and must be in place before setParameters runs.
        // JComboBox.setSelectedIndex(0) on an empty model throws IllegalArgumentException.
        cTrackingSubRunFilter.setModel(new javax.swing.DefaultComboBoxModel(Geometry.FILTER_NAME));
        jCbReversionMode.setModel(new DefaultComboBoxModel(TimePoint.DISTANCE_MODE));
        jCbPhaseMode.setModel(new DefaultComboBoxModel(TimeParticle.PHASE_MODE));
        // This is only the initial icon. The first refreshControls replaces it with panelOpen or
        // panelClose.
        jLabelReset.setIcon(RJ.getIcon("reset_gray"));
        // The advanced row starts collapsed. GroupLayout skips invisible components by default, so
        // jPanel4 takes no space in jPanel1 until it is shown.
        jPanel4.setVisible(false);
    }

    /**
     * Loads each SUBRUN_ key into its widget; a null argument is replaced by an empty Property, so
     * every widget gets its literal fallback. Combo indices go straight to setSelectedIndex, so a
     * stored index outside the combo's model throws. In plain Swing, setSelected on a checkbox
     * fires no ActionListener, so the checkbox lines do not update enabling or visibility.
     * refreshControls must run afterwards for the form to match the loaded values.
     */
    @Override
    public void setParameters(Property p) {
        // Reads from a fresh Property when p is null, instead of failing on the getters.
        Property prop = p == null ? new Property() : p;
        // As with a plain JComboBox, setSelectedIndex fires the combo's ActionListener.
        // jCbPhaseModeActionPerformed therefore runs refreshControls here, while the checkboxes
        // below still hold their old values.
        jCbPhaseMode.setSelectedIndex(prop.getI("SUBRUN_MODE", 0));
        cbSubRunDebug.setSelected(prop.getB("SUBRUN_DEBUG", false));
        // Delta values are loaded as strings. Their "5" fallbacks match the text set in
        // initComponents.
        tDeltaBefore.setText(prop.getS("SUBRUN_DELTA_PRE_EVENT", "5"));
        tDeltaAfter.setText(prop.getS("SUBRUN_DELTA_POST_EVENT", "5"));
        cbSubRunDisplacement.setSelected(prop.getB("SUBRUN_DISPLACEMENT", false));
        // Loads whatever text is stored. getParameters writes back the field's current text, so
        // the word "default" survives a round trip unchanged.
        tReversionMovingDist.setText(prop.getS("SUBRUN_DISPLACEMENT_THRESHOLD", "default"));
        jCbReversionMode.setSelectedIndex(prop.getI("SUBRUN_DISPLACEMENT_MODE", 0));
        cbSubRunDisplacementDirection.setSelected(prop.getB("SUBRUN_DISPLACEMENT_DIRECTION", false));
        // getRange builds one text from the MIN and MAX keys, with 0 and 45 as fallbacks. setRange
        // in getParameters stores that same text under the same key pair, so the two methods must
        // name identical keys.
        cbSubRunDisplacementDirectionAngle.setText(prop.getRange("SUBRUN_DISPLACEMENT_DIRECTION_MIN",
                "SUBRUN_DISPLACEMENT_DIRECTION_MAX",
                "0", "45"));
        cbSubRunDisplacementDistance.setSelected(prop.getB("SUBRUN_DISPLACEMENT_DISTANCE", false));

        // Rotation switch and its two options, all booleans defaulting to false.
        cbSubRunRotation.setSelected(prop.getB("SUBRUN_ROTATION", false));
        cbSubRunRotationDirection.setSelected(prop.getB("SUBRUN_ROTATION_DIRECTION", false));
        cbSubRunRotationDistance.setSelected(prop.getB("SUBRUN_ROTATION_DISTANCE", false));

        // Property section: switch, name, ratio range, filter index and filter size.
        cbSubRunProperty.setSelected(prop.getB("SUBRUN_PROPERTY", false));
        tPropertyName.setText(prop.getS("SUBRUN_PROPERTY_NAME", ""));
        tPropertyRatio.setText(prop.getRange("SUBRUN_PROPERTY_RATIO_MIN", "SUBRUN_PROPERTY_RATIO_MAX", "1", "1"));
        // Also fires the filter combo's listener, which calls refreshControls again.
        cTrackingSubRunFilter.setSelectedIndex(prop.getI("SUBRUN_PROPERTY_FILTER", 0));
        tPropertyFilterSize.setText(prop.getS("SUBRUN_PROPERTY_FILTER_SIZE", "1"));

        cbSubRunFilter.setSelected(prop.getB("SUBRUN_LIFESPAN_FILTER", false));
        // Lifespan range with fallbacks 0 and the text "max".
        subRunMinLifeSpan.setText(prop.getRange("SUBRUN_LIFESPAN_MIN", "SUBRUN_LIFESPAN_MAX", "0", "max"));

        // Output options, both defaulting to false.
        cbSubRunResult.setSelected(prop.getB("SUBRUN_RESULT", false));
        cbSubRunRecursive.setSelected(prop.getB("SUBRUN_RECURSIVE", false));
    }

    /**
     * Writes every widget's current state into p, or into a new Property when p is null, and
     * returns that object. Checkboxes give booleans and combos give their selected index. Text
     * fields give their raw text, unparsed, and three of them go to MIN/MAX key pairs through
     * setRange. Values are written whether or not a widget is enabled or visible, so a collapsed
     * section still saves its last values.
     */
    @Override
    public Property getParameters(Property p, int nResults) {
        // A null p gives a new Property, so the caller always gets a non-null result.
        Property prop = p == null ? new Property() : p;
        // Only the index is saved. Inserting or reordering entries in TimeParticle.PHASE_MODE
        // changes what existing saved settings mean.
        prop.set("SUBRUN_MODE", jCbPhaseMode.getSelectedIndex());
        prop.set("SUBRUN_DEBUG", cbSubRunDebug.isSelected());
        prop.set("SUBRUN_DELTA_PRE_EVENT", tDeltaBefore.getText());
        prop.set("SUBRUN_DELTA_POST_EVENT", tDeltaAfter.getText());
        prop.set("SUBRUN_DISPLACEMENT", cbSubRunDisplacement.isSelected());
        // Saved as typed. No number check happens here, so text such as "default" is kept as is.
        prop.set("SUBRUN_DISPLACEMENT_THRESHOLD", tReversionMovingDist.getText());
        prop.set("SUBRUN_DISPLACEMENT_MODE", jCbReversionMode.getSelectedIndex());
        prop.set("SUBRUN_DISPLACEMENT_DIRECTION", cbSubRunDisplacementDirection.isSelected());
        prop.set("SUBRUN_DISPLACEMENT_DISTANCE", cbSubRunDisplacementDistance.isSelected());
        // The angle text is stored as the DIRECTION_MIN/_MAX pair that setParameters reads back
        // through getRange.
        prop.setRange("SUBRUN_DISPLACEMENT_DIRECTION_MIN", "SUBRUN_DISPLACEMENT_DIRECTION_MAX", cbSubRunDisplacementDirectionAngle.getText());
        prop.set("SUBRUN_ROTATION", cbSubRunRotation.isSelected());
        prop.set("SUBRUN_ROTATION_DIRECTION", cbSubRunRotationDirection.isSelected());
        prop.set("SUBRUN_ROTATION_DISTANCE", cbSubRunRotationDistance.isSelected());
        prop.set("SUBRUN_PROPERTY", cbSubRunProperty.isSelected());
        prop.set("SUBRUN_PROPERTY_NAME", tPropertyName.getText());
        prop.setRange("SUBRUN_PROPERTY_RATIO_MIN", "SUBRUN_PROPERTY_RATIO_MAX", tPropertyRatio.getText());
        // Saved as an index into Geometry.FILTER_NAME, like the other two combos.
        prop.set("SUBRUN_PROPERTY_FILTER", cTrackingSubRunFilter.getSelectedIndex());
        prop.set("SUBRUN_PROPERTY_FILTER_SIZE", tPropertyFilterSize.getText());
        prop.set("SUBRUN_LIFESPAN_FILTER", cbSubRunFilter.isSelected());
        // The lifespan field becomes the LIFESPAN_MIN/_MAX pair.
        prop.setRange("SUBRUN_LIFESPAN_MIN", "SUBRUN_LIFESPAN_MAX", subRunMinLifeSpan.getText());
        prop.set("SUBRUN_RESULT", cbSubRunResult.isSelected());
        prop.set("SUBRUN_RECURSIVE", cbSubRunRecursive.isSelected());
        return prop;
    }

    /**
     * Rewrites only the label beside the displacement threshold; with unit "px" it reads "Moving
     * [px/f]:". Until it is called, the label shows the "Threshold:" text from initComponents.
     */
    @Override
    public final void setUnit(String unit) {
        jLabelDistance9.setText("Moving [" + unit + "/f]:");
    }

    /**
     * Derives each widget's state from the panel's isEnabled and the current selections. Each
     * child is enabled only if every switch above it is selected. For example, with the panel
     * enabled, Displacement on and Direction off, the direction and velocity boxes are enabled but
     * the angle field is not. It also shows jPanelSubRunDisplacement and paints Displacement
     * black. It reads widgets only, so calling it repeatedly gives the same result.
     */
    @Override
    public final void refreshControls() {
        // Top-level switches depend only on whether the panel itself is enabled.
        cbSubRunDisplacement.setEnabled(isEnabled());
        cbSubRunRotation.setEnabled(isEnabled());
        cbSubRunProperty.setEnabled(isEnabled());
        // The lifespan field follows the panel alone, not cbSubRunFilter. It still disappears with
        // jPanel6 when the filter is off.
        subRunMinLifeSpan.setEnabled(isEnabled());
        cbSubRunResult.setEnabled(isEnabled());

        // Displacement chain: the two options need the section switch, and the angle field also
        // needs the Direction box.
        cbSubRunDisplacementDirection.setEnabled(isEnabled() && cbSubRunDisplacement.isSelected());
        cbSubRunDisplacementDistance.setEnabled(isEnabled() && cbSubRunDisplacement.isSelected());
        cbSubRunDisplacementDirectionAngle.setEnabled(isEnabled() && cbSubRunDisplacement.isSelected() && cbSubRunDisplacementDirection.isSelected());
        // Rotation options need the rotation switch.
        cbSubRunRotationDirection.setEnabled(isEnabled() && cbSubRunRotation.isSelected());
        cbSubRunRotationDistance.setEnabled(isEnabled() && cbSubRunRotation.isSelected());

        // Property inputs need the property switch.
        tPropertyName.setEnabled(isEnabled() && cbSubRunProperty.isSelected());
        tPropertyRatio.setEnabled(isEnabled() && cbSubRunProperty.isSelected());
        cTrackingSubRunFilter.setEnabled(isEnabled() && cbSubRunProperty.isSelected());
        // Filter size needs three things: the panel enabled, the section on, and a filter index
        // above 0. Choosing the first entry of Geometry.FILTER_NAME disables it.
        tPropertyFilterSize.setEnabled(isEnabled() && cbSubRunProperty.isSelected() && cTrackingSubRunFilter.getSelectedIndex() > 0);
        // The delta fields and their label are enabled only for a phase-mode index above 0; index
        // 0 disables all three.
        tDeltaBefore.setEnabled(isEnabled() && jCbPhaseMode.getSelectedIndex() > 0);
        tDeltaAfter.setEnabled(isEnabled() && jCbPhaseMode.getSelectedIndex() > 0);
        jLabelDistance18.setEnabled(isEnabled() && jCbPhaseMode.getSelectedIndex() > 0);

        // Close icon while the advanced row is visible, open icon while it is hidden.
        jLabelReset.setIcon(jPanel4.isVisible() ? panelClose : panelOpen);
        // Selected section checkboxes are painted black and unselected ones light grey, replacing
        // the grey 102 set in initComponents.
        cbSubRunDebug.setForeground(cbSubRunDebug.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
        cbSubRunResult.setForeground(cbSubRunResult.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
        cbSubRunDisplacement.setForeground(cbSubRunDisplacement.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
        cbSubRunRotation.setForeground(cbSubRunRotation.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
        cbSubRunProperty.setForeground(cbSubRunProperty.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
        cbSubRunFilter.setForeground(cbSubRunFilter.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
        // Each sub-panel is shown only while its section checkbox is selected. jPanel5 joins its
        // rows with zero gaps, so a hidden panel leaves no blank space.
        jPanelSubRunDisplacement.setVisible(cbSubRunDisplacement.isSelected());
        jPanelSubRunRotation.setVisible(cbSubRunRotation.isSelected());
        jPanelProperty.setVisible(cbSubRunProperty.isSelected());
        jPanel6.setVisible(cbSubRunFilter.isSelected());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Every widget is created first. Then each sub-panel is configured and laid out before the
        // panel that contains it, ending with this panel's own layout.
        jLabel1 = new JLabel();
        jScrollPane1 = new MicrobeJScrollPane();
        jPanel5 = new JPanel();
        cbSubRunRotation = new MicrobeJCheckBox();
        jPanelSubRunRotation = new JPanel();
        jLabelDistance7 = new JLabel();
        jLabelDistance8 = new JLabel();
        cbSubRunRotationDirection = new MicrobeJCheckBox();
        cbSubRunRotationDistance = new MicrobeJCheckBox();
        cbSubRunDisplacementDirectionAngle1 = new MicrobeJTextField();
        cbSubRunProperty = new MicrobeJCheckBox();
        jPanelProperty = new JPanel();
        jLabelDistance10 = new JLabel();
        tPropertyName = new MicrobeJTextField();
        jLabelDistance11 = new JLabel();
        tPropertyRatio = new MicrobeJTextField();
        jLabelDistance12 = new JLabel();
        tPropertyFilterSize = new MicrobeJTextField();
        cTrackingSubRunFilter = new AutoComboBox();
        jLabelDistance15 = new JLabel();
        jPanelSubRunDisplacement = new JPanel();
        jLabelDistance3 = new JLabel();
        jLabelDistance6 = new JLabel();
        cbSubRunDisplacementDirection = new MicrobeJCheckBox();
        cbSubRunDisplacementDistance = new MicrobeJCheckBox();
        cbSubRunDisplacementDirectionAngle = new MicrobeJTextField();
        jLabelDistance9 = new JLabel();
        tReversionMovingDist = new MicrobeJTextField();
        jLabelDistance16 = new JLabel();
        jCbReversionMode = new AutoComboBox();
        cbSubRunDisplacement = new MicrobeJCheckBox();
        cbSubRunResult = new MicrobeJCheckBox();
        cbSubRunDebug = new MicrobeJCheckBox();
        cbSubRunFilter = new MicrobeJCheckBox();
        jPanel6 = new JPanel();
        jLabelDistance13 = new JLabel();
        subRunMinLifeSpan = new MicrobeJTextField();
        jPanel2 = new JPanel();
        jCbPhaseMode = new AutoComboBox();
        jLabelDistance18 = new JLabel();
        tDeltaBefore = new MicrobeJTextField();
        tDeltaAfter = new MicrobeJTextField();
        jCbPhaseMode1 = new AutoComboBox();
        jPanel1 = new JPanel();
        jLabel132 = new JLabel();
        jLabelReset = new JLabel();
        jPanel4 = new JPanel();
        jLabelDistance20 = new JLabel();
        cbSubRunRecursive = new MicrobeJCheckBox();

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN. The title and section checkboxes are
        // bold, while field labels and inputs are plain at size 10.
        jLabel1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Phase Detection");

        // Light grey line border, reused for each bordered box in the form.
        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbSubRunRotation.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        // Grey 102 is only the starting colour; refreshControls sets black or light grey by
        // selection.
        cbSubRunRotation.setForeground(new Color(102, 102, 102));
        cbSubRunRotation.setText("Rotation");
        // Zero insets remove the default padding around the box, keeping it within the 18-pixel
        // row height jPanel5 gives section checkboxes.
        cbSubRunRotation.setMargin(new Insets(0, 0, 0, 0));
        // Each anonymous listener delegates to a named handler below, so the behaviour lives in
        // one method per widget.
        cbSubRunRotation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunRotationActionPerformed(evt);
            }
        });

        jPanelSubRunRotation.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Field labels are right-aligned in a 90-pixel column, so their colon endings line up
        // against the inputs.
        jLabelDistance7.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance7.setText("Direction:");
        jLabelDistance7.setToolTipText("");

        jLabelDistance8.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance8.setText("Stop-&-Go:");
        jLabelDistance8.setToolTipText("");

        cbSubRunRotationDirection.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // A single space as text leaves the box with no visible caption; the label to its left
        // names it.
        cbSubRunRotationDirection.setText(" ");
        cbSubRunRotationDirection.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunRotationDirection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunRotationDirectionActionPerformed(evt);
            }
        });

        cbSubRunRotationDistance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubRunRotationDistance.setText(" ");
        cbSubRunRotationDistance.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunRotationDistance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunRotationDistanceActionPerformed(evt);
            }
        });

        cbSubRunDisplacementDirectionAngle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubRunDisplacementDirectionAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
        cbSubRunDisplacementDirectionAngle1.setText("0-0.5");
        cbSubRunDisplacementDirectionAngle1.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");
        cbSubRunDisplacementDirectionAngle1.setEnabled(false);
        cbSubRunDisplacementDirectionAngle1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunDisplacementDirectionAngle1ActionPerformed(evt);
            }
        });

        // Two rows share a left edge: label 90, gap 4, then the input widgets. In the direction
        // row, checkbox 20 plus gap 2 plus field 50 adds up to 72, the input width used elsewhere.
        GroupLayout jPanelSubRunRotationLayout = new GroupLayout(jPanelSubRunRotation);
        jPanelSubRunRotation.setLayout(jPanelSubRunRotationLayout);
        jPanelSubRunRotationLayout.setHorizontalGroup(
                jPanelSubRunRotationLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelSubRunRotationLayout.createSequentialGroup().addGap(5, 5, 5)
                                .addGroup(jPanelSubRunRotationLayout.createParallelGroup(Alignment.TRAILING, false)
                                        .addGroup(Alignment.LEADING,
                                                jPanelSubRunRotationLayout.createSequentialGroup()
                                                        .addComponent(jLabelDistance8, GroupLayout.PREFERRED_SIZE,
                                                                90, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4).addComponent(cbSubRunRotationDistance))
                                        .addGroup(Alignment.LEADING,
                                                jPanelSubRunRotationLayout.createSequentialGroup()
                                                        .addComponent(jLabelDistance7, GroupLayout.PREFERRED_SIZE,
                                                                90, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(cbSubRunRotationDirection,
                                                                GroupLayout.PREFERRED_SIZE, 20,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addGap(2, 2, 2)
                                                        .addComponent(cbSubRunDisplacementDirectionAngle1,
                                                                GroupLayout.PREFERRED_SIZE, 50,
                                                                GroupLayout.PREFERRED_SIZE)))
                                .addGap(5, 5, 5)));
        // Rows are 20 high and 2 apart inside 5-pixel margins, giving 5 + 20 + 2 + 20 + 5 = 52
        // pixels of preferred height.
        jPanelSubRunRotationLayout.setVerticalGroup(
                jPanelSubRunRotationLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelSubRunRotationLayout.createSequentialGroup().addGap(5, 5, 5)
                                .addGroup(jPanelSubRunRotationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbSubRunRotationDirection, Alignment.TRAILING,
                                                GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbSubRunDisplacementDirectionAngle1, Alignment.TRAILING,
                                                GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance7, Alignment.TRAILING,
                                                GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelSubRunRotationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbSubRunRotationDistance, GroupLayout.PREFERRED_SIZE,
                                                20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance8, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)));

        // Bold header checkbox for the user-defined property section.
        cbSubRunProperty.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbSubRunProperty.setForeground(new Color(102, 102, 102));
        cbSubRunProperty.setText("User-defined Property");
        cbSubRunProperty.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunProperty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunPropertyActionPerformed(evt);
            }
        });

        jPanelProperty.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistance10.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance10.setText("Property:");
        jLabelDistance10.setToolTipText("");

        tPropertyName.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tPropertyName.setHorizontalAlignment(SwingConstants.RIGHT);
        // This start text lasts only until setParameters, which replaces it with the stored name
        // or an empty string.
        tPropertyName.setText("LENGTH");
        tPropertyName.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        jLabelDistance11.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance11.setText("Ratio:");
        jLabelDistance11.setToolTipText("");

        tPropertyRatio.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tPropertyRatio.setHorizontalAlignment(SwingConstants.RIGHT);
        // Replaced by the ratio range text once setParameters runs.
        tPropertyRatio.setText("2");
        tPropertyRatio.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        jLabelDistance12.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance12.setText("Filter:");
        jLabelDistance12.setToolTipText("");

        tPropertyFilterSize.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tPropertyFilterSize.setHorizontalAlignment(SwingConstants.RIGHT);
        // Replaced by the stored filter size, or "1", once setParameters runs.
        tPropertyFilterSize.setText("20");
        tPropertyFilterSize.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        // Changing the filter calls refreshControls, which enables or disables the filter-size
        // field.
        cTrackingSubRunFilter.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cTrackingSubRunFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cTrackingSubRunFilterActionPerformed(evt);
            }
        });

        jLabelDistance15.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance15.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance15.setText("Filter size:");
        jLabelDistance15.setToolTipText("");

        // Four rows, each label 90 + gap 4 + input 72, inside 5-pixel margins: 5 + 90 + 4 + 72 + 5
        // = 176 pixels preferred width.
        GroupLayout jPanelPropertyLayout = new GroupLayout(jPanelProperty);
        jPanelProperty.setLayout(jPanelPropertyLayout);
        jPanelPropertyLayout.setHorizontalGroup(
                jPanelPropertyLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelPropertyLayout.createSequentialGroup().addGap(5, 5, 5)
                                .addGroup(jPanelPropertyLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanelPropertyLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance12, GroupLayout.PREFERRED_SIZE,
                                                        90, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cTrackingSubRunFilter, GroupLayout.PREFERRED_SIZE,
                                                        72, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelPropertyLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance10, GroupLayout.PREFERRED_SIZE,
                                                        90, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tPropertyName, GroupLayout.PREFERRED_SIZE, 72,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelPropertyLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance11, GroupLayout.PREFERRED_SIZE,
                                                        90, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tPropertyRatio, GroupLayout.PREFERRED_SIZE, 72,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelPropertyLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance15, GroupLayout.PREFERRED_SIZE,
                                                        90, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tPropertyFilterSize, GroupLayout.PREFERRED_SIZE,
                                                        72, GroupLayout.PREFERRED_SIZE)))
                                .addGap(5, 5, 5)));
        // Rows are laid out as name, ratio, filter, filter size: 5 + 4 × 20 + 3 × 2 + 5 = 96
        // pixels high.
        jPanelPropertyLayout.setVerticalGroup(
                jPanelPropertyLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelPropertyLayout.createSequentialGroup().addGap(5, 5, 5)
                                .addGroup(jPanelPropertyLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(tPropertyName, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance10, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelPropertyLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelDistance11, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tPropertyRatio, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelPropertyLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelDistance12, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cTrackingSubRunFilter, GroupLayout.PREFERRED_SIZE,
                                                20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelPropertyLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelDistance15, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tPropertyFilterSize, GroupLayout.PREFERRED_SIZE,
                                                20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)));

        // Bordered sub-panel for the displacement options, toggled by cbSubRunDisplacement.
        jPanelSubRunDisplacement.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistance3.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance3.setHorizontalAlignment(SwingConstants.RIGHT);
        // Direction label states the unit as degrees.
        jLabelDistance3.setText("Direction [°]:");
        jLabelDistance3.setToolTipText("");

        jLabelDistance6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance6.setText("Velocity:");
        jLabelDistance6.setToolTipText("");

        cbSubRunDisplacementDirection.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubRunDisplacementDirection.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunDisplacementDirection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunDisplacementDirectionActionPerformed(evt);
            }
        });

        cbSubRunDisplacementDistance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubRunDisplacementDistance.setText(" ");
        cbSubRunDisplacementDistance.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunDisplacementDistance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunDisplacementDistanceActionPerformed(evt);
            }
        });

        cbSubRunDisplacementDirectionAngle.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubRunDisplacementDirectionAngle.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text; setParameters overwrites it with the stored range or "0"/"45".
        cbSubRunDisplacementDirectionAngle.setText("0-0.5");
        cbSubRunDisplacementDirectionAngle.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");
        cbSubRunDisplacementDirectionAngle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunDisplacementDirectionAngleActionPerformed(evt);
            }
        });

        // Shown only until setUnit sets the "Moving [unit/f]:" text.
        jLabelDistance9.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance9.setText("Threshold:");
        jLabelDistance9.setToolTipText("");

        tReversionMovingDist.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tReversionMovingDist.setHorizontalAlignment(SwingConstants.RIGHT);
        // Overwritten by setParameters with the stored threshold or "default".
        tReversionMovingDist.setText("1");
        tReversionMovingDist.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        jLabelDistance16.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance16.setText("Mode:");
        jLabelDistance16.setToolTipText("");

        jCbReversionMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jCbReversionMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCbReversionModeActionPerformed(evt);
            }
        });

        // Four rows share a 90-pixel label column. The direction row's checkbox 20, gap 2 and
        // field 50 match the 72-pixel width of the threshold and mode inputs, so their right edges
        // line up.
        GroupLayout jPanelSubRunDisplacementLayout = new GroupLayout(jPanelSubRunDisplacement);
        jPanelSubRunDisplacement.setLayout(jPanelSubRunDisplacementLayout);
        jPanelSubRunDisplacementLayout.setHorizontalGroup(
                jPanelSubRunDisplacementLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelSubRunDisplacementLayout.createSequentialGroup().addGap(5, 5, 5)
                                .addGroup(jPanelSubRunDisplacementLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanelSubRunDisplacementLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance3, GroupLayout.PREFERRED_SIZE, 90,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbSubRunDisplacementDirection,
                                                        GroupLayout.PREFERRED_SIZE, 20,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(cbSubRunDisplacementDirectionAngle,
                                                        GroupLayout.PREFERRED_SIZE, 50,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelSubRunDisplacementLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance9, GroupLayout.PREFERRED_SIZE, 90,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tReversionMovingDist, GroupLayout.PREFERRED_SIZE,
                                                        72, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelSubRunDisplacementLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance16, GroupLayout.PREFERRED_SIZE, 90,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(jCbReversionMode, GroupLayout.PREFERRED_SIZE,
                                                        72, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelSubRunDisplacementLayout.createSequentialGroup()
                                                .addComponent(jLabelDistance6, GroupLayout.PREFERRED_SIZE, 90,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbSubRunDisplacementDistance)))
                                .addGap(5, 5, 5)));
        // Vertical order runs threshold, mode, velocity, direction, not the order the horizontal
        // group lists them. Height is 5 + 4 × 20 + 3 × 2 + 5 = 96.
        jPanelSubRunDisplacementLayout.setVerticalGroup(
                jPanelSubRunDisplacementLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelSubRunDisplacementLayout.createSequentialGroup().addGap(5, 5, 5)
                                .addGroup(jPanelSubRunDisplacementLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelDistance9, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tReversionMovingDist, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelSubRunDisplacementLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jCbReversionMode, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance16, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelSubRunDisplacementLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbSubRunDisplacementDistance, GroupLayout.PREFERRED_SIZE,
                                                20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance6, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelSubRunDisplacementLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbSubRunDisplacementDirectionAngle,
                                                GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbSubRunDisplacementDirection, GroupLayout.PREFERRED_SIZE,
                                                20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance3, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)));

        // Bold header checkbox for the displacement section.
        cbSubRunDisplacement.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbSubRunDisplacement.setForeground(new Color(102, 102, 102));
        cbSubRunDisplacement.setText("Displacement");
        cbSubRunDisplacement.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunDisplacement.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunDisplacementActionPerformed(evt);
            }
        });

        // Bold header checkbox saved as SUBRUN_RESULT.
        cbSubRunResult.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbSubRunResult.setForeground(new Color(102, 102, 102));
        cbSubRunResult.setText("List Phases");
        cbSubRunResult.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunResult.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunResultActionPerformed(evt);
            }
        });

        // Bold header checkbox saved as SUBRUN_DEBUG.
        cbSubRunDebug.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbSubRunDebug.setForeground(new Color(102, 102, 102));
        cbSubRunDebug.setText("Debug");
        cbSubRunDebug.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunDebug.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunDebugActionPerformed(evt);
            }
        });

        // Bold header checkbox that shows or hides the lifespan row.
        cbSubRunFilter.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbSubRunFilter.setForeground(new Color(102, 102, 102));
        cbSubRunFilter.setText("Filter Lifespan");
        cbSubRunFilter.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunFilterActionPerformed(evt);
            }
        });

        jPanel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistance13.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Left-aligned, unlike most other field labels.
        jLabelDistance13.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelDistance13.setText("Lifespan [f]:");
        jLabelDistance13.setToolTipText("");

        subRunMinLifeSpan.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        subRunMinLifeSpan.setHorizontalAlignment(SwingConstants.RIGHT);
        subRunMinLifeSpan.setText("0");
        subRunMinLifeSpan.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        // Single row: 5 + 90 + 4 + 72 + 5 = 176 pixels, matching the other sub-panels' inputs.
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel6Layout.createSequentialGroup().addGap(5, 5, 5)
                                .addComponent(jLabelDistance13, GroupLayout.PREFERRED_SIZE, 90,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(subRunMinLifeSpan, GroupLayout.PREFERRED_SIZE, 72,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5)));
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel6Layout
                        .createSequentialGroup().addGap(5, 5, 5)
                        .addGroup(
                                jPanel6Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(subRunMinLifeSpan, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelDistance13, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                        .addGap(5, 5, 5)));

        // One column of headers and sub-panels. The sub-panels sit in a non-resizable parallel
        // group and may grow to Short.MAX_VALUE, so each stretches to the widest member and their
        // borders line up.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanel5Layout.createSequentialGroup().addGap(5, 5, 5)
                        .addGroup(jPanel5Layout
                                .createParallelGroup(Alignment.TRAILING, false).addComponent(jPanel6,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING, false)
                                                .addComponent(cbSubRunDisplacement)
                                                .addComponent(jPanelSubRunDisplacement,
                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(cbSubRunRotation).addComponent(jPanelSubRunRotation,
                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(cbSubRunProperty).addComponent(jPanelProperty,
                                                        Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addComponent(cbSubRunDebug).addComponent(cbSubRunResult)
                                        .addComponent(cbSubRunFilter)))
                        .addGap(5, 5, 5)));
        // Stacking order: Debug, List Phases, then each section header above its sub-panel, with
        // Filter Lifespan and jPanel6 last. Gaps are zero and the closing container gap absorbs
        // any extra height, so the column stays top-aligned.
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup().addGap(5, 5, 5)
                        .addComponent(cbSubRunDebug, GroupLayout.PREFERRED_SIZE, 18,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(cbSubRunResult, GroupLayout.PREFERRED_SIZE, 18,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(cbSubRunDisplacement, GroupLayout.PREFERRED_SIZE, 18,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanelSubRunDisplacement, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(cbSubRunRotation, GroupLayout.PREFERRED_SIZE, 18,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanelSubRunRotation, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(cbSubRunProperty, GroupLayout.PREFERRED_SIZE, 18,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanelProperty, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(cbSubRunFilter, GroupLayout.PREFERRED_SIZE, 18,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // jPanel5 becomes the scroll pane's content, so it scrolls when the open sections are
        // taller than the view.
        jScrollPane1.setViewportView(jPanel5);

        // Bordered box for the phase mode and its delta values.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jCbPhaseMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Changing the phase mode calls refreshControls, which enables or disables the delta
        // fields.
        jCbPhaseMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCbPhaseModeActionPerformed(evt);
            }
        });

        jLabelDistance18.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance18.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelDistance18.setText("Delta:");
        jLabelDistance18.setToolTipText("");

        tDeltaBefore.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tDeltaBefore.setHorizontalAlignment(SwingConstants.RIGHT);
        // Initial value; setParameters replaces it with the stored text or "5".
        tDeltaBefore.setText("5");
        tDeltaBefore.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        tDeltaAfter.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tDeltaAfter.setHorizontalAlignment(SwingConstants.RIGHT);
        tDeltaAfter.setText("5");
        tDeltaAfter.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        jCbPhaseMode1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jCbPhaseMode1.setEnabled(false);
        jCbPhaseMode1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCbPhaseMode1ActionPerformed(evt);
            }
        });

        // The left column is a non-resizable group: the mode combo is 100 wide, and below it sit
        // the 50-pixel label, a gap of 4 and tDeltaBefore filling the rest. The right column has
        // jCbPhaseMode1, preferred 57, above tDeltaAfter.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanel2Layout.createSequentialGroup().addGap(5, 5, 5)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(jCbPhaseMode, GroupLayout.PREFERRED_SIZE, 100,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGroup(Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabelDistance18, GroupLayout.PREFERRED_SIZE, 50,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4).addComponent(tDeltaBefore)))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jCbPhaseMode1, 0, 57, Short.MAX_VALUE).addComponent(tDeltaAfter))
                        .addGap(5, 5, 5)));
        // Combo row above delta row: 5 + 20 + 2 + 20 + 5 = 52 pixels high.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanel2Layout.createSequentialGroup().addGap(5, 5, 5)
                        .addGroup(
                                jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jCbPhaseMode, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jCbPhaseMode1, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(tDeltaBefore, GroupLayout.PREFERRED_SIZE, 20,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelDistance18, GroupLayout.PREFERRED_SIZE, 20,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(tDeltaAfter, GroupLayout.PREFERRED_SIZE, 20,
                                        GroupLayout.PREFERRED_SIZE))
                        .addGap(5, 5, 5)));

        // Bordered box for the advanced header row and the row it toggles.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Grey "Advanced" caption placed left of the toggle icon.
        jLabel132.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel132.setForeground(new Color(153, 153, 153));
        jLabel132.setText("Advanced ");
        jLabel132.setToolTipText("Displays Advanced Options");
        jLabel132.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabel132.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel132MouseClicked(evt);
            }
        });

        // Clicking this icon runs jLabelResetMouseClicked, which passes jPanel4 to switchPanel.
        jLabelReset.setToolTipText("Resets attributes to default values");
        jLabelReset.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelResetMouseClicked(evt);
            }
        });

        // Caption for the recursive checkbox in the advanced row.
        jLabelDistance20.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistance20.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelDistance20.setText("Recursive:");
        jLabelDistance20.setToolTipText("");

        cbSubRunRecursive.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubRunRecursive.setText(" ");
        cbSubRunRecursive.setMargin(new Insets(0, 0, 0, 0));
        cbSubRunRecursive.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubRunRecursiveActionPerformed(evt);
            }
        });

        // No leading gap, because jPanel1 already adds a 5-pixel margin. The trailing container
        // gap keeps the row left-aligned.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout
                .setHorizontalGroup(
                        jPanel4Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel4Layout.createSequentialGroup().addGap(0, 0, 0)
                                        .addComponent(jLabelDistance20, GroupLayout.PREFERRED_SIZE, 60,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4).addComponent(cbSubRunRecursive)
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Single 20-pixel row with 2-pixel margins above and below: 24 pixels while visible.
        jPanel4Layout
                .setVerticalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(
                        jPanel4Layout.createSequentialGroup().addGap(2, 2, 2)
                                .addGroup(
                                        jPanel4Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(cbSubRunRecursive, GroupLayout.PREFERRED_SIZE, 20,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabelDistance20, GroupLayout.PREFERRED_SIZE, 20,
                                                        GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)));

        // Header row: caption 60, gap 4, icon 20, then a flexible gap to the right edge. jPanel4
        // spans the full width below it.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 60,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap()));
        // Header row, then jPanel4 at its preferred height with no gap. The container gap takes
        // any extra height.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20,
                                        GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)
                        .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Root layout: the 180-pixel title, then below it a left column where jPanel2 and jPanel1
        // share one width. A 2-pixel gap separates it from the scroll pane, which prefers 208
        // pixels and takes any extra width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addGap(5, 5, 5)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 180,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout
                                        .createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE))
                                        .addGap(2, 2, 2)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 208,
                                                Short.MAX_VALUE)))
                        .addGap(5, 5, 5)));
        // Title row 20 high. Below it, jPanel2 is fixed at its preferred height while jPanel1
        // grows, alongside a scroll pane that prefers 367 pixels and stretches with the window.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout
                .createSequentialGroup().addGap(5, 5, 5).addComponent(jLabel1, GroupLayout.PREFERRED_SIZE,
                        20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2).addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel2,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2).addComponent(jPanel1,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE))
                .addGap(5, 5, 5)));
    }// </editor-fold>                        

    /**
     * Toggling the Displacement section re-derives its options' enabled state and the sub-panel's
     * visibility.
     */
    private void cbSubRunDisplacementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunDisplacementActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubRunDisplacementActionPerformed

    /**
     * The Direction box decides whether the angle-range field is enabled.
     */
    private void cbSubRunDisplacementDirectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunDisplacementDirectionActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubRunDisplacementDirectionActionPerformed

    /**
     * The velocity box gates no other widget; the refresh keeps enabling and colours in step.
     */
    private void cbSubRunDisplacementDistanceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunDisplacementDistanceActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubRunDisplacementDistanceActionPerformed

    private void cbSubRunDisplacementDirectionAngleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunDisplacementDirectionAngleActionPerformed

    }//GEN-LAST:event_cbSubRunDisplacementDirectionAngleActionPerformed

    /**
     * Toggling Rotation shows or hides its sub-panel and enables its two options.
     */
    private void cbSubRunRotationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunRotationActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubRunRotationActionPerformed

    /**
     * Refreshes after the rotation direction option changes.
     */
    private void cbSubRunRotationDirectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunRotationDirectionActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubRunRotationDirectionActionPerformed

    /**
     * Refreshes after the Stop-&-Go option changes.
     */
    private void cbSubRunRotationDistanceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunRotationDistanceActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubRunRotationDistanceActionPerformed

    private void cbSubRunDisplacementDirectionAngle1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunDisplacementDirectionAngle1ActionPerformed

    }//GEN-LAST:event_cbSubRunDisplacementDirectionAngle1ActionPerformed

    /**
     * Toggling the property section shows or hides its inputs and re-evaluates the filter-size
     * rule.
     */
    private void cbSubRunPropertyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunPropertyActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubRunPropertyActionPerformed

    /**
     * A new filter selection enables the size field for any entry other than the first.
     */
    private void cTrackingSubRunFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cTrackingSubRunFilterActionPerformed
        refreshControls();
    }//GEN-LAST:event_cTrackingSubRunFilterActionPerformed

    private void jCbReversionModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCbReversionModeActionPerformed

    }//GEN-LAST:event_jCbReversionModeActionPerformed

    /**
     * Also runs during setParameters through setSelectedIndex, so the delta fields follow the
     * loaded mode.
     */
    private void jCbPhaseModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCbPhaseModeActionPerformed
        refreshControls();
    }//GEN-LAST:event_jCbPhaseModeActionPerformed

    private void cbSubRunDebugActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunDebugActionPerformed

    }//GEN-LAST:event_cbSubRunDebugActionPerformed

    private void cbSubRunResultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunResultActionPerformed

    }//GEN-LAST:event_cbSubRunResultActionPerformed

    private void jLabel132MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel132MouseClicked

    }//GEN-LAST:event_jLabel132MouseClicked

    /**
     * Panel switching is done by the inherited switchPanel. The icon is set only by
     * refreshControls, from jPanel4's visibility.
     */
    private void jLabelResetMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabelResetMouseClicked
        switchPanel(jPanel4);
    }//GEN-LAST:event_jLabelResetMouseClicked

    private void cbSubRunRecursiveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunRecursiveActionPerformed

    }//GEN-LAST:event_cbSubRunRecursiveActionPerformed

    /**
     * Shows or hides jPanel6 to match the lifespan filter switch.
     */
    private void cbSubRunFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubRunFilterActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubRunFilterActionPerformed

    private void jCbPhaseMode1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCbPhaseMode1ActionPerformed

    }//GEN-LAST:event_jCbPhaseMode1ActionPerformed

}
