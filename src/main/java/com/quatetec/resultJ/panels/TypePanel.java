/*
 * Edits one typing scheme held in a Property. Single-value fields are registered through bind with
 * their key and default, and readBound and writeBound copy them in and out. The list of types
 * lives in a table model whose three columns become the parallel arrays TITLE, CRITERIUM and
 * COLOR. isOn gates editing in three places: the model's editable cells, the colour click handler
 * and refreshControls. refreshControls runs after each load and each mode change.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.TypeParameters;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * One typing scheme (TypeParameters): items get the first type whose criterium they fit (or the
 * bin of a property, or the nearest seed), each type with a title and a color.
 */
public class TypePanel extends AbstractPanel {

    private final JTextField tName = bind("NAME", new MicrobeJTextField(), "");
    private final JComboBox cbMode = bind("TYPE_MODE", new MicrobeJComboBox(), 0);
    private final JComboBox cbColorMode = bind("COLOR_MODE", new MicrobeJComboBox(), TypeParameters.COLOR_MODE_DEFAULT);
    private final JTextField tBinProperty = bind("BIN_PROPERTY", new MicrobeJTextField(), "");
    /**
     * One range control bound to two keys, BIN_MIN and BIN_MAX.
     */
    private final JTextField tBinRange = bind("BIN_MIN,BIN_MAX", new MicrobeJTextRange(), "max");
    private final JTextField tSeedProperty = bind("SEED_PROPERTY", new MicrobeJTextField(), "");
    private final JTextField tSeedPath = bind("SEED_PATH", new MicrobeJTextField(), "");
    // "auto" keeps the threshold of the seed file
    private final JTextField tSeedThreshold = bind("SEED_THRESHOLD", new MicrobeJTextField(), "auto");
    /**
     * Only Title and Criterium are edited in place, and only while the panel is on; colours change
     * through the click handler below.
     */
    private final DefaultTableModel types = new DefaultTableModel(new Object[]{"Title", "Criterium", "Color"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return column < 2 && TypePanel.this.isOn();
        }
    };
    private final JTable table = new JTable(types);
    private final JButton bAdd = new MicrobeJButton();
    private final JButton bRemove = new MicrobeJButton();

    public TypePanel(ParentPanel parent) {
        super(parent);
        // The positions in this list are the mode numbers refreshControls tests: 1 for bins and 2
        // for seeds.
        cbMode.setModel(new DefaultComboBoxModel(TypeParameters.TYPE_MODE_SEED));
        cbColorMode.setModel(new DefaultComboBoxModel(TypeParameters.COLOR_MODE));
        cbMode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshControls();
            }
        });
        // The colour column shows a swatch with no text; a cell that holds no Color is drawn
        // white.
        table.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                setText("");
                setBackground(value instanceof Color ? (Color) value : Color.WHITE);
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // rowAtPoint returns -1 below the last row, so clicks on empty space are ignored,
                // as are clicks on the other columns.
                if (isOn() && row >= 0 && table.columnAtPoint(e.getPoint()) == 2) {
                    Color c = JColorChooser.showDialog(TypePanel.this, "Type color", (Color) types.getValueAt(row, 2));
                    if (c != null) {
                        types.setValueAt(c, row, 2);
                    }
                }
            }
        });
        bAdd.setText("+");
        bRemove.setText("-");
        bAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Named from the row count, so names can repeat: with three rows, removing the
                // first and adding one gives a second "Type 3".
                types.addRow(new Object[]{"Type " + (types.getRowCount() + 1), "", getColor()});
            }
        });
        bRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int[] rows = table.getSelectedRows();
                // getSelectedRows is in ascending order, so removal runs from the last index down;
                // removing row 1 first from {1, 3} would shift row 3 to index 2 and delete the
                // wrong row.
                for (int i = rows.length - 1; i >= 0; i--) {
                    types.removeRow(rows[i]);
                }
            }
        });
        JPanel top = new JPanel();
        layoutRows(top,
            new Component[]{label("Name:"), tName, label("Mode:"), cbMode},
            new Component[]{label("Colors:"), cbColorMode, label("Bin property:"), tBinProperty},
            new Component[]{label("Bin range:"), tBinRange, label("Seed property:"), tSeedProperty},
            new Component[]{label("Seed threshold:"), tSeedThreshold},
            new Component[]{label("Seed file:"), tSeedPath, bAdd, bRemove});
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(400, 90));
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    @Override
    public void setParameters(Property parameters) {
        // With null, the fields take their bound defaults and the table is emptied.
        Property p = parameters != null ? parameters : new Property();
        super.setParameters(p);
        readBound(p);
        // A pending cell edit is dropped so it is not written into the rows reloaded below.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        // The stored values must be arrays of these types, or the casts throw ClassCastException.
        String[] titles = (String[]) p.get("TITLE", new String[0]);
        String[] criteria = (String[]) p.get("CRITERIUM", new String[0]);
        Color[] colors = (Color[]) p.get("COLOR", new Color[0]);
        types.setRowCount(0);
        // TITLE sets the row count: with three titles, one criterium and no colours, rows 2 and 3
        // get an empty criterium and every row gets getColor(); extra criteria or colours are
        // dropped.
        for (int i = 0; i < titles.length; i++) {
            types.addRow(new Object[]{titles[i], i < criteria.length ? criteria[i] : "",
                i < colors.length ? colors[i] : getColor()});
        }
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        if (table.isEditing()) {
            // Commits text still being typed in a cell so it is included in the arrays below.
            table.getCellEditor().stopCellEditing();
        }
        int n = types.getRowCount();
        String[] titles = new String[n], criteria = new String[n];
        Color[] colors = new Color[n];
        for (int i = 0; i < n; i++) {
            // String.valueOf turns a null cell into the text "null".
            titles[i] = String.valueOf(types.getValueAt(i, 0));
            criteria[i] = String.valueOf(types.getValueAt(i, 1));
            colors[i] = (Color) types.getValueAt(i, 2);
        }
        p.set("TITLE", titles);
        p.set("CRITERIUM", criteria);
        p.set("COLOR", colors);
        return p;
    }

    /**
     * The fields of the chosen mode: criteria (0), bins (1) or seeds (2).
     */
    @Override
    public void refreshControls() {
        boolean on = isOn();
        int mode = cbMode.getSelectedIndex();
        // Enables or disables all bound fields first; the lines after it then narrow the bin and
        // seed fields by mode, so running them the other way round would re-enable fields of the
        // wrong mode.
        setBoundEnabled(on);
        tBinProperty.setEnabled(on && mode == 1);
        tBinRange.setEnabled(on && mode == 1);
        tSeedProperty.setEnabled(on && mode == 2);
        tSeedPath.setEnabled(on && mode == 2);
        tSeedThreshold.setEnabled(on && mode == 2);
        table.setEnabled(on);
        bAdd.setEnabled(on);
        bRemove.setEnabled(on);
    }
}
