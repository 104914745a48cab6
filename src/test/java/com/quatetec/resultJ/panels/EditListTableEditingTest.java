/*
 * Fills a ListOfMaxima with maxima and shows it in an EditListPanel. Selected table rows are
 * deleted: the editable panel removes the object from both the list and the table, and the
 * read-only panel keeps everything. setList replaces the rows shown.
 */
package com.quatetec.resultJ.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quatetec.microbeJ.ListOfMaxima;
import com.quatetec.microbeJ.Maxima;
import com.quatetec.microbeJ.Parameter;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Property;

import org.junit.Test;

/** The list panel shows the detected particles; the selected ones can be deleted from the list. */
public class EditListTableEditingTest {

    /**
     * Adds count maxima named m0, m1, …, all sharing one Parameter.
     */
    static ListOfMaxima spots(int count) {
        ListOfMaxima list = new ListOfMaxima(new Property());
        Parameter parameter = new Parameter(new Property());
        for (int i = 0; i < count; i++) {
            list.add(0, new Maxima("m" + i, 10 + 10 * i, 20, new ImPosition(0, 0, 0, 0), new ImCalibration(), parameter));
        }
        return list;
    }

    @Test
    public void selectedParticlesAreDeletedFromTheList() {
        ListOfMaxima list = spots(3);
        // Passing true makes the panel delete; the panel built with false below leaves the list
        // unchanged.
        EditListPanel panel = new EditListPanel(list, true);
        assertEquals(3, panel.table.getRowCount());

        panel.table.setRowSelectionInterval(1, 1);
        // Row 1 gives list item 1, so table rows follow list order.
        Object selected = panel.getSelectedObject()[0];
        assertSame(list.getListItem().get(1), selected);
        panel.deleteSelection();
        assertEquals(2, list.size());
        assertEquals(2, panel.table.getRowCount());
        // The deleted object is gone from the list, not just hidden from the table.
        assertEquals(-1, list.getListItem().indexOf(selected));
    }

    @Test
    public void aReadOnlyListKeepsItsParticles() {
        ListOfMaxima list = spots(2);
        EditListPanel panel = new EditListPanel(list, false);
        panel.table.setRowSelectionInterval(0, 1);
        panel.deleteSelection();
        assertEquals(2, list.size());

        // Another list replaces the rows shown.
        panel.setList(spots(4));
        assertEquals(4, panel.table.getRowCount());
    }
}
