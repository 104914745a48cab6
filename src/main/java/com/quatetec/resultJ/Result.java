package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.PanelTree;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.panels.ResultPanel;

import ij.gui.Overlay;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Results of an analysis: a named table of rows (Data), child results keyed by name whose rows
 * have a row of this result as parent, the settings that produced them, and the views (result
 * sub-panels) that show them. It is saved whole to a .res file and exported as MATLAB data.
 */
public class Result implements EditList, PanelTreeList, Serializable {

    private String name;
    private ImageIcon icon;
    private final ArrayList<Data> data = new ArrayList<>();
    private final LinkedHashMap<String, Result> childs = new LinkedHashMap<>();
    private Property settings;
    private String path = "";
    private final ArrayList<String> formulas = new ArrayList<>();
    /**
     * Not saved; readObject sets it again on every child, so getFullName still gives the dotted
     * path after load. A result loaded on its own has no parent.
     */
    private transient Result parent;
    private transient DefaultTreeModel settingsTreeModel;
    private transient ResultModel model;
    private transient boolean changed;
    /**
     * Built only on the first getDataById. Until then add does not fill it, and afterwards add and
     * remove keep it in step. Two rows with the same id map to the last one put.
     */
    private transient HashMap<String, Data> index;
    private transient ArrayList<DataListener> listeners;
    private transient ResultTemplate panels;
    private transient Template template;
    private transient EditTreeFrame frame;
    private transient FormatTable format;
    public static final String EXTENSION = "res";
    private static final long serialVersionUID = 1L;

    public Result() {
        this("", null);
    }

    public Result(String name) {
        this(name, null);
    }

    public Result(String name, ImageIcon icon) {
        this.name = name != null ? name : "";
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    /** The dotted path of names from the top result, e.g. "Experiment.Bacteria.Maxima". */
    public String getFullName() {
        return parent != null ? parent.getFullName() + "." + name : name;
    }

    public Result getParent() {
        return parent;
    }

    public int size() {
        return data.size();
    }

    public Data[] toArray() {
        return data.toArray(new Data[0]);
    }

    public Result[] getChilds() {
        return childs.values().toArray(new Result[0]);
    }

    /** This result or the descendant whose full name is fullName, or null. */
    public Result getResultByName(String fullName) {
        if (getFullName().equals(fullName)) return this;
        for (Result r : childs.values()) {
            Result found = r.getResultByName(fullName);
            if (found != null) return found;
        }
        return null;
    }

    //============================== Building =================================

    /**
     * Adds a row. A row without id gets a unique one, so that its children find it again.
     */
    public void add(Data d) {
        if (d != null) {
            if (d.getId() == null || d.getId().isEmpty()) d.setName(UUID.randomUUID().toString());
            d.setResult(this);
            d.setIndex(data.size());
            data.add(d);
            // The map is touched only once it exists, so rows added before the first lookup are
            // still indexed then.
            if (index != null) index.put(d.getId(), d);
            changed = true;
        }
    }

    /**
     * Adds a row and, as its children, the rows of r (when r has any) and of r's child results,
     * each merged into the child result of the same name.
     */
    public void add(Data d, Result r) {
        add(d);
        if (d != null && r != null) {
            // A result without rows of its own adds no child of its name; only its child results
            // are attached under d.
            if (!r.data.isEmpty()) attach(d, r.name, r);
            for (Map.Entry<String, Result> e : r.childs.entrySet()) attach(d, e.getKey(), e.getValue());
        }
    }

    private void attach(Data d, String childName, Result sub) {
        Result child = getOrCreateChild(childName, sub.icon);
        ArrayList<Data> rows = new ArrayList<>(sub.data);
        // The rows are linked to d as its children before they join the child result.
        d.addChilds(rows);
        for (Data row : rows) child.add(row);
        // Deeper results are merged by name into the child result and are not attached to d.
        for (Map.Entry<String, Result> e : sub.childs.entrySet()) child.put(e.getKey(), e.getValue());
    }

    private Result getOrCreateChild(String childName, ImageIcon childIcon) {
        Result child = childs.get(childName);
        if (child == null) {
            child = new Result(childName, childIcon);
            // Without the parent link the child's full name, and the view lookup that relies on
            // it, would lack the path of this result.
            child.parent = this;
            childs.put(childName, child);
        }
        return child;
    }

    /**
     * Adds another result: one of the same name (or any into an unnamed result) has its rows and
     * children merged into this one; one of another name becomes, or merges into, the child of
     * that name.
     */
    public void add(Result r) {
        // Merging a result into itself would append to data while iterating the same list, and
        // ArrayList iteration would fail.
        if (r == null || r == this) return;
        // An unnamed result takes the name of the first result merged into it (see merge).
        if (name.isEmpty() || name.equals(r.name)) merge(r);
        else put(r.name, r);
        fireDataChanged();
    }

    /**
     * Sets r as the child named childName, or merges it into the child already of that name.
     */
    public void put(String childName, Result r) {
        if (r == null) return;
        Result child = childs.get(childName);
        if (child == null) {
            // r itself is renamed and re-parented, not copied, so the caller's object becomes part
            // of this tree.
            r.name = childName;
            r.parent = this;
            childs.put(childName, r);
        } else {
            // The existing child keeps its name, and keeps its icon and settings when it has them;
            // only the missing ones are taken from r.
            child.merge(r);
        }
    }

    private void merge(Result r) {
        if (name.isEmpty()) name = r.name;
        if (icon == null) icon = r.icon;
        if (settings == null) settings = r.settings;
        // addFormula skips empty and duplicate headings, so merging twice adds no duplicate
        // columns.
        for (String f : r.formulas) addFormula(f);
        for (Data d : r.data) add(d);
        for (Map.Entry<String, Result> e : r.childs.entrySet()) put(e.getKey(), e.getValue());
    }

    public Data getDataById(String id) {
        if (id == null) return null;
        if (index == null) {
            index = new HashMap<>();
            for (Data d : data) index.put(d.getId(), d);
        }
        return index.get(id);
    }

    //============================== Table ====================================

    public ResultModel getModel() {
        return getModel(true);
    }

    /** The table model of the rows, built on first use when create is true. */
    public ResultModel getModel(boolean create) {
        if (model == null) {
            if (create) model = new ResultModel(this);
            // The flag is cleared even when no model is built, so getModel(false) returns null and
            // drops the pending change.
            changed = false;
        } else if (changed) {
            changed = false;
            // The model is refreshed only when rows changed since the last call.
            model.update();
        }
        return model;
    }

    /** The headings that hold single values, those a statistic is computed on. */
    public String[] getObjectHeading() {
        return getModel().getObjectHeading();
    }

    /** The columns added to the table ("title#formula" or key paths), in order. */
    public String[] getFormulas() {
        return formulas.toArray(new String[0]);
    }

    public void addFormula(String heading) {
        if (heading != null && !heading.isEmpty() && !formulas.contains(heading)) formulas.add(heading);
    }

    public ArrayList<String> getAutoTextList() {
        return getModel().getAutoTextList();
    }

    /**
     * A statistic of the values (codes of Geometry.getStat): a number, or a Deviation (value and
     * error) for the composite ones such as mean\u00b1stdv; median[iqr] spans Q1 to Q3. NaN values
     * count as missing values.
     */
    public static Object getStatO(int stat, double[] values) {
        return Geometry.getStatNumber(stat, values);
    }

    //============================== Listeners ================================

    public void addDataListener(DataListener l) {
        if (listeners == null) listeners = new ArrayList<>();
        // Adding the same listener twice still notifies it once.
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeDataListener(DataListener l) {
        if (listeners != null) listeners.remove(l);
    }

    /** Tells the views of this result and of its children that the rows changed. */
    public void fireDataChanged() {
        changed = true;
        // A copy is iterated so that a listener may add or remove listeners inside dataChanged.
        if (listeners != null) for (DataListener l : new ArrayList<>(listeners)) l.dataChanged();
        // The change is passed down to every descendant, whose rows may refer to these.
        for (Result r : childs.values()) r.fireDataChanged();
    }

    //============================== Settings =================================

    public void setSettings(Property settings) {
        this.settings = settings;
    }

    public void setSettingsTreeModel(DefaultTreeModel model) {
        this.settingsTreeModel = model;
    }

    //============================== Views ====================================

    /** The views of this result, kept under its full name. */
    public ResultTemplate getResultTemplate() {
        if (panels == null) {
            panels = new ResultTemplate();
            // setTemplate matches template entries to results by this full name, so the name must
            // follow the result's place in the tree.
            panels.setName(getFullName());
        }
        return panels;
    }

    /** Adds a view to this result and shows it. */
    public void addPanel(ResultSubPanel panel) {
        if (panel != null) {
            panel.setResult(this, false);
            getResultTemplate().addAndShow(panel);
        }
    }

    public void setTemplate(Template template) {
        setTemplate(template, true);
    }

    /**
     * Binds every result template to the result of the same full name: its formula columns and
     * computed columns (categories, corrections, clusterizations, R scripts) are added to that
     * result's table, and its views become that result's views. The views of the current result
     * are also shown.
     */
    public void setTemplate(Template template, boolean isCurrent) {
        this.template = template;
        if (template == null) return;
        for (ResultTemplate rt : template.toArray()) {
            // Template entries whose name matches no result of this tree are left unbound.
            Result r = rt != null ? getResultByName(rt.getName()) : null;
            if (r != null) {
                r.getModel().setTemplate(rt);
                // The template's own object becomes this result's views, so editing them edits the
                // template.
                r.panels = rt;
                rt.setResult(r, false);
                // a view refreshes while it is shown, so it is shown before being refreshed
                if (isCurrent) {
                    rt.show();
                    rt.update();
                }
            }
        }
    }

    /**
     * The views of this result and of its children as a template (named after the bound
     * template, if any), ready to be stored and applied to other results.
     */
    public Template getTemplate() {
        Template t = new Template();
        if (template != null) {
            t.setName(template.getName());
            t.setPath(template.getPath());
        }
        addPanels(t);
        return t;
    }

    /** Every level is added, so that the template's tree walks down to the results with views. */
    private void addPanels(Template t) {
        Heading[] headings = new Heading[formulas.size()];
        // The formula columns are stored with the views, so applying the template recreates those
        // columns.
        for (int i = 0; i < headings.length; i++) headings[i] = new Heading(formulas.get(i), -1);
        getResultTemplate().setRawHeading(headings);
        // panels is not null here, since getResultTemplate above creates it.
        t.add(panels);
        for (Result r : childs.values()) r.addPanels(t);
    }

    /** Saves the views of this result and of its children into directory. */
    public void savePanel(String directory, String prefix) {
        if (panels != null) panels.savePanel(directory, prefix);
        for (Result r : childs.values()) r.savePanel(directory, prefix);
    }

    public boolean isShowing() {
        return frame != null && frame.isShowing();
    }

    /**
     * Opens the result window (one node per result) unless it is open; refresh also redraws the
     * overlays of the images first.
     */
    public void show(boolean refresh) {
        if (refresh) refreshOverlay();
        // Without a display the overlays are still refreshed, but no window is opened.
        if (GraphicsEnvironment.isHeadless()) return;
        onEventThread(() -> {
            // One window per result: an open one is reused and only brought to the front.
            if (!isShowing()) {
                frame = new EditTreeFrame(name, this);
                frame.setVisible(true);
            }
            frame.toFront();
        });
    }

    /** Rebuilds the shown window after rows were added. */
    public void updateFrame() {
        fireDataChanged();
        if (isShowing()) onEventThread(() -> frame.setList(this));
    }

    /** Runs r on the event thread, where the window and its ImageJ tools are built, and waits for it. */
    private static void onEventThread(Runnable r) {
        try {
            // invokeAndWait throws when called on the event thread itself, so the task runs
            // directly there.
            if (EventQueue.isDispatchThread()) r.run();
            else EventQueue.invokeAndWait(r);
        } catch (InterruptedException | InvocationTargetException e) {
            // A failure is reported and not rethrown, so the caller carries on as if the window
            // had opened.
            RJ.showError("Result window", e);
        }
    }

    /**
     * Draws the rows of every image of the result, and those of its child results (a child of a
     * name already drawn, such as the tracks under the lineages, once), onto that image: the
     * overlay of a test run, whose result has the experiment's rows at its top.
     */
    public void refreshOverlay() {
        // Each image gets a new overlay and its own set of drawn names, replacing what it showed
        // before.
        for (ImPlus image : getImages()) image.setOverlay(setToOverlay(new Overlay(), image, new java.util.HashSet<String>()));
    }

    private Overlay setToOverlay(Overlay o, ImPlus image, java.util.Set<String> drawn) {
        // Names, not instances, are tracked: a child whose name was already drawn is skipped with
        // all its descendants.
        drawn.add(name);
        ListOfRoi.copyOverlay(o, getImOverlay(image, false));
        for (Result r : childs.values()) if (!drawn.contains(r.name)) r.setToOverlay(o, image, drawn);
        return o;
    }

    //============================== Files ====================================

    /** Saves the whole result (rows, children, settings) to a .res file. */
    public boolean store(String path, boolean meta) {
        // The extension is added only when the path has no dot anywhere. For example, "out/run"
        // becomes "out/run.res", while "data.v2/run" is kept as it is.
        String p = new File(path.contains(".") ? path : path + "." + EXTENSION).getAbsolutePath();
        boolean ok = Serializer.writeObject(this, p, meta);
        // The path is remembered only when writing succeeded.
        if (ok) this.path = p;
        return ok;
    }

    /** Reads a result saved by store, or returns null. */
    public static Result load(String path) {
        Object o = Serializer.readObject(path, false);
        if (o instanceof Result) {
            Result r = (Result) o;
            // Unlike store, the given path is kept as given, not made absolute.
            r.path = path;
            return r;
        }
        return null;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Transient fields (index, model, listeners, views, window) start null and are rebuilt on
        // use; only the links below must be restored now.
        in.defaultReadObject();
        for (Data d : data) d.setResult(this);
        for (Result r : childs.values()) r.parent = this;
    }

    //============================== EditList =================================

    @Override
    public ArrayList<? extends EditListItem> getListItem() {
        return data;
    }

    @Override
    public void addObject(Object object) {
        if (object instanceof Data) {
            add((Data) object);
            fireDataChanged();
        }
    }

    /** Removes rows, their children included. */
    @Override
    public void removeObject(ArrayList<Object> objects) {
        boolean removed = false;
        // The non-short-circuit |= lets every object be tried even after one was removed.
        for (Object o : objects) removed |= remove(o);
        if (removed) fireDataChanged();
    }

    private boolean remove(Object o) {
        if (o instanceof Data && data.remove(o)) {
            Data d = (Data) o;
            if (index != null) index.remove(d.getId());
            // The removed row is also taken out of its parent row's list of children.
            if (d.getParent() != null) d.getParent().removeChild(d);
            for (Result r : childs.values()) {
                // Iterates a copy because r.remove changes r's list; r.remove in turn removes the
                // grandchildren.
                for (Data c : r.toArray()) if (c.isChild(d.getId())) r.remove(c);
            }
            changed = true;
            return true;
        }
        return false;
    }

    /** The outlines of the active and visible rows of image. */
    @Override
    public Overlay getImOverlay(ImPlus image, boolean showName) {
        Overlay o = new Overlay();
        for (Data d : data) {
            // A null image means the rows of every image.
            if (d.isItemActive() && d.isItemVisible() && (image == null || d.contains(image))) d.setItemToOverlay(o);
        }
        return o;
    }

    /** Results have no detection settings to edit. */
    @Override
    public ParameterPanel getParametersPanel(ParentPanel parent) {
        return null;
    }

    @Override
    public void updateParametersPanel() {
    }

    /** Results have no reset mode. */
    @Override
    public void reset(int mode) {
    }

    @Override
    public int getResetModeCount() {
        return 0;
    }

    /** Carries the active state of every row down to its children. */
    @Override
    public void updateChildList() {
        // A row's active state is pushed to its children before the child results do the same for
        // theirs.
        for (Data d : data) d.setChildActive(d.isItemActive());
        for (Result r : childs.values()) r.updateChildList();
        fireDataChanged();
    }

    /** The distinct images of the rows. */
    @Override
    public ImPlus[] getImages() {
        LinkedHashSet<ImPlus> set = new LinkedHashSet<>();
        // Drops rows without an image and keeps the images in first-seen order, each once.
        for (Data d : data) if (d.getImage() != null) set.add(d.getImage());
        return set.toArray(new ImPlus[0]);
    }

    @Override
    public void setImage(ImPlus image) {
        for (Data d : data) d.setImage(image);
    }

    @Override
    public FormatTable getFormat() {
        if (format == null) format = new FormatTable(3);
        return format;
    }

    //============================== PanelTreeList ============================

    @Override
    public PanelTreeNode getPanelTree() {
        PanelTreeNode node = new PanelTreeNode(name, new ResultPanel(this), icon);
        for (Result r : childs.values()) node.add(r.getPanelTree());
        // The settings tree model is not saved, so a loaded result has no Settings node.
        if (settingsTreeModel != null) {
            // the settings that produced the result, shown as the Experiment panel of the Edit window shows them
            JTree tree = new JTree(settingsTreeModel);
            tree.setCellRenderer(new IconNode.Renderer());
            PanelTree settings = new PanelTree();
            settings.setLayout(new BorderLayout());
            settings.add(new JScrollPane(tree));
            node.add(new PanelTreeNode("Settings", settings, RJ.getIcon("parameters_inactive")));
        }
        return node;
    }

    @Override
    public PanelTreeList open(String path) {
        return load(path);
    }

    /**
     * Saves to a .mat file as MATLAB data, to a .graph file the views and columns as a template
     * (loaded in the Templates tab), to any other path as a .res file.
     */
    @Override
    public void save(String path) {
        // The match is case-sensitive: "x.MAT" is stored as a .res file under that name, with no
        // extension added.
        if (path.endsWith(".mat")) MatLabSaver.write(this, path);
        else if (path.endsWith(".graph")) getTemplate().store(path);
        else store(path, false);
    }

    @Override
    public FileExtension[] getFilters() {
        return new FileExtension[]{new FileExtension(".res (Result file)", EXTENSION), new FileExtension(".mat (MATLAB file)", "mat"),
            new FileExtension(".graph (Template)", "graph")};
    }

    @Override
    public String getListName() {
        return "Result";
    }

    @Override
    public Runnable getSaver(String path) {
        if (path.endsWith(".mat")) return new MatLabSaver(this, path);
        // Same extension rule as store, but the path is not made absolute here.
        return new Serializer(this, path.contains(".") ? path : path + "." + EXTENSION);
    }

    @Override
    public Result getResult() {
        return this;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return name;
    }
}
