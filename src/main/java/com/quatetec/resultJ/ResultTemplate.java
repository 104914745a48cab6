/*
 * Holds a named set of result panels together with active and raw headings, shared properties and
 * a table format, so a panel layout can be merged, copied, saved and applied to another result.
 * Panels sit in an ordered list that rejects equal or identical duplicates and registers each
 * added panel as a data listener. Persistence has two routes: Java serialization, which copies the
 * transient panel list into panelTemp on write and back on read, and XML through getElement and
 * getObject. Most loops run over toArray's copy, so panels can be removed while iterating.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.ClusterizationParameters;

import ij.IJ;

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
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResultTemplate implements Serializable, Xmlable {
    private String name;
    private Heading[] activeHeading;
    private Heading[] rawHeading;
    private Property properties;
    /**
     * Transient, so the serialization hooks carry its content through panelTemp.
     */
    private transient ArrayList<ResultSubPanel> panels;
    /**
     * Filled by writeObject just before default serialization and read back by readObject; not
     * kept in step with panels otherwise.
     */
    private ResultSubPanel[] panelTemp;
    private FormatTable format;
    private static final long serialVersionUID = 1L;

    public ResultTemplate() {
        this.name = "";
        this.activeHeading = new Heading[0];
        this.rawHeading = new Heading[0];
        this.panels = new ArrayList();
        this.properties = new Property();
        this.format = new FormatTable(3);
    }

    /**
     * Returns false without change when the panel is already present by equality or by
     * isIdentical. Otherwise the panel is appended and registered as a data listener.
     */
    public boolean add(ResultSubPanel panel) {
        if (!contains(panel)) {
            panels.add(panel);
            panel.setDataListener();
            return true;
        }
        return false;
    }

    public boolean contains(ResultSubPanel p) {
        // Equality is checked first, then isIdentical against each stored panel, so a separate
        // panel with the same content also counts as present.
        if (panels.contains(p)) {
            return true;
        }
        for (ResultSubPanel panel : toArray()) {
            if (panel != null && panel.isIdentical(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges another template. Headings are unioned through HashSets, so duplicates collapse and
     * order is not kept. Properties are replaced by a copy of the other template's properties, or
     * by empty ones when it has none. Each panel is added as a duplicate, and any already present
     * is skipped.
     */
    public void add(ResultTemplate template) {
        if (template != null) {
            Set< Heading> set1 = new HashSet<>(Arrays.asList(this.activeHeading));
            set1.addAll(Arrays.asList(template.activeHeading));
            this.activeHeading = set1.toArray(new Heading[0]);
            Set<Heading> set2 = new HashSet<>(Arrays.asList(this.rawHeading));
            set2.addAll(Arrays.asList(template.rawHeading));
            this.rawHeading = set2.toArray(new Heading[0]);
            this.properties = template.properties != null ? template.properties.duplicate() : new Property();
            for (ResultSubPanel panel : template.toArray()) {
                add(panel.duplicate());
            }
        }
    }

    /**
     * Copies by merging this template into a fresh one, so the copy holds duplicated panels rather
     * than the same panel objects, and heading order may change.
     */
    public ResultTemplate duplicate() {
        ResultTemplate resultTemplate = new ResultTemplate();
        resultTemplate.setName(getName());
        resultTemplate.add(this);
        return resultTemplate;
    }

    public void setName(String string) {
        this.name = string;
    }

    public String getName() {
        return this.name;
    }

    public String getShortName() {
        // Returns the text after the last dot, so "a.b.Cells" gives "Cells"; a name without a dot
        // is returned whole.
        return this.name.contains(".") ? this.name.substring(this.name.lastIndexOf(".") + 1) : this.name;
    }

    public int size() {
        return this.panels.size();
    }

    public void remove(ResultSubPanel panel) {
        // The listener is removed even when the panel was not in the list.
        this.panels.remove(panel);
        panel.removeDataListener();
    }

    public void add(ResultSubPanel[] array) {
        if (array != null) {
            for (ResultSubPanel r : array) {
                add(r);
            }
        }
    }

    public void addAndShow(ResultSubPanel panel) {
        if (this.add(panel)) {
            // The panel is shown only when it was newly added, so a duplicate is never shown.
            panel.show();
        }
    }

    public ResultSubPanel[] toArray() {
        return this.panels.toArray(new ResultSubPanel[0]);
    }

    public void update() {
        // Only panels currently showing are refreshed.
        for (ResultSubPanel panel : toArray()) {
            if (panel != null && panel.isShowing()) {
                panel.update();
            }
        }
    }

    public boolean isShowing() {
        for (ResultSubPanel panel : toArray()) {
            if (panel != null && panel.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void removeNotShowing() {
        for (ResultSubPanel r : toArray()) {
            // Drops active panels that are not showing. The loop runs over a copy, so removing
            // entries does not disturb it.
            if (r != null && r.isActive() && !r.isShowing()) {
                remove(r);
            }
        }
    }

    public void setResult(Result result) {
        setResult(result, true);
    }

    public void setResult(Result result, boolean isCurrent) {
        for (ResultSubPanel panel : toArray()) {
            // The listener is registered again after the result changes; load relies on this call
            // to register panels read from a file.
            panel.setResult(result, isCurrent);
            panel.setDataListener();
        }
    }

    public void show() {
        for (ResultSubPanel panel : toArray()) {
            // Inactive panels are left hidden.
            if (panel.isActive()) {
                panel.show();
            }
        }
    }

    public ArrayList<File> savePanel(String directory) {
        return this.savePanel(directory, "");
    }

    public ArrayList<File> savePanel(String directory, String name) {
        ArrayList<File> arrayList = new ArrayList();
        for (ResultSubPanel panel : toArray()) {
            // Files from active panels are collected in panel order, and inactive panels are
            // skipped.
            if (panel.isActive()) {
                arrayList.addAll(panel.save(directory, name));
            }
        }
        return arrayList;
    }

    public void log() {
        IJ.log("" + this);
        IJ.log(">ActiveHeading:");
        for (Heading heading : this.activeHeading) {
            IJ.log(" ->" + heading);
        }
        IJ.log(">RawHeading:");
        for (Heading heading : this.rawHeading) {
            IJ.log(" ->" + heading);
        }
        IJ.log(">ResultPanels:");
        for (ResultSubPanel panel : toArray()) {
            IJ.log(" ->" + panel);
        }
    }

    public DefaultMutableTreeNode getTreeNode() {
        // The root wraps this template, so its label comes from toString. Property groups come
        // first in a fixed order, then each formula heading as "label = formula", then one node
        // per panel.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(this);
        if (this.properties != null && !this.properties.isEmpty()) {
            if (this.properties.contains("CATEGORIES")) {
                root.add(TypeParameters.getTreeNode("Categories", this.properties.getArrayP("CATEGORIES", new Property[0])));
            }
            if (this.properties.contains("CORRECTIONS")) {
                root.add(CorrectionParameters.getTreeNode("Corrections", this.properties.getArrayP("CORRECTIONS", new Property[0])));
            }
            if (this.properties.contains("CLUSTERIZATIONS")) {
                root.add(ClusterizationParameters.getTreeNode("Clusterizations", this.properties.getArrayP("CLUSTERIZATIONS", new Property[0])));
            }
            if (this.properties.contains("R_SCRIPTS")) {
                root.add(ResultRScript.getTreeNode("R scripts", this.properties.getArrayP("R_SCRIPTS", new Property[0])));
            }
        }
        for (Heading r : rawHeading) {
            if (r != null && r.containsFormula()) {
                root.add(new IconNode(r.getLabel()+ " = " + r.getFormula(), RJ.getIcon("column")));
            }
        }
        for (ResultSubPanel panel : toArray()) {
            if (panel != null) {
                root.add(panel.getTreeNode());
            }
        }
        return root;
    }

    public Heading[] getRawHeading() {
        return this.rawHeading;
    }

    public void setRawHeading(Heading[] headings) {
        this.rawHeading = headings;
    }

    public void setActiveHeading(Heading[] headings) {
        this.activeHeading = headings;
    }

    public Heading[] getActiveHeading() {
        return this.activeHeading;
    }

    public Property getProperties() {
        return this.properties;
    }

    public void setProperties(Property properties) {
        this.properties = properties;
    }

    public String[] getArrayHeading() {
        // Returns heading strings in raw order; a null raw list yields a one-element array rather
        // than an empty one.
        if (this.rawHeading != null) {
            String[] strings = new String[this.rawHeading.length];
            for (int i = 0; i < this.rawHeading.length; ++i) {
                strings[i] = this.rawHeading[i].getHeading();
            }
            return strings;
        }
        return new String[]{""};
    }

    /**
     * Serializes the whole template; an IOException is reported through RJ.showError, not thrown.
     */
    public void store(String path) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this);
            objectOutputStream.close();
            fileOutputStream.close();
        } catch (IOException i) {
            RJ.showError("ResultTemplate.store: " + i, i);
        }
    }

    /**
     * Reads a serialized ListResultSubPanel, binds it to result and returns it. On an I/O, class
     * or cast failure the error is shown and an empty ListResultSubPanel is returned, so callers
     * never get null.
     */
    public static ListResultSubPanel load(String path, Result result) {
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            Object object = objectInputStream.readObject();
            objectInputStream.close();
            fileInputStream.close();
            ListResultSubPanel resultTemplate = (ListResultSubPanel) object;
            resultTemplate.setResult(result);
            return resultTemplate;
        } catch (IOException i) {
            RJ.showError("ResultTemplate.load: " + i, i);
        } catch (ClassNotFoundException c) {
            RJ.showError("ResultTemplate.load: " + c, c);
        } catch (ClassCastException c) {
            RJ.showError("ResultTemplate.load: " + c, c);
        }
        return new ListResultSubPanel();
    }

    private void writeObject(ObjectOutputStream o) throws IOException {
        // panels is transient, so its content is copied into the serialized panelTemp before
        // default writing.
        this.panelTemp = this.panels.toArray(new ResultSubPanel[0]);
        o.defaultWriteObject();
    }

    private void readObject(ObjectInputStream i) throws IOException, ClassNotFoundException {
        i.defaultReadObject();
        // Rebuilds the transient list as a growable ArrayList, since the fixed-size list from
        // Arrays.asList would reject add. Data listeners are not registered here.
        this.panels = new ArrayList<>(Arrays.asList(this.panelTemp));
    }

    public static void storeTemplates(ArrayList<ResultTemplate> templates) {
        // Shows a save dialog. A path with no dot anywhere gets the .graph extension, and
        // cancelling does nothing.
        FileDialog dialog = new FileDialog(IJ.getInstance(), "Save Template", FileDialog.SAVE);
        dialog.setVisible(true);
        if (dialog.getFile() != null) {
            String path = dialog.getDirectory() + dialog.getFile();
            path = path.contains(".") ? path : path + ".graph";
            storeTemplates(templates, path);
        }
    }

    public static void storeTemplates(ArrayList<ResultTemplate> templates, String path) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // The whole list is written as one object, which is the form loadTemplates reads.
            objectOutputStream.writeObject(templates);
            objectOutputStream.close();
            fileOutputStream.close();
        } catch (IOException i) {
            RJ.showError("ResultTemplate.store: " + i, i);
        }
    }

    public static ArrayList<ResultTemplate> loadTemplates() {
        // Cancelling the dialog returns an empty list.
        FileDialog dialog = new FileDialog(IJ.getInstance(), "Load Template", FileDialog.LOAD);
        dialog.setVisible(true);
        if (dialog.getFile() != null) {
            String path = dialog.getDirectory() + dialog.getFile();
            path = path.contains(".") ? path : path + ".graph";
            return loadTemplates(path);
        }
        return new ArrayList<>();
    }

    public static ArrayList<ResultTemplate> loadTemplates(String path) {
        // Only an existing path containing .graph is read. Any other path, a read error or a
        // stored object that is not a list gives an empty list, and the cast does not check the
        // list's element types.
        if (path.length() > 0 && path.contains(".graph") && new File(path).exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(path);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                Object object = objectInputStream.readObject();
                objectInputStream.close();
                fileInputStream.close();
                if (object instanceof ArrayList<?>) {
                    return (ArrayList<ResultTemplate>) object;
                }
            } catch (IOException e) {
                RJ.showError("ResultTemplate.load: " + e, e);
            } catch (ClassNotFoundException e) {
                RJ.showError("ResultTemplate.load: " + e, e);
            }
        }
        return new ArrayList<>();
    }

    @Override
    public Element getElement(Document document) {
        // Child names here must match those read back in getObject.
        Element element = document.createElement("resultTemplate");
        element.setAttribute("name", this.name);
        element.setAttribute("class", this.getClass().getName());
        XmlParser.appendChild(document, element, "heading", this.activeHeading);
        XmlParser.appendChild(document, element, "rawHeading", this.rawHeading);
        XmlParser.appendChild(document, element, "properties", this.properties);
        XmlParser.appendChild(document, element, "panel", this.toArray());
        XmlParser.appendChild(document, element, "format", this.format);
        return element;
    }

    @Override
    public Object getObject(Element element) {
        if (element != null) {
            ResultTemplate resultTemplate = new ResultTemplate();
            resultTemplate.setName(element.getAttribute("name"));
            resultTemplate.setActiveHeading((Heading[]) XmlParser.getChildObject(element, "heading"));
            resultTemplate.setRawHeading((Heading[]) XmlParser.getChildObject(element, "rawHeading"));
            resultTemplate.setProperties((Property) XmlParser.getChildObject(element, "properties"));
            resultTemplate.add((ResultSubPanel[]) XmlParser.getChildObject(element, "panel"));
            resultTemplate.setFormat((FormatTable) XmlParser.getChildObject(element, "format"));
            return resultTemplate;
        }
        return null;
    }

    @Override
    public String toString() {
        // Falls back to the default Object text when the name is null or empty.
        return (this.name != null && this.name.length() > 0) ? this.name : super.toString();
    }

    public FormatTable getFormat() {
        return this.format;
    }

    public void setFormat(FormatTable format) {
        this.format = format;
    }
}
