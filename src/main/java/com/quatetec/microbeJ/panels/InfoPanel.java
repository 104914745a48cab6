/*
 * The Experiment tab. A name field and a description area, bound to NAME and DESCRIPTION, are
 * moved to and from a Property by setParameters and getParameters. refreshControls makes both
 * read-only when the panel edits an existing experiment. getSettingsTreeNode turns saved
 * parameters into a summary tree node.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The Experiment tab: name and description of the experiment (NAME, DESCRIPTION), read back by
 * Experiment. When it edits an experiment that has run, the fields are shown read-only.
 */
public class InfoPanel extends AbstractPanel {

    private final JTextField tName = bind("NAME", new MicrobeJTextField(), "");
    private final JTextArea tDescription = bind("DESCRIPTION", new JTextArea(6, 30), "");
    private final boolean edit;

    public InfoPanel(ParentPanel parent, boolean edit) {
        super(parent);
        this.edit = edit;
        tName.setToolTipText("Name of the experiment");
        tDescription.setFont(new Font("Tahoma", Font.PLAIN, 11));
        // Wrapping at word boundaries keeps long descriptions within the width of the scroll pane,
        // so only vertical scrolling is needed.
        tDescription.setLineWrap(true);
        tDescription.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(tDescription);
        JPanel fields = new JPanel();
        // The description label has a row of its own; the text area goes in the centre below it so
        // that it takes the extra height.
        layoutRows(fields,
            new Component[]{label("Name:"), tName},
            new Component[]{label("Description:")});
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        setPreferredSize(new Dimension(400, 250));
        refreshControls();
    }

    public String getExperimentName() {
        // Returns the text as typed, without trimming.
        return tName.getText();
    }

    @Override
    public void setParameters(Property parameters) {
        // Null is read as an empty Property.
        readBound(parameters != null ? parameters : new Property());
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        return p;
    }

    @Override
    public void refreshControls() {
        // Editability follows the edit flag, which is fixed in the constructor, while enabling
        // follows the panel's own enabled state.
        tName.setEditable(!edit);
        tDescription.setEditable(!edit);
        setBoundEnabled(isEnabled());
    }

    public static DefaultMutableTreeNode getSettingsTreeNode(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        DefaultMutableTreeNode node = new IconNode("Experiment", MJ.getIcon("experiment_active"));
        // The name line is always added, even when the name is empty; the description line is
        // added only when the description is non-empty.
        node.add(new IconNode("Name: " + p.getS("NAME", ""), MJ.getIcon("setting")));
        String description = p.getS("DESCRIPTION", "");
        if (!description.isEmpty()) {
            node.add(new IconNode("Description: " + description, MJ.getIcon("setting")));
        }
        return node;
    }
}
