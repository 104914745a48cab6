package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ResultSplitPanel;

import ij.IJ;
import ij.ImagePlus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One view of a result (table, statistic, chart, R script...) kept in a result template. It is
 * shown in its own window, drawn into an image, saved into files and refreshed when the data of
 * its result change. Files of a batch are named "prefix#view" so that mergeCsv can gather them.
 */
public abstract class ResultSubPanel implements Serializable, DataListener {

    /**
     * Not serialized: a deserialized view has no result until setResult is called, and
     * getResultModel refetches the model lazily.
     */
    protected transient Result result;
    protected transient ResultModel resultModel;
    protected Property parameters;
    protected String name = "";
    protected boolean active;
    private transient JFrame frame;
    private transient JPanel overlayPanel;
    private transient ResultSubPanelContainer container;
    public static final String SEPARATOR = "#";
    private static final long serialVersionUID = 1L;

    public ResultSubPanel(Result result, Property parameters) {
        // A null parameter set is replaced so that every getI, getB and getS below and later has
        // something to read.
        this.parameters = parameters != null ? parameters : new Property();
        // ACTIVE and NAME are read back here from what getProperties writes.
        this.active = this.parameters.getB("ACTIVE", true);
        this.name = this.parameters.getS("NAME", "");
        this.result = result;
        this.resultModel = result != null ? result.getModel() : null;
    }

    public abstract ResultSubPanel duplicate();

    /** The content of the view, built from the current data; an empty panel by default. */
    public Component getRawComponent() {
        return new JPanel();
    }

    /** The component showing this view: its content by default. */
    public Component getComponent() {
        return getRawComponent();
    }

    /**
     * Writes this view into files of directory named after name (see getPath); returns the
     * files. By default an image of the view (WIDTH x HEIGHT, 600 x 450 when unset).
     */
    public ArrayList<File> save(String directory, String name) {
        ArrayList<File> files = new ArrayList<>();
        int w = parameters.getI("WIDTH", 600), h = parameters.getI("HEIGHT", 450);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // TYPE_INT_RGB starts black, so the area is painted white before the view draws on it.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        draw(g, w, h);
        g.dispose();
        // Index -1 leaves the index out of the file name, and the name argument is used as the
        // label.
        File f = new File(getPath(directory, name, -1, "png"));
        try {
            ImageIO.write(image, "png", f);
            files.add(f);
        } catch (IOException e) {
            // On a write error the file is not added, so the list comes back empty.
            RJ.showError("ResultSubPanel.save: " + e, e);
        }
        return files;
    }

    /** Type key, also the name of the view's icon. */
    public String getType() {
        return "result_panel";
    }

    /**
     * Rebuilds what is shown; returns true when a shown window was refreshed.
     */
    public boolean update() {
        // Hidden views are not rebuilt on data changes.
        if (isShowing()) {
            updateOverlayPanel();
            return true;
        }
        return false;
    }

    /** Rows of (label, value) describing the settings, edited in the template editor. */
    public String[][] getEditModel() {
        return new String[][]{{"Name", name}};
    }

    public void setEditModel(String[] model) {
        // Only the first row (the name) is read here.
        if (model.length > 0) setName(model[0]);
    }

    public Result getResult() {
        return result;
    }

    public ResultModel getResultModel() {
        // After deserialization resultModel is null, so it is taken from the result on first use.
        if (resultModel == null && result != null) resultModel = result.getModel();
        return resultModel;
    }

    public Property getParameters() {
        return parameters;
    }

    /**
     * The settings that rebuild this view: its parameters plus its name, class and state.
     */
    public Property getProperties(boolean xyList) {
        Property p = parameters.duplicate();
        // NAME, CLASS and ACTIVE are set after the parameters are copied, so they win over the
        // same keys in parameters.
        p.set("NAME", name);
        p.set("CLASS", getClass().getName());
        p.set("ACTIVE", active);
        return p;
    }

    /**
     * Binds the view to another result. The current result refreshes what is shown; another one
     * (a batch result being saved) only rebinds.
     */
    public void setResult(Result result, boolean isCurrent) {
        // The listener is removed from the old result only; nothing is added to the new one here,
        // setDataListener does that.
        if (this.result != result) removeDataListener();
        this.result = result;
        this.resultModel = result != null ? result.getModel() : null;
        if (isCurrent) update();
    }

    public void setName(String name) {
        // A null name is stored as "", which getPath, isIdentical and mergeCsv names rely on.
        this.name = name != null ? name : "";
        if (frame != null) frame.setTitle(this.name);
    }

    public boolean isActive() {
        return active;
    }

    public void setContainer(ResultSubPanelContainer container) {
        this.container = container;
    }

    public boolean isShowing() {
        return frame != null && frame.isShowing();
    }

    /**
     * Opens the view in its own window, or brings the open one to front. Does nothing headless.
     */
    public void show() {
        // Building a JFrame without a display would throw HeadlessException.
        if (GraphicsEnvironment.isHeadless()) return;
        if (frame == null) {
            frame = new JFrame(name);
            // Closing the window disposes it but keeps frame, so isShowing turns false and a later
            // show() reopens the same frame.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(getOverlayPanel());
            frame.setSize(new Dimension(parameters.getI("WIDTH", 600), parameters.getI("HEIGHT", 450)));
        }
        frame.setVisible(true);
        frame.toFront();
    }

    public void close() {
        if (frame != null) frame.dispose();
        frame = null;
        removeDataListener();
    }

    /** The panel holding the view's component; built on first use. */
    public JPanel getOverlayPanel() {
        // Built once; later data changes replace its content through updateOverlayPanel.
        if (overlayPanel == null) {
            overlayPanel = new JPanel(new BorderLayout());
            overlayPanel.setBackground(Color.WHITE);
            overlayPanel.add(getComponent(), BorderLayout.CENTER);
        }
        return overlayPanel;
    }

    /** Replaces the component of the overlay panel by one built from the current data. */
    public void updateOverlayPanel() {
        if (overlayPanel != null) {
            // removeAll first, so the new component replaces the old one instead of stacking on
            // it.
            overlayPanel.removeAll();
            overlayPanel.add(getComponent(), BorderLayout.CENTER);
            overlayPanel.revalidate();
            overlayPanel.repaint();
        }
    }

    /**
     * Paints the view into a width x height area of g.
     */
    public void draw(Graphics2D g, int width, int height) {
        Component c = getComponent();
        // A component outside a shown window has no size or layout, so both are set here before
        // printAll paints it.
        c.setSize(width, height);
        layout(c);
        c.printAll(g);
    }

    private static void layout(Component c) {
        // The parent is laid out before its children so that they are laid out at the sizes it
        // gave them.
        c.doLayout();
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) layout(child);
        }
    }

    /**
     * Menu of the view's layout: duplicate it, split it with a copy, or remove it from its
     * container.
     */
    public JMenu getMenuLayout() {
        JMenu menu = new JMenu("Layout");
        menu.setIcon(RJ.getIcon("sub_panel_mini"));
        addItem(menu, "Duplicate", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (result != null) {
                    // a copy of the same name would be taken for this view and not be added
                    ResultSubPanel copy = duplicate();
                    copy.setName(name + " copy");
                    result.addPanel(copy);
                }
            }
        });
        addItem(menu, "Split Vertical", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                split(ResultSplitPanel.VERTICAL_SPLIT);
            }
        });
        addItem(menu, "Split Horizontal", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                split(ResultSplitPanel.HORIZONTAL_SPLIT);
            }
        });
        return menu;
    }

    private static void addItem(JMenu menu, String label, ActionListener l) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(l);
        menu.add(item);
    }

    /**
     * Puts this view and a copy of it side by side in a split panel, which takes this view's
     * place in its container, or in the result when it stands alone.
     */
    public ResultSplitPanel split(int type) {
        Property p = new Property();
        p.set("SPLIT_TYPE", type);
        ResultSplitPanel split = new ResultSplitPanel(result, p);
        // The container is read before this view goes into the split, so the place replaced is the
        // old one.
        ResultSubPanelContainer old = container;
        split.setPanel(0, this);
        ResultSubPanel copy = duplicate();
        copy.setName(name + " copy");
        split.setPanel(1, copy);
        if (old != null) old.replaceSubPanel(this, split);
        else if (result != null) {
            // A standing-alone view: its window and listener are closed and the view leaves the
            // template before the split is added.
            close();
            result.getResultTemplate().remove(this);
            result.addPanel(split);
        }
        return split;
    }

    /**
     * Handles the generic commands of a view's popup menu: "COPY" puts an image of the view on
     * the clipboard, "SAVE_AS" saves it into a chosen folder. Returns false for other commands.
     */
    public boolean menuActionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("COPY".equals(command)) {
            Component c = getOverlayPanel();
            // A panel never shown has width and height 0; the image then falls back to 600 x 450.
            int w = Math.max(1, c.getWidth() > 0 ? c.getWidth() : 600), h = Math.max(1, c.getHeight() > 0 ? c.getHeight() : 450);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            draw(g, w, h);
            g.dispose();
            new ImagePlus(name, image).copyToSystem();
            return true;
        } else if ("SAVE_AS".equals(command)) {
            // Null when the dialog is cancelled; an empty label gives files named after the view
            // only.
            String dir = IJ.getDirectory("Save " + name);
            if (dir != null) save(dir, "");
            return true;
        }
        return false;
    }

    public void setDataListener() {
        if (result != null) result.addDataListener(this);
    }

    public void removeDataListener() {
        if (result != null) result.removeDataListener(this);
    }

    @Override
    public void dataChanged() {
        update();
    }

    public boolean isIdentical(ResultSubPanel panel) {
        // Views are told apart by class and name only, so two views of one class need different
        // names.
        return panel != null && panel.getClass() == getClass() && name.equals(panel.name);
    }

    public DefaultMutableTreeNode getTreeNode() {
        DefaultMutableTreeNode node = getIconTreeNode();
        for (String[] row : getEditModel()) {
            // Settings with no value are left out of the tree.
            if (row.length > 1 && row[1] != null && !row[1].isEmpty()) {
                node.add(new DefaultMutableTreeNode(row[0] + " : " + row[1]));
            }
        }
        return node;
    }

    public DefaultMutableTreeNode getIconTreeNode() {
        return new IconNode(name, RJ.getIcon(getType()));
    }

    /** The label of a heading of the result, or the heading itself when it has none. */
    public String getHeading(String heading) {
        ResultModel model = getResultModel();
        Heading h = model != null && heading != null ? model.getHeading(heading) : null;
        return h != null ? h.getHeading() : heading;
    }

    /**
     * Path of a file of this view: directory/label#name[#index].extension, with the characters
     * that file systems refuse replaced by "_". An empty label or a negative index is left out.
     */
    public String getPath(String directory, String label, int index, String extension) {
        StringBuilder sb = new StringBuilder();
        // Example: label "img1", view "Table", index 0, extension "csv" give
        // directory/img1#Table#1.csv.
        if (label != null && !label.isEmpty()) sb.append(label).append(SEPARATOR);
        sb.append(name.isEmpty() ? getType() : name);
        // Stored one-based, so index 0 is written as 1.
        if (index >= 0) sb.append(SEPARATOR).append(index + 1);
        // A "#" is not replaced: mergeCsv splits at the first "#", so a label holding one is cut
        // short there.
        String file = sb.toString().replaceAll("[\\\\/:*?\"<>|]", "_");
        return new File(directory, file + "." + extension).getPath();
    }

    /**
     * Writes a table as comma separated values, headers first; returns the file, or null when it
     * could not be written.
     */
    public static File saveDataModel(DefaultTableModel model, String path) {
        File file = new File(path);
        try (BufferedWriter w = new BufferedWriter(new FileWriter(file))) {
            // One array is reused for the headers and every row.
            String[] row = new String[model.getColumnCount()];
            for (int c = 0; c < row.length; c++) row[c] = model.getColumnName(c);
            w.write(csvLine(row));
            for (int r = 0; r < model.getRowCount(); r++) {
                for (int c = 0; c < row.length; c++) row[c] = Property.toString(model.getValueAt(r, c));
                // Each row starts on a new line, the headers stay on the first; an empty table
                // gives the header line only.
                w.newLine();
                w.write(csvLine(row));
            }
            w.newLine();
        } catch (IOException e) {
            RJ.showError("ResultSubPanel.saveDataModel: " + e, e);
            return null;
        }
        return file;
    }

    private static String csvLine(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String v = values[i] != null ? values[i] : "";
            // A field with a comma, quote or newline is quoted and its quotes doubled: a"b becomes
            // "a""b".
            if (v.contains(",") || v.contains("\"") || v.contains("\n")) v = "\"" + v.replace("\"", "\"\"") + "\"";
            if (i > 0) sb.append(',');
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * Gathers the tables "label#view.csv" of a folder into one "name#view.csv" per view, each row
     * preceded by the label of the file it comes from.
     */
    public static void mergeCsv(String directory, String name) throws IOException {
        // listFiles gives null when the folder does not exist or is not a folder.
        File[] files = new File(directory).listFiles();
        if (files == null) return;
        // A TreeMap, so merged files are written in sorted order of view name.
        Map<String, ArrayList<File>> views = new TreeMap<>();
        for (File f : files) {
            String n = f.getName();
            int i = n.indexOf(SEPARATOR);
            // i > 0 needs a non-empty label; files starting with name# are skipped so merged files
            // of an earlier run are not merged again.
            if (f.isFile() && n.endsWith(".csv") && i > 0 && !n.startsWith(name + SEPARATOR)) {
                // The key keeps the index and extension: "img1#Table#1.csv" gives "Table#1.csv".
                String view = n.substring(i + 1);
                if (!views.containsKey(view)) views.put(view, new ArrayList<File>());
                views.get(view).add(f);
            }
        }
        for (Map.Entry<String, ArrayList<File>> e : views.entrySet()) {
            // An existing merged file of the same name is overwritten.
            try (BufferedWriter w = new BufferedWriter(new FileWriter(new File(directory, name + SEPARATOR + e.getKey())))) {
                boolean header = true;
                for (File f : e.getValue()) {
                    String label = f.getName().substring(0, f.getName().indexOf(SEPARATOR));
                    try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                        String line = r.readLine();
                        // Only the first file with a line gives the header; the first line of
                        // every other file is read and dropped, so all files are taken to share
                        // columns.
                        if (line != null && header) {
                            w.write("Source," + line);
                            w.newLine();
                            header = false;
                        }
                        while ((line = r.readLine()) != null) {
                            // Skips blank lines, such as the last newline that saveDataModel
                            // writes.
                            if (line.isEmpty()) continue;
                            // The label goes through csvLine so a comma in it stays one field.
                            w.write(csvLine(new String[]{label}) + "," + line);
                            w.newLine();
                        }
                    }
                }
            }
        }
    }

    /** A copy where "*none*" headings are empty. */
    public static String[] removeNone(String[] headings) {
        // Cloned so the caller's array is left as it was; null gives an empty array.
        String[] h = headings != null ? headings.clone() : new String[0];
        ResultData.removeNone(h);
        return h;
    }

    /** The non empty headings joined by ",". */
    public static String getHeadingString(String[] headings) {
        StringBuilder sb = new StringBuilder();
        if (headings != null) {
            for (String h : headings) {
                // Null and empty entries are dropped, so positions are not kept.
                if (h != null && !h.isEmpty()) {
                    if (sb.length() > 0) sb.append(",");
                    sb.append(h);
                }
            }
        }
        return sb.toString();
    }

    public static String toString(String[] values) {
        return getHeadingString(values);
    }

    /** Splits a "," separated list, the inverse of toString(String[]). */
    public static String[] toArray(String value) {
        if (value == null || value.trim().isEmpty()) return new String[0];
        // Entries are trimmed and trailing empty ones dropped: "a, ,b," gives {"a", "", "b"}.
        String[] s = value.split(",");
        for (int i = 0; i < s.length; i++) s[i] = s[i].trim();
        return s;
    }

    @Override
    public String toString() {
        return name;
    }
}
