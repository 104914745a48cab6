/*
 * Base value type that pairs one main value with an optional Property of named sub-values, and
 * exposes both through dotted keys. keys() merges the property's sorted keys with the labels a
 * subclass returns from getLabels. Subclasses override get(key) to answer their own labels before
 * falling back to the property lookup here. The same key list drives the Swing menus, where
 * Headable entries become nested submenus and other entries become leaf items, and the MATLAB
 * structure export. Equality, hashing, ordering and toString all follow the main value.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Headable;
import com.quatetec.resultJ.JHeaderItem;
import com.quatetec.resultJ.JHeaderMenu;
import com.quatetec.resultJ.MatLabSaver;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLStructure;

import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class AbstractValue implements Serializable, Headable, Comparable {
    
    //region Variables
    protected Object value;
    /**
     * Created lazily by checkProperty, so it stays null until a keyed value or a non-empty
     * Property is added.
     */
    protected Property property;
    protected String name;
    protected String title;
    private static final long serialVersionUID = 1L;
    //endregion

    //region Constructor
    public AbstractValue() {
    }
    
    public AbstractValue(Object value) {
        set(value);
    }
    //endregion
    
    public String[] getLabels() {
        return new String[] {};
    }
    
    @Override
    public ArrayList<String> keys() {
        // Property keys come first, then the subclass labels, with no duplicate removal; a
        // property holding "area" plus labels {"x","y"} gives [area, x, y].
        ArrayList<String> keys = property != null ? property.sortedKeys() : new ArrayList<>();
        keys.addAll(Arrays.asList(getLabels()));
        return keys;
    }
    
    @Override
    public Set<String> keys(String root, boolean recursive) {
        Set<String> keys = property != null ? property.keys(root, recursive) : new HashSet<>();
        // Labels are prefixed with the root and a dot, so root "cell" and label "x" give "cell.x".
        for (String label : getLabels()) keys.add(root+"."+label);
        return keys;
    }
    
    @Override
    public Object get() {
        return value;
    }
    
    /**
     * Final, so the call in the one-argument constructor always runs this assignment;
     * CoordinateValue instead fills value lazily in its get().
     */
    public final void set(Object value) {
        this.value = value;
    }
    
    @Override
    public Object get(String key) {
        // Answers only property keys; subclass labels are resolved by overrides that call this as
        // their last step.
        return property != null ? property.get(key) : null;
    }
    
    @Override
    public String getName() {
        // Never returns null, which getJPopupMenu relies on because getJMenu calls length() on the
        // root it receives.
        return name != null ? name : "";
    }
    
    @Override
    public void setName(String name) {
        this.name = name;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void set(String key, int value) {
        set(key, new Integer(value));
    }
    
    /**
     * Doubles are narrowed to Float before storage, so 0.1 is stored as 0.1f.
     */
    public void set(String key, double value) {
        set(key, new Float((float) value));
    }
    
    public void set(String key, float value) {
        set(key, new Float(value));
    }
    
    @Override
    public void set(String key, Object value) {
        checkProperty();
        property.set(key, value);
    }
    
    /**
     * A NaN leaves the key untouched, so it stays absent or keeps its previous value.
     */
    public void setNotNaN(String key, float value) {
        if (!Float.isNaN(value)) set(key, value);
    }
    
    public void setNotNaN(String key, double value) {
        if (!Double.isNaN(value)) set(key, value);
    }
    
    public void add(Property property) {
        // Null or empty properties are ignored, so passing one never creates an empty property.
        if (property != null && !property.isEmpty()) {
            checkProperty();
            this.property.add(property);
        }
    }
    
    public static String getFirstUnit(String key) {
        // "a.b.c" gives "a"; a key without a dot is returned whole.
        int pos = key.indexOf(".");
        return pos >= 0 ? key.substring(0, pos) : key;
    }
    
    public static String getFollowingUnit(String key) {
        // "a.b.c" gives "b.c"; a key without a dot gives "".
        int pos = key.indexOf(".");
        return pos >= 0 ? key.substring(pos+1) : "";
    }
    
    @Override
    public JPopupMenu getJPopupMenu(ActionListener listener) {
        return getJPopupMenu(getName(), listener);
    }
    
    @Override
    public JPopupMenu getJPopupMenu(String root, ActionListener listener) {
        JPopupMenu jMenu = new JPopupMenu(root);
        for (String key : keys()) {
            Object obj = get(key);
            // Keys whose lookup yields null are skipped, so a label that cannot be resolved
            // produces no menu entry.
            if (obj != null) {
                if (obj instanceof Headable) {
                    Headable headable = (Headable) obj;
                    jMenu.add(headable.getJMenu(headable.getName(), root, listener));
                }
                else {
                    jMenu.add(new JHeaderItem(key, RJ.getTypeIcon(obj), root, listener));
                }
            }
        }
        return jMenu;
    }
    
    @Override
    public JMenu getJMenu(String title, String root, ActionListener listener) {
        // A non-empty root gets a trailing dot, so root "cell" with title "length" gives children
        // the path "cell.length"; an empty root gives just "length".
        root = root.length() > 0 ? root + "." : "";
        JHeaderMenu jMenu = new JHeaderMenu(title, RJ.getTypeIcon(this), root, listener);
        for (String key : keys()) {
            Object obj = get(key);
            if (obj != null) {
                if (obj instanceof Headable) {
                    Headable headable = (Headable) obj;
                    // The nested headable gets the extended path as its root, so each submenu
                    // level appends its own title.
                    jMenu.add(headable.getJMenu(headable.getName(), root  + title, listener));
                }
                else {
                    jMenu.add(new JHeaderItem(key, RJ.getTypeIcon(obj), root + title, listener));
                }
            }
        }
        return jMenu;
    }
    
    public void checkProperty() {
        if (property == null) property = new Property();
    }
    
    @Override
    public boolean isEmpty() {
        // Only keys count; a value with a main value but no property and no labels is empty.
        return keys().isEmpty();
    }
    
    @Override
    public int hashCode() {
        Object obj = get();
        // Uses the identity hash when the main value is null, matching equals, which falls back to
        // identity in that case.
        return obj != null ? obj.hashCode() : super.hashCode();
    }
    
    @Override
    public String toString() {
        Object obj = get();
        return obj != null ? obj.toString() : "";
    }
    
    @Override
    public boolean equals(Object object) {
        if (object instanceof AbstractValue) {
            AbstractValue v = (AbstractValue) object;
            Object obj1 = get();
            // With a non-null main value, equality depends only on the main values, so names and
            // properties are ignored.
            if (obj1 != null) return obj1.equals(v.get());
        }
        return super.equals(object);
    }
    
    @Override
    public int compareTo(Object object) {
        if (object instanceof AbstractValue) {
            AbstractValue v = (AbstractValue) object;
            Object obj1 = get();
            Object obj2 = v.get();
            // Values are only compared directly when both main values are Comparable; otherwise a
            // Comparable main value sorts before one that is null or not Comparable.
            if (obj1 instanceof Comparable && obj2 instanceof Comparable) return ((Comparable) obj1).compareTo((Comparable) obj2);
            if (obj1 instanceof Comparable) return -1;
            if (obj2 instanceof Comparable) return 1;
            return 0;
        }
        // Any object that is not an AbstractValue makes this one sort first.
        return -1;
    }

    //=========================== Mat file export =============================
    public void addTo(MLStructure struct, int n) {
        for (String key : keys()) {
            MLArray array = MatLabSaver.getMLArray(key, get(key));
            // Each key becomes a field at index n of the structure; keys that MatLabSaver turns
            // into a null array are skipped.
            if (array != null) struct.setField(key, array, n);
        }
    }
    
    public AbstractValue getRatioValue(AbstractValue v) {
        // Returns null in this base type.
        return null;
    }
    
}
