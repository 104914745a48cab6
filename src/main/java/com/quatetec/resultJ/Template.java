/*
 * Holds an ordered list of ResultTemplate entries together with a name, a folder path and an
 * active flag. Templates combine by entry name, either one into another or many at once through
 * the static merge. They are saved and loaded as Java-serialized ".graph" files, through ImageJ
 * dialogs, explicit paths or temporary files, and also convert to and from an XML element. Their
 * ResultSubPanels are exposed as Swing list and tree models. A Result's panels can be written into
 * a "#Templates" subfolder of a directory, whose CSV files are later merged folder by folder.
 */
package com.quatetec.resultJ;

import ij.IJ;
import ij.Prefs;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The whole list, entries included, is written by ObjectOutputStream, so every entry reachable
 * from it must be serializable, or store reports the resulting IOException.
 */
public class Template extends ArrayList<ResultTemplate> implements Serializable, Xmlable {

    public String name = "", path = "";
    public boolean active;
    /**
     * Subfolder name that savePanels writes into and mergePanels reads from, appended to a
     * directory with exactly one separator.
     */
    public static String FOLDER_NAME = "#Templates";
    /**
     * Shared counter that storeTemp increments on each call, giving temporary files the prefixes
     * "Template 1@", "Template 2@" and so on.
     */
    public static int nbTemplate = 1;
    /**
     * Marks where the display name ends inside a temporary file name; load(String) cuts the name
     * at the last occurrence of this symbol.
     */
    public static String TEMP_SYMBOL = "@";
    private static final long serialVersionUID = 1L;

    public Template() {
        super();
        this.active = true;
    }

    public boolean addAll(ResultTemplate[] templates) {
        return addAll(new ArrayList<ResultTemplate>(Arrays.asList(templates)));
    }

    /**
     * Names join with " + " unless this name is empty, so "" then "A" then "B" gives "A + B". An
     * incoming entry whose name already exists here is passed to that entry's add; any other entry
     * is appended as e.duplicate() rather than as e itself.
     */
    public void merge(Template template) {
        setName(name.isEmpty() ? template.getName() : name + " + " + template.getName());
        for (ResultTemplate e : template.toArray()) {
            if (e != null) {
                ResultTemplate r = getByName(e);
                if (r != null) {
                    r.add(e);
                } else {
                    add(e.duplicate());
                }
            }
        }
    }

    /**
     * Matches by entry name, not by identity; a null argument gives false.
     */
    public boolean contains(ResultTemplate panel) {
        if (panel != null) {
            for (ResultTemplate e : toArray()) {
                if (e != null && e.getName().equals(panel.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first entry whose name equals the argument's name, or null when there is none or
     * the argument is null.
     */
    public ResultTemplate getByName(ResultTemplate panel) {
        if (panel != null) {
            for (ResultTemplate e : toArray()) {
                if (e != null && e.getName().equals(panel.getName())) {
                    return e;
                }
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Typed override, so the loops below get ResultTemplate elements without casting.
     */
    @Override
    public ResultTemplate[] toArray() {
        return toArray(new ResultTemplate[0]);
    }

    /**
     * Sums the sizes of all entries, giving the total number of their elements.
     */
    public int getPanelSize() {
        int size = 0;
        for (ResultTemplate tp : toArray()) {
            size += tp.size();
        }
        return size;
    }

    public boolean isShowing() {
        for (ResultTemplate tp : toArray()) {
            if (tp.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the template name to the ImageJ log, then lets each entry log itself.
     */
    public void log() {
        IJ.log("" + this);
        for (ResultTemplate rt : toArray()) {
            rt.log();
        }
    }

    /**
     * A cancelled dialog leaves getFile null, and nothing is saved. A chosen name without a dot
     * gets ".graph" here; store(String) then appends ".graph" to any name that does not already
     * end with it, so "plot.v2" is saved as "plot.v2.graph".
     */
    public void store() {
        FileDialog fd = new FileDialog(IJ.getInstance(), "Save Template", FileDialog.SAVE);
        fd.setVisible(true);
        if (fd.getFile() != null) {
            String filename = fd.getDirectory() + fd.getFile();
            if (!filename.contains(".")) {
                filename += ".graph";
            }
            store(filename);
        }
    }

    /**
     * Serializes this template into a single file; IOExceptions are shown through RJ.showError
     * instead of being thrown.
     */
    public void store(String name) {
        try {
            String filename = (name.endsWith(".graph")) ? name : name + ".graph";
            FileOutputStream fis = new FileOutputStream(filename);
            ObjectOutputStream ois = new ObjectOutputStream(fis);
            ois.writeObject(this);
            ois.close();
            fis.close();
        } catch (IOException ex) {
            RJ.showError("Template.Save:" + ex, ex);
        }
    }

    /**
     * createTempFile inserts random characters between the prefix and the suffix, giving a file
     * such as "Template 3@<random>.graph" that is deleted when the JVM exits. Returns its absolute
     * path, or "" if it could not be created.
     */
    public String storeTemp() {
        try {
            File f = File.createTempFile("Template " + (nbTemplate++) + TEMP_SYMBOL, ".graph");
            f.deleteOnExit();
            String path = f.getAbsolutePath();
            store(path);
            return path;
        } catch (IOException ex) {
            RJ.showError("Template.Save:" + ex, ex);
        }
        return "";
    }

    /**
     * Starts the chooser at the last path stored in ImageJ Prefs and records the new choice there.
     * Cancelling returns an empty Template rather than null.
     */
    public static Template load() {
        String filename = RJ.showFileChooser("Load Template", Prefs.get("MicrobeJ.Template.path", ""), new String[]{"graph"});
        if (filename != null) {
            if (!filename.contains(".")) {
                filename += ".graph";
            }
            Prefs.set("MicrobeJ.Template.path", filename);
            return Template.load(filename);
        }
        return new Template();
    }

    public static Template load(String path) {
        File f = new File(path);
        if (path.length() > 0 && path.contains(".graph") && f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(path);
                ObjectInputStream ois = new ObjectInputStream(fis);
                Object o = ois.readObject();
                ois.close();
                fis.close();
                if (o instanceof Template) {
                    Template t = (Template) o;
                    String s = f.getName();
                    if (s.contains(TEMP_SYMBOL)) {
                        t.setName(s.substring(0, s.lastIndexOf(TEMP_SYMBOL)));
                    } else {
                        t.setName(s.replace(".graph", ""));
                    }
                    return t;
                }
            } catch (IOException ex) {
                RJ.showError("Template.Load:" + ex, ex);
            } catch (ClassNotFoundException ex) {
                RJ.showError("Template.Load:" + ex, ex);
            }
        }
        return new Template();
    }

    /**
     * Flattens the sub panels of every entry, in list order, skipping null entries and null
     * panels.
     */
    public ResultSubPanel[] getResultSubPanel() {
        ArrayList<ResultSubPanel> list = new ArrayList();
        for (ResultTemplate rt : toArray()) {
            if (rt != null) {
                for (ResultSubPanel sp : rt.toArray()) {
                    if (sp != null) {
                        list.add(sp);
                    }
                }
            }
        }
        return list.toArray(new ResultSubPanel[0]);
    }

    public DefaultListModel getPanelListModel() {
        return getPanelListModel(getResultSubPanel());
    }

    public static DefaultListModel getPanelListModel(ResultSubPanel[] panels) {
        DefaultListModel model = new DefaultListModel();
        for (ResultSubPanel p : panels) {
            if (p != null) {
                model.addElement(p);
            }
        }
        return model;
    }

    public DefaultTreeModel getIconTreeModel() {
        return getIconTreeModel(getResultSubPanel());
    }

    /**
     * The root is an IconNode with an empty label and the "root" icon; each non-null panel adds
     * its own icon subtree under it.
     */
    public static DefaultTreeModel getIconTreeModel(ResultSubPanel[] panels) {
        DefaultMutableTreeNode root = new IconNode("", RJ.getIcon("root"));
        for (ResultSubPanel p : panels) {
            if (p != null) {
                root.add(p.getIconTreeNode());
            }
        }
        return new DefaultTreeModel(root);
    }

    /**
     * The root node wraps this template, so toString makes it display the template name.
     */
    public DefaultTreeModel getPanelTreeModel() {
        DefaultMutableTreeNode root = getPanelTreeNode("", new DefaultMutableTreeNode(this));
        return new DefaultTreeModel(root);
    }

    /**
     * Treats entry names as dot-separated paths and adds the direct children of the given prefix.
     * With prefix "", the entry "a" qualifies but "a.b" does not; with prefix "a", the remainder
     * ".b" loses its dot and "a.b" qualifies. Each child is expanded recursively from its own tree
     * node and kept only if it ends up with at least one child.
     */
    public DefaultMutableTreeNode getPanelTreeNode(String string, DefaultMutableTreeNode node) {
        for (ResultTemplate rt : toArray()) {
            if (rt != null) {
                String s = rt.getName();
                if (s.startsWith(string)) {
                    s = s.substring(string.length());
                    s = s.startsWith(".") ? s.substring(1) : s;
                    if (!s.isEmpty() && !s.contains(".")) {
                        DefaultMutableTreeNode n = getPanelTreeNode(rt.getName(), rt.getTreeNode());
                        if (n.getChildCount() > 0) {
                            node.add(n);
                        }
                    }
                }
            }
        }
        return node;
    }

    /**
     * Stores the panels of the result into the template folder.
     *
     */
    public boolean savePanels(String dir, Result d) {
        // Uses this template's path field as the target directory and passes the argument on as
        // the file prefix.
        return savePanels(path, dir, d);
    }

    /**
     * Assigns this template to the Result first, then saves into dir/#Templates. File.mkdir
     * creates only the last folder level, so nothing is written when dir itself is missing.
     * Returns true in every case, even when d is null or dir is empty.
     */
    public boolean savePanels(String dir, String prefix, Result d) {
        if (d != null && !dir.isEmpty()) {
            d.setTemplate(this, false);
            String path = dir.endsWith(File.separator) ? dir + Template.FOLDER_NAME : dir + File.separator + Template.FOLDER_NAME;
            File f = new File(path);
            if (!f.exists()) {
                f.mkdir();
            }
            if (f.exists()) {
                d.savePanel(f.getAbsolutePath(), prefix);
            }
        }
        return true;
    }

    /**
     * An empty path gives false; otherwise the #Templates subfolder of path is merged.
     */
    public boolean mergePanels() {
        return (!path.isEmpty()) ? mergePanels(new File(path.endsWith(File.separator) ? path + FOLDER_NAME : path + File.separator + FOLDER_NAME)) : false;
    }

    /**
     * Walks non-hidden subfolders depth first and ignores their results. When this folder directly
     * holds at least one .csv file, mergeCsv runs on it with "#merge". Returns true whenever dir
     * is an existing directory, even if a merge failed.
     */
    public boolean mergePanels(File dir) {
        boolean csv = false;
        if (dir != null && dir.exists() && dir.isDirectory()) {
            ArrayList<File> files = new ArrayList();
            for (File f : dir.listFiles()) {
                if (!f.isHidden()) {
                    if (f.isDirectory()) {
                        mergePanels(f);
                    } else if (f.isFile()) {
                        files.add(f);
                        // The flag stays true once any direct file name ends with ".csv".
                        csv = csv ? true : f.getName().endsWith(".csv");
                    }
                }
            }
            if (files.size() > 0 && csv) {
                try {
                    ResultSubPanel.mergeCsv(dir.getPath(), "#merge");
                } catch (IOException ex) {
                    RJ.showError("Template.MergeCsv:" + ex, ex);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Writes name, active and the class name as attributes, and the entries as a "list" child.
     */
    @Override
    public Element getElement(Document doc) {
        Element element = doc.createElement("template");
        element.setAttribute("name", name);
        element.setAttribute("active", Boolean.toString(active));
        element.setAttribute("class", getClass().getName());
        XmlParser.appendChild(doc, element, "list", this.toArray());
        return element;
    }

    /**
     * Builds a new Template rather than filling this one, and returns null for a null element or a
     * different tag name. Boolean.parseBoolean gives false for any value other than "true",
     * ignoring case.
     */
    @Override
    public Object getObject(Element element) {
        if (element != null && element.getNodeName().equals("template")) {
            Template template = new Template();
            template.setName(element.getAttribute("name"));
            template.setActive(Boolean.parseBoolean(element.getAttribute("active")));
            template.addAll((ResultTemplate[]) XmlParser.getChildObject(element, "list"));
            return template;
        }
        return null;
    }

    /**
     * Returns only the name, which is what log, list cells and the tree root display.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * A one-element array returns that same object, even if it is inactive or null. Longer arrays
     * merge only the non-null active templates, in order, into a fresh one. A null or empty array
     * gives a new empty Template.
     */
    public static Template merge(Template[] templates) {
        if (templates != null && templates.length != 0) {
            if (templates.length == 1) {
                return templates[0];
            } else {
                Template tm = new Template();
                for (Template t : templates) {
                    if (t != null && t.isActive()) {
                        tm.merge(t);
                    }
                }
                return tm;
            }
        }
        return new Template();
    }
}
