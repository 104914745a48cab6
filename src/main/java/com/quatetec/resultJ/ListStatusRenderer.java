package com.quatetec.resultJ;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer of the log: each Status is written as its text, and a status whose type is
 * not 0 (a warning) gets the warning icon.
 */
public class ListStatusRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The super call sets the text from the value's toString, along with the colors.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Status) {
            // Type 0 shows no icon. Values that are not a Status keep the super call's icon
            // handling.
            setIcon(((Status) value).getType() != 0 ? RJ.getIcon("warning_active") : null);
        }
        return this;
    }
}
