/*
 * Swing panel that edits segmentation settings and runs a segmentation test on the current image.
 * setParameters and getParameters move values between the widgets and a Property under
 * SEGMENTATION_* keys, and pass the same Property to a SegmentationMethodPanel that holds the
 * user-defined method options. Those options open in a separate frame from the parameters button.
 * The test button runs a ParameterTester on a NotifyingThread built from the parent's detection
 * parameters, and this panel listens for that thread's start and end to switch the loading state
 * and report the outcome. The test button stays disabled until the current image carries an ROI,
 * which is rechecked on image updates and when the window regains focus.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.ParameterTester;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.NotifyingThread;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ThreadListener;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Segmentation Panel: segmentation methods and parameters
 */
public class SegmentationPanel extends AbstractPanel implements ThreadListener, WindowFocusListener {

    /**
     * Holds the user-defined method options. It is built once in the constructor and shown inside
     * methodFrame, and its values travel in the same Property as this panel's.
     */
    private final SegmentationMethodPanel pMethods;
    /**
     * Window that shows pMethods. It is null until the parameters button is first pressed, and a
     * new one replaces it whenever the previous one is no longer showing.
     */
    private JFrame methodFrame;
    /**
     * Its text is stored unparsed under SEGMENTATION_MIN_NBPART.
     */
    private JTextField FilterWidth4;
    /**
     * Its text is stored unparsed under SEGMENTATION_NB_ITERATION.
     */
    private JTextField FilterWidth5;
    /**
     * Opens the method frame; refreshControls enables it only while "user-defined" is the selected
     * method.
     */
    private JButton bMethod;
    /**
     * Starts a test, or interrupts the running one when pressed while a test thread is alive.
     */
    private JButton bTest;
    /**
     * Its selection is stored under SEGMENTATION_OPTIMIZATION.
     */
    private JCheckBox cbOptimization;
    /**
     * The selected index, not the text, is stored, so saved values depend on item order: 0
     * default, 1 extended, 2 user-defined.
     */
    private JComboBox cbSegmentationMethod;
    /**
     * Index stored under SEGMENTATION_MODE: 0 Advanced, 1 Fast.
     */
    private JComboBox cbSegmentationMode;
    /**
     * Its selection is stored under SEGMENTATION_EDGE.
     */
    private JCheckBox includeEdge;
    /**
     * Hint label next to the test button; it carries a message and icon only while testing is
     * disabled.
     */
    private JLabel jLabel1;
    private JLabel jLabel124;
    private JLabel jLabel127;
    private JLabel jLabel128;
    private JLabel jLabel146;
    private JLabel jLabel147;
    private JLabel jLabel148;
    private JPanel jPanel1;
    private JPanel jPanel4;

    /**
     * Creates new form SegmentationPanel
     *
     * @param parent : parent panel
     */
    public SegmentationPanel(ParentPanel parent) {
        super(parent, false);
        initComponents();
        // initComponents must run first because everything below uses its widgets. pMethods is
        // created only after that, which is why refreshControls checks pMethods for null.
        pMethods = new SegmentationMethodPanel(this);
        bMethod.setIcon(MJ.getIcon("parameters_mini"));
        bTest.setIcon(MJ.getIcon("test_panel_mini"));
        // The test starts disabled, and updateTestButton enables it once the current image has an
        // ROI.
        setTestButtonActive(false);
    }

    /**
     * Set Filter parameters
     *
     * @param property : parameters properties
     */
    @Override
    public void setParameters(Property property) {
        // A null Property gives all defaults: min parts "1", iterations "2", optimization and
        // edges on, and method and mode at index 0 (default, Advanced).
        Property props = property == null ? new Property() : property;
        FilterWidth4.setText(props.getS("SEGMENTATION_MIN_NBPART", "1"));
        FilterWidth5.setText(props.getS("SEGMENTATION_NB_ITERATION", "2"));
        cbOptimization.setSelected(props.getB("SEGMENTATION_OPTIMIZATION", true));
        // Stored indices must fit the combo models, 0 to 2 for method and 0 to 1 for mode, because
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index at or past the
        // item count.
        cbSegmentationMethod.setSelectedIndex(props.getI("SEGMENTATION_METHOD", 0));
        cbSegmentationMode.setSelectedIndex(props.getI("SEGMENTATION_MODE", 0));
        includeEdge.setSelected(props.getB("SEGMENTATION_EDGE", true));
        // pMethods reads its own keys from the same Property.
        pMethods.setParameters(props);
        // Runs last so the enabled states match the loaded method choice and the panel's on state.
        refreshControls();
    }

    @Override
    public void close() {
        // Disposes only the most recent method frame, if one was ever opened.
        if (methodFrame != null) {
            methodFrame.dispose();
        }
    }

    /**
     * Return experiment parameters
     *
     * @return : Experiment Properties
     */
    @Override
    public Property getDetectionParameters() {
        // Takes the parent's full detection parameters and sets SEGMENTATION_DEBUG to true on the
        // Property the parent returned. Without a parent, an empty Property comes back.
        if (parent != null) {
            Property detectionParameters = parent.getDetectionParameters();
            detectionParameters.set("SEGMENTATION_DEBUG", true);
            return detectionParameters;
        }
        return new Property();
    }

    /**
     * Run Test in a separate thread
     */
    public final void testParameters() {
        // The same button both starts and stops. While a previous test thread is alive, a press
        // sets MJ's escape state and interrupts that thread instead of starting another.
        if (testerThread != null && testerThread.isAlive()) {
            MJ.setEscape();
            testerThread.interrupt();
        } else {
            Property detectionParameters = getDetectionParameters();
            // Builds the tester from the current image and the flagged parameters. When it returns
            // null, no thread starts.
            ParameterTester parameterTester = Experiment.getBacteriaTester(getImage(), detectionParameters, true, true, null);
            if (parameterTester != null) {
                testerThread = new NotifyingThread(parameterTester);
                // Registering this panel routes the thread's start and end to threadStarted and
                // threadCompleted.
                testerThread.addListener(this);
                testerThread.setButton(bTest, RJ.getIcon("loading_small"));
                testerThread.setPriority(Thread.NORM_PRIORITY);
                testerThread.start();
            }
        }
    }

    /**
     * Return Filter parameters
     *
     * @return : panel properties
     */
    @Override
    public Property getParameters(Property property, int level) {
        // Writes into the given Property, or into a new one when it is null, and returns it. The
        // level is not consulted, so every key is written at any level.
        Property props = property == null ? new Property() : property;
        // Field texts are stored as typed, with no parsing or range check, so setParameters reads
        // them back unchanged.
        props.set("SEGMENTATION_MIN_NBPART", FilterWidth4.getText());
        props.set("SEGMENTATION_METHOD", cbSegmentationMethod.getSelectedIndex());
        props.set("SEGMENTATION_NB_ITERATION", FilterWidth5.getText());
        props.set("SEGMENTATION_OPTIMIZATION", cbOptimization.isSelected());
        props.set("SEGMENTATION_MODE", cbSegmentationMode.getSelectedIndex());
        props.set("SEGMENTATION_EDGE", includeEdge.isSelected());
        // pMethods adds its own keys to the same Property.
        pMethods.getParameters(props);
        return props;
    }

    /**
     * Set Components Enabled
     */
    @Override
    public final void refreshControls() {
        // Every control except bMethod follows isOn(). bMethod follows only the method choice, so
        // it stays enabled for "user-defined" even when the panel is off.
        boolean enabled = isOn();
        // A DefaultComboBoxModel built from a non-empty array starts on its first item, so
        // getSelectedItem is not null here. The match is on the exact "user-defined" text.
        boolean method = cbSegmentationMethod.getSelectedItem().equals("user-defined");
        bMethod.setEnabled(method);
        FilterWidth4.setEnabled(enabled);
        cbSegmentationMode.setEnabled(enabled);
        includeEdge.setEnabled(enabled);
        cbSegmentationMethod.setEnabled(enabled);
        cbOptimization.setEnabled(enabled);
        FilterWidth5.setEnabled(enabled);
        // pMethods is null for any call that reaches here before the constructor assigns it. Its
        // controls are live only when the panel is on and "user-defined" is chosen.
        if (pMethods != null) {
            pMethods.refreshControls(enabled && method);
        }
    }

    /**
     * Trigger Event on Bacteria Tester Thread started: set the loading state.
     *
     * @param thread : started thread
     */
    @Override
    public void threadStarted(Thread thread) {
        MJ.setLoadingState(true);
    }

    /**
     * Trigger Event on Bacteria Tester Thread completed.
     *
     * @param thread : completed thread
     */
    @Override
    public void threadCompleted(Thread thread) {
        // Clears the loading state set in threadStarted, whatever the outcome.
        MJ.setLoadingState(false);
        // The thread's interrupt flag picks the outcome. If it is set, an error is shown and, when
        // the image is still active, its overlay is reset.
        if (!thread.isInterrupted()) {
            MJ.showStatus("Done");
        } else {
            MJ.showError("The Analysis was interrupted");
            if (isImageActive()) {
                getImage().resetOverlay();
            }
        }
    }

    @Override
    public void threadInterrupted(Thread thread) {

    }

    @Override
    public void updateImage() {
        // The test button is the only state here that depends on the image.
        updateTestButton();
    }

    public void updateTestButton() {
        // With no image, the button keeps its current state. Otherwise it is enabled exactly when
        // the image has an ROI.
        ImPlus ip = getImage();
        if (ip != null) {
            setTestButtonActive(ip.getRoi() != null);
        }
    }

    private void setTestButtonActive(boolean state) {
        bTest.setEnabled(state);
        // When testing is disabled, the label says an ROI is needed and shows an icon. When it is
        // enabled, both text and icon are cleared.
        jLabel1.setText(state ? "" : "Select a particle (ROI) before testing");
        jLabel1.setIcon(state ? null : MJ.getIcon("setting"));
    }

    @Override
    public void windowGainedFocus(WindowEvent we) {
        // Rechecks the ROI when the window regains focus, so the button follows ROI changes made
        // while focus was elsewhere.
        updateTestButton();
    }

    @Override
    public void windowLostFocus(WindowEvent we) {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the widgets, wires each one's action to a handler method below, and lays them out
        // as a bordered settings box above a row holding the hint label and the test button.
        jPanel4 = new JPanel();
        jLabel124 = new JLabel();
        FilterWidth4 = new MicrobeJTextField();
        FilterWidth5 = new MicrobeJTextField();
        jLabel127 = new JLabel();
        jLabel128 = new JLabel();
        cbSegmentationMethod = new MicrobeJComboBox();
        jLabel147 = new JLabel();
        jLabel148 = new JLabel();
        includeEdge = new MicrobeJCheckBox();
        cbSegmentationMode = new MicrobeJComboBox();
        bMethod = new MicrobeJButton();
        jLabel146 = new JLabel();
        cbOptimization = new MicrobeJCheckBox();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        bTest = new MicrobeJButton();

        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel124.setFont(new Font("Tahoma", 0, 10));
        jLabel124.setText("Min Part. # [n]:");

        FilterWidth4.setFont(new Font("Tahoma", 0, 10));
        FilterWidth4.setHorizontalAlignment(SwingConstants.RIGHT);
        // These initial texts last only until setParameters replaces them.
        FilterWidth4.setText("1");
        FilterWidth4.setToolTipText("");

        FilterWidth5.setFont(new Font("Tahoma", 0, 10));
        FilterWidth5.setHorizontalAlignment(SwingConstants.RIGHT);
        FilterWidth5.setText("1");
        FilterWidth5.setToolTipText("");

        jLabel127.setFont(new Font("Tahoma", 0, 10));
        jLabel127.setText("Max Iteration  [n]:");

        jLabel128.setFont(new Font("Tahoma", 0, 10));
        jLabel128.setText("Methods:");

        cbSegmentationMethod.setFont(new Font("Tahoma", 0, 10));
        // Item order fixes the stored SEGMENTATION_METHOD index, and refreshControls compares
        // against the exact "user-defined" text, so renaming that item would keep the parameters
        // button disabled.
        cbSegmentationMethod.setModel(new DefaultComboBoxModel(new String[]{"default", "extended", "user-defined"}));
        // Any change of method reruns refreshControls to switch the parameters button and
        // pMethods.
        cbSegmentationMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSegmentationMethodActionPerformed(evt);
            }
        });

        jLabel147.setFont(new Font("Tahoma", 0, 10));
        jLabel147.setText("Mode:");

        jLabel148.setFont(new Font("Tahoma", 0, 10));
        jLabel148.setText("Include on Edges:");

        includeEdge.setMargin(new Insets(0, 0, 0, 0));
        includeEdge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                includeEdgeActionPerformed(evt);
            }
        });

        cbSegmentationMode.setFont(new Font("Tahoma", 0, 10));
        // Item order fixes the index stored under SEGMENTATION_MODE.
        cbSegmentationMode.setModel(new DefaultComboBoxModel(new String[]{"Advanced", "Fast"}));
        cbSegmentationMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSegmentationModeActionPerformed(evt);
            }
        });

        bMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bMethodActionPerformed(evt);
            }
        });

        jLabel146.setFont(new Font("Tahoma", 0, 10));
        jLabel146.setText("Optimization:");

        cbOptimization.setMargin(new Insets(0, 0, 0, 0));
        cbOptimization.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOptimizationActionPerformed(evt);
            }
        });

        // Horizontally, each row is a 100-pixel label followed by its control, and the method row
        // also carries the 20-pixel parameters button.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel4Layout.createSequentialGroup()
                                    .addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                    .addGap(4, 4, 4)
                                    .addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel4Layout.createSequentialGroup()
                                    .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(cbSegmentationMethod, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .addGap(2, 2, 2)
                            .addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cbSegmentationMode, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(FilterWidth4))
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(FilterWidth5))))
                .addGap(5, 5, 5))
        );
        // Vertically, the 20-pixel rows run method, mode, min parts, max iteration, edges, then
        // optimization, with 2-pixel gaps and 5-pixel margins.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSegmentationMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSegmentationMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel1.setFont(new Font("Tahoma", 0, 9));
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setHorizontalTextPosition(SwingConstants.LEADING);

        // The hint label fills the bordered strip, right-aligned, with its icon leading the text.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE)
        );

        bTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTestActionPerformed(evt);
            }
        });

        // The outer layout puts the settings box on top and, below it, the hint strip stretched
        // beside the fixed 20-pixel test button.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bTest, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cbSegmentationMethodActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSegmentationMethodActionPerformed
        // Keeps the parameters button and pMethods in step with the selected method.
        refreshControls();
    }//GEN-LAST:event_cbSegmentationMethodActionPerformed

    private void cbOptimizationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbOptimizationActionPerformed
    }//GEN-LAST:event_cbOptimizationActionPerformed

    private void includeEdgeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_includeEdgeActionPerformed
    }//GEN-LAST:event_includeEdgeActionPerformed

    private void cbSegmentationModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSegmentationModeActionPerformed
    }//GEN-LAST:event_cbSegmentationModeActionPerformed

    private void bTestActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bTestActionPerformed
        // Starts a test, or stops the running one.
        testParameters();
    }//GEN-LAST:event_bTestActionPerformed

    private void bMethodActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bMethodActionPerformed
        // A new frame is built only when none is showing, so presses while it is open do nothing.
        // Adding the single pMethods to a new frame moves it out of any earlier one, because a
        // Swing component has only one parent.
        if (methodFrame == null || !methodFrame.isShowing()) {
            methodFrame = new JFrame();
            methodFrame.getContentPane().add(pMethods);
            methodFrame.pack();
            methodFrame.setTitle("Segmentation Methods");
            methodFrame.setResizable(false);
            methodFrame.setVisible(true);
        }
    }//GEN-LAST:event_bMethodActionPerformed
}
