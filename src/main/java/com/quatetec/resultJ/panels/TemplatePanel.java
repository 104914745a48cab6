/*
 * Holds the current result template, shows its name and panel tree, and keeps listeners told of
 * each change. Every change goes through setTemplate, which stores the template, updates the label
 * and tree, calls each listener and refreshes the buttons. Loading from a file or through the open
 * button merges the new template into a non-empty current one instead of replacing it. Parameters
 * carry both the template object and its file path; setParameters prefers the object and reads the
 * file only when no object is stored. Button states depend on both the panel's enabled state and
 * an active flag set from outside.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.TemplateChangedListener;
import com.quatetec.resultJ.ui.MicrobeJButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The Template tab: the result template applied after the analysis (RESULT_TEMPLATE, its file
 * under TEMPLATE_PATH). Templates are loaded from ".graph" files and merged; the listeners get
 * each new template.
 */
public class TemplatePanel extends AbstractPanel {

    private final JLabel lName = label("");
    private final JTree tree = new JTree(new DefaultTreeModel(null));
    private final JButton bLoad = new MicrobeJButton();
    private final JButton bSave = new MicrobeJButton();
    private final JButton bClear = new MicrobeJButton();
    /**
     * Listeners in registration order; addTemplateChangedListener refuses null and duplicates.
     */
    private final ArrayList<TemplateChangedListener> listeners = new ArrayList<TemplateChangedListener>();
    private Template template;
    /**
     * Set by refreshControls(boolean); true until then, so the buttons start usable.
     */
    private boolean active = true;

    public TemplatePanel(ParentPanel parent) {
        super(parent);
        bLoad.setIcon(RJ.getIcon("open"));
        bLoad.setToolTipText("Load a template (merged into the current one)");
        bSave.setIcon(RJ.getIcon("save"));
        bSave.setToolTipText("Save the template");
        bClear.setIcon(RJ.getIcon("remove"));
        bClear.setToolTipText("Clear the template");
        bLoad.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Template t = Template.load();
                // A null or empty template from load leaves the current one unchanged.
                if (t != null && !t.isEmpty()) {
                    addTemplate(t);
                }
            }
        });
        bSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (template != null) {
                    template.store();
                }
            }
        });
        bClear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setTemplate(null);
            }
        });
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        bar.add(bLoad);
        bar.add(bSave);
        bar.add(bClear);
        bar.add(lName);
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        setPreferredSize(new Dimension(400, 250));
        // Starts with no template, so the label reads "no template" and listeners are told null.
        setTemplate(null);
    }

    public void addTemplateChangedListener(TemplateChangedListener listener) {
        // The equals check keeps a listener from being called twice per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Loads the template of a ".graph" file and merges it into the current one; false when the
     * file holds no template.
     */
    public boolean addTemplate(String path) {
        Template t = path != null ? Template.load(path) : null;
        if (t == null || t.isEmpty()) {
            return false;
        }
        // The path is set before merging, so when there is no current template it becomes the
        // stored TEMPLATE_PATH.
        t.setPath(path);
        addTemplate(t);
        return true;
    }

    private void addTemplate(Template t) {
        // An empty current template is replaced, not merged into.
        if (template == null || template.isEmpty()) {
            setTemplate(t);
        } else {
            template.merge(t);
            // Called with the same merged object, so the label, tree and listeners catch up with
            // the merge.
            setTemplate(template);
        }
    }

    public void setTemplate(Template template) {
        this.template = template;
        lName.setText(template != null && !template.isEmpty() ? template.getName() : "no template");
        tree.setModel(template != null ? template.getPanelTreeModel() : new DefaultTreeModel(null));
        // Iterates over a copy, so a listener may register listeners during the call without a
        // concurrent modification error.
        for (TemplateChangedListener l : new ArrayList<TemplateChangedListener>(listeners)) {
            l.setTemplate(template);
        }
        // Save and clear depend on the new template, so the buttons are checked again.
        refreshControls();
    }

    /**
     * Active when it holds a template with panels.
     */
    @Override
    public boolean isActive() {
        return template != null && !template.isEmpty();
    }

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        Object o = p.get("RESULT_TEMPLATE", null);
        Template t = o instanceof Template ? (Template) o : null;
        String path = p.getS("TEMPLATE_PATH", "");
        // The file is read only when no template object was stored and TEMPLATE_PATH names an
        // existing file; otherwise a null t clears the template.
        if (t == null && !path.isEmpty() && new File(path).exists()) {
            t = Template.load(path);
            t.setPath(path);
        }
        setTemplate(t);
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        p.set("RESULT_TEMPLATE", template);
        // A missing template or path is stored as an empty string, which setParameters then skips.
        p.set("TEMPLATE_PATH", template != null && template.getPath() != null ? template.getPath() : "");
        return p;
    }

    /**
     * The controls follow the Template check box of the main window.
     */
    public void refreshControls(boolean active) {
        this.active = active;
        refreshControls();
    }

    @Override
    public void refreshControls() {
        // Controls work only while the panel is enabled and the outside flag is on; save also
        // needs a non-empty template, and clear needs any template.
        boolean on = isEnabled() && active;
        bLoad.setEnabled(on);
        bSave.setEnabled(on && isActive());
        bClear.setEnabled(on && template != null);
        tree.setEnabled(on);
    }

    public static DefaultMutableTreeNode getSettingsTreeNode(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // TEMPLATE is the on/off flag; when it is off, the node has no children whatever
        // RESULT_TEMPLATE holds.
        boolean on = p.getB("TEMPLATE", false);
        DefaultMutableTreeNode node = new IconNode("Template", RJ.getIcon(on ? "template_active" : "template_inactive"));
        Object o = p.get("RESULT_TEMPLATE", null);
        if (on && o instanceof Template) {
            Template t = (Template) o;
            node.add(new IconNode(t.getName(), RJ.getIcon("setting")));
            DefaultMutableTreeNode panels = (DefaultMutableTreeNode) t.getPanelTreeModel().getRoot();
            // Adding a child to node removes it from panels, so taking child 0 until none remain
            // moves every panel node across in order.
            while (panels.getChildCount() > 0) {
                node.add((DefaultMutableTreeNode) panels.getChildAt(0));
            }
        }
        return node;
    }
}
