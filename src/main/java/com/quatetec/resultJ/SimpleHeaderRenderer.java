package com.quatetec.resultJ;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Plain table header cell: the column name centred in a small bold font on a light background,
 * with a line at its right and bottom.
 */
public class SimpleHeaderRenderer extends JLabel implements TableCellRenderer {

    public SimpleHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        // A JLabel is transparent by default, so opacity is needed for the background to be
        // painted.
        setOpaque(true);
        setBackground(new java.awt.Color(240, 240, 240));
        // Lines only at the right and bottom, so neighbouring header cells do not double their
        // borders.
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, RJ.BORDER));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The font is taken from the table on every call, so it follows later font changes of the
        // table.
        setFont(table.getFont().deriveFont(Font.BOLD));
        setText(value != null ? value.toString() : "");
        // The same label is reused for every header cell.
        return this;
    }
}
