package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.MicrobeJPanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The main window: the settings panel, the choice of output and the run button. A run analyses
 * the chosen image with the panel's settings and shows its output; the settings are kept for the
 * next start.
 */
public class MicrobeJ extends JFrame implements MicrobeJFrame, RJ.StateListener {

    /** The outputs of a run, as Experiment.show takes them. */
    public static final String[] OUTPUT_NAME = {"Result", "Result (active image)", "Edit", "Edit (blank)",
        "Template", "Test (active frame)", "Test (all frames)", "MATLAB"};
    /**
     * Index-aligned with OUTPUT_NAME: the combo box index picks the code here, so a new name needs
     * its code at the same position.
     */
    private static final int[] OUTPUT = {Experiment.OUTPUT_RESULT_TABLE, Experiment.OUTPUT_RESULT_TABLE_ACTIVE_IMG,
        Experiment.OUTPUT_EDIT, Experiment.OUTPUT_EDIT_BLANK, Experiment.OUTPUT_TEMPLATE,
        Experiment.OUTPUT_TEST_ACTIVE_FRAME, Experiment.OUTPUT_TEST_ALL_FRAME, Experiment.OUTPUT_MATLAB};
    private final MicrobeJPanel panel;
    private final JComboBox<String> cbOutput;
    private final JButton bRun;
    private Result result;

    public MicrobeJ() {
        super("Bacteria analysis");
        // Registered first, so that the panels find this window while they are being built.
        MJ.initMicrobeJ(this);
        RJ.setLookAndFeel();
        panel = new MicrobeJPanel(this);
        cbOutput = new MicrobeJComboBox<String>();
        cbOutput.setModel(new DefaultComboBoxModel<String>(OUTPUT_NAME));
        bRun = new MicrobeJButton();
        bRun.setText("Run");
        bRun.setIcon(MJ.getIcon("test_3"));
        // The run goes on its own thread so the window keeps repainting and can take Escape;
        // setLoadingState disables the button until the run ends.
        bRun.addActionListener(e -> new Thread(this::run, "Experiment").start());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cbOutput);
        buttons.add(bRun);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setIconImage(MJ.getIcon("icone").getImage());
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window keeps the current settings, which the next start reads back.
                panel.getParameters().save(MJ.INI_PATH);
            }
        });
        setSize(620, 560);
    }

    /**
     * Runs the experiment that the panel's settings describe on the chosen image, then shows the
     * chosen output. A test runs on the active frame or all frames and only draws on the image; a
     * blank edit skips the detection; a result is added to the result window of the previous run
     * while it is open.
     */
    public void run() {
        // The combo box model is built from OUTPUT_NAME, which selects its first entry, so the
        // index is in range.
        int output = OUTPUT[cbOutput.getSelectedIndex()];
        // The settings are stored before the run, so they are kept even if the run fails.
        panel.getParameters().save(MJ.INI_PATH);
        // A test of the active frame restricts the run to that frame, and a blank edit turns the
        // detection off.
        Property parameters = panel.getParameters(output == Experiment.OUTPUT_TEST_ACTIVE_FRAME,
                output != Experiment.OUTPUT_EDIT_BLANK);
        MJ.setLoadingState(true);
        try {
            Experiment experiment = new Experiment(panel.getExperimentName(), parameters);
            experiment.run();
            // An error or an Escape during the run leaves the previous output as it was.
            if (!experiment.isError() && !MJ.escapePressed()) {
                Result shown = experiment.show(output, result);
                // The previous result is kept when show gives none, so a later result run can
                // still add to its window.
                result = (shown != null) ? shown : result;
            }
        } finally {
            // Done in finally so that an exception can never leave Escape set or the Run button
            // disabled.
            MJ.resetEscape();
            MJ.setLoadingState(false);
        }
    }

    public EditListPanel getListPanel() {
        return panel.getListPanel();
    }

    @Override
    public void setLoadingState(boolean loading) {
        panel.setLoadingState(loading);
        // While a run is loading the button is off, so a second run can't start from it.
        bRun.setEnabled(!loading);
    }

    /** Statuses, warnings and errors go to the Log tab. */
    @Override
    public void addStatus(Status status) {
        // Statuses arrive from the Experiment thread, and Swing components are touched only on the
        // event thread.
        EventQueue.invokeLater(() -> {
            // The window registers itself before panel is assigned, so a status posted that early
            // finds no panel and is dropped.
            if (panel != null) {
                panel.addStatus(status);
            }
        });
    }

    @Override
    public Property getDetectionParameters() {
        return panel.getDetectionParameters();
    }

    @Override
    public Property getParameters() {
        return panel.getParameters();
    }

    @Override
    public void refreshControls() {
        repaint();
    }

    @Override
    public void clearMemory() {
        MJ.clearMemory();
    }

    @Override
    public void setTemplateActive(boolean active) {
        panel.setTemplateActive(active);
    }

    @Override
    public void setImage(ImPlus imp) {
        panel.setImage(imp);
    }
}
