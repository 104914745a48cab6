package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.Roi;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of an EditList: one row per item of the list, one column per heading. The headings
 * are the keys the items hold (sorted), followed by the columns added with addHeading. A heading
 * is read from an item through getHeading (subclasses with computed columns return theirs), else
 * as the item's value under that key; a heading holding an operator ("AREA>2") is a criteria and
 * reads as whether the item fits it; "@item" reads as the item itself.
 *
 * The model also keeps the row selection (shared with the MicrobeJTable that shows it), so
 * selections made from charts or from the image reach the table. As a ListListener of its list it
 * reloads the rows when the list changes.
 */
public class EditListTableModel extends AbstractTableModel implements ListListener {

    /**
     * Rows are cached items; they are reloaded only by update, which setList, listChanged and
     * removeObjects call.
     */
    private static final long serialVersionUID = 1L;
    public static final String ITEM = "@item";

    protected transient EditList list;
    protected final ArrayList<EditListItem> rows = new ArrayList<EditListItem>();
    protected String[] columns = new String[0];
    /** Added headings: label to the heading it reads. */
    protected final Map<String, String> added = new LinkedHashMap<String, String>();
    private final ListSelectionModel selection = new DefaultListSelectionModel();
    private transient ArrayList<SelectionListener> listeners;
    private int version;

    public EditListTableModel() {
    }

    public EditListTableModel(EditList list) {
        setList(list);
    }

    /**
     * Shows the given list and reloads the rows.
     */
    public void setList(EditList list) {
        this.list = list;
        update();
    }

    /**
     * Reloads the rows from the list, numbers the items by row (EditListItem.setIndex) and
     * rebuilds the columns.
     */
    public void update() {
        // Null items are skipped, so row numbers stay contiguous and never point at a missing
        // item.
        rows.clear();
        if (list != null && list.getListItem() != null) {
            for (EditListItem item : list.getListItem()) {
                if (item != null) {
                    rows.add(item);
                }
            }
        }
        // Items are numbered after the null ones are dropped, so an item's index always equals its
        // table row.
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setIndex(i);
        }
        // The columns are rebuilt before the structure event, so the table reads the new column
        // count and names.
        columns = getHeadings();
        fireTableStructureChanged();
    }

    @Override
    public void listChanged() {
        update();
    }

    /**
     * Values changed: the rows are redrawn and the selection kept.
     */
    @Override
    public void listUpdated() {
        // An empty table gets no event, because the range 0 to -1 would be invalid. Unlike a
        // structure change, this keeps the columns and the selection.
        if (!rows.isEmpty()) {
            fireTableRowsUpdated(0, rows.size() - 1);
        }
    }

    @Override
    public void listOverlayChanged() {
    }

    /**
     * The column headings: the sorted keys of all items, a group of measures (a plain Property
     * such as SHAPE) giving one column per measure (SHAPE.area...), then the added headings.
     */
    protected String[] getHeadings() {
        return getKeys(true);
    }

    /** The sorted keys of all items, groups split into their measures when leaves, then the added headings. */
    private String[] getKeys(boolean leaves) {
        TreeSet<String> keys = new TreeSet<String>();
        for (EditListItem item : rows) {
            // An item with no keys adds no columns but still gets a row.
            for (String key : item.keys() != null ? item.keys() : new TreeSet<String>()) {
                addLeaves(keys, key, leaves ? item.get(key) : null);
            }
        }
        // An added label equal to an item key is listed once, among the added headings at the end,
        // not in the sorted part.
        keys.removeAll(added.keySet());
        ArrayList<String> h = new ArrayList<String>(keys);
        h.addAll(added.keySet());
        return h.toArray(new String[0]);
    }

    private static void addLeaves(TreeSet<String> keys, String key, Object value) {
        // This is an exact class test, so only a plain Property is split. A subclass of Property
        // stays a single column.
        if (value != null && value.getClass() == Property.class) {
            for (String k : ((Property) value).sortedKeys()) {
                // For example, SHAPE holding area and length gives the columns "SHAPE.area" and
                // "SHAPE.length". Deeper groups give longer paths such as "SHAPE.a.b".
                addLeaves(keys, key + "." + k, ((Property) value).get(k));
            }
        } else {
            keys.add(key);
        }
    }

    /** The keys held under a value: a Property's sorted keys, a Headable's keys; none for others. */
    protected static Collection<String> subKeys(Object value) {
        Collection<String> keys = value instanceof Property ? ((Property) value).sortedKeys()
                : value instanceof Headable ? ((Headable) value).keys() : null;
        return keys != null ? keys : new ArrayList<String>();
    }

    /** The value under that key of a Property or a Headable (one that subKeys lists). */
    protected static Object subValue(Object value, String key) {
        // The value must be a Property or a Headable. Callers only pass keys that subKeys listed,
        // and subKeys lists none for other values.
        return value instanceof Property ? ((Property) value).get(key) : ((Headable) value).get(key);
    }

    /**
     * Adds a column from "title#heading" (or a heading alone, which is then its own title). The
     * column reads the heading as getValue does, so it can be a key or a criteria.
     */
    public void addHeading(String content) {
        int pos = content.indexOf('#');
        String title = pos >= 0 ? content.substring(0, pos) : content;
        String heading = pos >= 0 ? content.substring(pos + 1) : content;
        // "#AREA>2" has an empty title, so the heading becomes its own label. Putting a label
        // again replaces its heading but keeps its first place in the column order.
        added.put(title.isEmpty() ? heading : title, heading);
        columns = getHeadings();
        fireTableStructureChanged();
    }

    /**
     * The computed heading of this label, or null when the label is read from the items.
     */
    public Heading getHeading(String label) {
        return null;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        String label = columns[column];
        // An added column reads the heading stored under its label, so a title such as "Big" can
        // show the criteria "AREA>2".
        String heading = added.containsKey(label) ? added.get(label) : label;
        return getValue(rows.get(row), heading, null);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        EditListItem item = rows.get(row);
        Heading h = getHeading(columns[column]);
        if (h != null) {
            item.setValueAt(h, value);
        } else {
            item.set(columns[column], value);
        }
        fireTableCellUpdated(row, column);
    }

    /**
     * The value of one heading for one item (see the class comment). The criteria may be given
     * when already built for this heading.
     */
    public Object getValue(EditListItem item, String heading, Criteria criteria) {
        // Null or empty headings give null for every item.
        if (heading == null || heading.isEmpty()) {
            return null;
        }
        if (ITEM.equals(heading)) {
            return item;
        }
        // Labels are resolved here as well, so callers may pass either a column label or the
        // heading it stands for.
        if (added.containsKey(heading)) {
            heading = added.get(heading);
        }
        Heading h = getHeading(heading);
        if (h != null) {
            return item.getValueAt(h.getIndex(), h);
        }
        Object value = item.get(heading);
        // A stored value always wins. A key that contains an operator character reads as a
        // criteria only when the item holds nothing under it.
        if (value == null && isCriteria(heading)) {
            return item.fit(criteria != null ? criteria : new Criteria(heading));
        }
        return value;
    }

    private static boolean isCriteria(String heading) {
        // Any one of these characters marks a criteria. "A=B" therefore reads as one whenever no
        // item holds the key "A=B".
        for (char c : new char[]{'>', '<', '=', '!', '&', '|'}) {
            if (heading.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    public EditListItem getItem(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /**
     * The items of the given rows; rows out of range give null.
     */
    public Object[] getObject(int[] index) {
        Object[] objects = new Object[index.length];
        for (int i = 0; i < index.length; i++) {
            objects[i] = getItem(index[i]);
        }
        return objects;
    }

    /**
     * The active items, in row order.
     */
    public EditListItem[] getActiveData() {
        ArrayList<EditListItem> active = new ArrayList<EditListItem>();
        for (EditListItem item : rows) {
            if (item.isItemActive()) {
                active.add(item);
            }
        }
        return active.toArray(new EditListItem[0]);
    }

    public Object[][] getValues(String[] headings) {
        return getValues(headings, null);
    }

    /**
     * The values of the headings over the active items, one array per heading, in row order. With
     * an idParent, only the items that are children of it are taken.
     */
    public Object[][] getValues(String[] headings, String idParent) {
        ArrayList<EditListItem> items = new ArrayList<EditListItem>();
        for (EditListItem item : rows) {
            // A null or empty idParent takes every active item.
            if (item.isItemActive() && (idParent == null || idParent.isEmpty() || item.isChildOf(idParent))) {
                items.add(item);
            }
        }
        Object[][] values = new Object[headings.length][items.size()];
        for (int h = 0; h < headings.length; h++) {
            String heading = headings[h];
            // The criteria is parsed once per heading and reused for every item, instead of once
            // per cell.
            Criteria criteria = heading != null && isCriteria(heading) ? new Criteria(heading) : null;
            for (int i = 0; i < items.size(); i++) {
                values[h][i] = getValue(items.get(i), heading, criteria);
            }
        }
        return values;
    }

    /**
     * Changes whenever the table changes, so cached data built on an older state can be told
     * apart.
     */
    public String getDataId() {
        // The identity hash keeps two models with the same version apart. The version makes the id
        // change after every table event.
        return Integer.toHexString(System.identityHashCode(this)) + ":" + version;
    }

    @Override
    public void fireTableChanged(TableModelEvent e) {
        // All of AbstractTableModel's fire methods end here, so structure, row and cell events all
        // bump the version.
        version++;
        super.fireTableChanged(e);
    }

    /**
     * Menu of the headings (the extra entries first, such as "*none*"), as JHeaderItems whose
     * action command is the heading; a value holding its own headings gives a sub-menu.
     */
    public JPopupMenu getObjectMenu(String... first) {
        return getMenu(null, first);
    }

    /**
     * Menu of the headings whose values are Scorable, after the extra entries.
     */
    public JPopupMenu getScorableMenu(String... first) {
        return getMenu(Scorable.class, first);
    }

    protected JPopupMenu getMenu(Class<?> type, String[] first) {
        JPopupMenu menu = new JPopupMenu();
        for (String s : first) {
            menu.add(new JHeaderItem(s, null, "", null));
        }
        // The separator appears only when there are extra entries and at least one column after
        // them.
        if (first.length > 0 && columns.length > 0) {
            menu.add(new JHeaderSeparator());
        }
        // Groups are not split here. A Property value becomes a sub-menu instead of one entry per
        // measure.
        for (String key : getKeys(false)) {
            Object value = null;
            // The first non-null value down the rows decides the key's icon, its sub-menu and
            // whether it matches the type.
            for (EditListItem item : rows) {
                value = getValue(item, added.containsKey(key) ? added.get(key) : key, null);
                if (value != null) {
                    break;
                }
            }
            // A key whose value is not of the type is never offered itself, only the paths inside
            // it that are. With a null type, every key is listed.
            if (type != null && !type.isInstance(value)) {
                // values of that type held inside the column (e.g. SHAPE.shape), by their key path
                TreeSet<String> paths = new TreeSet<String>();
                for (EditListItem item : rows) {
                    addPaths(paths, key, getValue(item, added.containsKey(key) ? added.get(key) : key, null), type);
                }
                for (String path : paths) {
                    menu.add(new JHeaderItem(path, null, "", null));
                }
                continue;
            }
            if (value instanceof Headable) {
                menu.add(((Headable) value).getJMenu(key, "", null));
            } else if (value instanceof Property) {
                menu.add(getPropertyMenu(key, "", (Property) value));
            } else {
                menu.add(new JHeaderItem(key, RJ.getTypeIcon(value), "", null));
            }
        }
        return menu;
    }

    /** Adds the key paths under path whose value is of that type. */
    private static void addPaths(TreeSet<String> paths, String path, Object value, Class<?> type) {
        for (String k : subKeys(value)) {
            Object sub = subValue(value, k);
            if (type.isInstance(sub)) {
                paths.add(path + "." + k);
            } else {
                addPaths(paths, path + "." + k, sub, type);
            }
        }
    }

    /**
     * Sub-menu of a nested Property (e.g. SHAPE), its items carrying "key.subkey" paths; the group
     * itself is no heading to choose.
     */
    private static JMenu getPropertyMenu(String title, String root, Property p) {
        JMenu menu = new JMenu(title);
        for (String k : p.sortedKeys()) {
            Object o = p.get(k);
            if (o instanceof Headable) menu.add(((Headable) o).getJMenu(k, root + title, null));
            else if (o instanceof Property) menu.add(getPropertyMenu(k, root + title + ".", (Property) o));
            else if (o != null) menu.add(new JHeaderItem(k, RJ.getTypeIcon(o), root + title, null));
        }
        return menu;
    }

    /**
     * The rows of the given items (unknown items are left out), plus the selected rows when add
     * is true, in increasing order.
     */
    public int[] getRowsIndex(Object[] objects, boolean add) {
        // Items are matched by reference, not by equals, so equal items in different rows keep
        // their own rows.
        Map<Object, Integer> index = new IdentityHashMap<Object, Integer>();
        for (int i = 0; i < rows.size(); i++) {
            index.put(rows.get(i), i);
        }
        // The TreeSet gives increasing rows and drops duplicates, for example when a given item is
        // already selected.
        TreeSet<Integer> found = add ? getSelectedRows() : new TreeSet<Integer>();
        if (objects != null) {
            for (Object o : objects) {
                Integer row = index.get(o);
                if (row != null) {
                    found.add(row);
                }
            }
        }
        return toArray(found);
    }

    /**
     * The rows of the items of the image that are hit by the selection, a DoublePolygon, a Roi or
     * a point, at channel c, slice z and frame t (-1 or less for any), plus the selected rows when
     * add is true. Items get the position as (slice, channel, frame).
     */
    public int[] getRowsIndex(ImagePlus image, Object selection, int c, int z, int t, boolean add) {
        TreeSet<Integer> found = add ? getSelectedRows() : new TreeSet<Integer>();
        // Any other kind of selection hits nothing, so only the selected rows are returned, and
        // only when add is true.
        DoublePolygon polygon = selection instanceof DoublePolygon ? (DoublePolygon) selection
                : selection instanceof Roi ? new DoublePolygon((Roi) selection) : null;
        for (int i = 0; i < rows.size(); i++) {
            EditListItem item = rows.get(i);
            // With a null image, items of every image are tested.
            if (image != null && !item.contains(image)) {
                continue;
            }
            boolean hit = false;
            if (polygon != null) {
                // Note the argument order: slice first, then channel, then frame.
                hit = item.isItemSelected(z, c, t, polygon);
            } else if (selection instanceof Point2D) {
                Point2D p = (Point2D) selection;
                hit = item.isItemSelected(z, c, t, p.getX(), p.getY());
            }
            if (hit) {
                found.add(i);
            }
        }
        return toArray(found);
    }

    private TreeSet<Integer> getSelectedRows() {
        TreeSet<Integer> set = new TreeSet<Integer>();
        // An empty selection has min and max of -1, so the loop does not run. Selected rows past
        // the row count are dropped, because a selection can outlast a shrink.
        for (int i = Math.max(0, selection.getMinSelectionIndex()); i <= selection.getMaxSelectionIndex(); i++) {
            if (selection.isSelectedIndex(i) && i < rows.size()) {
                set.add(i);
            }
        }
        return set;
    }

    private static int[] toArray(TreeSet<Integer> set) {
        int[] a = new int[set.size()];
        int i = 0;
        for (Integer v : set) {
            a[i++] = v;
        }
        return a;
    }

    /**
     * The row selection, shared with the table that shows this model.
     */
    public ListSelectionModel getSelectionModel() {
        return selection;
    }

    /**
     * Selects exactly these rows.
     */
    public void setSelectedRows(int[] index) {
        // While adjusting, selection listeners can treat the clear and the per-row additions as
        // one change instead of one per row.
        selection.setValueIsAdjusting(true);
        selection.clearSelection();
        for (int row : index) {
            if (row >= 0 && row < rows.size()) {
                selection.addSelectionInterval(row, row);
            }
        }
        selection.setValueIsAdjusting(false);
    }

    public void addSelectionListener(SelectionListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<SelectionListener>();
        }
        listeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void selectItem(Object[] objects) {
        selectItem(objects, false);
    }

    /**
     * Selects the rows of the items (added to the selection when add is true): the selection
     * listeners are told first, and the rows are selected unless one of them consumes the event.
     */
    public void selectItem(Object[] objects, boolean add) {
        ObjectSelectionEvent event = new ObjectSelectionEvent(this, objects, add);
        if (listeners != null) {
            // A copy is iterated, so a listener may remove itself during the call.
            for (SelectionListener l : new ArrayList<SelectionListener>(listeners)) {
                l.selectionPerformed(event);
            }
        }
        if (!event.isConsumed()) {
            // The selection is replaced by the rows the event carries once all listeners have seen
            // it.
            setSelectedRows(event.getSelectedRows());
        }
    }

    /**
     * Removes the items from the list and reloads the rows.
     */
    public void removeObjects(Object[] objects) {
        // An empty array changes nothing, and the selection is kept.
        if (list != null && objects.length > 0) {
            list.removeObject(new ArrayList<Object>(Arrays.asList(objects)));
            // The selection is cleared before reloading, because row numbers shift once items are
            // removed.
            selection.clearSelection();
            update();
        }
    }

    /**
     * Redraws the row of an item that changed.
     */
    public void updateRow(Object object) {
        int[] row = getRowsIndex(new Object[]{object}, false);
        if (row.length > 0) {
            fireTableRowsUpdated(row[0], row[0]);
        }
    }

    /**
     * The cell format of the list, three decimals without a list.
     */
    public FormatTable getFormat() {
        FormatTable format = list != null ? list.getFormat() : null;
        // This is used both without a list and when the list has no format of its own.
        return format != null ? format : new FormatTable(3);
    }
}
