/*
 * Builds a minimal in-memory EditList of Data rows and checks how EditListTableModel and
 * MicrobeJTable show and edit it. Columns come from the rows' keys, deleting selected rows removes
 * them from the list and renumbers the rest, and listChanged picks up rows added directly to the
 * list. getValues evaluates headings, criteria, the item column and empty columns over active rows
 * only, a "name#criterion" heading becomes a new column, and selections made through the model
 * reach any table built on it.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import ij.gui.Overlay;

import java.util.ArrayList;

import org.junit.Test;

public class EditListTableModelRowsTest {

    /** Smallest EditList: a list of rows. */
    static class RowList implements EditList {
        /**
         * The backing list; the model reads it through getListItem and deletes from it through
         * removeObject.
         */
        final ArrayList<Data> rows = new ArrayList<Data>();
        final EditListTableModel model = new EditListTableModel();

        /**
         * Row i gets the name "d" + i, an AREA and a NAME, which the table shows as columns AREA
         * then NAME.
         */
        RowList(double... areas) {
            for (int i = 0; i < areas.length; i++) {
                Data d = new Data("d" + i);
                d.set("AREA", areas[i]);
                d.set("NAME", "cell" + i);
                rows.add(d);
            }
            // The model is attached only after all rows exist, so a table made on it afterwards
            // counts every row.
            model.setList(this);
        }

        @Override public ArrayList<? extends EditListItem> getListItem() { return rows; }
        @Override public void addObject(Object object) { rows.add((Data) object); }
        @Override public void removeObject(ArrayList<Object> objects) { rows.removeAll(objects); }
        /**
         * The members from here down return empty or neutral values; these tests use no image,
         * overlay or panel.
         */
        @Override public Overlay getImOverlay(ImPlus image, boolean showName) { return new Overlay(); }
        @Override public EditListTableModel getModel() { return model; }
        @Override public ParameterPanel getParametersPanel(ParentPanel parent) { return null; }
        @Override public void updateParametersPanel() { }
        @Override public void reset(int mode) { }
        @Override public int getResetModeCount() { return 1; }
        @Override public void updateChildList() { }
        @Override public ImPlus[] getImages() { return new ImPlus[0]; }
        @Override public void setImage(ImPlus image) { }
        @Override public FormatTable getFormat() { return new FormatTable(2); }
    }

    @Test
    public void tableShowsListAndRowsFollowDeletion() {
        RowList list = new RowList(1.5, 4.0, 9.0);
        EditListTableModel model = list.getModel();
        MicrobeJTable table = new MicrobeJTable(model);
        assertEquals(3, table.getRowCount());
        assertArrayEquals(new String[]{"AREA", "NAME"}, new String[]{table.getColumnName(0), table.getColumnName(1)});
        // Row 1, column 0 is the second row's AREA, read back as the boxed Double 4.0.
        assertEquals(4.0, model.getValueAt(1, 0));
        // The edit list panel deletes the particles picked on the image.
        table.selectRows(new Object[]{list.rows.get(1)});
        // Removing "cell1" moves "cell2" up to row 1, its index becomes 1 and the selection is
        // cleared.
        table.deleteSelection();
        assertEquals(2, list.rows.size());
        assertEquals(2, table.getRowCount());
        assertEquals("cell2", model.getValueAt(1, 1));
        assertEquals(1, list.rows.get(1).getIndex());
        assertEquals(0, table.getSelectedRowCount());
        // A list telling its listeners that it changed (a particle cut in two).
        list.rows.add(new Data("new"));
        // The row was added straight to the list, so the table only counts it once the model is
        // told of the change.
        model.listChanged();
        assertEquals(3, table.getRowCount());
        table.selectRow(list.rows.get(2));
        assertArrayEquals(new int[]{2}, table.getSelectedRows());
    }

    @Test
    public void valuesOfHeadingsCriteriaAndItemsOverActiveRows() {
        RowList list = new RowList(1.5, 4.0, 9.0);
        // The inactive first row drops out of every column getValues returns and out of
        // getActiveData.
        list.rows.get(0).setActive(false);
        // As ResultData reads x, the item, its filter and series columns.
        Object[][] v = list.getModel().getValues(new String[]{"AREA", "@item", "AREA>5", ""});
        assertArrayEquals(new Object[]{4.0, 9.0}, v[0]);
        assertSame(list.rows.get(2), v[1][1]);
        assertArrayEquals(new Object[]{false, true}, v[2]);
        assertArrayEquals(new Object[]{null, null}, v[3]);
        assertArrayEquals(new EditListItem[]{list.rows.get(1), list.rows.get(2)}, list.getModel().getActiveData());
    }

    @Test
    public void addedHeadingBecomesColumn() {
        RowList list = new RowList(1.5, 4.0);
        MicrobeJTable table = new MicrobeJTable(list.getModel());
        // The text before # names the column and the criterion after it fills the column; row 1
        // has AREA 4.0 > 2, so its cell is true.
        table.addHeading("Big#AREA>2");
        assertEquals(3, table.getColumnCount());
        assertEquals("Big", table.getColumnName(2));
        assertEquals(true, table.getValueAt(1, 2));
    }

    @Test
    public void selectionFromChartReachesTableAndAddsWhenAsked() {
        RowList list = new RowList(1, 2, 3, 4);
        EditListTableModel model = list.getModel();
        MicrobeJTable table = new MicrobeJTable(model);
        // A plain selectItem replaces the selection; passing true adds to it and passing false
        // replaces it again, and an object that is not a row ("not a row") selects nothing.
        model.selectItem(new Object[]{list.rows.get(3)});
        assertArrayEquals(new int[]{3}, table.getSelectedRows());
        model.selectItem(new Object[]{list.rows.get(0), "not a row"}, true);
        assertArrayEquals(new int[]{0, 3}, table.getSelectedRows());
        model.selectItem(new Object[]{list.rows.get(1)}, false);
        assertArrayEquals(new int[]{1}, table.getSelectedRows());
        // getObject maps the selected row indices back to the row objects.
        assertArrayEquals(new Object[]{list.rows.get(1)}, model.getObject(table.getSelectedRows()));
    }
}
