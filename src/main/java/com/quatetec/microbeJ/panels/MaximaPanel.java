/*
 * Edits the settings of one maxima detection: the type, the source channel, the tolerance, ranges
 * and limits, threshold settings for the non-maxima types, and the boundary colour. It also owns a
 * MultiOptionPanel with eight option panels, an AssociationPanel and a TrackingFramePanel.
 * setParameters fills the controls and the sub-panels from a Property, and getParameters writes
 * them back; tracking settings are nested under TRACKING only at level 2 or higher. A channel
 * index read before the list of panels is known waits in channelIndex until setListPanel rebuilds
 * the channel choices. Image, calibration, unit and colour updates are passed on to the three
 * sub-panels, and refreshControls enables each control according to the type, the channel and the
 * association and tracking flags.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.ParameterTester;
import com.quatetec.microbeJ.Shape;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextRange;

import ij.gui.Overlay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Detection of one kind of maxima (Experiment "maxima" settings): type (MODE_DETECTION, an index
 * of Experiment.SUB_PARTICLE_TYPE), channel (CHANNEL_INDEX: 0-3 an image channel, 4 and more the
 * particles of an earlier maxima list), tolerance, area and the other limits, options,
 * association with a parent list and tracking.
 */
public class MaximaPanel extends AbstractPanel implements ColorSelectorListener {

    /**
     * Combo indices 0-3 are these image channels; updateChannels appends earlier maxima lists
     * after them.
     */
    public static final String[] CHANNEL = {"Channel 1", "Channel 2", "Channel 3", "Channel 4"};
    public static final String[] BACKGROUND = {"Dark", "Bright"};

    private final JComboBox cbType = new MicrobeJComboBox();
    private final JComboBox cbChannel = new MicrobeJComboBox();
    private final JComboBox cbBackground = new MicrobeJComboBox();
    private final JComboBox cbAreaMode = new MicrobeJComboBox();
    private final JComboBox cbMethod = new MicrobeJComboBox();
    /**
     * Accepts an optional minus sign, digits, and an optional decimal part, for example "100" or
     * "-1.5".
     */
    private final JTextField tTolerance = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
    private final JTextField tZscore = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
    private final JTextField tMaxArea = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
    private final JTextField tArea = new MicrobeJTextRange();
    private final JTextField tLength = new MicrobeJTextRange();
    private final JTextField tIntensity = new MicrobeJTextRange();
    private final JTextField tZscoreRange = new MicrobeJTextRange();
    private final JTextField tCutOff = new MicrobeJTextField();
    private final JTextField tThickness = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
    private final JTextField tOffset = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
    /**
     * Integers only, with an optional minus sign and no decimal point.
     */
    private final JTextField tDilate = new MicrobeJTextField("[-]{0,1}[0-9]*");
    private final JTextField tCriteria = new MicrobeJTextField("[A-Za-z0-9_;+-/<>=.]+");
    private final JCheckBox cbSegmentation = new MicrobeJCheckBox();
    private final JCheckBox cbExcludeBoundary = new MicrobeJCheckBox();
    private final JCheckBox cbExcludeEdges = new MicrobeJCheckBox();
    private final ColorSelector cColor = new ColorSelector(Color.RED);
    private final JButton bTest = new MicrobeJButton();
    private final JButton bTracking = new MicrobeJButton();
    private final JPanel pThreshold = new JPanel();
    private final JPanel pMaxima = new JPanel();
    private final MultiOptionPanel optionPanel;
    private final OverlappingOptionPanel overlapping;
    private final AssociationPanel associationPanel;
    /**
     * Assigned last among the sub-panels in the constructor, so refreshControls and
     * setTrackingActive test it for null before using any of them.
     */
    private final TrackingFramePanel trackingPanel;
    /**
     * parents[0] is never offered as a source; updateChannels starts at index 1.
     */
    private ParameterPanel[] parents = new ParameterPanel[0];
    /** A channel read from the settings that names a maxima list not offered yet (-1: none). */
    private int channelIndex = -1;

    /**
     * With associationActive the association with a parent list is offered.
     */
    public MaximaPanel(ParentPanel parent, boolean associationActive) {
        super(parent, associationActive);
        cbType.setModel(new DefaultComboBoxModel(Experiment.SUB_PARTICLE_TYPE));
        cbType.setSelectedIndex(0);
        cbChannel.setModel(new DefaultComboBoxModel(CHANNEL));
        cbBackground.setModel(new DefaultComboBoxModel(BACKGROUND));
        cbAreaMode.setModel(new DefaultComboBoxModel(Shape.AREA_MODE_NAME));
        cbMethod.setModel(new DefaultComboBoxModel(ImProcessor.getThresholdMethods()));
        cbSegmentation.setText("Segmentation");
        cbExcludeBoundary.setText("Inside bacteria only");
        cbExcludeEdges.setText("Exclude on edges");
        cColor.addColorSelectorListener(this);
        bTest.setIcon(MJ.getIcon("run_1"));
        bTest.setToolTipText("Tests the current settings on the active position");
        bTracking.setIcon(MJ.getIcon("tracking_mini"));
        bTracking.setToolTipText("Tracking parameters");

        // The order of addPanel calls is the order of the options. The overlapping option is also
        // kept in a field so getParameters can read its selection.
        optionPanel = new MultiOptionPanel(this);
        optionPanel.addPanel(new ShapeDescriptorOptionPanel(this));
        optionPanel.addPanel(new FilterOptionPanel(this));
        optionPanel.addPanel(new IntensityOptionPanel(this, true));
        optionPanel.addPanel(new GaussianFitOptionPanel(this));
        optionPanel.addPanel(overlapping = new OverlappingOptionPanel(this));
        optionPanel.addPanel(new FilamentCorrectionOptionPanel(this));
        optionPanel.addPanel(new ColocalizationOptionPanel(this));
        optionPanel.addPanel(new TypeOptionPanel(this));
        associationPanel = new AssociationPanel(this);
        trackingPanel = new TrackingFramePanel(this);

        // Type, channel, segmentation and boundary exclusion change which other controls apply, so
        // any of them triggers a refresh.
        ActionListener refresh = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshControls();
            }
        };
        cbType.addActionListener(refresh);
        cbChannel.addActionListener(refresh);
        cbSegmentation.addActionListener(refresh);
        cbExcludeBoundary.addActionListener(refresh);
        bTest.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                testParameters(true);
            }
        });
        bTracking.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                trackingPanel.expand();
            }
        });
        // The layout is built before setParameters(null), which fills every control with the
        // defaults of an empty Property.
        initComponents();
        setParameters(null);
    }

    private void initComponents() {
        layoutRows(pMaxima,
            new java.awt.Component[]{label("Type:"), cbType, label("Channel:"), cbChannel, bTest},
            new java.awt.Component[]{label("Background:"), cbBackground, label("Tolerance:"), tTolerance, bTracking},
            new java.awt.Component[]{label("Area:"), tArea, label("Area mode:"), cbAreaMode, cColor},
            new java.awt.Component[]{label("Length:"), tLength, label("Max. area:"), tMaxArea},
            new java.awt.Component[]{label("Intensity:"), tIntensity, label("Z-score:"), tZscore},
            new java.awt.Component[]{label("Z-score range:"), tZscoreRange},
            new java.awt.Component[]{label("Cut-off:"), tCutOff, cbSegmentation, tThickness},
            new java.awt.Component[]{label("Criteria:"), tCriteria, cbExcludeBoundary, tDilate},
            new java.awt.Component[]{null, cbExcludeEdges});
        // This threshold row is shown only for types that refreshControls treats as non-maxima.
        layoutRows(pThreshold, new java.awt.Component[]{label("Method:"), cbMethod, label("Offset:"), tOffset});
        JPanel top = new JPanel(new BorderLayout());
        top.add(pMaxima, BorderLayout.CENTER);
        top.add(pThreshold, BorderLayout.SOUTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, optionPanel, associationPanel);
        // A weight of 0.5 gives the options and the association panel equal shares of any extra
        // width.
        split.setResizeWeight(0.5);
        split.setBorder(null);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        setPreferredSize(new Dimension(560, 420));
    }

    // ******************************* Parameters ******************************* //

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        super.setParameters(p);
        setSelectedIndex(cbType, p.getI("MODE_DETECTION", 0));
        // The channel is held in channelIndex because it may name a maxima list that is not
        // offered yet. For example, 5 is out of range with only 4 items, but becomes valid after
        // setListPanel with 3 parents gives 6 items.
        channelIndex = p.getI("CHANNEL_INDEX", 0);
        updateChannels();
        setSelectedIndex(cbBackground, p.getI("BACKGROUND", 0));
        tTolerance.setText(p.getS("TOLERANCE", "100"));
        // A missing bound becomes "0" for the minimum or "max" for the maximum.
        tArea.setText(p.getRange("MIN_AREA", "MAX_AREA", "0", "max"));
        tLength.setText(p.getRange("MIN_LENGTH", "MAX_LENGTH", "0", "max"));
        tIntensity.setText(p.getRange("MIN_INTENSITY", "MAX_INTENSITY", "0", "max"));
        tZscoreRange.setText(p.getRange("MIN_ZSCORE", "MAX_ZSCORE", "0", "max"));
        setSelectedIndex(cbAreaMode, p.getI("MODE_AREA", Shape.AREA_MODE_BASIC));
        tMaxArea.setText(p.getS("MAXIMA_MAX_AREA", "1000"));
        tZscore.setText(p.getS("MAXIMA_ZSCORE", "0"));
        tCutOff.setText(p.getS("NB_LIMIT", "10000"));
        cbSegmentation.setSelected(p.getB("MAXIMA_SEGMENTATION", false));
        tThickness.setText(p.getS("SEGMENTATION_THICKNESS", "0.1"));
        cbExcludeBoundary.setSelected(p.getB("EXCLUDE_BOUNDARY", false));
        tDilate.setText(p.getS("EXCLUDE_BOUNDARY_DILATE", "0"));
        cbExcludeEdges.setSelected(p.getB("EXCLUDE_ON_EDGE", true));
        tCriteria.setText(p.getS("CRITERIA", ""));
        // The method is selected by name, not by the THRESHOLD_METHOD_INDEX that getParameters
        // also writes.
        cbMethod.setSelectedItem(p.getS("THRESHOLD_METHOD", "Default"));
        tOffset.setText(p.getS("THRESHOLD_OFFSET", "0"));
        cColor.setColor(p.getC("COLOR_BOUNDARY", Color.RED));
        optionPanel.setParameters(p);
        associationPanel.setParameters(p);
        // Tracking reads its own nested Property, or an empty one when TRACKING is absent.
        trackingPanel.setParameters(p.getP("TRACKING", new Property()));
        // Runs after every control is filled, so the enabled states match the loaded values.
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        // The image settings (calibration, positions...) come with each maxima, as with the bacteria.
        p.add(getParentParameters());
        p.set("MODE_DETECTION", cbType.getSelectedIndex());
        // The raw combo index: 0-3 is an image channel, 4 or more an earlier maxima list.
        p.set("CHANNEL_INDEX", cbChannel.getSelectedIndex());
        p.set("BACKGROUND", cbBackground.getSelectedIndex());
        p.set("TOLERANCE", tTolerance.getText());
        p.setRange("MIN_AREA", "MAX_AREA", tArea.getText());
        p.setRange("MIN_LENGTH", "MAX_LENGTH", tLength.getText());
        p.setRange("MIN_INTENSITY", "MAX_INTENSITY", tIntensity.getText());
        p.setRange("MIN_ZSCORE", "MAX_ZSCORE", tZscoreRange.getText());
        p.set("MODE_AREA", cbAreaMode.getSelectedIndex());
        p.set("MAXIMA_MAX_AREA", tMaxArea.getText());
        p.set("MAXIMA_ZSCORE", tZscore.getText());
        p.set("NB_LIMIT", tCutOff.getText());
        p.set("MAXIMA_SEGMENTATION", cbSegmentation.isSelected());
        p.set("SEGMENTATION_THICKNESS", tThickness.getText());
        p.set("EXCLUDE_BOUNDARY", cbExcludeBoundary.isSelected());
        p.set("EXCLUDE_BOUNDARY_DILATE", tDilate.getText());
        p.set("EXCLUDE_ON_EDGE", cbExcludeEdges.isSelected());
        p.set("CRITERIA", tCriteria.getText());
        // The method is stored both by name and by index.
        p.set("THRESHOLD_METHOD", (String) cbMethod.getSelectedItem());
        p.set("THRESHOLD_METHOD_INDEX", cbMethod.getSelectedIndex());
        p.set("THRESHOLD_OFFSET", tOffset.getText());
        p.set("COLOR_BOUNDARY", cColor.getColor());
        p.set("ASSOCIATION_DISPLAYED", isAssociationActive());
        optionPanel.getParameters(p, level);
        // Written after the options, from the selection of the overlapping option.
        p.set("MAXIMA_OVERLAPPING", overlapping.isSelected());
        associationPanel.getParameters(p, level);
        // getDetectionParameters passes level 1, so the detection Property carries no TRACKING
        // entry.
        if (level >= 2) {
            p.set("TRACKING", trackingPanel.getParameters());
        }
        // These are written after the sub-panels have added their values.
        p.set("ACTIVE", isActive());
        p.set("TITLE", getTitle());
        return p;
    }

    @Override
    public Property getDetectionParameters() {
        return getParameters(null, 1);
    }

    @Override
    protected Property getTesterParameters(boolean current) {
        // The tester gets the detection parameters whatever the value of current.
        return getDetectionParameters();
    }

    @Override
    public ParameterTester getTester(ImPlus image, Property parameters, boolean current, boolean label, Overlay overlay) {
        return Experiment.getMaximaTester(image, parameters, current, label, overlay);
    }

    @Override
    protected JButton getTesterButton() {
        return bTest;
    }

    /**
     * Tree of the settings of maxima number index (0-based).
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(int index, Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // A missing ACTIVE counts as active, so the detail nodes are added.
        boolean active = p.getB("ACTIVE", true);
        String title = p.getS("TITLE", "");
        // For example, index 0 with title "Spots" gives "Maxima 1 [Spots]", and an empty title
        // gives "Maxima 1".
        DefaultMutableTreeNode node = new IconNode("Maxima " + (index + 1) + (title.isEmpty() ? "" : " [" + title + "]"),
                MJ.getIcon(active ? "maxima_active" : "maxima_inactive"));
        if (active) {
            int channel = p.getI("CHANNEL_INDEX", 0);
            // Indices 0-3 show a channel name; 4 shows "Maxima 1" and 5 shows "Maxima 2" (channel
            // - 4 + 1).
            String source = channel >= 0 && channel < CHANNEL.length ? CHANNEL[channel] : "Maxima " + (channel - CHANNEL.length + 1);
            node.add(new IconNode("Type: " + Experiment.getSubParticleType(p.getI("MODE_DETECTION", 0)), MJ.getIcon("setting")));
            node.add(new IconNode("Source: " + source, MJ.getIcon("setting")));
            node.add(new IconNode("Tolerance: " + p.getS("TOLERANCE", "100"), MJ.getIcon("setting")));
            node.add(new IconNode("Area: " + p.getRange("MIN_AREA", "MAX_AREA", "0", "max"), MJ.getIcon("attribute")));
            if (p.getB("ASSOCIATION", false)) {
                // When ASSOCIATION_NAME is missing, the association index is shown as text.
                node.add(new IconNode("Association with " + p.getS("ASSOCIATION_NAME", "" + p.getI("ASSOCIATION_INDEX", 0)), MJ.getIcon("active")));
            }
            Property tracking = p.getP("TRACKING", new Property());
            // The tracking node appears only when the nested ACTIVE is true; it defaults to false.
            if (tracking.getB("ACTIVE", false)) {
                node.add(TimeParticlePanel.getSettingsTreeNode(tracking));
            }
        }
        return node;
    }

    // ******************************* State ******************************* //

    /**
     * Channels of the image, then the earlier maxima lists (their particles are reused).
     */
    private void updateChannels() {
        // The selection is read before setModel replaces the items, so it can be restored
        // afterwards.
        int selected = cbChannel.getSelectedIndex();
        ArrayList<String> items = new ArrayList<String>();
        for (String s : CHANNEL) {
            items.add(s);
        }
        // Starting at 1 skips parents[0], so n parents add n - 1 names after the four channels.
        for (int i = 1; i < parents.length; i++) {
            items.add(AssociationPanel.getPanelName(parents[i], i));
        }
        cbChannel.setModel(new DefaultComboBoxModel(items.toArray(new String[0])));
        // A pending index is used once, only when it fits the new items, and is then cleared.
        // Otherwise the previous selection is kept, with -1 raised to 0.
        if (channelIndex >= 0 && channelIndex < items.size()) {
            // the earlier maxima lists come with the list of panels, after the settings
            selected = channelIndex;
            channelIndex = -1;
        }
        setSelectedIndex(cbChannel, Math.max(selected, 0));
    }

    @Override
    public void setListPanel(ParameterPanel[] listPanel) {
        super.setListPanel(listPanel);
        // A null list becomes an empty array, so updateChannels offers only the four channels.
        parents = listPanel != null ? listPanel : new ParameterPanel[0];
        associationPanel.setListParent(parents);
        updateChannels();
    }

    @Override
    public void refreshControls() {
        // Overridden methods called before the constructor finishes would see these fields still
        // null, so the method returns until the tracking panel exists.
        if (trackingPanel == null) {
            return;
        }
        int type = cbType.getSelectedIndex();
        boolean on = isOn();
        // True for an image channel (index below 4), false for an earlier maxima list.
        boolean image = cbChannel.getSelectedIndex() < CHANNEL.length;
        // Types 0 and 1 count as maxima here; for any higher type the threshold row is shown
        // instead of the tolerance.
        boolean maxima = type < 2;
        for (JComboBox c : new JComboBox[]{cbType, cbChannel}) {
            c.setEnabled(on);
        }
        cbBackground.setEnabled(on && image);
        tTolerance.setEnabled(on && image && maxima);
        tArea.setEnabled(on);
        // Length applies to every type except 0; area mode, maximum area, Z-score and segmentation
        // apply only to type 1.
        tLength.setEnabled(on && type > 0);
        tIntensity.setEnabled(on);
        tZscoreRange.setEnabled(on);
        tCriteria.setEnabled(on);
        cbAreaMode.setEnabled(on && type == 1);
        tMaxArea.setEnabled(on && type == 1);
        tZscore.setEnabled(on && type == 1);
        cbSegmentation.setEnabled(on && type == 1);
        // Thickness also needs segmentation to be ticked.
        tThickness.setEnabled(on && type == 1 && cbSegmentation.isSelected());
        tCutOff.setEnabled(on);
        cbExcludeBoundary.setEnabled(on && isAssociationActive());
        // Dilation needs an active association and the boundary exclusion to be ticked.
        tDilate.setEnabled(on && isAssociationActive() && cbExcludeBoundary.isSelected());
        cbExcludeEdges.setEnabled(on);
        pThreshold.setVisible(!maxima);
        cbMethod.setEnabled(on && image && !maxima);
        tOffset.setEnabled(on && image && !maxima);
        cColor.setEnabled(on);
        // Testing needs an image channel as the source and an image on screen.
        bTest.setEnabled(on && image && isImageShowing());
        bTracking.setEnabled(on && isTrackingActive());
        // The icon follows the tracking selection even while the button is disabled.
        bTracking.setIcon(MJ.getIcon(trackingPanel.isSelected() ? "tracking_active" : "tracking_inactive"));
        optionPanel.setEnabled(on);
        associationPanel.setVisible(isAssociationActive());
        associationPanel.setEnabled(on && isAssociationActive());
        trackingPanel.setEnabled(on && isTrackingActive());
    }

    @Override
    public boolean isDarkBackground() {
        // Index 0 is "Dark" in BACKGROUND.
        return cbBackground.getSelectedIndex() == 0;
    }

    @Override
    public String getSource() {
        // Returns the displayed item, either a channel name or the name of an earlier list.
        return (String) cbChannel.getSelectedItem();
    }

    @Override
    public void setAssociationActive(boolean associationActive) {
        super.setAssociationActive(associationActive);
        refreshControls();
    }

    @Override
    public void setTrackingActive(boolean trackingActive) {
        super.setTrackingActive(trackingActive);
        // Skipped while the tracking panel does not yet exist during construction.
        if (trackingPanel != null) {
            trackingPanel.setTrackingActive(trackingActive);
            refreshControls();
        }
    }

    @Override
    public void updateImage() {
        ImPlus image = getImage();
        optionPanel.setImage(image);
        associationPanel.setImage(image);
        trackingPanel.setImage(image);
        refreshControls();
    }

    @Override
    public void setCalibration(ImCalibration calibration) {
        super.setCalibration(calibration);
        optionPanel.setCalibration(calibration);
        associationPanel.setCalibration(calibration);
        trackingPanel.setCalibration(calibration);
    }

    @Override
    public void updateUnit() {
        optionPanel.setUnit(getUnit());
        associationPanel.setUnit(getUnit());
        trackingPanel.setUnit(getUnit());
    }

    @Override
    public void selectColor(Color color) {
        // A colour picked in cColor goes through updateColor, which sets cColor again and passes
        // the colour to every sub-panel.
        updateColor(color);
    }

    @Override
    public void updateColor(Color color) {
        super.updateColor(color);
        cColor.setColor(color);
        optionPanel.updateColor(color);
        associationPanel.updateColor(color);
        trackingPanel.updateColor(color);
    }

    @Override
    public void updateColors(Color[] colors) {
        super.updateColors(colors);
        if (colors != null && colors.length > 0) {
            // Only the first colour is shown in cColor; all colours still go to the sub-panels.
            cColor.setColor(colors[0]);
        }
        optionPanel.updateColors(colors);
        associationPanel.updateColors(colors);
        trackingPanel.updateColors(colors);
    }

    @Override
    public void updateLabels(String[] labels) {
        super.updateLabels(labels);
        // Only the option panel receives the labels.
        optionPanel.updateLabels(labels);
    }

    @Override
    public void close() {
        optionPanel.close();
        associationPanel.close();
        trackingPanel.close();
    }

    @Override
    public String getName() {
        String title = getTitle();
        // An untitled panel with index 2 is named "Maxima 3".
        return title.isEmpty() ? "Maxima " + (getIndex() + 1) : title;
    }
}
