/*
 * Shows the SEGMENTATION_METHODS array as a table whose rows hold Active, Method and Value, with +
 * and - buttons to add and delete rows. setParameters rebuilds every row from the stored array,
 * turning each TYPE index into its name from SegmentationMethod.TYPE_NAME. getParameters turns
 * each row back into a Property, mapping the name back to its index. Cell editing is gated by the
 * active flag, which only refreshControls(boolean) changes; the no-argument refreshControls
 * reapplies its last value.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.SegmentationMethod;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The user-defined segmentation methods (SEGMENTATION_METHODS, each with TYPE, VALUE and ACTIVE),
 * tried in their order.
 */
public class SegmentationMethodPanel extends AbstractPanel {

    private final DefaultTableModel model;
    private final JTable table;
    private final JButton bAdd = new MicrobeJButton();
    private final JButton bRemove = new MicrobeJButton();
    /**
     * Starts false, so no cell can be edited until refreshControls(true) is called.
     */
    private boolean active;

    public SegmentationMethodPanel(ParentPanel parent) {
        super(parent);
        model = new DefaultTableModel(new Object[]{"Active", "Method", "Value"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                // These classes make JTable draw Active as a checkbox and give Value a numeric
                // editor and renderer.
                return column == 0 ? Boolean.class : column == 2 ? Double.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Editability depends only on the active flag, the same for every row and column.
                return active;
            }
        };
        table = new JTable(model);
        // The Method column is edited through a combo of TYPE_NAME, so edited cells hold one of
        // those strings.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(SegmentationMethod.TYPE_NAME)));
        bAdd.setText("+");
        bRemove.setText("-");
        bAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new row starts active, with the first method type and a value of 0.
                model.addRow(new Object[]{Boolean.TRUE, SegmentationMethod.TYPE_NAME[0], 0d});
            }
        });
        bRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int[] rows = table.getSelectedRows();
                // Rows are removed from last to first so each removal leaves the indexes still to
                // be removed unchanged. For example, with rows 1 and 3 selected, row 3 goes first;
                // removing row 1 first would move old row 3 to index 2.
                for (int i = rows.length - 1; i >= 0; i--) {
                    model.removeRow(rows[i]);
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        buttons.add(bAdd);
        buttons.add(bRemove);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(260, 120));
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // An open editor is cancelled before the rows are cleared, so its pending text is dropped
        // rather than written after the reload.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        model.setRowCount(0);
        for (Property m : p.getArrayP("SEGMENTATION_METHODS", new Property[0])) {
            // Null entries are skipped, so they do not appear in the table and are not written
            // back on the next save.
            if (m != null) {
                int type = m.getI("TYPE", 0);
                // TYPE is clamped into the TYPE_NAME range. With three names, a stored 7 shows the
                // third name and -1 shows the first.
                model.addRow(new Object[]{m.getB("ACTIVE", true),
                    SegmentationMethod.TYPE_NAME[Math.max(0, Math.min(type, SegmentationMethod.TYPE_NAME.length - 1))],
                    m.getD("VALUE", 0)});
            }
        }
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        // Stopping the edit commits the text being typed, so the value in the open cell is
        // included in the saved row.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        Property[] methods = new Property[model.getRowCount()];
        for (int i = 0; i < methods.length; i++) {
            methods[i] = new Property();
            // Boolean.TRUE.equals makes a null or non-Boolean cell count as inactive.
            methods[i].set("ACTIVE", Boolean.TRUE.equals(model.getValueAt(i, 0)));
            int type = 0;
            // Every name is compared and the last match wins; a name found nowhere leaves the type
            // at 0.
            for (int t = 0; t < SegmentationMethod.TYPE_NAME.length; t++) {
                if (SegmentationMethod.TYPE_NAME[t].equals(model.getValueAt(i, 1))) {
                    type = t;
                }
            }
            methods[i].set("TYPE", type);
            Object v = model.getValueAt(i, 2);
            methods[i].set("VALUE", v instanceof Number ? ((Number) v).doubleValue() : Property.toDouble(String.valueOf(v)));
        }
        p.set("SEGMENTATION_METHODS", methods);
        return p;
    }

    /**
     * The methods can be edited only when the user-defined segmentation is chosen.
     */
    public void refreshControls(boolean active) {
        // The flag is kept so the no-argument refreshControls can reapply it later.
        this.active = active;
        table.setEnabled(active);
        bAdd.setEnabled(active);
        bRemove.setEnabled(active);
    }

    @Override
    public void refreshControls() {
        refreshControls(active);
    }
}
