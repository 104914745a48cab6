/*
 * Builds a Swing panel that edits the thresholding options for one image channel: a pre-processing
 * macro, thresholding and resampling settings, auto-local parameters, binary output options and an
 * embedded MaskCalculatorPanel. Settings move between the controls and a string-keyed Property
 * through setParameters and getParameters, and the embedded calculator reads and writes its own
 * keys in that same Property object. setImage, setThresholdMethod and the check box handlers all
 * lead into refreshControls, which recomputes enabling and visibility from the active flag, the
 * image's slice and frame counts and the method name, then resizes the enclosing frame. The owning
 * ParameterPanel, when there is one, is asked to refresh after the check boxes that feed
 * isTreatmentActive and displayThreshold change. The pre-processing text is an ImageJ macro that
 * can be loaded from a file, extended one filter command at a time, or applied to the current
 * channel's processor for preview.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import ij.IJ;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

/**
 * Implements ComponentListener so the embedded calculator can follow the size of its scroll pane;
 * the other three callbacks do nothing.
 */
public class ImageTreatmentPanel
        extends JPanel
        implements ComponentListener {

    /**
     * Owning panel, which may be null; refreshControlsParent then does nothing, and
     * addButton1ActionPerformed then leaves out the light-background option.
     */
    ParameterPanel parent;
    /**
     * Embedded calculator, built with a reference back to this panel. It is shown inside
     * jScrollPane2, gets the same image as this panel, and reads and writes the same Property that
     * passes through setParameters and getParameters.
     */
    MaskCalculatorPanel thresholdCalculator;
    /**
     * Last enable state passed to refreshControls(boolean); the no-argument form reuses it, so the
     * handlers keep whatever state the owner last set. It starts false, so the editable controls
     * stay disabled until the owner calls refreshControls(true).
     */
    boolean active;
    /**
     * Image used for previews and for the stack-related controls. It is null until setImage is
     * called, and both refreshControls and getCurrentProcessor check for that.
     */
    private ImPlus img;
    /**
     * Name of the selected threshold method, stored by setThresholdMethod; here it only decides
     * whether the auto-local fields and their test button are enabled.
     */
    private String method;
    /**
     * Zero-based channel index; it selects the processor and appears one-based in preview titles,
     * so channel 0 opens as "Channel 1".
     */
    private int channel;
    /**
     * Filter names for the pre-processing combo box. Their order must match the cases in
     * addButton1ActionPerformed: index 0 builds the background subtraction command and index 6 the
     * LoG command.
     */
    private static final String[] FILTER_NAME = new String[]{"Substract Background", "Median", "Mean", "Minimum", "Maximum", "Gaussian Blur", "LoG"};
    /**
     * Label text for the filter argument field, indexed in step with FILTER_NAME. Both arrays hold
     * seven entries, so choosing "Gaussian Blur" (index 5) relabels the field "Sigma:".
     */
    private static final String[] FILTER_PARAMETER_NAME = new String[]{"Radius", "Radius", "Radius", "Radius", "Radius", "Sigma", "Size"};

    /**
     * Creates the components first, because every control field is null until initComponents runs.
     * It then attaches the calculator, adds input checks and models, and restyles the widgets with
     * the MicrobeJ UI delegates.
     */
    public ImageTreatmentPanel(ParameterPanel parent) {
        initComponents();

        this.parent = parent;
        // Created after parent is set and given this panel, so the calculator can reach back to
        // it.
        thresholdCalculator = new MaskCalculatorPanel(this);
        // Both numeric fields get a JTextFieldListener with a pattern that takes an optional minus
        // sign, one or more digits, an optional dot and further digits. "-1.5" and "2." fit the
        // pattern; ".5" does not, because a digit must come before the dot.
        ThresholdScale.getDocument().addDocumentListener(new JTextFieldListener(ThresholdScale, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        outliersFactor.getDocument().addDocumentListener(new JTextFieldListener(outliersFactor, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));

        // These models replace the placeholder lists set in initComponents. The filter list comes
        // from FILTER_NAME, so its indexes line up with addButton1ActionPerformed and
        // FILTER_PARAMETER_NAME.
        cbThresholdProjection.setModel(new DefaultComboBoxModel<>(Geometry.getStatList(1, "*none*", "")));
        cbThresholdFilter.setModel(new DefaultComboBoxModel<>(FILTER_NAME));

        cbImageTreatment.setUI(new MicrobeJCheckBoxUI());
        cbIncludeHoles.setUI(new MicrobeJCheckBoxUI());
        cbBinaryShow.setUI(new MicrobeJCheckBoxUI());
        cbThreshold.setUI(new MicrobeJCheckBoxUI());

        addButton1.setUI(new MicrobeJButtonUI());
        OpenFileFolder.setUI(new MicrobeJButtonUI());
        OpenChannel.setUI(new MicrobeJButtonUI());
        TestChannel.setUI(new MicrobeJButtonUI());

        OpenChannel.setIcon(MJ.getIcon("image"));
        TestChannel.setIcon(MJ.getIcon("run_1"));

        cbThresholdInterpolation.setUI(new MicrobeJComboBoxUI());
        cbThresholdProjection.setUI(new MicrobeJComboBoxUI());
        cbBinaryMode.setUI(new MicrobeJComboBoxUI());
        cbBinaryType.setUI(new MicrobeJComboBoxUI());

        cbThresholdRoi.setUI(new MicrobeJCheckBoxUI());

        ThresholdScale.setUI(new MicrobeJTextUI());

        ThresholdLocalRadius.setUI(new MicrobeJTextUI());
        ThresholdLocalParameter1.setUI(new MicrobeJTextUI());
        ThresholdLocalParameter2.setUI(new MicrobeJTextUI());
        testButton.setUI(new MicrobeJButtonUI());

        jOption1.setUI(new MicrobeJTextUI());
        tBinaryScale.setUI(new MicrobeJTextUI());
        cbStackHistogram.setUI(new MicrobeJCheckBoxUI());
        cbThresholdFilter.setUI(new MicrobeJComboBoxUI());

        // The calculator becomes the scroll pane's view here, and componentResized later sets it
        // to the size of this scroll pane.
        jScrollPane2.setViewportView(thresholdCalculator);

        // The outlier factor and Z projection rows and their labels are shown only in developer
        // mode. Their values are still loaded and saved under their parameter keys in every mode.
        jLabel130.setVisible(MJ.isDevMode());
        outliersFactor.setVisible(MJ.isDevMode());
        jLabel128.setVisible(MJ.isDevMode());
        cbThresholdProjection.setVisible(MJ.isDevMode());
    }

    /**
     * Loads every control from a Property. A null argument is replaced by a fresh empty Property,
     * so each key takes its default, for example resolution "0.5", use-ROI true and include-holes
     * true. Text fields receive the stored strings as they are, and combo boxes receive stored
     * indexes. refreshControls runs last because setSelected on a check box does not fire its
     * action listener, and enabling and visibility would otherwise not match the loaded
     * selections.
     */
    public void setParameters(Property parameter) {
        Property p = parameter == null ? new Property() : parameter;
        cbImageTreatment.setSelected(p.getB("THRESHOLD_TREATMENT_ACTIVE", false));
        jTreatment.setText(p.getS("THRESHOLD_TREATMENT", ""));
        ThresholdScale.setText(p.getS("THRESHOLD_RESOLUTION", "0.5"));
        // Interpolation defaults to index 1, which is "Bilinear" in the list built by
        // initComponents. Projection, binary mode and binary type default to index 0.
        cbThresholdInterpolation.setSelectedIndex(p.getI("THRESHOLD_INTERPOLATION_METHOD", 1));
        cbStackHistogram.setSelected(p.getB("THRESHOLD_STACK_HISTOGRAM", false));
        cbThresholdProjection.setSelectedIndex(p.getI("THRESHOLD_PROJECTION_METHOD", 0));
        cbThreshold.setSelected(p.getB("THRESHOLD_CALCULATOR", false));

        ThresholdLocalRadius.setText(p.getS("THRESHOLD_LOCAL_RADIUS", "0"));
        ThresholdLocalParameter1.setText(p.getS("THRESHOLD_LOCAL_PARAMETER1", "0"));
        ThresholdLocalParameter2.setText(p.getS("THRESHOLD_LOCAL_PARAMETER2", "0"));

        outliersFactor.setText(p.getS("THRESHOLD_OUTLIER_FACTOR", "0"));

        cbThresholdRoi.setSelected(p.getB("THRESHOLD_ROI", true));
        cbIncludeHoles.setSelected(p.getB("INCLUDE_HOLES", true));
        cbBinaryShow.setSelected(p.getB("OUTPUT_BINARY", false));
        cbBinaryMode.setSelectedIndex(p.getI("OUTPUT_BINARY_MODE", 0));
        cbBinaryType.setSelectedIndex(p.getI("OUTPUT_BINARY_TYPE", 0));
        tBinaryScale.setText(p.getS("OUTPUT_BINARY_SCALE", "1"));
        // The calculator reads from p rather than from the argument, so it also sees the empty
        // Property when null was passed.
        thresholdCalculator.setParameters(p);
        refreshControls();
    }

    /**
     * Collects every setting into a new Property.
     */
    public Property getParameters() {
        return getParameters(null);
    }

    /**
     * Writes the current control values under the same keys that setParameters reads, so calling
     * getParameters and then setParameters restores the panel. Text fields are stored as raw
     * unparsed strings, combo boxes as selected indexes and check boxes as booleans. When an
     * existing Property is passed, these keys are written into it and that same object is
     * returned, after the calculator has written its own keys into it.
     */
    public Property getParameters(Property parameter) {
        Property p = parameter == null ? new Property() : parameter;
        p.set("THRESHOLD_TREATMENT_ACTIVE", cbImageTreatment.isSelected());
        p.set("THRESHOLD_TREATMENT", jTreatment.getText());
        p.set("THRESHOLD_RESOLUTION", ThresholdScale.getText());
        p.set("THRESHOLD_INTERPOLATION_METHOD", cbThresholdInterpolation.getSelectedIndex());
        p.set("THRESHOLD_STACK_HISTOGRAM", cbStackHistogram.isSelected());
        p.set("THRESHOLD_PROJECTION_METHOD", cbThresholdProjection.getSelectedIndex());
        p.set("THRESHOLD_CALCULATOR", cbThreshold.isSelected());
        p.set("THRESHOLD_LOCAL_RADIUS", ThresholdLocalRadius.getText());
        p.set("THRESHOLD_LOCAL_PARAMETER1", ThresholdLocalParameter1.getText());
        p.set("THRESHOLD_LOCAL_PARAMETER2", ThresholdLocalParameter2.getText());
        p.set("THRESHOLD_OUTLIER_FACTOR", outliersFactor.getText());
        p.set("THRESHOLD_ROI", cbThresholdRoi.isSelected());
        p.set("INCLUDE_HOLES", cbIncludeHoles.isSelected());
        p.set("OUTPUT_BINARY", cbBinaryShow.isSelected());
        p.set("OUTPUT_BINARY_MODE", cbBinaryMode.getSelectedIndex());
        p.set("OUTPUT_BINARY_TYPE", cbBinaryType.getSelectedIndex());
        p.set("OUTPUT_BINARY_SCALE", tBinaryScale.getText());
        thresholdCalculator.getParameters(p);
        return p;
    }

    /**
     * Only stores the index and triggers no refresh; the new channel takes effect at the next
     * getCurrentProcessor call or preview.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Re-applies the last enable state, so internal handlers can refresh without knowing whether
     * the owner has enabled the panel.
     */
    public final void refreshControls() {
        refreshControls(active);
    }

    /**
     * Stores the flag, then derives each control's state from the flag and the current selections.
     * A control that depends on another selection needs both: with active true and Show Binary
     * unchecked, mode, type and scale stay disabled. The visibility of the pre-processing editor
     * follows only its check box, and the calculator section follows only the Threshold Calculator
     * box. The frame is resized at the end, so the window height tracks the sections shown.
     */
    public final void refreshControls(boolean active) {
        this.active = active;
        ThresholdScale.setEnabled(this.active);
        cbThresholdInterpolation.setEnabled(this.active);
        cbIncludeHoles.setEnabled(this.active);
        cbBinaryShow.setEnabled(this.active);
        // Stack histogram needs an image with more than one slice or more than one frame. A movie
        // with 1 slice and 10 frames enables it; a single plane does not.
        cbStackHistogram.setEnabled(this.active && img != null && (img.getNSlices() > 1 || img.getNFrames() > 1));
        // Z projection needs more than one slice, and frames do not count, so the movie with 1
        // slice and 10 frames leaves it disabled.
        cbThresholdProjection.setEnabled(this.active && img != null && img.getNSlices() > 1);
        cbThresholdRoi.setEnabled(this.active);
        cbBinaryMode.setEnabled(this.active && cbBinaryShow.isSelected());
        cbBinaryType.setEnabled(this.active && cbBinaryShow.isSelected());
        tBinaryScale.setEnabled(this.active && cbBinaryShow.isSelected());

        cbImageTreatment.setEnabled(this.active);
        jTreatment.setEnabled(this.active && cbImageTreatment.isSelected());
        addButton1.setEnabled(this.active && cbImageTreatment.isSelected());
        jOption1.setEnabled(this.active && cbImageTreatment.isSelected());
        // Unlike enabling, visibility ignores active, so a disabled panel still shows or hides the
        // macro section to match its check box.
        OpenFileFolder.setVisible(cbImageTreatment.isSelected());
        jPanel6.setVisible(cbImageTreatment.isSelected());
        jPanel7.setVisible(cbThreshold.isSelected());

        // The auto-local fields are enabled for any method that ImProcessor classifies as
        // auto-local, and for the exact name "Local Default". While method is still null, the
        // string comparison gives false.
        boolean local = ImProcessor.isAutoLocal(method) || "Local Default".equals(method);
        ThresholdLocalRadius.setEnabled(this.active && local);
        ThresholdLocalParameter1.setEnabled(this.active && local);
        ThresholdLocalParameter2.setEnabled(this.active && local);
        testButton.setEnabled(this.active && local);
        // The window ancestor is null until the panel sits in a window; in that case only the
        // controls are updated.
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(this);
        if (frame != null) {
            frame.setSize(getOptimalSize(frame));
        }
    }

    /**
     * Lets the owning panel react to changes made here; with no parent it does nothing.
     */
    public void refreshControlsParent() {
        if (parent != null) {
            parent.refreshControls();
        }
    }

    /**
     * True when the pre-processing box is checked and its macro text is non-empty, or when the
     * calculator box is checked. A checked pre-processing box with an empty editor therefore
     * counts as inactive.
     */
    public boolean isTreatmentActive() {
        return (cbImageTreatment.isSelected() && jTreatment.getText().length() > 0) || cbThreshold.isSelected();
    }

    /**
     * True only when the stack histogram is unchecked and no treatment is active; checking the
     * calculator alone makes it false.
     */
    public boolean displayThreshold() {
        return !cbStackHistogram.isSelected() && !isTreatmentActive();
    }

    /**
     * Preferred size without a frame: the width is fixed at 600 and the height follows the same
     * rules as the frame version.
     */
    public Dimension getOptimalSize() {
        return getOptimalSize(null);
    }

    /**
     * Height starts at 337 and adds 148 when pre-processing is checked and 230 when the calculator
     * is checked. With both checked that is 337 + 148 + 230 = 715, and with neither it stays 337.
     * When a frame is given, its current width is kept, so refreshControls changes only the window
     * height; otherwise the width is 600.
     */
    public Dimension getOptimalSize(JFrame frame) {
        int d0 = 337;
        if (frame != null) {
            Dimension p = frame.getSize();
            d0 += cbImageTreatment.isSelected() ? 148 + 0 : 0;
            d0 += cbThreshold.isSelected() ? 230 : 0;
            return new Dimension(p.width, d0);
        } else {
            d0 += cbImageTreatment.isSelected() ? 148 : 0;
            d0 += cbThreshold.isSelected() ? 230 : 0;
        }
        return new Dimension(600, d0);
    }

    /**
     * Adds the text plus a CRLF pair after whatever the editor already holds, so commands added
     * one after another stack in order, one per line.
     */
    public void addAction(String text) {
        String s = jTreatment.getText();
        s += text + "\r\n";
        jTreatment.setText(s);
    }

    /**
     * Stores the method name and refreshes, because the name decides whether the auto-local fields
     * are enabled.
     */
    public final void setThresholdMethod(String method) {
        this.method = method;
        refreshControls();
    }

    /**
     * Hands the image to the calculator as well, then refreshes, because the stack-histogram and
     * projection controls depend on the new image's slice and frame counts. Passing null disables
     * both of those controls.
     */
    public final void setImage(ImPlus img) {
        this.img = img;
        thresholdCalculator.setImage(img);
        refreshControls();
    }

    public final void setCalibration(ImCalibration calibration) {
    }

    /**
     * Reads a text file line by line and ends every line with the platform line separator, so a
     * three-line file yields three separators whatever endings the file used; an empty file gives
     * an empty string. The builder is pre-sized from the file length in bytes. For a missing file
     * the Scanner constructor throws FileNotFoundException, an IOException, before the try block;
     * once the file is open, the finally block closes the scanner however reading ends.
     */
    private String readFile(String filename) throws IOException {
        File file = new File(filename);
        StringBuilder fileContents = new StringBuilder((int) file.length());
        Scanner scanner = new Scanner(file);
        String lineSeparator = System.getProperty("line.separator");
        try {
            while (scanner.hasNextLine()) {
                fileContents.append(scanner.nextLine() + lineSeparator);
            }
            return fileContents.toString();
        } finally {
            scanner.close();
        }
    }

    public int getScale() {
        double scale = Property.toDouble(ThresholdScale.getText());
        return (int) Math.round(1d / scale);
    }

    /**
     * Returns the current processor for the stored channel, or null when no image is set. Both
     * preview handlers check for null before using it.
     */
    public ImageProcessor getCurrentProcessor() {
        return img != null ? img.getCurrentProcessor(channel) : null;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Keeps the calculator the same size as its scroll pane whenever a resize event reaches this
     * listener.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        thresholdCalculator.setSize(jScrollPane2.getSize());
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    public void updateColor(Color c) {
    }

    /**
     * Creates every control, sets fonts, texts and sizes, connects each action listener to its
     * handler method and nests the sections with GroupLayout. It runs before the constructor
     * restyles controls and replaces combo box models, so the values set here are only the
     * starting ones.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        cbImageTreatment = new JCheckBox();
        OpenFileFolder = new JButton();
        jPanel6 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTreatment = new JTextArea();
        jPanel3 = new JPanel();
        jOption1 = new JTextField();
        jLabel3 = new JLabel();
        cbThresholdFilter = new JComboBox();
        addButton1 = new JButton();
        jLabel8 = new JLabel();
        OpenChannel = new JButton();
        TestChannel = new JButton();
        jPanel4 = new JPanel();
        jPanel8 = new JPanel();
        jLabel123 = new JLabel();
        ThresholdScale = new JTextField();
        jLabel5 = new JLabel();
        jLabel126 = new JLabel();
        cbThresholdInterpolation = new JComboBox();
        jLabel128 = new JLabel();
        cbThresholdProjection = new JComboBox();
        jLabel7 = new JLabel();
        jLabel129 = new JLabel();
        cbStackHistogram = new JCheckBox();
        jLabel130 = new JLabel();
        outliersFactor = new JTextField();
        jLabel131 = new JLabel();
        cbThresholdRoi = new JCheckBox();
        jPanel9 = new JPanel();
        jLabel4 = new JLabel();
        jLabel124 = new JLabel();
        ThresholdLocalParameter1 = new JTextField();
        jLabel125 = new JLabel();
        ThresholdLocalParameter2 = new JTextField();
        testButton = new JButton();
        jLabel127 = new JLabel();
        ThresholdLocalRadius = new JTextField();
        jLabel132 = new JLabel();
        cbIncludeHoles = new JCheckBox();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel133 = new JLabel();
        cbBinaryShow = new JCheckBox();
        jLabel134 = new JLabel();
        jLabel135 = new JLabel();
        cbBinaryMode = new JComboBox();
        cbBinaryType = new JComboBox();
        jLabel136 = new JLabel();
        tBinaryScale = new JTextField();
        jPanel5 = new JPanel();
        cbThreshold = new JCheckBox();
        jPanel7 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jLabel6 = new JLabel();

        // jPanel1 is the bordered pre-processing section: a header row with the check box and
        // three buttons, above jPanel6, which holds the macro editor and the filter row.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbImageTreatment.setFont(new Font("Tahoma", 1, 11));
        cbImageTreatment.setText("Pre-Processing");
        cbImageTreatment.setMargin(new Insets(0, 0, 0, 0));
        // Toggling pre-processing changes the section's visibility, the frame height and
        // isTreatmentActive, so its handler refreshes both this panel and the parent.
        cbImageTreatment.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbImageTreatmentActionPerformed(evt);
            }
        });

        OpenFileFolder.setFont(new Font("Tahoma", 0, 10));
        OpenFileFolder.setText("...");
        OpenFileFolder.setToolTipText("");
        OpenFileFolder.setMaximumSize(new Dimension(45, 21));
        OpenFileFolder.setMinimumSize(new Dimension(45, 21));
        OpenFileFolder.setPreferredSize(new Dimension(45, 21));
        // The "..." button loads a macro file into the editor.
        OpenFileFolder.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                OpenFileFolderActionPerformed(evt);
            }
        });

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Monospaced editor for the macro text. Its content is stored as THRESHOLD_TREATMENT and
        // is the input to the test preview.
        jTreatment.setColumns(20);
        jTreatment.setFont(new Font("Monospaced", 0, 12));
        jTreatment.setRows(5);
        jScrollPane1.setViewportView(jTreatment);

        jOption1.setHorizontalAlignment(JTextField.RIGHT);
        // Default filter argument. It is pasted into the generated command exactly as typed, with
        // no numeric check.
        jOption1.setText("2");

        jLabel3.setHorizontalAlignment(JLabel.RIGHT);
        jLabel3.setText("Radius:");

        cbThresholdFilter.setFont(new Font("Tahoma", 0, 10));
        // Placeholder list; the constructor installs FILTER_NAME in its place.
        cbThresholdFilter.setModel(new DefaultComboBoxModel(new String[]{"None", "Bilinear", "Bicubic"}));
        cbThresholdFilter.setToolTipText("Select the method used to resample the selected Image");
        cbThresholdFilter.setOpaque(false);
        // Selecting another filter relabels the argument field through FILTER_PARAMETER_NAME.
        cbThresholdFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbThresholdFilterActionPerformed(evt);
            }
        });

        addButton1.setText("+");
        addButton1.setMargin(new Insets(0, 0, 0, 0));
        // The "+" button appends the command for the chosen filter and argument to the macro.
        addButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addButton1ActionPerformed(evt);
            }
        });

        jLabel8.setText("Filter:");

        // Filter row: label, a stretchable filter combo box, the argument label and field, then
        // the add button, all 20 pixels tall.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cbThresholdFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(4, 4, 4)
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jOption1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(addButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0))
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(addButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbThresholdFilter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(5, 5, 5))
        );

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // Editor and filter row stacked; the editor stretches horizontally but keeps a fixed
        // height of 119.
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5)
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0))
        );

        OpenChannel.setFont(new Font("Tahoma", 0, 10));
        // Opens the current channel's processor in a window.
        OpenChannel.setToolTipText("loads a duplicated version of the current image processor");
        OpenChannel.setMargin(new Insets(0, 0, 0, 0));
        OpenChannel.setMaximumSize(new Dimension(45, 21));
        OpenChannel.setMinimumSize(new Dimension(45, 21));
        OpenChannel.setPreferredSize(new Dimension(45, 21));
        OpenChannel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                OpenChannelActionPerformed(evt);
            }
        });

        TestChannel.setFont(new Font("Tahoma", 0, 10));
        // Runs the macro text on the current channel's processor and shows the result.
        TestChannel.setToolTipText("applies the current image treatment on a transient version of the current image processor");
        TestChannel.setMargin(new Insets(0, 0, 0, 0));
        TestChannel.setMaximumSize(new Dimension(45, 21));
        TestChannel.setMinimumSize(new Dimension(45, 21));
        TestChannel.setPreferredSize(new Dimension(45, 21));
        TestChannel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                TestChannelActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header row: check box, a fixed gap, the open button, then a stretching gap that pushes
        // the test and file buttons to the right edge.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                        .addComponent(cbImageTreatment)
                                        .addGap(45, 45, 45)
                                        .addComponent(OpenChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(TestChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(OpenFileFolder, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                        .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(TestChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(OpenChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbImageTreatment)
                                .addComponent(OpenFileFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(2, 2, 2))
        );

        // jPanel4 places jPanel8 (thresholding and resampling) beside jPanel9 (auto-local, other
        // and binary options).
        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel123.setFont(new Font("Tahoma", 0, 10));
        jLabel123.setText("Resolution [p]:");

        ThresholdScale.setFont(new Font("Tahoma", 0, 10));
        ThresholdScale.setHorizontalAlignment(JTextField.RIGHT);
        // Starting resolution; setParameters replaces it with the stored value or "0.5".
        ThresholdScale.setText("1");
        ThresholdScale.setToolTipText("");

        jLabel5.setFont(new Font("Tahoma", 1, 11));
        jLabel5.setText("Resampling");

        jLabel126.setFont(new Font("Tahoma", 0, 10));
        jLabel126.setText("Method:");

        cbThresholdInterpolation.setFont(new Font("Tahoma", 0, 10));
        // THRESHOLD_INTERPOLATION_METHOD stores an index into this list.
        cbThresholdInterpolation.setModel(new DefaultComboBoxModel(new String[]{"None", "Bilinear", "Bicubic"}));
        cbThresholdInterpolation.setToolTipText("Select the method used to resample the selected Image");
        cbThresholdInterpolation.setOpaque(false);
        cbThresholdInterpolation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbThresholdInterpolationActionPerformed(evt);
            }
        });

        jLabel128.setFont(new Font("Tahoma", 0, 10));
        jLabel128.setText("Z Projection:");

        cbThresholdProjection.setFont(new Font("Tahoma", 0, 10));
        // Placeholder list; the constructor replaces it with the statistics list from Geometry.
        cbThresholdProjection.setModel(new DefaultComboBoxModel(new String[]{"None", "Bilinear", "Bicubic"}));
        cbThresholdProjection.setToolTipText("Select the method used to resample the selected Image");
        cbThresholdProjection.setOpaque(false);
        cbThresholdProjection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbThresholdProjectionActionPerformed(evt);
            }
        });

        jLabel7.setFont(new Font("Tahoma", 1, 11));
        jLabel7.setText("Thresholding");

        jLabel129.setFont(new Font("Tahoma", 0, 10));
        jLabel129.setText("Stack Histo.:");

        cbStackHistogram.setText(" ");
        cbStackHistogram.setMargin(new Insets(0, 0, 0, 0));
        cbStackHistogram.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbStackHistogramActionPerformed(evt);
            }
        });

        jLabel130.setFont(new Font("Tahoma", 0, 10));
        jLabel130.setText("Outliers:");

        outliersFactor.setFont(new Font("Tahoma", 0, 10));
        outliersFactor.setHorizontalAlignment(JTextField.RIGHT);
        outliersFactor.setText("0");
        outliersFactor.setToolTipText("");

        jLabel131.setFont(new Font("Tahoma", 0, 10));
        jLabel131.setText("Use Roi:");

        cbThresholdRoi.setText(" ");
        cbThresholdRoi.setMargin(new Insets(0, 0, 0, 0));
        cbThresholdRoi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbThresholdRoiActionPerformed(evt);
            }
        });

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        // Left column: labels and fields 70 pixels wide, with section titles at a smaller indent.
        // The trailing container gap takes up any extra width.
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel8Layout.createSequentialGroup()
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                .addGap(10, 10, 10)
                                                .addComponent(jLabel123, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(ThresholdScale, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                .addGap(5, 5, 5)
                                                .addComponent(jLabel5))
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel8Layout.createSequentialGroup()
                                                .addGap(10, 10, 10)
                                                .addComponent(jLabel126, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cbThresholdInterpolation, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabel7))
                                .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(cbThresholdProjection, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addGap(10, 10, 10)
                                        .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(outliersFactor, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(cbStackHistogram, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(cbThresholdRoi, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(20, Short.MAX_VALUE))
        );
        // From top to bottom: Thresholding title, Use Roi, Stack Histo., Outliers, Z Projection,
        // then the Resampling title with resolution and method.
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel8Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jLabel7)
                        .addGap(5, 5, 5)
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbThresholdRoi, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbStackHistogram, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(outliersFactor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbThresholdProjection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(5, 5, 5)
                        .addComponent(jLabel5)
                        .addGap(5, 5, 5)
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(ThresholdScale, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel123, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbThresholdInterpolation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel126, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Only a left border is drawn, giving a separator line between the two columns.
        jPanel9.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(204, 204, 204)));

        jLabel4.setFont(new Font("Tahoma", 1, 11));
        jLabel4.setText("AutoLocal threshold");

        jLabel124.setFont(new Font("Tahoma", 0, 10));
        // In the layout below, jLabel124 sits beside ThresholdLocalParameter2 and jLabel125 beside
        // ThresholdLocalParameter1, so each label matches its field.
        jLabel124.setText("Parameter 2:");

        ThresholdLocalParameter1.setFont(new Font("Tahoma", 0, 10));
        ThresholdLocalParameter1.setHorizontalAlignment(JTextField.RIGHT);
        ThresholdLocalParameter1.setText("1");
        ThresholdLocalParameter1.setToolTipText("");

        jLabel125.setFont(new Font("Tahoma", 0, 10));
        jLabel125.setText("Parameter 1:");

        ThresholdLocalParameter2.setFont(new Font("Tahoma", 0, 10));
        ThresholdLocalParameter2.setHorizontalAlignment(JTextField.RIGHT);
        ThresholdLocalParameter2.setText("1");
        ThresholdLocalParameter2.setToolTipText("");
        ThresholdLocalParameter2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ThresholdLocalParameter2ActionPerformed(evt);
            }
        });

        testButton.setText(">");
        // Starts disabled; refreshControls later enables it together with the auto-local fields.
        testButton.setEnabled(false);
        testButton.setMargin(new Insets(0, 0, 0, 0));
        testButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });

        jLabel127.setFont(new Font("Tahoma", 0, 10));
        jLabel127.setText("Radius [p]:");

        ThresholdLocalRadius.setFont(new Font("Tahoma", 0, 10));
        ThresholdLocalRadius.setHorizontalAlignment(JTextField.RIGHT);
        ThresholdLocalRadius.setText("1");
        ThresholdLocalRadius.setToolTipText("");

        jLabel132.setFont(new Font("Tahoma", 0, 10));
        jLabel132.setText("Include Holes:");

        cbIncludeHoles.setText(" ");
        cbIncludeHoles.setMargin(new Insets(0, 0, 0, 0));
        cbIncludeHoles.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbIncludeHolesActionPerformed(evt);
            }
        });

        jLabel9.setFont(new Font("Tahoma", 1, 11));
        jLabel9.setText("Other");

        jLabel10.setFont(new Font("Tahoma", 1, 11));
        jLabel10.setText("Binary");

        jLabel133.setFont(new Font("Tahoma", 0, 10));
        jLabel133.setText("Show Binary:");

        cbBinaryShow.setText(" ");
        cbBinaryShow.setMargin(new Insets(0, 0, 0, 0));
        // Show Binary decides whether mode, type and scale are enabled, so its handler refreshes
        // this panel.
        cbBinaryShow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbBinaryShowActionPerformed(evt);
            }
        });

        jLabel134.setFont(new Font("Tahoma", 0, 10));
        jLabel134.setText("Mode:");

        jLabel135.setFont(new Font("Tahoma", 0, 10));
        jLabel135.setText("Cell type:");

        cbBinaryMode.setFont(new Font("Tahoma", 0, 10));
        // OUTPUT_BINARY_MODE stores an index into this list; index 0 is the default.
        cbBinaryMode.setModel(new DefaultComboBoxModel(new String[]{"default", "Label map"}));
        cbBinaryMode.setToolTipText("");
        cbBinaryMode.setOpaque(false);
        cbBinaryMode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbBinaryModeActionPerformed(evt);
            }
        });

        cbBinaryType.setFont(new Font("Tahoma", 0, 10));
        // OUTPUT_BINARY_TYPE stores an index into this list; "Accepted", index 0, is the default.
        cbBinaryType.setModel(new DefaultComboBoxModel(new String[]{"Accepted", "Refused", "Both"}));
        cbBinaryType.setToolTipText("");
        cbBinaryType.setOpaque(false);
        cbBinaryType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbBinaryTypeActionPerformed(evt);
            }
        });

        jLabel136.setFont(new Font("Tahoma", 0, 10));
        jLabel136.setText("Scale:");

        tBinaryScale.setFont(new Font("Tahoma", 0, 10));
        tBinaryScale.setHorizontalAlignment(JTextField.RIGHT);
        tBinaryScale.setText("1");
        tBinaryScale.setToolTipText("");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        // Right column: the auto-local fields first, with the test button placed beside parameter
        // 2 (48 + 2 + 20 pixels, matching the 70-pixel fields above), then the Other and Binary
        // groups.
        jPanel9Layout.setHorizontalGroup(
                jPanel9Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel9Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel9Layout.createSequentialGroup()
                                        .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(cbBinaryMode, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel9Layout.createSequentialGroup()
                                        .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(cbBinaryShow, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel9Layout.createSequentialGroup()
                                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jLabel125, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                        .addGap(4, 4, 4)
                                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(ThresholdLocalRadius, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(ThresholdLocalParameter1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGroup(jPanel9Layout.createSequentialGroup()
                                                        .addComponent(ThresholdLocalParameter2, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(2, 2, 2)
                                                        .addComponent(testButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
                                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel9Layout.createSequentialGroup()
                                        .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(cbIncludeHoles, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel9Layout.createSequentialGroup()
                                        .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(cbBinaryType, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel9Layout.createSequentialGroup()
                                        .addComponent(jLabel136, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(tBinaryScale, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(127, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
                jPanel9Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel9Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jLabel4)
                        .addGap(2, 2, 2)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(ThresholdLocalRadius, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(ThresholdLocalParameter1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel125, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(testButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(ThresholdLocalParameter2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addComponent(jLabel9)
                        .addGap(2, 2, 2)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbIncludeHoles, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addComponent(jLabel10)
                        .addGap(2, 2, 2)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbBinaryShow, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbBinaryMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(cbBinaryType, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(tBinaryScale, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel136, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5)
                        .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
        );
        // The parallel group is not resizable, so both columns take the height of the taller one.
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(0, 0, 0))
        );

        jPanel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbThreshold.setFont(new Font("Tahoma", 1, 11));
        cbThreshold.setText("Threshold Calculator");
        cbThreshold.setMargin(new Insets(0, 0, 0, 0));
        // Toggling the calculator shows or hides its section, changes the frame height and changes
        // isTreatmentActive, so its handler refreshes both this panel and the parent.
        cbThreshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbThresholdActionPerformed(evt);
            }
        });

        // The scroll pane has no border of its own; the enclosing jPanel5 carries the line border.
        jScrollPane2.setBorder(null);

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
                jPanel7Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(jScrollPane2)
                        .addGap(0, 0, 0))
        );
        // Minimum height is 28 pixels but it can grow without limit, so the calculator receives
        // whatever height jPanel7 gets.
        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                        .addGap(0, 0, 0))
        );

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(cbThreshold)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(cbThreshold)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(5, 5, 5))
        );

        jLabel6.setFont(new Font("Tahoma", 1, 14));
        jLabel6.setText("Thresholding Options");

        // Top level: title, then jPanel4, jPanel1 and jPanel5 stacked. jPanel4 and jPanel1 keep
        // their preferred height, so any extra height from getOptimalSize goes to jPanel5 and the
        // calculator.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel6)
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                                .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGap(5, 5, 5))))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jLabel6)
                        .addGap(5, 5, 5)
                        .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(5, 5, 5))
        );
    }

    /**
     * Refreshes this panel for the visibility and height change, then the parent, because
     * isTreatmentActive may have changed.
     */
    private void cbImageTreatmentActionPerformed(ActionEvent evt) {
        refreshControls();
        refreshControlsParent();
    }

    /**
     * Shows a load dialog parented on the ImageJ main window. A cancelled dialog gives a null file
     * name, so the editor is left untouched and only the controls refresh. When a file is chosen,
     * a path without any dot gets ".ijm" appended, so "/macros/clean" becomes "/macros/clean.ijm".
     * If reading fails, the error is shown and the editor is set to the empty string, because text
     * still holds its initial "".
     */
    private void OpenFileFolderActionPerformed(ActionEvent evt) {

        FileDialog fd = new FileDialog(IJ.getInstance(), "Open a Macro", FileDialog.LOAD);
        fd.setVisible(true);
        String text = "";
        if (fd.getFile() != null) {
            String path = fd.getDirectory() + fd.getFile();
            if (!path.contains(".")) {
                path += ".ijm";
            }
            try {
                text = readFile(path);
            } catch (IOException e) {
                MJ.showError("Macro.load: " + e, e);
            }
            jTreatment.setText(text);
        }
        refreshControls();
    }

    private void addButton1ActionPerformed(ActionEvent evt) {
        // The "light" option is used only when a parent exists and reports a light background;
        // otherwise the string is empty.
        String white = parent != null && !parent.isDarkBackground() ? "light" : "";
        // Builds one macro command from the selected filter and the argument text and appends it
        // with addAction. For example, Median with argument "2" appends run("Median...",
        // "radius=2");. An index outside 0 to 6 appends nothing.
        switch (cbThresholdFilter.getSelectedIndex()) {
            case 0:
                // With an empty option string the command keeps a trailing space after the rolling
                // value, e.g. "rolling=2 ".
                addAction("run(\"Subtract Background...\", \"rolling=" + jOption1.getText() + " " + white + "\");");
                break;
            case 1:
                addAction("run(\"Median...\", \"radius=" + jOption1.getText() + "\");");
                break;
            case 2:
                addAction("run(\"Mean...\", \"radius=" + jOption1.getText() + "\");");
                break;
            case 3:
                addAction("run(\"Minimum...\", \"radius=" + jOption1.getText() + "\");");
                break;
            case 4:
                addAction("run(\"Maximum...\", \"radius=" + jOption1.getText() + "\");");
                break;
            case 5:
                addAction("run(\"Gaussian Blur...\", \"sigma=" + jOption1.getText() + "\");");
                break;
            case 6:
                addAction("run(\"LoG...\", \"size=" + jOption1.getText() + "\",\"kernel=false\");");
                break;
            default:
                break;
        }
    }

    /**
     * Same reason as the pre-processing box: section visibility, frame height and
     * isTreatmentActive all change.
     */
    private void cbThresholdActionPerformed(ActionEvent evt) {
        refreshControls();
        refreshControlsParent();
    }

    private void testButtonActionPerformed(ActionEvent evt) {

    }

    private void ThresholdLocalParameter2ActionPerformed(ActionEvent evt) {
    }

    private void cbThresholdInterpolationActionPerformed(ActionEvent evt) {

    }

    private void cbThresholdProjectionActionPerformed(ActionEvent evt) {

    }

    /**
     * Only the parent is refreshed, because this box affects displayThreshold but none of this
     * panel's own control states.
     */
    private void cbStackHistogramActionPerformed(ActionEvent evt) {
        refreshControlsParent();
    }

    private void cbThresholdRoiActionPerformed(ActionEvent evt) {

    }

    /**
     * Shows the current processor under a one-based title, e.g. channel 2 opens as "Channel 3";
     * without an image nothing happens.
     */
    private void OpenChannelActionPerformed(ActionEvent evt) {
        ImageProcessor ip = getCurrentProcessor();
        if (ip != null) {
            ImProcessor.show(("Channel " + (channel + 1)), ip);
        }
    }

    /**
     * Passes the processor and the macro text to ImProcessor.applyTreatment and shows the returned
     * processor under the same one-based title. No window opens when there is no image or the call
     * returns null.
     */
    private void TestChannelActionPerformed(ActionEvent evt) {
        ImageProcessor ip = getCurrentProcessor();
        if (ip != null) {
            ImageProcessor b = ImProcessor.applyTreatment(ip, jTreatment.getText());
            if (b != null) {
                ImProcessor.show(("Channel " + (channel + 1)), b);
            }
        }
    }

    /**
     * Relabels the argument field from FILTER_PARAMETER_NAME by the selected index, so "LoG"
     * (index 6) gives "Size:".
     */
    private void cbThresholdFilterActionPerformed(ActionEvent evt) {
        jLabel3.setText(FILTER_PARAMETER_NAME[cbThresholdFilter.getSelectedIndex()] + ":");
    }

    private void cbIncludeHolesActionPerformed(ActionEvent evt) {

    }

    /**
     * Show Binary affects only this panel's mode, type and scale controls, so the parent is not
     * refreshed.
     */
    private void cbBinaryShowActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbBinaryModeActionPerformed(ActionEvent evt) {

    }

    private void cbBinaryTypeActionPerformed(ActionEvent evt) {

    }

    /**
     * Component fields are assigned in initComponents and are null until it runs.
     */
    private JButton OpenChannel;
    private JButton OpenFileFolder;
    private JButton TestChannel;
    private JTextField ThresholdLocalParameter1;
    private JTextField ThresholdLocalParameter2;
    private JTextField ThresholdLocalRadius;
    /**
     * Resolution text, turned into an integer by getScale and stored as THRESHOLD_RESOLUTION.
     */
    private JTextField ThresholdScale;
    private JButton addButton1;
    private JComboBox cbBinaryMode;
    private JCheckBox cbBinaryShow;
    private JComboBox cbBinaryType;
    private JCheckBox cbImageTreatment;
    private JCheckBox cbIncludeHoles;
    private JCheckBox cbStackHistogram;
    private JCheckBox cbThreshold;
    private JComboBox cbThresholdFilter;
    private JComboBox cbThresholdInterpolation;
    private JComboBox cbThresholdProjection;
    private JCheckBox cbThresholdRoi;
    private JLabel jLabel10;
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
    private JLabel jLabel136;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * Filter argument text, inserted raw into the command built by addButton1ActionPerformed.
     */
    private JTextField jOption1;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    /**
     * Macro editor. isTreatmentActive checks it for empty text, TestChannelActionPerformed runs
     * it, and it is saved under THRESHOLD_TREATMENT.
     */
    private JTextArea jTreatment;
    private JTextField outliersFactor;
    private JTextField tBinaryScale;
    private JButton testButton;
}
