/*
 * Tree-window panel for one experiment. It shows the experiment's name, its count table and a tree
 * of its settings. updatePanel rebuilds all three from the Experiment each time it is called,
 * starting in the constructor.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.panels.PanelTree;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Root panel of an experiment in its tree window: the count of particles of each list and the
 * settings used.
 */
public class ExperimentPanel extends PanelTree {

    private final Experiment experiment;
    private final JLabel lTitle = new JLabel();
    private final JTable table = new JTable();
    private final JTree settings = new JTree();

    public ExperimentPanel(Experiment experiment) {
        this.experiment = experiment;
        settings.setCellRenderer(new IconNode.Renderer());
        JScrollPane tableScroll = new JScrollPane(table);
        tableScroll.setPreferredSize(new Dimension(400, 60));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, new JScrollPane(settings));
        // The table pane takes 20% of any extra height and the settings tree the rest.
        split.setResizeWeight(0.2);
        setLayout(new BorderLayout());
        add(lTitle, BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        updatePanel();
    }

    /**
     * Shows the counts and the settings of the experiment as they are now.
     */
    @Override
    public void updatePanel() {
        // With a null experiment nothing is set and the panel stays blank.
        if (experiment != null) {
            lTitle.setText(experiment.getName());
            table.setModel(experiment.getTableModel());
            // The tree is rebuilt from the experiment's parameters as they are at this call, so it
            // matches any later change only after another updatePanel.
            settings.setModel(Experiment.getSettingsTreeModel(experiment.getParameters()));
        }
    }

    @Override
    public String getIcon() {
        return "experiment";
    }

    @Override
    public String getTipLabel() {
        return "Experiment";
    }
}
