package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.JComboBoxMenu;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;

/**
 * Menu combo box holding a list of chosen values (headings) shown joined by "; ". Choosing a menu
 * item adds its value, or removes it when already chosen; choosing a value in stars (such as
 * "*all*") replaces the list by that value alone, and "*none*" empties it. At most maxCount
 * values are kept.
 */
public class MicrobeJMultiComboBox extends JComboBoxMenu {

    private final ArrayList<String> values = new ArrayList<String>();
    private int maxCount = Integer.MAX_VALUE;

    public MicrobeJMultiComboBox() {
        super();
        // Gives the box a usable width while it holds no value.
        setPrototypeDisplayValue("MMMMMMMMMMMMMMMM");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JMenuItem) {
            choose(e.getActionCommand());
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Order matters: an empty or "*none*" value clears, any other value in stars replaces the
     * list, and a plain value toggles.
     */
    private void choose(String value) {
        if (value == null || value.isEmpty() || "*none*".equals(value)) {
            values.clear();
        } else if (value.startsWith("*")) {
            values.clear();
            values.add(value);
        } else if (!values.remove(value)) {
            // Adding a plain value drops "*all*", which stands alone.
            values.remove("*all*");
            // With one value allowed, the new one replaces the old; otherwise refresh would cut
            // the new value from the end.
            if (maxCount == 1) {
                values.clear();
            }
            values.add(value);
        }
        refresh();
    }

    /**
     * No limit on the number of values.
     */
    public void setMaxCount() {
        setMaxCount(Integer.MAX_VALUE);
    }

    public void setMaxCount(int count) {
        // A negative count becomes 0, which leaves no value at all.
        maxCount = Math.max(0, count);
        refresh();
    }

    public String[] getValues() {
        return values.toArray(new String[0]);
    }

    /**
     * Replaces the values; a null array clears them.
     */
    public void setValues(String[] v) {
        values.clear();
        if (v != null) {
            for (String s : v) {
                // Null, empty and repeated entries are skipped, so each value is held once.
                if (s != null && !s.isEmpty() && !values.contains(s)) {
                    values.add(s);
                }
            }
        }
        refresh();
    }

    public void clear() {
        values.clear();
        refresh();
    }

    public int count() {
        return values.size();
    }

    /**
     * The first value, or "" when there is none.
     */
    public String getSelectedValue() {
        return values.isEmpty() ? "" : values.get(0);
    }

    /**
     * Makes the given value the only one.
     */
    @Override
    public void setSelectedItem(Object item) {
        setValues(item != null ? new String[]{item.toString()} : null);
    }

    private void refresh() {
        // Drops from the end, so the values chosen first are kept.
        while (values.size() > maxCount) {
            values.remove(values.size() - 1);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : values) {
            sb.append(sb.length() > 0 ? "; " : "").append(s);
        }
        // The model holds the joined text, e.g. ["a", "b"] shows "a; b", and an empty list shows
        // "".
        getModel().setSelectedItem(sb.toString());
    }
}
