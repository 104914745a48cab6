/*
 * Collects the settings for detecting bacteria and hosts a morphology sub-panel under its header
 * row. The settings are the source channel, the background type, the detection mode, the threshold
 * method, a threshold offset and a DeepImageJ model. setParameters loads a Property into the
 * controls, and getDetectionParameters and getParameters read the controls back into one. The
 * offset is sign-flipped for a dark background in both directions, so a round trip keeps its
 * value. Control events go through refreshThreshold, which can push a live threshold onto the
 * shown image and then calls refreshControls to enable, disable, show or hide widgets. Image,
 * calibration, tracking and loading state are forwarded to the morphology panel and to the
 * treatment and DeepImageJ option panels, which open in frames created on demand.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.DeepIJThresholder;
import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.ImMask;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.ParameterTester;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.MultiPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJSlider;
import com.quatetec.resultJ.ui.MicrobeJSliderUI;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import deepimagej.DeepImageJ;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class BacteriaPanel extends AbstractPanel implements ParameterPanel, ParentPanel, ImageChangedListener {

    /**
     * Morphology editor placed in jContainer, either the multi or the single variant chosen by the
     * constructor's multi flag; it receives every image, calibration, tracking, loading, label and
     * close call this panel gets.
     */
    private final AbstractPanel morphoPanel;

    /**
     * Whether thresholded values should be shown on the image: flipped by the display button,
     * passed to setThreshold in refreshThreshold, and forced back to false by refreshControls
     * whenever pTreatment does not allow threshold display.
     */
    private boolean threshold;
    /**
     * Last committed offset as shown in the text field, before any sign flip for a dark
     * background; setOffsetValue compares against it to skip redundant updates.
     */
    private int offset;
    /**
     * Gate for the slider's change listener: false while code moves the slider, so programmatic
     * setValue calls do not loop back into setOffsetValue.
     */
    private boolean sliderActive;
    /**
     * Created on first click of the treatment button and recreated whenever it is no longer
     * showing; disposed in close.
     */
    private JFrame imageTreatmentFrame;
    private final ImageTreatmentPanel pTreatment;
    private JFrame deepIJOptionFrame;
    private final DeepIJOptionPanel pDeepIJOPtion;
    /**
     * Available models keyed by the strings shown in cbDeepIJModel; the map object is kept and
     * refilled in place by updateDeepIJModel.
     */
    private final HashMap<String,DeepImageJ> deepIJModels;
    /**
     * Entries of the channel combo: entry 0 is the mask and is stored as CHANNEL_INDEX -1, so
     * Channel n is stored as n - 1 (Channel 1 → 0).
     */
    public static final String[] CHANNEL = new String[]{"Mask","Channel 1","Channel 2","Channel 3","Channel 4","Channel 5","Channel 6"};
    /**
     * Index 0 is treated as dark background by isDarkBackground, index 1 as bright; the same
     * indices are stored under BACKGROUND.
     */
    public static final String[] BACKGROUND = new String[]{"Dark","Bright"};
    /**
     * Background of the channel combo when the selected channel is not active; the renderer greys
     * inactive rows separately.
     */
    public static final Color CHANNEL_INACTIVE = new Color(255, 204, 204);
    public static final Color CHANNEL_SELECTION = new Color(215, 226, 234);
    private JButton bDeepIJOptions;
    private JButton bDisplayThreshold;
    private JButton bTreatmentOption;
    private JComboBox cbBackgroundThreshold1;
    private JComboBox cbDeepIJModel;
    private JComboBox cbListImageAutoThreshold;
    private JComboBox cbMethodAutoThreshold;
    private JComboBox cbThresholdType;
    private ContainerPanel jContainer;
    private JPanel jPanel1;
    private JPanel jPanel19;
    private JPanel jPanelAutoThreshold;
    private JPanel jPanelDeepIJ;
    private JSlider jSliderOffset1;
    private JSlider jSliderOffset2;
    private JTextField tAutoThresholdOffset;
    private JTextField tDeepIJThreshold;

    /**
     * Uses no image loading and a multi-morphology sub-panel.
     */
    public BacteriaPanel(ParentPanel parent) {
        this(parent, false);
    }

    /**
     * Uses a multi-morphology sub-panel.
     */
    public BacteriaPanel(ParentPanel parent, boolean loadImages) {
        this(parent, loadImages,true);
    }

    /**
     * initComponents must run first, because every later statement uses widgets it creates; the
     * sub-panels take this as their parent.
     */
    public BacteriaPanel(ParentPanel parent, boolean loadImages,boolean multi) {
        super(parent, loadImages);
        initComponents();

        // Set initial variables
        offset = 0;
        // sliderActive stays false until setParameters has loaded values, so slider events during
        // setup do not commit offsets.
        sliderActive = false;

        // Bacteria Image Treatment
        pTreatment = new ImageTreatmentPanel(this);

        // DeepIJ 
        pDeepIJOPtion= new DeepIJOptionPanel(this);
        threshold = false;

        // With multi the sub-panel can hold several morphology definitions; otherwise a single
        // MorphologyPanel is built with two extra false flags.
        morphoPanel = multi ? new MultiMorphologyPanel(this, loadImages) : new MorphologyPanel(this, loadImages, false, false);
        morphoPanel.setTrackingActive(true);
        jContainer.addPanel(morphoPanel);

        bTreatmentOption.setIcon(MJ.getIcon("parameters_mini"));
        bDeepIJOptions.setIcon(MJ.getIcon("parameters_inactive"));
        // Replaces the placeholder entries from initComponents with CHANNEL, so combo index minus
        // one gives the stored channel index.
        cbListImageAutoThreshold.setModel(new DefaultComboBoxModel<String>(CHANNEL));
        cbBackgroundThreshold1.setModel(new DefaultComboBoxModel<String>(BACKGROUND));
        cbMethodAutoThreshold.setModel(new DefaultComboBoxModel<String>(ImProcessor.getThresholdMethods()));
        // The listener is built with a pattern for an optional minus sign, digits and an optional
        // decimal part.
        tAutoThresholdOffset.getDocument().addDocumentListener(
                new JTextFieldListener(tAutoThresholdOffset, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        
        // The combo entries are the map's keys, so their order follows the map's iteration order.
        deepIJModels= DeepIJThresholder.getValidModels();
        cbDeepIJModel.setModel(
                new DefaultComboBoxModel<String>(deepIJModels.keySet().toArray(new String[0])));
        

        cbThresholdType.setModel(new DefaultComboBoxModel<String>(ImMask.MASK_MODE));
        jSliderOffset1.setUI(new MicrobeJSliderUI(jSliderOffset1, true));
        // Narrows the ±2000 range set in initComponents to ±1000; setOffsetValue widens it again
        // for larger offsets.
        jSliderOffset1.setMinimum(-1000);
        jSliderOffset1.setMaximum(1000);

        // Greys out the rows of inactive channels in the drop-down list.
        cbListImageAutoThreshold.setRenderer(new ChannelBoxRenderer());
    }

    /**
     * Reloads the available models into the same map instance and rebuilds the combo model, which
     * selects the first entry if there is one; the previous selection is not kept.
     */
    public void updateDeepIJModel(){
        deepIJModels.clear();
        deepIJModels.putAll(DeepIJThresholder.getValidModels());
        cbDeepIJModel.setModel(
                new DefaultComboBoxModel<String>(deepIJModels.keySet().toArray(new String[0])));
    }

    @Override
    public void setImage(final ImPlus plus) {
        // Set Image to all panels and subpanels
        super.setImage(plus);
        morphoPanel.setImage(plus);
        pTreatment.setImage(plus);
        pDeepIJOPtion.setImage(plus);
    }

    @Override
    public final void setCalibration(final ImCalibration calibration) {
        // Set calibration to all panels and subpanels
        super.setCalibration(calibration);
        morphoPanel.setCalibration(calibration);
        pTreatment.setCalibration(calibration);
        pDeepIJOPtion.setCalibration(calibration);
    }

    @Override
    public void setParameters(final Property params0) {
        final Property params = params0 != null ? params0 : new Property();

        super.setParameters(params);
        pTreatment.setParameters(params);

        // Default mode when THRESHOLD_MODE is absent: 0 if THRESHOLD is true (its default) and
        // BINARY is false (its default), otherwise 1. For example, THRESHOLD=false gives mode 1,
        // and so does BINARY=true.
        int default_bact_detection = (params.getB("THRESHOLD", true) && !params.getB("BINARY", false))
             ? 0 : 1;
        setSelectedIndex(cbThresholdType, params.getI("THRESHOLD_MODE", default_bact_detection));
        // Adds 1 back to the stored channel index, so -1 selects the mask entry and 0 selects
        // Channel 1.
        setSelectedIndex(cbListImageAutoThreshold, params.getI("CHANNEL_INDEX", 0) + 1);
        // Background must be set before the offset line below, because isDarkBackground reads this
        // combo to decide whether to negate the stored offset.
        setSelectedIndex(cbBackgroundThreshold1, params.getI("BACKGROUND", 1));
        setSelectedIndex(cbMethodAutoThreshold, params.getI("THRESHOLD_METHOD_INDEX", 0));
        
        // Models are stored by directory name and shown by name. When no model matches,
        // setSelectedItem("") on the non-editable combo leaves the current selection unchanged.
        DeepImageJ model= DeepIJThresholder.getModelByDirname(deepIJModels, params.getS("THRESHOLD_DEEPIJ_MODEL", ""));
        String text= (model != null) ? model.getName() : "";
        cbDeepIJModel.setSelectedItem(text);
        // A missing DeepImageJ threshold defaults to the text 0.8, unlike the 0 set in
        // initComponents.
        tDeepIJThreshold.setText(params.getS("THRESHOLD_DEEPIJ_THRESHOLD", "0.8"));
        pDeepIJOPtion.setParameters(params);
        
        // Passes refresh=false so loading parameters does not push a threshold onto the image
        // before the controls are refreshed below.
        // The stored offset has the sign getOffset gives it: a dark background stores it negated.
        setOffsetValue(isDarkBackground() ? -params.getI("THRESHOLD_OFFSET", 0) : params.getI("THRESHOLD_OFFSET", 0), false);
        // Morphology settings are an array of Property, one per morphology definition.
        morphoPanel.setMultiParameters(params.getArrayP("morphology", new Property[1]));
        // Refreshes enable and visibility states without pushing a threshold onto the image.
        refreshControls();
        sliderActive = true;
    }

    @Override
    protected Property getTesterParameters(final boolean update) {
        return getParameters(null, 1);
    }

    @Override
    public Property getParameters(final Property params0, final int format) {
        final Property params = super.getParameters(params0, format);
        params.add(getDetectionParameters());
        params.set("morphology", morphoPanel.getMultiParameters(format));
        AbstractPanel morphol = morphoPanel;
        // For a multi panel the tracking and association settings come only from its first
        // morphology panel.
        if(morphol instanceof MultiPanel) morphol = ((MultiPanel)morphol).getFirstPanel();
        if (morphol != null && morphol instanceof MorphologyPanel) {
            params.set("TRACKING", ((MorphologyPanel) morphol).getTrackingParameters());
            params.add(((MorphologyPanel) morphol).getAssociationParameters());
        }
        return params;
    }

    @Override
    public Property getDetectionParameters() {
        Property params = getParentParameters();
        pTreatment.getParameters(params);
        pDeepIJOPtion.getParameters(params);
        params.set("MODE_DETECTION", -1);
        // Detection parameters
        params.set("THRESHOLD", (cbThresholdType.getSelectedIndex() == 0));
        params.set("BINARY", (cbThresholdType.getSelectedIndex() == 1));
        params.set("THRESHOLD_MODE", cbThresholdType.getSelectedIndex());
        // Subtracts 1 so the mask entry is stored as -1 and Channel n as n - 1.
        params.set("CHANNEL_INDEX", cbListImageAutoThreshold.getSelectedIndex() - 1);
        params.set("BACKGROUND", cbBackgroundThreshold1.getSelectedIndex());
        // Both the method name and its index are stored; setParameters restores the selection from
        // the index.
        params.set("THRESHOLD_METHOD", (String) cbMethodAutoThreshold.getSelectedItem());
        params.set("THRESHOLD_METHOD_INDEX", cbMethodAutoThreshold.getSelectedIndex());
        // Threshold Offset
        params.set("THRESHOLD_OFFSET", getOffset());

        // Maps the shown model name back to its model and stores the directory name, which
        // setParameters uses for lookup; with no match an empty string is stored.
        DeepImageJ model= deepIJModels.get((String) cbDeepIJModel.getSelectedItem());
        String dirname= (model != null) ? model.dirname : "";
        params.set("THRESHOLD_DEEPIJ_MODEL", dirname);
        String threshold= tDeepIJThreshold.getText();
        // The threshold is stored as raw text without numeric checking.
        params.set("THRESHOLD_DEEPIJ_THRESHOLD", threshold);
        return params;
    }

    @Override
    public ParameterTester getTester(final ImPlus source, final Property params, final boolean thresh,
            final boolean watershedEnabled, final Overlay ovl) {
        return Experiment.getBacteriaTester(source, params, thresh, watershedEnabled, ovl);
    }

    /**
     * Builds a read-only summary tree from stored parameters without needing a panel instance.
     * When on, a tracking node (if tracking is ACTIVE) is added before the channel node. The
     * channel node's label reads, for CHANNEL_INDEX 0, BACKGROUND 1, THRESHOLD true, no method and
     * THRESHOLD_OFFSET 5: "Channel 1 (Bright) - method: 'Default' - offset: 5". CHANNEL_INDEX must
     * be between -1 and 5 and BACKGROUND 0 or 1, because both index the arrays directly.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(boolean on, Property params) {
        DefaultMutableTreeNode node = new IconNode("Bacteria", on ? MJ.getIcon("bacteria_active")
                : MJ.getIcon("bacteria_inactive"));
        if (on) {
            int chIdx = params.getI("CHANNEL_INDEX", 0) + 1;
            int bkgd = params.getI("BACKGROUND", 1);
            boolean threshold = params.getB("THRESHOLD", true);
            // Undoes the dark-background negation so the label shows the offset as the panel
            // displays it; stored -5 with BACKGROUND 0 reads as 5.
            int offset = bkgd == 0 ? -params.getI("THRESHOLD_OFFSET", 0) : params.getI("THRESHOLD_OFFSET", 0);
            // A zero offset is left out of the label.
            String theold_n_offset = offset != 0 ? " - offset: " + offset + "" : "";
            String t = threshold ? (" - method: '" + params.getS("THRESHOLD_METHOD", "Default") + "'" + theold_n_offset) : "";
            String ch = CHANNEL[chIdx] + " (" + BACKGROUND[bkgd] + ")" + t;
            DefaultMutableTreeNode ch_node = new IconNode(ch, MJ.getIcon("setting"));
            params.getI("NB_MORPHOLOGY", 1);
            Property[] paramsM = params.getArrayP("morphology", new Property[0]);
            // Morphology nodes are numbered from 1 in array order.
            for (int m = 0; m < paramsM.length; m++) {
                ch_node.add(MorphologyPanel.getSettingsTreeNode(m + 1, paramsM[m]));
            }
            Property trackP = params.getP("TRACKING", new Property());
            if (trackP.getB("ACTIVE")) {
                node.add(TimeParticlePanel.getSettingsTreeNode(trackP));
            }
            node.add(ch_node);
        }
        return node;
    }

    @Override
    public void setTrackingActive(final boolean active) {
        super.setTrackingActive(active);
        morphoPanel.setTrackingActive(active);
    }

    @Override
    public void setLoadingState(final boolean loading) {
        morphoPanel.setLoadingState(loading);
        super.setLoadingState(loading);
    }

    @Override
    public boolean isDarkBackground() {
        return cbBackgroundThreshold1.getSelectedIndex() == 0;
    }

    @Override
    public void updateLabels(final String[] labels) {
        morphoPanel.updateLabels(labels);
    }

    /**
     * Pushes a live threshold onto the image only in mode 0 with an image showing, using the
     * selected channel (-1 for the mask entry), the method, the signed offset and the background.
     * Other modes only refresh the controls.
     */
    public void refreshThreshold() {
        if (cbThresholdType.getSelectedIndex() == 0 && isImageShowing()) {
            final int channel = cbListImageAutoThreshold.getSelectedIndex() - 1;
            getImage().setThreshold(
                channel,threshold,(String) cbMethodAutoThreshold.getSelectedItem(),
                getOffset(), isDarkBackground());
        }
        refreshControls();
    }

    @Override
    public void refreshControls() {
        super.refreshControls();
        final int channel = cbListImageAutoThreshold.getSelectedIndex() - 1;
        final boolean channelActive = isImageActive(channel);
        // Nothing can be edited unless the panel is on and the selected channel is active.
        final boolean stateOn = isOn() && channelActive;
        cbListImageAutoThreshold.setEnabled(isOn() && isImageActive());
        cbListImageAutoThreshold.setBackground(channelActive ? Color.white : CHANNEL_INACTIVE);
        if (!channelActive) {
            // Moves focus to the header panel when the selected channel is inactive.
            jPanel19.requestFocus();
        }
        morphoPanel.setEnabled(stateOn);
        // isMask is true when the selected channel image is itself binary, which disables the
        // type, background, method and offset controls below.
        boolean isMask = isImageShowing() && isImageBinary(channel);
        boolean isMaskActive = isImageBinaryActive();
        // Mode 1 needs a mask. Without a binary selected channel and without an active binary
        // image, a shown panel warns the user, falls back to mode 0 and moves off the mask entry
        // to Channel 1.
        if (cbThresholdType.getSelectedIndex() == 1 && !isMask && !isMaskActive && isShowing()) {
            JOptionPane.showMessageDialog(new JFrame("AutoThresholding"),
                    "You must specify a Mask in the Images panel in order to use this option");
            cbThresholdType.setSelectedIndex(0);
            if (cbListImageAutoThreshold.getSelectedIndex() == 0) {
                cbListImageAutoThreshold.setSelectedIndex(1);
            }
        }
        // Mode 4 swaps the threshold-method row for the DeepImageJ row; both rows share the same
        // slot in jPanel1.
        jPanelAutoThreshold.setVisible(cbThresholdType.getSelectedIndex() != 4);
        jPanelDeepIJ.setVisible(cbThresholdType.getSelectedIndex() == 4);
        cbThresholdType.setEnabled(stateOn && !isMask);
        cbBackgroundThreshold1.setEnabled(stateOn && !isMask);
        // Method, offset text and slider are usable only in mode 0.
        cbMethodAutoThreshold.setEnabled(stateOn && !isMask && cbThresholdType.getSelectedIndex() == 0);
        tAutoThresholdOffset.setEnabled(stateOn && !isMask && cbThresholdType.getSelectedIndex() == 0);
        jSliderOffset1.setEnabled(stateOn && !isMask && cbThresholdType.getSelectedIndex() == 0);
        Object m = cbMethodAutoThreshold.getSelectedItem();
        String method = m != null ? (String) m : "";
        // The display-threshold button needs mode 0, permission from pTreatment and a method not
        // named with a Local or Roi Manager prefix.
        boolean band = !isMask && cbThresholdType.getSelectedIndex() == 0 && pTreatment.displayThreshold()
                && !method.startsWith("Local") && !method.startsWith("Roi Manager");
        bDisplayThreshold.setEnabled(stateOn && band);
        pTreatment.refreshControls(stateOn && !isMask && cbThresholdType.getSelectedIndex() == 0);
        pTreatment.setChannel(channel);
        bTreatmentOption.setEnabled(stateOn);
        bTreatmentOption.setIcon(MJ.getIcon(pTreatment.isTreatmentActive() ? "treatment_active" : "treatment"));
        // Clears the display flag when display is not allowed, so the icon below and the next
        // refreshThreshold show no threshold.
        if (!pTreatment.displayThreshold()) {
            threshold = false;
        }
        
        // The DeepImageJ options are editable only when the panel is active and mode 4 is
        // selected.
        pDeepIJOPtion.refreshControls(stateOn && cbThresholdType.getSelectedIndex() == 4);
        bDisplayThreshold.setIcon(MJ.getIcon(threshold ? "threshold_active" : "threshold_inactive"));
    }

    /**
     * Reads the text field rather than the offset field, so a value typed or dragged but not yet
     * committed is used. The cast truncates toward zero: "2.7" gives 2 and "-2.7" gives -2. A dark
     * background negates the result.
     */
    public int getOffset() {
        final int value = (int) Property.toDouble(tAutoThresholdOffset.getText());
        return isDarkBackground() ? -value : value;
    }

    @Override
    public void close() {
        morphoPanel.close();
        if (imageTreatmentFrame != null) {
            imageTreatmentFrame.dispose();
        }
        if (deepIJOptionFrame != null) {
            deepIJOptionFrame.dispose();
        }   
    }

    /**
     * Commits the offset and refreshes the threshold; used by the slider handlers.
     */
    public void setOffsetValue(int value) {
        setOffsetValue(value, true);
    }

    /**
     * Non-numeric text is ignored completely: no value change and no refresh.
     */
    public void setOffsetValue(String sValue, boolean refresh) {
        if (Property.isNumeric(sValue)) {
            setOffsetValue(Property.toInt(sValue), refresh);
        }
    }

    /**
     * Updates the text and slider only when the value differs from offset. The refresh still runs
     * even when the value is unchanged.
     */
    public void setOffsetValue(int value, boolean refresh) {
        if (value != offset) {
            // Blocks the slider listener while setValue and setMinimum or setMaximum fire change
            // events.
            sliderActive = false;
            offset = value;
            tAutoThresholdOffset.setText(Integer.toString(offset));
            // The bounds are exclusive, so a value equal to a bound also goes through the widening
            // branch, where it keeps the same range.
            if (offset > jSliderOffset1.getMinimum() && offset < jSliderOffset1.getMaximum()) {
                jSliderOffset1.setValue(offset);
            } else {
                // Widen the slider range to the next multiple of 1000
                int k = (int) Math.ceil(Math.abs(offset) / 1000d) * 1000;
                jSliderOffset1.setMinimum(-k);
                jSliderOffset1.setMaximum(k);
                jSliderOffset1.setValue(offset);
            }
            sliderActive = true;
        }
        if (refresh) {
            refreshThreshold();
        }
    }

    @Override
    public String getName() {
        return "Bacteria";
    }

    /**
     * Colours each channel row by whether its channel is active, mapping list row n to channel n -
     * 1.
     */
    class ChannelBoxRenderer extends BasicComboBoxRenderer {

        public ChannelBoxRenderer() {
            super();
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // Row 0 (the mask entry) maps to channel -1; the collapsed display, rendered with
            // index -1, maps to -2.
            final boolean active = isImageActive(index - 1);
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (active) {
                if (isSelected) {
                    c.setBackground(list.getSelectionBackground());
                    c.setForeground(list.getSelectionForeground());
                } else {
                    c.setBackground(Color.WHITE);
                    c.setForeground(list.getForeground());
                }
            } else {
                // Inactive channels get grey text on white even when selected, so they never take
                // the selection highlight.
                c.setBackground(Color.WHITE);
                c.setForeground(Color.LIGHT_GRAY);
            }

            return c;
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel19 = new JPanel();
        cbListImageAutoThreshold = new MicrobeJComboBox();
        cbBackgroundThreshold1 = new MicrobeJComboBox();
        bTreatmentOption = new MicrobeJButton();
        cbThresholdType = new MicrobeJComboBox();
        jPanel1 = new JPanel();
        jPanelAutoThreshold = new JPanel();
        cbMethodAutoThreshold = new MicrobeJComboBox();
        jSliderOffset1 = new MicrobeJSlider(true);
        tAutoThresholdOffset = new MicrobeJTextField();
        bDisplayThreshold = new MicrobeJButton();
        jPanelDeepIJ = new JPanel();
        cbDeepIJModel = new MicrobeJComboBox();
        tDeepIJThreshold = new MicrobeJTextField();
        bDeepIJOptions = new MicrobeJButton();
        jSliderOffset2 = new MicrobeJSlider(true);
        jContainer = new ContainerPanel();

        setPreferredSize(new Dimension(640, 337));

        jPanel19.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, new Color(204, 204, 204)));

        cbListImageAutoThreshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder entries, replaced by CHANNEL in the constructor.
        cbListImageAutoThreshold.setModel(new DefaultComboBoxModel(new String[] { "Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4" }));
        cbListImageAutoThreshold.setToolTipText("Selects the channel to be used to detect Bacteria");
        cbListImageAutoThreshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbListImageAutoThresholdActionPerformed(evt);
            }
        });

        cbBackgroundThreshold1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbBackgroundThreshold1.setModel(new DefaultComboBoxModel(new String[] { "Dark", "Bright" }));
        cbBackgroundThreshold1.setToolTipText("Selects the type of background : Dark (i.e. Fluorescent Images), Bright (i.e. Phase Contrast Images)");
        cbBackgroundThreshold1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbBackgroundThreshold1ActionPerformed(evt);
            }
        });

        bTreatmentOption.setToolTipText("Opens the thresholding options window");
        bTreatmentOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bTreatmentOptionActionPerformed(evt);
            }
        });

        cbThresholdType.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder entries, replaced by ImMask.MASK_MODE in the constructor; refreshControls
        // relies on the indices 0, 1 and 4.
        cbThresholdType.setModel(new DefaultComboBoxModel(new String[] { "Auto", "Mask", "Roi Manager", "Manual", "DeepIJ" }));
        cbThresholdType.setToolTipText("");
        cbThresholdType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbThresholdTypeActionPerformed(evt);
            }
        });

        cbMethodAutoThreshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMethodAutoThreshold.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
        cbMethodAutoThreshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbMethodAutoThresholdActionPerformed(evt);
            }
        });

        jSliderOffset1.setMajorTickSpacing(10);
        // This ±2000 range is narrowed to ±1000 by the constructor.
        jSliderOffset1.setMaximum(2000);
        jSliderOffset1.setMinimum(-2000);
        jSliderOffset1.setMinorTickSpacing(1);
        jSliderOffset1.setToolTipText("Sets an offset on the threshold value.");
        jSliderOffset1.setValue(0);
        jSliderOffset1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSliderOffset1StateChanged(evt);
            }
        });
        // Scrolling the wheel over the slider steps the offset, in addition to dragging.
        jSliderOffset1.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jSliderOffset1MouseWheelMoved(evt);
            }
        });

        tAutoThresholdOffset.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tAutoThresholdOffset.setHorizontalAlignment(SwingConstants.RIGHT);
        tAutoThresholdOffset.setText("0");
        tAutoThresholdOffset.setToolTipText("Sets an offset on the threshold value.");
        // Fires when Enter is pressed in the field, which commits the typed offset.
        tAutoThresholdOffset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tAutoThresholdOffsetActionPerformed(evt);
            }
        });

        bDisplayThreshold.setToolTipText("Displays or hides the thresholded values on the active image");
        bDisplayThreshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bDisplayThresholdActionPerformed(evt);
            }
        });

        GroupLayout jPanelAutoThresholdLayout = new GroupLayout(jPanelAutoThreshold);
        jPanelAutoThreshold.setLayout(jPanelAutoThresholdLayout);
        jPanelAutoThresholdLayout.setHorizontalGroup(
            jPanelAutoThresholdLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAutoThresholdLayout.createSequentialGroup()
                .addComponent(cbMethodAutoThreshold, 0, 201, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jSliderOffset1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(tAutoThresholdOffset, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bDisplayThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanelAutoThresholdLayout.setVerticalGroup(
            jPanelAutoThresholdLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAutoThresholdLayout.createSequentialGroup()
                .addGroup(jPanelAutoThresholdLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbMethodAutoThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSliderOffset1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tAutoThresholdOffset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bDisplayThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        cbDeepIJModel.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbDeepIJModel.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
        cbDeepIJModel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDeepIJModelActionPerformed(evt);
            }
        });

        tDeepIJThreshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tDeepIJThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
        tDeepIJThreshold.setText("0");
        tDeepIJThreshold.setToolTipText("Set the threshold value after DeepIJ segmentation [0-1]");
        tDeepIJThreshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tDeepIJThresholdActionPerformed(evt);
            }
        });

        bDeepIJOptions.setToolTipText("Opens the DeepImageJ model options panel");
        bDeepIJOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bDeepIJOptionsActionPerformed(evt);
            }
        });

        // Placed in the DeepImageJ row and created disabled.
        jSliderOffset2.setMajorTickSpacing(10);
        jSliderOffset2.setMinorTickSpacing(1);
        jSliderOffset2.setToolTipText("Sets an offset on the threshold value.");
        jSliderOffset2.setValue(0);
        jSliderOffset2.setEnabled(false);
        jSliderOffset2.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSliderOffset2StateChanged(evt);
            }
        });
        jSliderOffset2.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jSliderOffset2MouseWheelMoved(evt);
            }
        });

        GroupLayout jPanelDeepIJLayout = new GroupLayout(jPanelDeepIJ);
        jPanelDeepIJ.setLayout(jPanelDeepIJLayout);
        jPanelDeepIJLayout.setHorizontalGroup(
            jPanelDeepIJLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDeepIJLayout.createSequentialGroup()
                .addComponent(cbDeepIJModel, 0, 233, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jSliderOffset2, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(tDeepIJThreshold, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bDeepIJOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );
        jPanelDeepIJLayout.setVerticalGroup(
            jPanelDeepIJLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbDeepIJModel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(tDeepIJThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(bDeepIJOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(jSliderOffset2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        // Stacks the method row and the DeepImageJ row in the same slot; refreshControls keeps
        // exactly one visible.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelAutoThreshold, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelDeepIJ, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanelAutoThreshold, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelDeepIJ, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        GroupLayout jPanel19Layout = new GroupLayout(jPanel19);
        jPanel19.setLayout(jPanel19Layout);
        jPanel19Layout.setHorizontalGroup(
            jPanel19Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel19Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbListImageAutoThreshold, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbBackgroundThreshold1, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbThresholdType, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(bTreatmentOption, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        jPanel19Layout.setVerticalGroup(
            jPanel19Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel19Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel19Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(cbThresholdType, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .addComponent(cbBackgroundThreshold1, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .addComponent(cbListImageAutoThreshold, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .addComponent(bTreatmentOption, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );

        // Empty placeholder layout; the constructor adds the morphology panel to this container.
        GroupLayout jContainerLayout = new GroupLayout(jContainer);
        jContainer.setLayout(jContainerLayout);
        jContainerLayout.setHorizontalGroup(
            jContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jContainerLayout.setVerticalGroup(
            jContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 304, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel19, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel19, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Changing the channel re-applies the threshold to the new channel.
     */
    private void cbListImageAutoThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImageAutoThresholdActionPerformed
        refreshThreshold();
    }//GEN-LAST:event_cbListImageAutoThresholdActionPerformed

    /**
     * Passes the model chosen in the combo to the DeepImageJ options panel.
     */
    private void cbDeepIJModelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbDeepIJModelActionPerformed
        if(pDeepIJOPtion != null){
            pDeepIJOPtion.setModel(deepIJModels.get(cbDeepIJModel.getSelectedItem().toString()));
        }
    }//GEN-LAST:event_cbDeepIJModelActionPerformed

    private void tAutoThresholdOffsetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tAutoThresholdOffsetActionPerformed
        // Parses the typed text; text that is not numeric is dropped without a refresh.
        setOffsetValue(tAutoThresholdOffset.getText(), true);
    }//GEN-LAST:event_tAutoThresholdOffsetActionPerformed

    private void cbBackgroundThreshold1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbBackgroundThreshold1ActionPerformed
        // The threshold is re-applied with the offset sign for the new background: text 5 is sent
        // as -5 once Dark is chosen.
        refreshThreshold();
    }//GEN-LAST:event_cbBackgroundThreshold1ActionPerformed

    private void jSliderOffset1MouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jSliderOffset1MouseWheelMoved
        // Each wheel notch moves the offset by 10; a slider at 20 scrolled one notch with rotation
        // 1 becomes 30.
        setOffsetValue(jSliderOffset1.getValue() + ((evt.getWheelRotation() * 10)));
    }//GEN-LAST:event_jSliderOffset1MouseWheelMoved

    private void jSliderOffset1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSliderOffset1StateChanged
        final JSlider source = (JSlider) evt.getSource();
        // Ignores events caused by code moving the slider.
        if (sliderActive) {
            // While dragging, only the text mirrors the slider; the offset is committed and the
            // threshold refreshed once the drag ends.
            if (!source.getValueIsAdjusting()) {
                setOffsetValue(jSliderOffset1.getValue());
            } else {
                tAutoThresholdOffset.setText(Integer.toString(jSliderOffset1.getValue()));
            }
        }
    }//GEN-LAST:event_jSliderOffset1StateChanged

    private void bDisplayThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bDisplayThresholdActionPerformed
        // Toggles display, then refreshes; refreshControls resets the flag to false if pTreatment
        // does not allow display.
        threshold = !threshold;
        refreshThreshold();
    }//GEN-LAST:event_bDisplayThresholdActionPerformed

    private void bTreatmentOptionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bTreatmentOptionActionPerformed
        // A visible frame is reused; otherwise a new frame is built around the same pTreatment
        // instance.
        if ((this.imageTreatmentFrame == null || !this.imageTreatmentFrame.isShowing())) {

            imageTreatmentFrame = new JFrame();
            imageTreatmentFrame.getContentPane().add(pTreatment);
            imageTreatmentFrame.pack();
            imageTreatmentFrame.setTitle("Image Treatment Settings");
            imageTreatmentFrame.setResizable(true);
            imageTreatmentFrame.setIconImage(MJ.getIcon("parameters_mini").getImage());
            imageTreatmentFrame.setSize(pTreatment.getOptimalSize());
            imageTreatmentFrame.setVisible(true);
        }
    }//GEN-LAST:event_bTreatmentOptionActionPerformed

    private void cbThresholdTypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbThresholdTypeActionPerformed
        // Switching the mode re-applies the threshold and updates which controls are shown.
        refreshThreshold();
    }//GEN-LAST:event_cbThresholdTypeActionPerformed

    private void cbMethodAutoThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbMethodAutoThresholdActionPerformed
        // A new method resets the offset to 0 and refreshes before pTreatment is told the method
        // name.
        setOffsetValue(0, true);
        if (pTreatment != null) {
            pTreatment.setThresholdMethod((String) cbMethodAutoThreshold.getSelectedItem());
        }

    }//GEN-LAST:event_cbMethodAutoThresholdActionPerformed

    private void tDeepIJThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tDeepIJThresholdActionPerformed
        
        
    }//GEN-LAST:event_tDeepIJThresholdActionPerformed

    private void bDeepIJOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bDeepIJOptionsActionPerformed
        // Reuses a visible frame, otherwise builds a new one around the same pDeepIJOPtion
        // instance.
        if ((this.deepIJOptionFrame == null || !this.deepIJOptionFrame.isShowing())) {

            deepIJOptionFrame = new JFrame();
            deepIJOptionFrame.getContentPane().add(pDeepIJOPtion);
            deepIJOptionFrame.pack();
            deepIJOptionFrame.setTitle("DeepImageJ Thresholding Options");
            deepIJOptionFrame.setResizable(true);
            deepIJOptionFrame.setIconImage(MJ.getIcon("parameters_mini").getImage());
            deepIJOptionFrame.setSize(pDeepIJOPtion.getOptimalSize());
            deepIJOptionFrame.setVisible(true);
        }
        
    }//GEN-LAST:event_bDeepIJOptionsActionPerformed

    private void jSliderOffset2StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSliderOffset2StateChanged

    }//GEN-LAST:event_jSliderOffset2StateChanged

    private void jSliderOffset2MouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jSliderOffset2MouseWheelMoved

    }//GEN-LAST:event_jSliderOffset2MouseWheelMoved
}
