/*
 * Builds and drives the Swing panel for morphology detection settings: a column of range text
 * fields and combo boxes for shape filters, a feature-source row, and a split pane holding a
 * multi-option panel and an association panel. setParameters copies a Property into these widgets
 * and into the sub-panels, and getParameters writes them back under the same keys, with the level
 * argument deciding which sub-panels and extra keys are included. refreshControls recomputes
 * enabled state, the forced fit index and the section icons from the on flag and the selected
 * boundary mode, and widget listeners call it after mode changes or section toggles. The
 * constructor must run initComponents before it sets combo models, casts the option and
 * association panels and creates the sub-panels that the other methods use without null checks.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.AssociationContainerPanel;
import com.quatetec.microbeJ.Bacteria;
import com.quatetec.microbeJ.Boundary;
import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.Feature;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.ParameterTester;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.panels.AbstractOptionPanel;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.panels.SectionContainerPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJMultiButton;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextRange;
import com.quatetec.resultJ.ui.MicrobeJToggleButton;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Acts as its own color-selector listener, so picks in the boundary color button arrive in
 * selectColor, and as the parent of the sub-panels it creates, each of which receives this
 * instance in its constructor. Widget state lives in the fields declared at the end of the class;
 * setParameters, getParameters, refreshControls, resetAttributes and getMorphologyParameters all
 * reach those fields by name, so renaming or retyping one means changing those methods together.
 */
public class MorphologyPanel extends AbstractPanel implements ColorSelectorListener, ParentPanel, AssociationContainerPanel, SectionContainerPanel, BoundaryContainer {

    /**
     * Same object as the oPanel field, cast once in the constructor; the option sub-panels are
     * registered on it there, and it receives parameters, image, unit, colors, enablement and
     * close calls from this class.
     */
    private MultiOptionPanel optionPanel;
    /**
     * Same object as the aPanel field, cast in the constructor; its active flag feeds
     * isAssociationSelected, and its settings are written into the shared Property by
     * getParameters when the level is zero or more.
     */
    private AssociationPanel associationPanel;
    /**
     * Built with a BacteriaPanelColor child; it supplies the colors array that setParameters
     * passes to updateColors, and it receives the current mode each time refreshControls runs.
     */
    private ColorFramePanel colorPanel;
    /**
     * Wraps a BacteriaContourPanel; its parameters are only collected when getParameters runs at
     * level 1 or higher, and refreshControls enables it only when the boundary mode index is above
     * 0.
     */
    private ShapeFramePanel shapePanel;
    /**
     * Holds tracking settings apart from the main Property: setParameters passes it the nested
     * TRACKING entry, and its result is stored back under TRACKING only at level 2 or when
     * getTesterParameters adds it.
     */
    private TrackingFramePanel trackingPanel;
    /**
     * Receives a FeatureOptionPanel child only when chain detection is active; otherwise null is
     * passed as its child.
     */
    private ChainFramePanel chainPanel;
    /**
     * Branching option panel kept so refreshControls can test its selection, which gates the pole
     * and junction count fields and the tracking axis flag. It is assigned inside the addPanel
     * call in the constructor, which satisfies the final-field rule.
     */
    private final AbstractOptionPanel branching;

    // ********************************************************************************* //
    // *********************************** Constructor ********************************** //
    // ********************************************************************************* //
    
    public boolean signalActive;
    public boolean branchingActive;
    /**
     * Set once from the constructor's third boolean. When true, getDetectionParameters returns the
     * parent's Property instead of this panel's, the feature-source row is shown, ChainOptionPanel
     * is left out of the option list, and setParameters rebuilds the feature-type combo.
     */
    private final boolean chainDetectionActive;
    /**
     * The cbColorSubPart1 button viewed as a ColorSelector; the cast holds because initComponents
     * instantiates it as ColorSelector although the field is declared as JButton.
     */
    private final ColorSelector boundaryColor;

    /**
     * Copy of the boundary mode combo index, refreshed at each refreshControls call and forwarded
     * to the color panel there; before the first refresh it holds the int default 0.
     */
    public int mode; // Last Mode
    protected boolean isChain;

    /**
     * Delegates with resultMode false, ending in the four-argument constructor with chain
     * detection off and simplified true; outside result mode the simplified flag has no effect
     * because it is only read inside the resultMode branch.
     */
    public MorphologyPanel(ParentPanel panel) {
        this(panel, false);
    }

    /**
     * Delegates with chain detection off and simplified true.
     */
    public MorphologyPanel(ParentPanel panel, boolean resultMode) {
        this(panel, resultMode, false);
    }
    
    /**
     * The third argument is passed on as the chainDetectionActive flag of the four-argument
     * constructor, and simplified is fixed to true; for example (panel, true, true) builds a
     * simplified result-mode panel with chain detection on.
     */
    public MorphologyPanel(ParentPanel panel, boolean resultMode, boolean multimodal) {
        this(panel, resultMode, multimodal, true);
    }
    
    /**
     * Main constructor that the other constructors end in. Order matters: the superclass is
     * initialised first, the final chain flag is set before initComponents and the sub-panel
     * constructors read it, and widgets are built before any of them are configured.
     */
    public MorphologyPanel(ParentPanel panel, boolean resultMode, boolean chainDetectionActive, boolean simplified) {
        super(panel, resultMode);
        this.chainDetectionActive = chainDetectionActive;
        // Creates the widgets; the statements below dereference them, so moving this call later
        // would throw NullPointerException.
        initComponents();
        // Replaces the initial combo models set in initComponents with the real name arrays; the
        // indices later restored by setParameters and written by getParameters are positions in
        // these arrays, so their order is part of the saved format.
        FilterMode1.setModel(new DefaultComboBoxModel(Boundary.MODE_NAME));
        FilterFitMode1.setModel(new DefaultComboBoxModel(Boundary.INTERPOLATION_NAME));
        cbMode.setModel(new DefaultComboBoxModel(Feature.PROFILE_DETECTION_METHOD));
        cbModePosition.setModel(new DefaultComboBoxModel(Feature.FEATURE_MODE_POSITION));

        // The sub-panels are created before setParameters can run; setParameters, refreshControls,
        // updateColor and close call into them without null checks.
        colorPanel = new ColorFramePanel(this, new BacteriaPanelColor(this));
        shapePanel = new ShapeFramePanel(this, new BacteriaContourPanel(this));
        trackingPanel = new TrackingFramePanel(this);
        chainPanel = new ChainFramePanel(this, this.chainDetectionActive ? new FeatureOptionPanel(this) : null);

        clipboard.setIcon(MJ.getIcon("clipboard_mini"));
        jLabelReset.setIcon(MJ.getIcon("reset_gray"));

        // aPanel is instantiated in initComponents as AssociationPanel, which makes this cast
        // hold; the association panel must exist before the mode flags below are applied.
        associationPanel = (AssociationPanel) aPanel;
        // In result mode the association panel can be made simplified and always active, and its
        // result-mode flag mirrors chain detection; outside result mode it starts inactive, so
        // isAssociationSelected is false until it is activated.
        if (resultMode) {
            if (simplified) {
                associationPanel.setSimplified(true);
                associationPanel.setAlwaysActive(true);
            }
            associationPanel.setResultModeActive(this.chainDetectionActive);
        } else {
            associationPanel.setActive(false);
        }
        // Two tools normally, three when MJ.isDevMode() returns true; the third slot is allocated
        // and filled only under that same condition.
        EditTool[] tools = new EditTool[MJ.isDevMode() ? 3 : 2];
        tools[0] = new EditTool(MJ.getIcon("run_1"), "Tests the current morphology settings on the active position", "");
        tools[1] = new EditTool(MJ.getIcon("run_2"), "Tests the current morphology settings on all positions of the selected Image", "");
        if (MJ.isDevMode()){
            tools[2] = new EditTool(MJ.getIcon("file_mini"), "", "");
        }
        
        // Wheel actions on the test button map a tool index to an action: 0 calls
        // testParameters(true), described by its tooltip as the active position, 1 calls
        // testParameters(false) for all positions of the selected image, and 2 saves the Property
        // built by getDetectionParameters. Index 2 has a tool entry only under the dev-mode check
        // above.
        bTestPartFilter1.addMouseWheelListener(new JButtonWheelListener(bTestPartFilter1, tools) {
            @Override
            public void action(int index) {
                switch (index) {
                    case 0:
                        MorphologyPanel.this.testParameters(true);
                        break;
                    case 1:
                        MorphologyPanel.this.testParameters(false);
                        break;
                    case 2:
                        getDetectionParameters().save();
                        break;
                }
            }
        });
        
        

        // The name must equal the literal compared in mouseWheelMoved; this panel is registered as
        // the wheel handler, and that name is how mouseWheelMoved tells the tracking button apart.
        bSubParticleTestFilter5.setName("tracking");
        bSubParticleTestFilter5.addMouseWheelListener(this);
        bSubParticleTestFilter2.setIcon(MJ.getIcon("color_mini"));
        bContour.setIcon(MJ.getIcon("shapeOption"));
        bContour1.setIcon(MJ.getIcon("profileOption"));

        // Registering this panel as listener routes color picks to selectColor, which passes the
        // color through updateColor to the boundary button and the shape, color and option panels.
        boundaryColor = (ColorSelector) cbColorSubPart1;
        boundaryColor.addColorSelectorListener(this);
        // The advanced block, the cut-off block and the three collapsible width, angularity and
        // intensity sections start hidden; setParameters reopens a section when its extra fields
        // hold a range other than 0-max.
        jPanel15.setVisible(false);
        jPanel1.setVisible(false);
        jPanelWidth.setVisible(false);
        jPanelAngularity.setVisible(false);
        jPanelIntensity.setVisible(false);
        jLabel153.setIcon(MJ.getIcon("option3"));
        jLabel155.setIcon(MJ.getIcon("option3"));
        jLabel154.setIcon(MJ.getIcon("option2"));
        jLabel160.setIcon(MJ.getIcon("option2"));
        jLabel162.setIcon(MJ.getIcon("option3"));
        jLabel164.setIcon(MJ.getIcon("option2"));
        // The feature-source row is shown only for chain detection, the same case in which
        // setParameters calls updateFeatureChannelIndex.
        jPanel23.setVisible(this.chainDetectionActive);
        // Option sub-panels are registered in the order they are added here; ChainOptionPanel is
        // skipped when chain detection is active, the same case in which chainPanel carries a
        // FeatureOptionPanel.
        optionPanel = (MultiOptionPanel) oPanel;
        optionPanel.addPanel(new ExcludeOnEdgeOptionPanel(this));
        optionPanel.addPanel(new ShapeDescriptorOptionPanel(this));
        optionPanel.addPanel(new SegmentationOptionPanel(this));
        optionPanel.addPanel(new EdgeOptionPanel(this));
        optionPanel.addPanel(new IntensityOptionPanel(this, true));
        optionPanel.addPanel(new StraightenOptionPanel(this));
        optionPanel.addPanel(new ContourOptionPanel(this));
        optionPanel.addPanel(new ProfileOptionPanel(this));
        optionPanel.addPanel(new TypeOptionPanel(this));
        optionPanel.addPanel(new MultiFeatureOptionPanel(this, true));
        optionPanel.addPanel(branching = new BranchingOptionPanel(this));
        optionPanel.addPanel(new ConvexHullOptionPanel(this));
        optionPanel.addPanel(new PolarityOptionPanel(this));
        optionPanel.addPanel(new ContactOptionPanel(this));
        if (!this.chainDetectionActive){
            optionPanel.addPanel(new ChainOptionPanel(this));
        }
        optionPanel.addPanel(new DistanceOptionPanel(this));
        optionPanel.addPanel(new ClumpOptionPanel(this));
        optionPanel.addPanel(new SectionOptionPanel(this));

        optionPanel.setParameters(null);

        optionPanel.setAutoTextField(Particle.getListProperty());
    }

    /**
     * Wheel events from the tracking button arrive here by name: a value of 0 or more selects
     * tracking and a negative value deselects it, then refreshControls swaps the button icon. For
     * example a value of -1 leaves tracking off and shows the tracking_inactive icon. Other names
     * are ignored.
     */
    @Override
    public void mouseWheelMoved(String name, int value) {
        if ("tracking".equals(name)) {
            trackingPanel.setSelected(value >= 0);
            refreshControls();
        }
    }

    @Override
    public ParameterTester getTester(ImPlus image, Property params, boolean displayParticle, boolean displayCenterline, Overlay singleOverlay) {
        // Delegates to Experiment.getBacteriaTester, passing the image, the tester parameters and
        // the overlay and display flags unchanged.
        return Experiment.getBacteriaTester(image, params, displayParticle, displayCenterline, singleOverlay);
    }

    @Override
    protected Property getTesterParameters(boolean omitTracking) {
        // Starts from getDetectionParameters, whose level-1 build carries no tracking settings
        // from this panel, then adds the tracking panel's Property under TRACKING unless the
        // caller asks to omit it.
        Property bParams = getDetectionParameters();
        if (!omitTracking) {
            bParams.set("TRACKING", getTrackingParameters());
        }
        return bParams;
    }

    @Override
    public Property getDetectionParameters() {
        // Two paths. Without chain detection, or without a parent, the result is this panel's
        // widgets written at level 1 over the parent's detection Property, or over null when there
        // is no parent; level 1 includes the shape panel but not tracking. With chain detection
        // and a parent, this panel's widgets are not read at all: the parent's Property is taken
        // and adjusted for chain labeling.
        if (!chainDetectionActive || parent == null) {
            return getParameters(parent != null ? parent.getDetectionParameters() : null, 1);
        } else {
            // The keys below are set on the object returned by the parent's
            // getDetectionParameters, and that same object is returned.
            Property mm = parent.getDetectionParameters();
            mm.set("CHAIN", true);
            Property chains = mm.getP("CHAINS");
            // The CHAINS sub-property is optional; when present, its boundary color, green when
            // the key is absent, becomes the label color and label attributes are switched on.
            if (chains != null) {
                chains.set("LABEL_ATTRIBUTES", true);
                chains.set("LABEL_COLOR", chains.getC("COLOR_BOUNDARY", Color.GREEN, 200));
            }
            // In the chain path the label is cleared and feature detection turned off, while CHAIN
            // was forced true above.
            mm.set("LABEL", "");
            mm.set("FEATURE", false);
            return mm;
        }
    }

    @Override
    public void updateImage() {
        // The image is pushed to the tracking, option and association panels; the color, shape and
        // chain panels are not given it here.
        ImPlus image = getImage();
        trackingPanel.setImage(image);
        optionPanel.setImage(image);
        associationPanel.setImage(image);
    }

    @Override
    public void updateUnit() {
        // Rewrites unit-bearing labels from the current unit: for a unit of "µm" the area label
        // becomes "Area [µm²]:" and the width-range label "Range [µm]:". The same unit is then
        // passed to the association, option and shape panels.
        String unit = getUnit();
        jLabelArea.setText("Area [" + unit + "²]:");
        jLabelLength.setText("Length [" + unit + "]:");
        jLabelWidth.setText("Width [" + unit + "]:");
        jLabel122.setText("Range [" + unit + "]:");
        associationPanel.setUnit(unit);
        optionPanel.setUnit(unit);
        shapePanel.setUnit(unit);
    }

    public final void refreshSeptumChannel(int channel) {
    }

    // ********************************************************************************* //
    // ******************************* Set & Get Parameters ***************************** //
    // ********************************************************************************* //
    @Override
    public void setParameters(Property p) {
        // A null argument is replaced by an empty Property, so each getter below falls back to its
        // default; super.setParameters runs first with that same object.
        Property params = (p != null) ? p : new Property();
        super.setParameters(params);

        // The sub-panels read from the same Property before the local widgets; the color panel
        // must be loaded before updateColors asks it for colors further down. The tracking panel
        // gets only the nested TRACKING entry, or an empty Property when it is absent.
        colorPanel.setParameters(params);
        optionPanel.setParameters(params);
        associationPanel.setParameters(params);
        shapePanel.setParameters(params);
        chainPanel.setParameters(params);
        trackingPanel.setParameters(params.getP("TRACKING", new Property()));
        // ***************************************************************************** //
        // *************************************  FILTERS ****************************** //
        // ***************************************************************************** //
        // Filter1
        FilterArea1.setText(params.getRange("MIN_AREA", "MAX_AREA", "0", "max"));
        // Each range field is filled from a min/max key pair with the defaults "0" and "max"; the
        // visibility checks below compare field text with "0-max", so a field whose keys are
        // absent counts as unset there.
        FilterLength1.setText(params.getRange("MIN_LENGTH", "MAX_LENGTH", "0", "max"));
        FilterWidth1.setText(params.getRange("MIN_WIDTH", "MAX_WIDTH", "0", "max"));
        FilterWidth2.setText(params.getRange("MIN_VARIATION_WIDTH", "MAX_VARIATION_WIDTH", "0", "max"));
        FilterWidth4.setText(params.getRange("MIN_SYMMETRY_WIDTH", "MAX_SYMMETRY_WIDTH", "0", "max"));
        FilterWidth3.setText(params.getRange("MIN_RANGE_WIDTH", "MAX_RANGE_WIDTH", "0", "max"));
        FilterCircularity1.setText(params.getRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", "0", "max"));
        FilterCurvature1.setText(params.getRange("MIN_CURVATURE", "MAX_CURVATURE", "0", "max"));
        
        FilterIntensity.setText(params.getRange("MIN_INTENSITY", "MAX_INTENSITY", "0", "max"));
        FilterIntensity1.setText(params.getRange("MIN_ZSCORE", "MAX_ZSCORE", "0", "max"));
        FilterIntensity2.setText(params.getRange("MIN_INTENSITY_AXIS", "MAX_INTENSITY_AXIS", "0", "max"));
        FilterSolidity.setText(params.getRange("MIN_SOLIDITY", "MAX_SOLIDITY", "0", "max"));
        FilterWidth5.setText(params.getRange("MIN_POLE_COUNT", "MAX_POLE_COUNT", "0", "max"));
        FilterWidth7.setText(params.getRange("MIN_JUNCTION_COUNT", "MAX_JUNCTION_COUNT", "0", "max"));
        FilterWidth8.setText(params.getRange("MIN_FEATURE_COUNT", "MAX_FEATURE_COUNT", "0", "max"));
        FilterSinuosity1.setText(params.getRange("MIN_SINUOSITY", "MAX_SINUOSITY", "0", "max"));
        FilterAngularity1.setText(params.getRange("MIN_ANGULARITY", "MAX_ANGULARITY", "0", "max"));
        FilterRangeAngularity.setText(params.getRange("MIN_RANGE_ANGULARITY", "MAX_RANGE_ANGULARITY", "0", "max"));
        FilterVariationAngularity.setText(params.getRange("MIN_VARIATION_ANGULARITY", "MAX_VARIATION_ANGULARITY", "0", "max"));
        // The hole count uses "0" as the default for both ends, unlike the other ranges, which
        // default to 0 and max.
        FilterHole.setText(params.getRange("MIN_HOLE_COUNT", "MAX_HOLE_COUNT", "0", "0"));
        // MODE falls back to index 2 here, while getSettingsTreeNode falls back to 0 for the same
        // key.
        FilterMode1.setSelectedIndex(params.getI("MODE", 2));
        
        // A collapsible section opens when one of its checked fields differs from 0-max. Example:
        // a MIN_RANGE_WIDTH of 1 gives range text other than 0-max, so the width section is shown.
        // The width check looks at the symmetry and range fields, the angularity check at range
        // and amplitude, and the intensity check at the z-score and axis fields.
        jPanelWidth.setVisible(!"0-max".equals(FilterWidth4.getText()) || !"0-max".equals(FilterWidth3.getText()));
        jPanelAngularity.setVisible(!"0-max".equals(FilterRangeAngularity.getText()) || !"0-max".equals(FilterVariationAngularity.getText()));
        jPanelIntensity.setVisible(!"0-max".equals(FilterIntensity1.getText()) || !"0-max".equals(FilterIntensity2.getText()));
       
        // Criteria is free text and defaults to an empty string.
        FilterWidth6.setText(params.getS("CRITERIA", ""));

        // Filter2
        FilterSegmenationCutOff.setText(params.getS("AREA_CUTOFF", "1000"));
        // Pushes the color panel's colors, loaded a few statements earlier, to the boundary button
        // and the shape, color and option panels; updateColors reads the first element for the
        // boundary button.
        updateColors(colorPanel.getColors());

        // Filter3
        FilterCutoff1.setText(params.getS("NB_LIMIT", "10000"));
        // Slice-count range, written back by getParameters only at level 0 or more.
        FilterCutoff2.setText(params.getRange("MIN_SLICE_COUNT", "MAX_SLICE_COUNT", "0", "max"));
        // The restored interpolation index can be changed again by the refreshControls call at the
        // end: with boundary mode 3 an index of 0 becomes 1, and with any other mode it becomes 0.
        // Example: MODE 2 with INTERPOLATION_MODE 1 shows index 0 after loading.
        FilterFitMode1.setSelectedIndex(params.getI("INTERPOLATION_MODE", 0));

        // Feature settings default to a tolerance of "0.1", a threshold range of 0 to max and a
        // position range of 0 to 1.
        tTolerance.setText(params.getS("FEATURE_TOLERANCE", "0.1"));
        tThreshold.setText(params.getRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", "0", "max"));
        tPosition.setText(params.getRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", "0", "1"));
        // The source combo is restored from SOURCE_INDEX. getParameters writes the selected source
        // index under SOURCE_INDEX and its text under FEATURE_SOURCE.
        cbSource.setSelectedIndex(params.getI("SOURCE_INDEX", 0));
        // The type index is restored before updateFeatureChannelIndex, which reads the current
        // index, swaps in the model matching the source and selects that index again.
        cbTypeSource.setSelectedIndex(params.getI("FEATURE_MODE", 0));
        cbMode.setSelectedIndex(params.getI("FEATURE_METHOD", 0));
        cbModePosition.setSelectedIndex(params.getI("FEATURE_MODE_POSITION", 0));
        if (chainDetectionActive) {
            updateFeatureChannelIndex();
        }
        // Runs last so enablement, the cached mode, the fit index and the switch icons reflect the
        // values just loaded.
        refreshControls();
    }

    @Override
    public Property getParameters(Property params, int level) {
        // The Property returned by super.getParameters is the one filled, so callers must use the
        // return value. Filter ranges, criteria, area cut-off, mode, color and ACTIVE keys are
        // written at every level; level 0 or more adds the option, association and chain panels,
        // the cut-offs and the feature keys, level 1 or more the shape panel, and level 2 or more
        // the tracking Property. Example: getDetectionParameters uses level 1, so TRACKING is not
        // written there.
        params = super.getParameters(params, level);
        // Each setRange call uses the same key pair that the matching getRange call in
        // setParameters reads, so a key renamed here must be renamed there too.
        params.setRange("MIN_AREA", "MAX_AREA", FilterArea1.getText());
        params.setRange("MIN_LENGTH", "MAX_LENGTH", FilterLength1.getText());
        params.setRange("MIN_WIDTH", "MAX_WIDTH", FilterWidth1.getText());
        params.setRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", FilterCircularity1.getText());
        params.setRange("MIN_CURVATURE", "MAX_CURVATURE", FilterCurvature1.getText());
        params.setRange("MIN_SINUOSITY", "MAX_SINUOSITY", FilterSinuosity1.getText());
        params.setRange("MIN_ANGULARITY", "MAX_ANGULARITY", FilterAngularity1.getText());
        params.setRange("MIN_RANGE_ANGULARITY", "MAX_RANGE_ANGULARITY", FilterRangeAngularity.getText());
        params.setRange("MIN_VARIATION_ANGULARITY", "MAX_VARIATION_ANGULARITY", FilterVariationAngularity.getText());
        params.setRange("MIN_SOLIDITY", "MAX_SOLIDITY", FilterSolidity.getText());
        params.setRange("MIN_INTENSITY", "MAX_INTENSITY", FilterIntensity.getText());
        params.setRange("MIN_ZSCORE", "MAX_ZSCORE", FilterIntensity1.getText());
        params.setRange("MIN_INTENSITY_AXIS", "MAX_INTENSITY_AXIS", FilterIntensity2.getText());
        params.setRange("MIN_VARIATION_WIDTH", "MAX_VARIATION_WIDTH", FilterWidth2.getText());
        params.setRange("MIN_SYMMETRY_WIDTH", "MAX_SYMMETRY_WIDTH", FilterWidth4.getText());
        params.setRange("MIN_RANGE_WIDTH", "MAX_RANGE_WIDTH", FilterWidth3.getText());
        params.setRange("MIN_POLE_COUNT", "MAX_POLE_COUNT", FilterWidth5.getText());
        params.setRange("MIN_JUNCTION_COUNT", "MAX_JUNCTION_COUNT", FilterWidth7.getText());
        params.setRange("MIN_HOLE_COUNT", "MAX_HOLE_COUNT", FilterHole.getText());
        params.setRange("MIN_FEATURE_COUNT", "MAX_FEATURE_COUNT", FilterWidth8.getText());
        params.set("CRITERIA", FilterWidth6.getText());

        params.set("AREA_CUTOFF", FilterSegmenationCutOff.getText());
        params.set("MODE", FilterMode1.getSelectedIndex());
        // MODE_DETECTION is written as -1 whatever the widgets show.
        params.set("MODE_DETECTION", -1);

        // The color panel writes its keys at any level, including negative ones.
        colorPanel.setTo(params, level);
        
        if (level >= 0) {
            optionPanel.setTo(params, level);
            associationPanel.setTo(params, level);
            chainPanel.setTo(params, level);
            if (level >= 1) {
                shapePanel.getParameters(params);
            }
            // The count cut-off is stored as raw field text, matching the getS read in
            // setParameters.
            params.set("NB_LIMIT", FilterCutoff1.getText());
            params.setRange("MIN_SLICE_COUNT", "MAX_SLICE_COUNT", FilterCutoff2.getText());
            params.set("INTERPOLATION_MODE", FilterFitMode1.getSelectedIndex());
            if (level >= 2) {
                params.set("TRACKING", trackingPanel.getParameters());
            }
            // FEATURE_TYPE is written as the fixed value 0.
            params.set("FEATURE_TYPE", 0);
            params.set("FEATURE_TOLERANCE", tTolerance.getText());
            
            params.setRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", tThreshold.getText());
            params.setRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", tPosition.getText());
    
            // The type combo is stored both as index and as label text; setParameters restores it
            // by index only.
            params.set("FEATURE_MODE", cbTypeSource.getSelectedIndex());
            params.set("FEATURE_MODE_LABEL", cbTypeSource.getSelectedItem());
            params.set("FEATURE_MODE_POSITION", cbModePosition.getSelectedIndex());
            params.set("FEATURE_METHOD", cbMode.getSelectedIndex());
            params.set("FEATURE_SOURCE", cbSource.getSelectedItem());
            params.set("SOURCE_INDEX", cbSource.getSelectedIndex());
        }
    
        // ACTIVE is written after the sub-panels, so this value wins over any ACTIVE key a
        // sub-panel wrote into the same Property.
        params.set("ACTIVE", isActive());
        return params;
    }

    public Property getTrackingParameters() {
        // Returns the tracking panel's current settings, the same object type getTesterParameters
        // stores under TRACKING.
        return trackingPanel.getParameters();
    }

    public Property getAssociationParameters() {
        // Collects only the association settings, written into a new empty Property.
        return associationPanel.getParameters(new Property());
    }

    /**
     * Builds a summary tree from a saved morphology Property without reading any panel instance.
     * The root label joins the position with Bacteria.MODE_NAME[MODE], so a MODE outside that
     * array throws ArrayIndexOutOfBoundsException; position 2 with MODE 1 gives "Morphology 2 [" +
     * MODE_NAME[1] + "] ".
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(int position, Property bPro) {
        boolean active = bPro.getB("ACTIVE", true);
        int mode = bPro.getI("MODE", 0);
        DefaultMutableTreeNode settingsNode = new IconNode("Morphology " + position + " [" + Bacteria.MODE_NAME[mode] + "] ", MJ.getIcon("setting"));
        // Attributes
        String attributes[] = {"Area", "Length", "Width", "Circularity", "Curvature", "Sinuosity", "Angularity", "Solidity", "Intensity", "Pole_Count", "Feature_Count"};
        // The Attributes node is added to the root even when none of its children pass the
        // selection test, so it can appear empty.
        IconNode attNode = new IconNode("Attributes", MJ.getIcon("attributes"));
        for (String attribut : attributes) {
            // Display names drop underscores while keys keep them upper-cased: "Pole_Count" shows
            // as "PoleCount" and reads MIN_POLE_COUNT and MAX_POLE_COUNT, the keys getParameters
            // writes.
            String att = attribut.replace("_", "");
            // A missing maximum comes back as NaN, which the circularity test below treats as no
            // upper bound.
            Range r = bPro.getRange("MIN_" + attribut.toUpperCase(), "MAX_" + attribut.toUpperCase(), 0, Double.NaN);
            IconNode attributesValueNode = new IconNode(att + " : " + r, MJ.getIcon("attribute"));
            // An attribute is listed when Range.isPositiveFinite() is true for its range; the
            // branches below replace that test for Circularity and extend it for Width, Angularity
            // and Intensity.
            boolean isSelected = r.isPositiveFinite();
            if ("Circularity".equals(attribut)) {
                // Circularity is listed when the minimum is not 0 or the maximum is a real bound
                // other than 1. A stored 0-1, or a maximum of NaN or Double.MAX_VALUE with a zero
                // minimum, leaves it out, while 0.4-1 is listed because the minimum is not 0.
                isSelected = r.min != 0 || (r.max != 1 && !Double.isNaN(r.max) && r.max != Double.MAX_VALUE);
            } else if ("Width".equals(attribut)) {
                // Width also lists its range and variation sub-ranges as children, and either one
                // passing the test lists Width even when its own range does not.
                Range r2 = bPro.getRange("MIN_RANGE_WIDTH", "MAX_RANGE_WIDTH", 0, Double.NaN);
                if (r2.isPositiveFinite()) {
                    isSelected |= true;
                    attributesValueNode.add(new IconNode("range : " + r2, MJ.getIcon("attribute")));
                }
                r2 = bPro.getRange("MIN_VARIATION_WIDTH", "MAX_VARIATION_WIDTH", 0, Double.NaN);
                if (r2.isPositiveFinite()) {
                    isSelected |= true;
                    attributesValueNode.add(new IconNode("variation : " + r2, MJ.getIcon("attribute")));
                }
            } else if ("Angularity".equals(attribut)) {
                // Angularity follows the Width pattern with range and variation keys, the latter
                // shown as amplitude.
                Range r2 = bPro.getRange("MIN_RANGE_ANGULARITY", "MAX_RANGE_ANGULARITY", 0, Double.NaN);
                if (r2.isPositiveFinite()) {
                    isSelected |= true;
                    attributesValueNode.add(new IconNode("range : " + r2, MJ.getIcon("attribute")));
                }
                r2 = bPro.getRange("MIN_VARIATION_ANGULARITY", "MAX_VARIATION_ANGULARITY", 0, Double.NaN);
                if (r2.isPositiveFinite()) {
                    isSelected |= true;
                    attributesValueNode.add(new IconNode("amplitude : " + r2, MJ.getIcon("attribute")));
                }
            } else if ("Intensity".equals(attribut)) {
                // Intensity adds z-score and axis sub-ranges the same way.
                Range r2 = bPro.getRange("MIN_ZSCORE", "MAX_ZSCORE", 0, Double.NaN);
                if (r2.isPositiveFinite()) {
                    isSelected |= true;
                    attributesValueNode.add(new IconNode("zscore : " + r2, MJ.getIcon("attribute")));
                }
                r2 = bPro.getRange("MIN_INTENSITY_AXIS", "MAX_INTENSITY_AXIS", 0, Double.NaN);
                if (r2.isPositiveFinite()) {
                    isSelected |= true;
                    attributesValueNode.add(new IconNode("axis : " + r2, MJ.getIcon("attribute")));
                }
            }
            // Only attributes that pass their test become children of the Attributes node.
            if (isSelected) {
                attNode.add(attributesValueNode);
            }
        }
        settingsNode.add(attNode);
        // Options 
        if (active && bPro.getB("OPTION", false)) {
            IconNode optionNode = new IconNode("Options", MJ.getIcon("setting"));
            if (bPro.getB("EXCLUDE_ON_EDGE", true)) {
                optionNode.add(new IconNode("Exclude on Edges", MJ.getIcon("active")));
            }
            if (bPro.getB("SHAPE", true)) {
                optionNode.add(new IconNode("Shape Descriptors", MJ.getIcon("active")));
            }
            if (bPro.getB("SEGMENTATION", false)) {
                optionNode.add(new IconNode("Segmentation", MJ.getIcon("active")));
            }
            if (bPro.getB("EDGE_CORRECTION", false)) {
                optionNode.add(new IconNode("Edge Correction", MJ.getIcon("active")));
            }
            if (bPro.getB("SIGNAL", false)) {
                optionNode.add(new IconNode("Intensity", MJ.getIcon("active")));
            }
            if (bPro.getB("STRAIGHTEN", false)) {
                optionNode.add(new IconNode("Straighten", MJ.getIcon("active")));
            }
            if (bPro.getB("SHAPE_FIT", false)) {
                optionNode.add(new IconNode("Shape", MJ.getIcon("active")));
            }
            if (bPro.getB("PROFILE", false)) {
                optionNode.add(new IconNode("Profile", MJ.getIcon("active")));
            }
            if (bPro.getB("TYPE_DETECTION", false)) {
                optionNode.add(new IconNode("Type", MJ.getIcon("active")));
            }
            if (bPro.getB("FEATURE", false)) {
                DefaultMutableTreeNode fPro = new IconNode("Features", MJ.getIcon("active"));
                // Each entry of the FEATURES array becomes a child built by
                // FeaturePanel.getSettingsTreeNode with its array index; a missing array gives an
                // empty Features node.
                Property[] features = bPro.getArrayP("FEATURES", new Property[0]);
                for (int i = 0; i < features.length; i++) {
                    fPro.add(FeaturePanel.getSettingsTreeNode(i, features[i]));
                }
                optionNode.add(fPro);
            }
            if (bPro.getB("BRANCHING", false)) {
                optionNode.add(new IconNode("Branching", MJ.getIcon("active")));
            }
            if (bPro.getB("CONVEXHULL", false)) {
                optionNode.add(new IconNode("ConvexHull", MJ.getIcon("active")));
            }
            if (bPro.getB("ORIENTATION", false)) {
                optionNode.add(new IconNode("Polarity", MJ.getIcon("active")));
            }
            if (bPro.getB("CONTACT", false)) {
                optionNode.add(new IconNode("Contact", MJ.getIcon("active")));
            }
            if (bPro.getB("CHAIN", false)) {
                optionNode.add(new IconNode("Chain", MJ.getIcon("active")));
            }
            if (bPro.getB("DISTANCE", false)) {
                optionNode.add(new IconNode("Distance", MJ.getIcon("active")));
            }
            if (bPro.getB("CLUMP", false)) {
                optionNode.add(new IconNode("Clump", MJ.getIcon("active")));
            }
            if (bPro.getB("SECTION", false)) {
                optionNode.add(new IconNode("Section", MJ.getIcon("active")));
            }
            settingsNode.add(optionNode);
        }
        return settingsNode;
    }

    // *************************************** Overwrite *******************************************//
    @Override
    public int getMode() {
        // Read from the boundary mode combo rather than the cached mode field, so it is current
        // even before refreshControls runs.
        return FilterMode1.getSelectedIndex();
    }

    @Override
    public boolean isDarkBackground() {
        ParentPanel p = getParentPanel();
        // Without a parent the background is reported as not dark.
        return p != null ? p.isDarkBackground() : false;
    }

    @Override
    public String getSource() {
        ParentPanel p = getParentPanel();
        // Without a parent the source is an empty string.
        return p != null ? p.getSource() : "";
    }

    @Override
    public final void refreshControls() {
        // Enablement is derived from the on flag and the boundary mode index: above 0 enables
        // length, width, the contour button and the shape panel; above 1 adds curvature,
        // sinuosity, angularity, solidity, feature count and the extra width and angularity
        // fields; above 2 adds the fit mode combo. Example: mode index 1 with the panel on enables
        // length and width but leaves curvature disabled.
        boolean active = isOn();
        FilterArea1.setEnabled(active);
        FilterLength1.setEnabled(active && FilterMode1.getSelectedIndex() > 0);
        FilterWidth1.setEnabled(active && FilterMode1.getSelectedIndex() > 0);
        FilterCircularity1.setEnabled(active);
        FilterCurvature1.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        FilterSinuosity1.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        FilterAngularity1.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        FilterIntensity.setEnabled(active);
        FilterIntensity1.setEnabled(active);
        FilterIntensity2.setEnabled(active);
        // The intensity-axis field and its label are hidden at each refresh, so a setVisible(true)
        // elsewhere lasts only until the next call.
        FilterIntensity2.setVisible(false);
        jLabel166.setVisible(false);
        FilterSolidity.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        FilterWidth8.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        
        FilterMode1.setEnabled(active);
        FilterHole.setEnabled(active);
        cbMode.setEnabled(active);
        cbModePosition.setEnabled(active);
        tTolerance.setEnabled(active);
        tThreshold.setEnabled(active);
        tPosition.setEnabled(active);
        FilterRangeAngularity.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        FilterVariationAngularity.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        jScrollPane1.setEnabled(active);
        FilterCutoff1.setEnabled(active);
        FilterCutoff2.setEnabled(active);
        FilterFitMode1.setEnabled(active && FilterMode1.getSelectedIndex() > 2);

        // Boundary mode 3 requires a non-zero fit index and moves 0 to 1; any other mode resets
        // the fit index to 0. Because this runs at each refresh, a fit index chosen by the user
        // survives only while the mode is 3.
        if (FilterMode1.getSelectedIndex() == 3) {
            if (FilterFitMode1.getSelectedIndex() == 0) {
                FilterFitMode1.setSelectedIndex(1);
            }
        } else {
            FilterFitMode1.setSelectedIndex(0);
        }
        // The option and association panels follow the on flag only; the boundary mode does not
        // affect them.
        optionPanel.setEnabled(active);
        associationPanel.setEnabled(active);
        bContour.setEnabled(active && FilterMode1.getSelectedIndex() > 0);
        // The shape panel receives the current mode read from the combo, as the color panel below
        // does.
        shapePanel.setMode(FilterMode1.getSelectedIndex());
        shapePanel.setEnabled(active && FilterMode1.getSelectedIndex() > 0);
        // The tracking axis follows the branching option's selection, and the pole and junction
        // fields below require it as well.
        trackingPanel.setAxisActive(branching.isSelected());
        // The test button also needs an image to be showing.
        bTestPartFilter1.setEnabled(active && isImageShowing());
        FilterWidth4.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        FilterWidth3.setEnabled(active && FilterMode1.getSelectedIndex() > 1);
        FilterWidth5.setEnabled(active && FilterMode1.getSelectedIndex() > 1 && branching.isSelected());
        FilterWidth7.setEnabled(active && FilterMode1.getSelectedIndex() > 1 && branching.isSelected());
        FilterWidth6.setEnabled(active);
        FilterSegmenationCutOff.setEnabled(active);
        // Caches the mode index before it is handed to the color panel.
        mode = FilterMode1.getSelectedIndex();
        bSubParticleTestFilter2.setEnabled(active);
        // The tracking button needs both the on flag and isTrackingActive(); its icon below
        // follows the tracking panel's selection regardless of enablement.
        bSubParticleTestFilter5.setEnabled(active && isTrackingActive());
        boundaryColor.setEnabled(active);
        clipboard.setEnabled(active);
        bSubParticleTestFilter5.setIcon(MJ.getIcon(trackingPanel.isSelected() ? "tracking_active" : "tracking_inactive"));
        colorPanel.setEnabled(active);
        colorPanel.setMode(mode);
        trackingPanel.setEnabled(active);
        chainPanel.setEnabled(active);
        // The Advanced label and the three section switches show panelClose when their section is
        // visible and panelOpen otherwise; these icons are set only here, so code that changes a
        // section's visibility calls refreshControls afterwards.
        jLabel132.setIcon(jPanel15.isVisible() ? panelClose : panelOpen);
        jLabel132.setForeground(jPanel15.isVisible() ? Color.BLACK : Color.darkGray);
        
        jLabelSwitchWidth.setIcon(jPanelWidth.isVisible()?panelClose:panelOpen);
        jLabelSwitchAngularity.setIcon(jPanelAngularity.isVisible()?panelClose:panelOpen);
        jLabelSwitchIntensity.setIcon(jPanelIntensity.isVisible()?panelClose:panelOpen);
    }

    // ************************************************************************************* //
    // **************************************** Statistics ********************************* //
    // ************************************************************************************* //
    public String getMorphologyParameters() {
        // Builds text for the clipboard by pairing labels and fields by array index, one line per
        // pair as label text followed by field text. Both arrays hold 16 entries in matching
        // order; adding a label without its field would misalign the lines or throw
        // ArrayIndexOutOfBoundsException. Example: with unit µm and the default area text the
        // first line is "Area [µm²]:0-max".
        String s = "";
        JLabel l[] = {
            jLabelArea, jLabelLength, jLabelWidth,
            jLabel95, jLabel94, jLabel96, jLabel98,
            jLabel133, jLabel131,
            jLabel161, jLabel128, jLabel125, jLabel122, jLabel123, jLabel126, jLabel127
        };
        JTextField f[] = {
            FilterArea1, FilterLength1, FilterWidth1,
            FilterCircularity1, FilterCurvature1, FilterSinuosity1, FilterAngularity1,
            FilterSolidity, FilterIntensity,
            FilterIntensity1, FilterWidth8, FilterWidth5, FilterWidth3, FilterWidth4, FilterWidth6, FilterHole
        };
        for (int i = 0; i < l.length; i++) {
            s += l[i].getText() + f[i].getText() + "\n";
        }
        return s;
    }

    @Override
    public void selectColor(Color color) {
        // A color picked in the selector is handled like an external color update.
        updateColor(color);
    }

    @Override
    public void updateColor(Color color) {
        // Fans one color out to the boundary button and the shape, color and option panels; the
        // tracking, chain and association panels are not updated.
        boundaryColor.setColor(color);
        shapePanel.updateColor(color);
        colorPanel.updateColor(color);
        optionPanel.updateColor(color);
    }

    @Override
    public void updateColors(Color[] color) {
        // The first array element sets the boundary button, so an empty array throws
        // ArrayIndexOutOfBoundsException; the whole array goes to the three sub-panels.
        boundaryColor.setColor(color[0]);
        shapePanel.updateColors(color);
        colorPanel.updateColors(color);
        optionPanel.updateColors(color);
    }

    @Override
    public void close() {
        // Closes the sub-panels this class created; the association panel is not closed here.
        optionPanel.close();
        colorPanel.close();
        shapePanel.close();
        trackingPanel.close();
        chainPanel.close();
    }

    @Override
    public boolean isSectionAssociationActive() {
        // Association sections follow isAssociationSelected.
        return isAssociationSelected();
    }

    @Override
    public boolean isSectionBacteriaActive() {
        // Bacteria sections apply only for boundary mode indices above 1, the same threshold
        // refreshControls uses for the shape-measure fields.
        return FilterMode1.getSelectedIndex() > 1;
    }

    @Override
    public boolean isSectionContourActive() {
        // Contour sections are reported active whatever the mode.
        return true;
    }

    @Override
    public boolean isAssociationSelected() {
        // Needs both the inherited association flag and the association panel's own active state;
        // outside result mode that panel starts inactive.
        return isAssociationActive() && associationPanel.isActive();
    }

    @Override
    protected JButton getTesterButton() {
        // Returns the multi-button that carries the wheel tools set up in the constructor.
        return bTestPartFilter1;
    }

    @Override
    public boolean isBacteria() {
        return true;
    }

    @Override
    public int getBoundaryMode() {
        // Same index as getMode, read from the combo.
        return FilterMode1.getSelectedIndex();
    }

    @Override
    public int getBoundaryFitMode() {
        // Fit index as currently selected, which refreshControls ties to the boundary mode.
        return FilterFitMode1.getSelectedIndex();
    }

    public void resetAttributes() {
        // Does nothing while the panel is disabled. Otherwise the range fields go back to 0-max,
        // criteria is cleared and the count cut-off is set to 10000, the same default
        // setParameters uses for NB_LIMIT; the combos and the area cut-off keep their values.
        if (!isEnabled()) {
            return;
        }
        FilterArea1.setText("0-max");
        FilterLength1.setText("0-max");
        FilterWidth1.setText("0-max");
        FilterWidth4.setText("0-max");
        FilterWidth3.setText("0-max");
        FilterWidth2.setText("0-max");
        FilterCircularity1.setText("0-max");
        FilterCurvature1.setText("0-max");
        FilterIntensity.setText("0-max");
        FilterIntensity1.setText("0-max");
        FilterIntensity2.setText("0-max");
        FilterSolidity.setText("0-max");
        FilterWidth5.setText("0-max");
        FilterWidth7.setText("0-max");
        FilterWidth8.setText("0-max");
        FilterSinuosity1.setText("0-max");
        FilterAngularity1.setText("0-max");
        FilterRangeAngularity.setText("0-max");
        FilterVariationAngularity.setText("0-max");
        FilterWidth6.setText("");
        FilterHole.setText("0-max");
        FilterCutoff1.setText("10000");
        FilterCutoff2.setText("0-max");
        
        // Collapses the three optional sections; their switch icons change at the next
        // refreshControls.
        jPanelWidth.setVisible(false);
        jPanelAngularity.setVisible(false);
        jPanelIntensity.setVisible(false);
    }

    public void updateFeatureChannelIndex() {
        // Keeps the current type index across a model swap: source index 0 selects
        // Feature.FEATURE_MODE_WIDTH and any other source Feature.FEATURE_MODE_INTENSITY, then the
        // saved index is selected again. The saved index must exist in the new model, since
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the end; an
        // index of -1 clears the selection.
        int i = cbTypeSource.getSelectedIndex();
        String model[]
            = cbSource.getSelectedIndex() == 0
            ? Feature.FEATURE_MODE_WIDTH : Feature.FEATURE_MODE_INTENSITY;
        cbTypeSource.setModel(new DefaultComboBoxModel(model));
        cbTypeSource.setSelectedIndex(i);
    }
  
    // ********************************************************************************* //
    // ************************* Automatically Generated Code *************************** //
    // ********************************************************************************* //
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // The concrete classes chosen here, such as the range fields, the multi-button,
        // ColorSelector, MultiOptionPanel and AssociationPanel, are what the constructor's casts
        // depend on.
        jScrollPane1 = new MicrobeJScrollPane();
        jPanel4 = new JPanel();
        jPanel15 = new JPanel();
        jLabel126 = new JLabel();
        // The criteria field is built with a pattern argument; its text is saved under CRITERIA
        // and cleared by resetAttributes.
        FilterWidth6 = new MicrobeJTextField("[A-Za-z0-9_;+-/<>=.]+");
        FilterWidth5 = new MicrobeJTextRange();
        jLabel125 = new JLabel();
        jLabel128 = new JLabel();
        FilterWidth8 = new MicrobeJTextRange();
        jLabel127 = new JLabel();
        FilterHole = new MicrobeJTextRange();
        jLabel134 = new JLabel();
        FilterWidth7 = new MicrobeJTextRange();
        jPanel17 = new JPanel();
        jLabelArea = new JLabel();
        FilterArea1 = new MicrobeJTextRange();
        FilterLength1 = new MicrobeJTextRange();
        jLabelLength = new JLabel();
        jLabelWidth = new JLabel();
        FilterWidth1 = new MicrobeJTextRange();
        FilterCircularity1 = new MicrobeJTextRange();
        jLabel95 = new JLabel();
        jLabel94 = new JLabel();
        FilterCurvature1 = new MicrobeJTextRange();
        FilterSinuosity1 = new MicrobeJTextRange();
        jLabel96 = new JLabel();
        jLabel98 = new JLabel();
        FilterAngularity1 = new MicrobeJTextRange();
        FilterSolidity = new MicrobeJTextRange();
        jLabel133 = new JLabel();
        jLabel131 = new JLabel();
        FilterIntensity = new MicrobeJTextRange();
        jPanelWidth = new JPanel();
        jLabel122 = new JLabel();
        FilterWidth3 = new MicrobeJTextRange();
        FilterWidth4 = new MicrobeJTextRange();
        jLabel123 = new JLabel();
        jLabel153 = new JLabel();
        jLabel154 = new JLabel();
        jLabel155 = new JLabel();
        jLabel124 = new JLabel();
        FilterWidth2 = new MicrobeJTextRange();
        jPanelAngularity = new JPanel();
        FilterRangeAngularity = new MicrobeJTextRange();
        jLabel162 = new JLabel();
        jLabel163 = new JLabel();
        jLabel164 = new JLabel();
        jLabel165 = new JLabel();
        FilterVariationAngularity = new MicrobeJTextRange();
        jPanelIntensity = new javax.swing.JPanel();
        jLabel160 = new JLabel();
        jLabel161 = new JLabel();
        FilterIntensity1 = new MicrobeJTextRange();
        jLabel166 = new JLabel();
        FilterIntensity2 = new MicrobeJTextRange();
        jLabel167 = new JLabel();
        jLabel168 = new JLabel();
        jLabelSwitchWidth = new JLabel();
        jLabelSwitchAngularity = new JLabel();
        jLabelSwitchIntensity = new JLabel();
        jPanel18 = new JPanel();
        jLabel132 = new JLabel();
        jLabelReset = new JLabel();
        jPanel1 = new JPanel();
        jLabel129 = new JLabel();
        jLabel130 = new JLabel();
        FilterCutoff1 = new MicrobeJTextField();
        FilterSegmenationCutOff = new MicrobeJTextField("[-]{0,1}[0-9]*");
        jLabel135 = new JLabel();
        FilterCutoff2 = new MicrobeJTextField();
        jPanel12 = new JPanel();
        bSubParticleTestFilter5 = new MicrobeJButton();
        bSubParticleTestFilter2 = new MicrobeJButton();
        // The constructor attaches the wheel tools to this button, and getTesterButton returns it.
        bTestPartFilter1 = new MicrobeJMultiButton();
        clipboard = new MicrobeJButton();
        // Instantiated as ColorSelector so the constructor's cast to ColorSelector holds.
        cbColorSubPart1 = new ColorSelector();
        jPanel14 = new JPanel();
        FilterMode1 = new MicrobeJComboBox();
        FilterFitMode1 = new MicrobeJComboBox();
        bContour = new MicrobeJToggleButton();
        jPanel23 = new JPanel();
        jPanel2 = new JPanel();
        jLabel97 = new JLabel();
        tThreshold = new MicrobeJTextField("[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*");
        cbMode = new MicrobeJComboBox();
        tPosition = new MicrobeJTextField("[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*");
        jLabel99 = new JLabel();
        cbModePosition = new MicrobeJComboBox();
        jLabel100 = new JLabel();
        tTolerance = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabel8 = new JLabel();
        cbSource = new MicrobeJComboBox();
        cbTypeSource = new MicrobeJComboBox();
        bContour1 = new MicrobeJToggleButton();
        jPanel7 = new JPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        // Created as MultiOptionPanel and AssociationPanel, matching the casts in the constructor;
        // the association panel receives this panel as its parent.
        oPanel = new MultiOptionPanel();
        aPanel = new AssociationPanel(this);

        setOpaque(false);
        // Preferred size of the whole panel is 620 by 294 pixels.
        setPreferredSize(new java.awt.Dimension(620, 294));

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        // The filter column scrolls vertically only; its width comes from the 217-pixel slot in
        // the root layout.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jPanel15.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(204, 204, 204)));
        jPanel15.setOpaque(false);

        jLabel126.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel126.setText("Criteria:");

        FilterWidth6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth6.setHorizontalAlignment(MicrobeJTextField.RIGHT);
        FilterWidth6.setToolTipText("Particles that do not fit the specified criteria are rejected. Leave empty to turn this attribute off");

        FilterWidth5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth5.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        // The initial "2-2" text of the advanced count fields is overwritten by setParameters.
        FilterWidth5.setText("2-2");
        FilterWidth5.setToolTipText("Particles with a number of poles outside the range specified in this field are rejected. Values may range between 0 and ?max?");

        jLabel125.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel125.setText("Poles [0-max]:");

        jLabel128.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel128.setText("Feature [0-max]:");

        FilterWidth8.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth8.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterWidth8.setText("2-2");
        FilterWidth8.setToolTipText("Particles with a number of septa outside the range specified in this field are rejected. Values may range between 0 and ?max?. This attribute is enabled when septum detection is selected");

        jLabel127.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel127.setText("Holes [0-max]:");

        FilterHole.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterHole.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterHole.setText("2-2");
        FilterHole.setToolTipText("Particles with a number of holes in this field are rejected. Values may range between 0 and ?max?");

        jLabel134.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel134.setText("Junctions [0-max]:");

        FilterWidth7.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth7.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterWidth7.setText("2-2");
        FilterWidth7.setToolTipText("Particles with a number of poles outside the range specified in this field are rejected. Values may range between 0 and ?max?");

        // Advanced block rows follow the main filter grid: a 5-pixel margin, a 100-pixel label, a
        // 4-pixel gap and an 86-pixel field.
        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth7, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterHole, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel126, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth6, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel125, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth5, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth8, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Top-to-bottom order is feature count, poles, junctions, holes, criteria, each 20 pixels
        // high with 2-pixel gaps.
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel125, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterHole, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel126, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jPanel17.setOpaque(false);

        jLabelArea.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea.setHorizontalAlignment(SwingConstants.LEFT);
        // Initial unit text, replaced by updateUnit.
        jLabelArea.setText("Area [µ²] :");

        FilterArea1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterArea1.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterArea1.setText("0-max");
        FilterArea1.setToolTipText("Particles with an Area outside the range specified in this field are rejected. Values are expressed in square pixels or in calibrated square units. Values may range between 0 and ?max?");
        // Pressing Enter in the area field is routed to its handler method.
        FilterArea1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterArea1ActionPerformed(evt);
            }
        });

        FilterLength1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterLength1.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterLength1.setText("0-max");
        FilterLength1.setToolTipText("Particles with a Length outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        FilterLength1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterLength1ActionPerformed(evt);
            }
        });

        jLabelLength.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelLength.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelLength.setText("Length [µ] :");

        jLabelWidth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelWidth.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelWidth.setText("Width [µ] :");

        FilterWidth1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth1.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterWidth1.setText("0-max");
        FilterWidth1.setToolTipText("Particles with an average Width outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

        FilterCircularity1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterCircularity1.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterCircularity1.setText("0-1");
        FilterCircularity1.setToolTipText("Particles with a Circularity value (4? × area / perimeter2) outside the range specified in this field are rejected. Values may range between 0 (infinitely elongated polygon) to 1 (perfect circle)\n");
        FilterCircularity1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterCircularity1ActionPerformed(evt);
            }
        });

        jLabel95.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel95.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel95.setText("Circularity [0-1]:");

        jLabel94.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel94.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel94.setText("Curvature [0-max]:");

        FilterCurvature1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterCurvature1.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterCurvature1.setText("0-max");
        FilterCurvature1.setToolTipText("Particles with a Curvature outside the range specified in this field are rejected. The curvature is defined as the reciprocal of the radius of curvature measured between the end points and the center of the medial axis). Values are expressed in inverse pixels or in inverse calibrated units. Values may range between 0 and ?max?");

        FilterSinuosity1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterSinuosity1.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterSinuosity1.setText("0-max");
        FilterSinuosity1.setToolTipText("Particles with a Sinuosity outside the range specified in this field are rejected. The sinuosity is defined as the ratio of the curvilinear length (along the medial axis) and the distance (straight line) between the end points of the medial axis. Values are expressed in pixels or in calibrated units. Values may range between 0 and 1");

        jLabel96.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel96.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel96.setText("Sinuosity [0-max]:");

        jLabel98.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel98.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel98.setText("Angularity [rad]:");

        FilterAngularity1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterAngularity1.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterAngularity1.setText("0-max");
        FilterAngularity1.setToolTipText("Particles with an average Angularity outside the range specified in this field are rejected. The Angularity is defined as the curvature (defined as the reciprocal of the radius of curvature) values measured along the medial axis. Values are expressed in inverse pixels or in inverse calibrated units. Values may range between 0 and ?max?");

        FilterSolidity.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterSolidity.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterSolidity.setText("0-max");
        FilterSolidity.setToolTipText("Particles with a Solidity value (Area / convex area) outside the range specified in this field are rejected. Values may range between 0 and 1");
        FilterSolidity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterSolidityActionPerformed(evt);
            }
        });

        jLabel133.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel133.setText("Solidity [0-max]:");

        jLabel131.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel131.setText("Intensity [0-max]:");

        FilterIntensity.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterIntensity.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        // Initial text, replaced by setParameters.
        FilterIntensity.setText("100");
        FilterIntensity.setToolTipText("Particles with an Intensity value outside the range specified in this field are rejected. The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jPanelWidth.setOpaque(false);

        jLabel122.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel122.setForeground(new Color(102, 102, 102));
        jLabel122.setText("Range:");

        FilterWidth3.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth3.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterWidth3.setText("0-max");
        FilterWidth3.setToolTipText("Particles with a minimum Width or a maximum Width outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

        FilterWidth4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth4.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterWidth4.setText("0-max");
        FilterWidth4.setToolTipText("Particles with a Width variation outside the range specified in this field are rejected. The Width variation is defined as the ratio of the standard deviation and the mean value of the width measured along the medial axis.  Values may range between 0 and ?max?");

        jLabel123.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel123.setForeground(new Color(102, 102, 102));
        jLabel123.setText("Symmetry:");

        jLabel153.setFont(new Font("Tahoma", 0, 10));

        jLabel154.setFont(new Font("Tahoma", 0, 10));

        jLabel155.setFont(new Font("Tahoma", 0, 10));

        jLabel124.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel124.setForeground(new Color(102, 102, 102));
        jLabel124.setText("Variation:");

        FilterWidth2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterWidth2.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterWidth2.setText("0-max");
        FilterWidth2.setToolTipText("Particles with a minimum Width or a maximum Width outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

        // Width sub-section: a 20-pixel indent and a 10-pixel icon column precede a 75-pixel label
        // and a 4-pixel gap, so 20 + 10 + 75 + 4 = 109 pixels lead each field, matching 5 + 100 +
        // 4 = 109 in the main rows. The variation row uses the layout style's related gap instead
        // of the fixed 4 pixels.
        GroupLayout jPanelWidthLayout = new GroupLayout(jPanelWidth);
        jPanelWidth.setLayout(jPanelWidthLayout);
        jPanelWidthLayout.setHorizontalGroup(
            jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelWidthLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel153, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelWidthLayout.createSequentialGroup()
                        .addComponent(jLabel122, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth3, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelWidthLayout.createSequentialGroup()
                        .addComponent(jLabel123, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth4, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelWidthLayout.createSequentialGroup()
                        .addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(FilterWidth2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertical order inside the section is range, variation, symmetry; the horizontal groups
        // only set the column positions.
        jPanelWidthLayout.setVerticalGroup(
            jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelWidthLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel153, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel122, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterWidth3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel123, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jPanelAngularity.setOpaque(false);

        FilterRangeAngularity.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterRangeAngularity.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterRangeAngularity.setText("0-max");
        FilterRangeAngularity.setToolTipText("Particles with a minimum Angularity or a maximum Angularity outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        FilterRangeAngularity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterRangeAngularityActionPerformed(evt);
            }
        });

        jLabel162.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        jLabel163.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel163.setForeground(new Color(102, 102, 102));
        jLabel163.setText("Range:");

        jLabel164.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        jLabel165.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel165.setForeground(new Color(102, 102, 102));
        jLabel165.setText("Amplitude:");

        FilterVariationAngularity.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterVariationAngularity.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterVariationAngularity.setText("0-max");
        FilterVariationAngularity.setToolTipText("Particles with a minimum Angularity or a maximum Angularity outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        FilterVariationAngularity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterVariationAngularityActionPerformed(evt);
            }
        });

        // Angularity sub-section on the same 109-pixel grid, with range above amplitude.
        GroupLayout jPanelAngularityLayout = new GroupLayout(jPanelAngularity);
        jPanelAngularity.setLayout(jPanelAngularityLayout);
        jPanelAngularityLayout.setHorizontalGroup(
            jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAngularityLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelAngularityLayout.createSequentialGroup()
                        .addComponent(jLabel164, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel165, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterVariationAngularity, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelAngularityLayout.createSequentialGroup()
                        .addComponent(jLabel162, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel163, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterRangeAngularity, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelAngularityLayout.setVerticalGroup(
            jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAngularityLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel162, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel163, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterRangeAngularity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel164, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel165, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterVariationAngularity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jPanelIntensity.setOpaque(false);

        jLabel160.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        jLabel161.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel161.setForeground(new Color(102, 102, 102));
        jLabel161.setText("Z-score:");

        FilterIntensity1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterIntensity1.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterIntensity1.setText("100");
        FilterIntensity1.setToolTipText("Particles with an unsigned sigma distance value of Intensity outside the range specified in this field are rejected (z=|(µ_particle-µ_background)/?_background |  ). The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jLabel166.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel166.setForeground(new Color(102, 102, 102));
        jLabel166.setText("Axis:");

        FilterIntensity2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterIntensity2.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        FilterIntensity2.setText("100");
        FilterIntensity2.setToolTipText("Particles with an unsigned sigma distance value of Intensity outside the range specified in this field are rejected (z=|(µ_particle-µ_background)/?_background |  ). The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jLabel167.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        jLabel168.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        // Intensity sub-section on the same grid with z-score and axis rows; jLabel168 sits in a
        // separate overlapping group 30 pixels in.
        GroupLayout jPanelIntensityLayout = new GroupLayout(jPanelIntensity);
        jPanelIntensity.setLayout(jPanelIntensityLayout);
        jPanelIntensityLayout.setHorizontalGroup(
            jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelIntensityLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelIntensityLayout.createSequentialGroup()
                        .addComponent(jLabel167, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel166, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterIntensity2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelIntensityLayout.createSequentialGroup()
                        .addComponent(jLabel160, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel161, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterIntensity1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelIntensityLayout.createSequentialGroup()
                    .addGap(30, 30, 30)
                    .addComponent(jLabel168, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(191, Short.MAX_VALUE))
            )
        );
        jPanelIntensityLayout.setVerticalGroup(
            jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelIntensityLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterIntensity1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel161, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel160, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterIntensity2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel166, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel167, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
            .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelIntensityLayout.createSequentialGroup()
                    .addGap(12, 12, 12)
                    .addComponent(jLabel168, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(17, Short.MAX_VALUE))
            )
        );

        // The three switch labels toggle their sections on click.
        jLabelSwitchWidth.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jLabelSwitchWidthMouseClicked(evt);
            }
        });

        jLabelSwitchAngularity.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jLabelSwitchAngularityMouseClicked(evt);
            }
        });

        jLabelSwitchIntensity.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jLabelSwitchIntensityMouseClicked(evt);
            }
        });

        // Main filter rows. Width, angularity and intensity split their 100-pixel label slot into
        // a 90-pixel label and a 10-pixel switch label, so their fields line up with the other
        // rows; the three collapsible sections span the full width.
        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterSinuosity1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterCurvature1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel95, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterCircularity1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabelWidth, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabelSwitchWidth, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabelLength, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterLength1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterArea1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel98, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabelSwitchAngularity, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterAngularity1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabelSwitchIntensity, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterIntensity, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterSolidity, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jPanelWidth, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelAngularity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelIntensity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Each collapsible section sits directly under its row with a zero gap, so while hidden it
        // adds no height.
        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterArea1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterLength1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelLength, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSwitchWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterWidth1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanelWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterCircularity1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel95, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterCurvature1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterSinuosity1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterAngularity1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSwitchAngularity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel98, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanelAngularity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterSolidity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterIntensity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSwitchIntensity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanelIntensity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        jPanel18.setOpaque(false);

        jLabel132.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel132.setForeground(new Color(153, 153, 153));
        jLabel132.setText("Advanced ");
        jLabel132.setToolTipText("Displays Advanced Options");
        jLabel132.setHorizontalTextPosition(SwingConstants.LEFT);
        // Clicking the Advanced label toggles both the advanced block and the cut-off block.
        jLabel132.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jLabel132MouseClicked(evt);
            }
        });

        jLabelReset.setToolTipText("Resets attributes to default values");
        jLabelReset.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                jLabelResetMouseClicked(evt);
            }
        });

        // Header row is 5 + 160 + 4 + 20 + 26 = 215 pixels, aligned trailing.
        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel18Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26))
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jLabel129.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel129.setText("Area cut-off:");

        jLabel130.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel130.setText("Count cut-off [n]:");

        FilterCutoff1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterCutoff1.setHorizontalAlignment(MicrobeJTextField.RIGHT);
        FilterCutoff1.setText("100");
        FilterCutoff1.setToolTipText("The maximum number of particles that MicrobeJ will analyze on every position of the active image");

        FilterSegmenationCutOff.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterSegmenationCutOff.setHorizontalAlignment(MicrobeJTextField.RIGHT);
        FilterSegmenationCutOff.setText("100");
        FilterSegmenationCutOff.setToolTipText("Particles with an Area higher than the product of the specified maximal Area and the specified Area cutoff are rejected from Segmentation");

        jLabel135.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel135.setText("Count per Slice [n]:");

        FilterCutoff2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterCutoff2.setHorizontalAlignment(MicrobeJTextField.RIGHT);
        FilterCutoff2.setText("100");
        FilterCutoff2.setToolTipText("");

        // Cut-off block on the same 100 + 4 + 86 grid; the count-per-slice row sits in a
        // trailing-aligned group.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterCutoff2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(FilterCutoff1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(FilterSegmenationCutOff, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterSegmenationCutOff, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterCutoff1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterCutoff2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Scroll content stacks the main filters, the Advanced header, the advanced block and the
        // cut-off block; the two hidden blocks add no height until toggled.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );

        // The stacked panel becomes the scroll pane's view, so the filter column scrolls as one
        // block.
        jScrollPane1.setViewportView(jPanel4);

        bSubParticleTestFilter5.setToolTipText("Opens a dialog box that allows the user to define the tracking parameters");
        bSubParticleTestFilter5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSubParticleTestFilter5ActionPerformed(evt);
            }
        });

        bSubParticleTestFilter2.setToolTipText("Opens a dialog box that allows the user to assign specific colors to the different segments of the particle");
        bSubParticleTestFilter2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSubParticleTestFilter2ActionPerformed(evt);
            }
        });

        bTestPartFilter1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTestPartFilter1ActionPerformed(evt);
            }
        });

        clipboard.setToolTipText("Transfers Attributes to the Clipboard");
        clipboard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clipboardActionPerformed(evt);
            }
        });

        cbColorSubPart1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbColorSubPart1.setText("Contour");
        cbColorSubPart1.setToolTipText("Assigns a contour color (Stroke color) to the particle");

        // Toolbar: the color selector prefers 129 pixels and four 20-pixel buttons follow with
        // 2-pixel gaps, 129 + 4 × 22 = 217 pixels, the same width as the filter column.
        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addComponent(cbColorSubPart1, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(bSubParticleTestFilter2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bSubParticleTestFilter5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(clipboard, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bTestPartFilter1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanel12Layout.setVerticalGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(bSubParticleTestFilter5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(bSubParticleTestFilter2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(bTestPartFilter1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(clipboard, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbColorSubPart1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        FilterMode1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterMode1.setToolTipText("Selects the mode of detection to be used for Bacteria detection");
        FilterMode1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterMode1ActionPerformed(evt);
            }
        });

        FilterFitMode1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Initial two-entry model, replaced by Boundary.INTERPOLATION_NAME in the constructor.
        FilterFitMode1.setModel(new DefaultComboBoxModel(new String[]{"Rod-shaped", "..."}));
        FilterFitMode1.setToolTipText("Selects the fit mode to be used for Bacteria detection when the 'Fit-Shape' is selected");
        FilterFitMode1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterFitMode1ActionPerformed(evt);
            }
        });

        bContour.setToolTipText("Opens the Advanced Contour Options dialog box");
        bContour.setMargin(new Insets(0, 0, 0, 0));
        bContour.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bContourActionPerformed(evt);
            }
        });

        // Mode row is 107 + 2 + 86 + 2 + 20 = 217 pixels.
        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout.setHorizontalGroup(jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel14Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(FilterMode1, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(FilterFitMode1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanel14Layout.setVerticalGroup(jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterFitMode1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterMode1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel97.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel97.setText("Range:");

        tThreshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tThreshold.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        tThreshold.setText("6");
        tThreshold.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tThresholdActionPerformed(evt);
            }
        });

        cbMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Initial model, replaced by Feature.PROFILE_DETECTION_METHOD in the constructor;
        // cbModePosition below is likewise replaced by Feature.FEATURE_MODE_POSITION.
        cbMode.setModel(new DefaultComboBoxModel(new String[]{"mode1", "mode2"}));
        cbMode.setToolTipText("Selects the type of Maxima boundary");
        cbMode.setMinimumSize(new java.awt.Dimension(15, 19));
        cbMode.setOpaque(false);
        cbMode.setPreferredSize(new java.awt.Dimension(15, 19));
        cbMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbModeActionPerformed(evt);
            }
        });

        tPosition.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tPosition.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        tPosition.setText("6");
        tPosition.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tPosition.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tPositionActionPerformed(evt);
            }
        });

        jLabel99.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel99.setText("Pos. [0-1]:");

        cbModePosition.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModePosition.setModel(new DefaultComboBoxModel(new String[]{"mode1", "mode2"}));
        cbModePosition.setToolTipText("Selects the type of Maxima boundary");
        cbModePosition.setMinimumSize(new java.awt.Dimension(15, 19));
        cbModePosition.setOpaque(false);
        cbModePosition.setPreferredSize(new java.awt.Dimension(15, 19));
        cbModePosition.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbModePositionActionPerformed(evt);
            }
        });

        jLabel100.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel100.setText("Tolerance:");

        tTolerance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tTolerance.setHorizontalAlignment(MicrobeJTextRange.RIGHT);
        tTolerance.setText("6");
        tTolerance.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tTolerance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tToleranceActionPerformed(evt);
            }
        });

        jLabel8.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Feature settings box: each row has a 54-pixel label, a 47-pixel field and a stretchable
        // combo or label, inside 5-pixel margins.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel97, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(tThreshold, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(cbMode, 0, 102, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel99, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(tPosition, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(cbModePosition, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel100, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(tTolerance, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(5, 5, 5))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel100, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tTolerance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel97, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbModePosition, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tPosition, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel99, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        cbSource.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // This model is not replaced in the constructor; index 0 is the width source, which makes
        // updateFeatureChannelIndex choose FEATURE_MODE_WIDTH, and the index is saved as
        // SOURCE_INDEX.
        cbSource.setModel(new DefaultComboBoxModel(new String[]{"Width", "Channel 1", "Channel 2", "Channel 3", "Channel 4"}));
        cbSource.setToolTipText("Specifies the source to be used to detect Segment");
        cbSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSourceActionPerformed(evt);
            }
        });

        cbTypeSource.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Initial two-entry model; updateFeatureChannelIndex swaps it when the source changes or
        // when setParameters runs with chain detection on.
        cbTypeSource.setModel(new DefaultComboBoxModel(new String[]{"Dark", "Bright"}));
        cbTypeSource.setToolTipText("Selects the type of segment");
        cbTypeSource.setOpaque(false);
        cbTypeSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTypeSourceActionPerformed(evt);
            }
        });

        bContour1.setToolTipText("Opens the Advanced Contour Options dialog box");
        bContour1.setMargin(new Insets(0, 0, 0, 0));
        bContour1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bContour1ActionPerformed(evt);
            }
        });

        // Empty spacer with a preferred height of 2 pixels under the feature box.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 2, Short.MAX_VALUE)
        );

        // Source row is 107 + 2 + 86 + 2 + 20 = 217 pixels, matching the mode row beneath it.
        GroupLayout jPanel23Layout = new GroupLayout(jPanel23);
        jPanel23.setLayout(jPanel23Layout);
        jPanel23Layout.setHorizontalGroup(jPanel23Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel23Layout.createSequentialGroup()
                .addComponent(cbSource, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbTypeSource, 0, 86, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(bContour1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel23Layout.setVerticalGroup(jPanel23Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel23Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel23Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bContour1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbTypeSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        // The divider starts 200 pixels from the left, giving the option panel that width, and is
        // 2 pixels wide.
        jSplitPane1.setBorder(null);
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setDividerSize(2);

        oPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jSplitPane1.setLeftComponent(oPanel);

        aPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jSplitPane1.setRightComponent(aPanel);

        // Root layout: a left column 217 pixels wide between 2-pixel margins, and the split pane
        // taking the remaining width from a preferred 494 pixels.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel23, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
        // Left column top to bottom: source row, mode row, the scrollable filters that absorb
        // extra height, then the toolbar; the split pane spans the full height beside it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel23, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jSplitPane1))
                .addGap(2, 2, 2))
        );
    }// </editor-fold>

    /**
     * A mode change refreshes this panel first, which also updates the fit index, then asks the
     * parent to refresh its own controls.
     */
    private void FilterMode1ActionPerformed(ActionEvent evt) {
        refreshControls();
        refreshParentControls();
    }

    private void FilterArea1ActionPerformed(ActionEvent evt) {
    }

    private void FilterLength1ActionPerformed(ActionEvent evt) {
    }

    private void FilterCircularity1ActionPerformed(ActionEvent evt) {
    }

    /**
     * The tracking button opens the tracking panel through its expand call.
     */
    private void bSubParticleTestFilter5ActionPerformed(ActionEvent evt) {
        trackingPanel.expand();
    }

    /**
     * The color button opens the color panel through its expand call.
     */
    private void bSubParticleTestFilter2ActionPerformed(ActionEvent evt) {
        colorPanel.expand();
    }

    /**
     * Copies the text from getMorphologyParameters to the system clipboard with no clipboard
     * owner.
     */
    private void clipboardActionPerformed(ActionEvent evt) {
        String stats = "" + getMorphologyParameters();
        StringSelection sel = new StringSelection(stats);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, null);
    }

    /**
     * A fit change triggers refreshControls, which can move the index again when it conflicts with
     * the boundary mode.
     */
    private void FilterFitMode1ActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Toggles both hidden blocks together through the inherited switchPanel.
     */
    private void jLabel132MouseClicked(MouseEvent evt) {
        switchPanel(jPanel15);
        switchPanel(jPanel1);
    }

    private void FilterSolidityActionPerformed(ActionEvent evt) {
    }

    /**
     * Delegates to resetAttributes, which ignores the click while the panel is disabled.
     */
    private void jLabelResetMouseClicked(MouseEvent evt) {
        resetAttributes();
    }

    private void FilterRangeAngularityActionPerformed(ActionEvent evt) {
    }

    /**
     * Toggles the section, then refreshes so its switch icon follows the new visibility.
     */
    private void jLabelSwitchWidthMouseClicked(MouseEvent evt) {
        jPanelWidth.setVisible(!jPanelWidth.isVisible());
        refreshControls();
    }

    private void jLabelSwitchAngularityMouseClicked(MouseEvent evt) {
        jPanelAngularity.setVisible(!jPanelAngularity.isVisible());
        refreshControls();
    }

    private void jLabelSwitchIntensityMouseClicked(MouseEvent evt) {
        jPanelIntensity.setVisible(!jPanelIntensity.isVisible());
        refreshControls();
    }

    /**
     * The contour button opens the shape panel through its expand call.
     */
    private void bContourActionPerformed(ActionEvent evt) {
        shapePanel.expand();
    }

    private void FilterVariationAngularityActionPerformed(ActionEvent evt) {
    }

    private void cbTypeSourceActionPerformed(ActionEvent evt) {
    }

    /**
     * A source change swaps the type model while keeping the type index, then refreshes controls.
     */
    private void cbSourceActionPerformed(ActionEvent evt) {
        updateFeatureChannelIndex();
        refreshControls();
    }

    private void tThresholdActionPerformed(ActionEvent evt) {
    }

    private void cbModeActionPerformed(ActionEvent evt) {
    }

    private void tPositionActionPerformed(ActionEvent evt) {
    }

    /**
     * The second options button opens the chain panel through its expand call.
     */
    private void bContour1ActionPerformed(ActionEvent evt) {
        chainPanel.expand();
    }

    private void cbModePositionActionPerformed(ActionEvent evt) {
    }

    private void tToleranceActionPerformed(ActionEvent evt) {
    }

    private void bTestPartFilter1ActionPerformed(ActionEvent evt) {
    }

    // ************************************************************************************* //
    // ********************************* Variables declaration ***************************** //
    // ************************************************************************************* //
    private JTextField FilterAngularity1;
    private JTextField FilterArea1;
    private JTextField FilterCircularity1;
    private JTextField FilterCurvature1;
    /**
     * FilterCutoff1 holds the NB_LIMIT count and FilterCutoff2 the slice-count range.
     */
    private JTextField FilterCutoff1;
    private JTextField FilterCutoff2;
    /**
     * Interpolation combo; its index is written as INTERPOLATION_MODE and returned by
     * getBoundaryFitMode.
     */
    private JComboBox FilterFitMode1;
    private JTextField FilterHole;
    private JTextField FilterIntensity;
    /**
     * FilterIntensity1 holds the z-score range and FilterIntensity2 the intensity-axis range,
     * which refreshControls keeps hidden.
     */
    private JTextField FilterIntensity1;
    private JTextField FilterIntensity2;
    private JTextField FilterLength1;
    /**
     * Boundary mode combo; its index drives the enablement thresholds in refreshControls, is
     * written as MODE and is reported by getMode and getBoundaryMode.
     */
    private JComboBox FilterMode1;
    private JTextField FilterRangeAngularity;
    /**
     * Area cut-off text, stored as AREA_CUTOFF and left unchanged by resetAttributes.
     */
    private JTextField FilterSegmenationCutOff;
    private JTextField FilterSinuosity1;
    private JTextField FilterSolidity;
    private JTextField FilterVariationAngularity;
    private JTextField FilterWidth1;
    /**
     * FilterWidth2, FilterWidth3 and FilterWidth4 hold the width variation, range and symmetry
     * ranges.
     */
    private JTextField FilterWidth2;
    private JTextField FilterWidth3;
    private JTextField FilterWidth4;
    /**
     * Despite the shared prefix, FilterWidth5, FilterWidth6, FilterWidth7 and FilterWidth8 hold
     * the pole count range, the criteria text, the junction count range and the feature count
     * range, as setParameters and getParameters map them.
     */
    private JTextField FilterWidth5;
    private JTextField FilterWidth6;
    private JTextField FilterWidth7;
    private JTextField FilterWidth8;
    /**
     * Declared as AbstractMultiOptionPanel but created as AssociationPanel; associationPanel is
     * the same object.
     */
    private AbstractMultiOptionPanel aPanel;
    private JToggleButton bContour;
    private JToggleButton bContour1;
    private JButton bSubParticleTestFilter2;
    private JButton bSubParticleTestFilter5;
    private JButton bTestPartFilter1;
    /**
     * Declared as JButton but created as ColorSelector; boundaryColor is the same object.
     */
    private JButton cbColorSubPart1;
    private JComboBox cbMode;
    private JComboBox cbModePosition;
    /**
     * Index saved as SOURCE_INDEX; index 0 selects the width type model.
     */
    private JComboBox cbSource;
    private JComboBox cbTypeSource;
    private JButton clipboard;
    private JLabel jLabel100;
    private JLabel jLabel122;
    private JLabel jLabel123;
    private JLabel jLabel124;
    private JLabel jLabel125;
    private JLabel jLabel126;
    private JLabel jLabel127;
    private JLabel jLabel128;
    private JLabel jLabel129;
    private JLabel jLabel130;
    private JLabel jLabel131;
    private JLabel jLabel132;
    private JLabel jLabel133;
    private JLabel jLabel134;
    private JLabel jLabel135;
    private JLabel jLabel153;
    private JLabel jLabel154;
    private JLabel jLabel155;
    private JLabel jLabel160;
    private JLabel jLabel161;
    private JLabel jLabel162;
    private JLabel jLabel163;
    private JLabel jLabel164;
    private JLabel jLabel165;
    private JLabel jLabel166;
    private JLabel jLabel167;
    private JLabel jLabel168;
    private JLabel jLabel8;
    private JLabel jLabel94;
    private JLabel jLabel95;
    private JLabel jLabel96;
    private JLabel jLabel97;
    private JLabel jLabel98;
    private JLabel jLabel99;
    private JLabel jLabelArea;
    private JLabel jLabelLength;
    private JLabel jLabelReset;
    private JLabel jLabelSwitchAngularity;
    private JLabel jLabelSwitchIntensity;
    private JLabel jLabelSwitchWidth;
    private JLabel jLabelWidth;
    private JPanel jPanel1;
    private JPanel jPanel12;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel2;
    private JPanel jPanel23;
    private JPanel jPanel4;
    private JPanel jPanel7;
    private JPanel jPanelAngularity;
    private JPanel jPanelIntensity;
    private JPanel jPanelWidth;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    /**
     * Declared as AbstractMultiOptionPanel but created as MultiOptionPanel; optionPanel is the
     * same object.
     */
    private AbstractMultiOptionPanel oPanel;
    /**
     * Feature position range, saved under FEATURE_MIN_POSITION and FEATURE_MAX_POSITION with
     * defaults 0 and 1.
     */
    private JTextField tPosition;
    /**
     * Feature threshold range, saved under FEATURE_MIN_THRESHOLD and FEATURE_MAX_THRESHOLD.
     */
    private JTextField tThreshold;
    /**
     * Feature tolerance text, saved under FEATURE_TOLERANCE with a default of "0.1".
     */
    private JTextField tTolerance;
    // End of variables declaration                   
    
}
