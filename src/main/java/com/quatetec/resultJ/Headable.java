package com.quatetec.resultJ;

import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * A value whose parts are reachable by key, e.g. "width.mean", so that result headings, menus and
 * the MAT-file export can walk it.
 */
public interface Headable {

    public Collection<String> keys();

    public Set<String> keys(String root, boolean recursive);

    /**
     * get() gives the value as a whole; get(key) gives one part of it, by a dotted key such as
     * "width.mean".
     */
    public Object get();

    public Object get(String key);

    public void set(String key, Object value);

    public String getName();

    public void setName(String name);

    public boolean isEmpty();

    /**
     * The listener receives the actions of the menu items built from the keys.
     */
    public JPopupMenu getJPopupMenu(ActionListener listener);

    public JPopupMenu getJPopupMenu(String root, ActionListener listener);

    public JMenu getJMenu(String title, String root, ActionListener listener);
}
