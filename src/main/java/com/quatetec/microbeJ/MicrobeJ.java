package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.MicrobeJPanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The main window: the settings panel and its run button. A run analyses the chosen image with
 * the panel's settings and shows the result; the settings are kept for the next start.
 */
public class MicrobeJ extends JFrame implements MicrobeJFrame, RJ.StateListener {

    private final MicrobeJPanel panel;
    private final JButton bRun;

    public MicrobeJ() {
        super("Bacteria analysis");
        // Registered first, so that the panels find this window while they are being built.
        MJ.initMicrobeJ(this);
        RJ.setLookAndFeel();
        panel = new MicrobeJPanel(this);
        bRun = new MicrobeJButton();
        bRun.setText("Run");
        bRun.setIcon(MJ.getIcon("test_3"));
        bRun.addActionListener(e -> new Thread(this::run, "Experiment").start());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(bRun);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setIconImage(MJ.getIcon("icone").getImage());
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                panel.getParameters().save(MJ.INI_PATH);
            }
        });
        setSize(620, 560);
    }

    /**
     * Runs the experiment that the panel's settings describe on the chosen image, then shows its
     * result.
     */
    public void run() {
        Property parameters = panel.getParameters();
        parameters.save(MJ.INI_PATH);
        MJ.setLoadingState(true);
        try {
            Experiment experiment = new Experiment(panel.getExperimentName(), parameters);
            experiment.run();
            if (!experiment.isError() && !MJ.escapePressed()) {
                experiment.show(Experiment.OUTPUT_RESULT_TABLE);
            }
        } finally {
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
        bRun.setEnabled(!loading);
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
