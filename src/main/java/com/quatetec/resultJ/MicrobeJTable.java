package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.RandomSelectionPanel;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table of results and edit lists in a small font. On an EditListTableModel it shares the model's
 * row selection, follows the selections the model reports, writes cells in the list's format and
 * offers the edit operations of the edit list panels. A right click opens a menu with the layout
 * menu (when set) and, when the popup is active, the random selection of rows.
 */
public class MicrobeJTable extends JTable implements SelectionListener {

    private JMenuItem layoutMenu;
    private boolean popupActive;

    public MicrobeJTable(TableModel model) {
        super(model);
        setFont(new Font("Tahoma", Font.PLAIN, 10));
        getTableHeader().setFont(new Font("Tahoma", Font.BOLD, 10));
        setRowHeight(16);
        setGridColor(RJ.BORDER);
        // The renderer for all columns. On an edit list the text comes from the list's format;
        // otherwise Swing's default text is used.
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                EditListTableModel m = getEditModel();
                if (m != null) {
                    setText(m.getFormat().format(value));
                } else {
                    super.setValue(value);
                }
            }
        });
        // Both press and release are checked because platforms differ on which one is the popup
        // trigger.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    /**
     * On an EditListTableModel, the table takes the model's row selection and follows the
     * selections it reports.
     */
    @Override
    public void setModel(TableModel model) {
        // The listener is removed from the old model first, so a replaced model no longer drives
        // this table's selection.
        EditListTableModel old = getEditModel();
        if (old != null) {
            old.removeSelectionListener(this);
        }
        super.setModel(model);
        EditListTableModel edit = getEditModel();
        if (edit != null) {
            edit.addSelectionListener(this);
            // The table uses the model's own selection model, so selecting through the model and
            // through the table changes the same state.
            setSelectionModel(edit.getSelectionModel());
        }
    }

    /**
     * The model when it is an EditListTableModel, else null.
     */
    public EditListTableModel getEditModel() {
        return getModel() instanceof EditListTableModel ? (EditListTableModel) getModel() : null;
    }

    public void setLayoutMenu(JMenuItem menu) {
        layoutMenu = menu;
    }

    public void setPopupActive(boolean active) {
        popupActive = active;
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        if (layoutMenu != null) {
            popup.add(layoutMenu);
        }
        // Random selection needs an edit list to pick rows from, so it appears only on one.
        if (popupActive && getEditModel() != null) {
            JMenuItem random = new JMenuItem("Random selection");
            random.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    JOptionPane.showMessageDialog(MicrobeJTable.this, new RandomSelectionPanel(MicrobeJTable.this),
                            "Random selection", JOptionPane.PLAIN_MESSAGE);
                }
            });
            popup.add(random);
        }
        // An empty menu is not shown.
        if (popup.getComponentCount() > 0) {
            popup.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    /**
     * Selects exactly these rows and scrolls to the first.
     */
    public void setSelectedRows(int[] rows) {
        // Starts from an empty selection, so rows not listed end up unselected.
        clearSelection();
        for (int row : rows) {
            // Negative or too large rows are skipped rather than throwing.
            if (row >= 0 && row < getRowCount()) {
                addRowSelectionInterval(row, row);
            }
        }
        // Scrolls only when the first entry is a valid row; an empty array just clears the
        // selection.
        if (rows.length > 0 && rows[0] >= 0 && rows[0] < getRowCount()) {
            scrollRectToVisible(getCellRect(rows[0], 0, true));
        }
    }

    /**
     * Selects the rows of the given items.
     */
    public void selectRows(Object[] objects) {
        EditListTableModel m = getEditModel();
        if (m != null) {
            setSelectedRows(m.getRowsIndex(objects, false));
        }
    }

    public void selectRow(Object object) {
        selectRows(new Object[]{object});
    }

    /**
     * Redraws the row of an item after it was edited.
     */
    public void validRow(Object object) {
        EditListTableModel m = getEditModel();
        if (m != null) {
            m.updateRow(object);
        }
    }

    /**
     * Selects the row being edited and brings it into view.
     */
    public void editRow(int row) {
        setSelectedRows(new int[]{row});
    }

    /**
     * Removes the items of the selected rows from the list.
     */
    public void deleteSelection() {
        EditListTableModel m = getEditModel();
        if (m != null) {
            // The items are read from the selected rows before anything is removed, since removing
            // shifts the rows.
            m.removeObjects(m.getObject(getSelectedRows()));
        }
    }

    /**
     * Adds a column, "title#heading" (see EditListTableModel.addHeading).
     */
    public void addHeading(String content) {
        EditListTableModel m = getEditModel();
        if (m != null) {
            m.addHeading(content);
        }
    }

    /**
     * Follows the selections reported by the model.
     */
    @Override
    public void selectionPerformed(ObjectSelectionEvent event) {
        // An event already consumed is ignored, and this table consumes the event after applying
        // it. With the shared selection model, applying it once is enough.
        if (!event.isConsumed()) {
            setSelectedRows(event.getSelectedRows());
            event.consume();
        }
    }
}
