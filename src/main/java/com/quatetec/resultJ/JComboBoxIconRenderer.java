package com.quatetec.resultJ;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer drawing JComboBoxIconItems with their icon and title; other values are drawn
 * as text.
 */
public class JComboBoxIconRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The super call sets colors, font and border for selection and focus. Only text and icon
        // are replaced below, and other values keep the text the super call gives them.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof JComboBoxIconItem) {
            JComboBoxIconItem item = (JComboBoxIconItem) value;
            setText(item.getTitle());
            setIcon(item.getIcon());
        }
        return this;
    }
}
