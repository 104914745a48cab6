/*
 * Checks that the menu-backed combo boxes take their selection from clicks on popup menu items.
 * One helper builds a flat popup of header items and another clicks an item by its text. Each test
 * attaches the popup with setMenuPopup before any click, then reads the selection back from the
 * combo. The tests cover a single-choice combo, a submenu item whose parent heading becomes part
 * of the value, and a multi-choice combo that toggles values and keeps a maximum count.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.panels.PanelTree;
import com.quatetec.resultJ.ui.MicrobeJMultiComboBox;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

public class JComboBoxMenuSelectionTest {

    /**
     * Builds a flat popup with one JHeaderItem per heading. The third argument is empty here,
     * unlike the nested test, where it is SHAPE and the selection becomes SHAPE.width.
     */
    private static JPopupMenu menu(String... headings) {
        JPopupMenu popup = new JPopupMenu();
        for (String h : headings) {
            popup.add(new JHeaderItem(h, null, "", null));
        }
        return popup;
    }

    /**
     * Only the popup's direct children are searched, so items inside submenus are not found here.
     * The first item whose text matches exactly is pressed with doClick(0), which skips the
     * pressed-look delay.
     */
    private static void click(JPopupMenu popup, String text) {
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                ((JMenuItem) c).doClick(0);
                return;
            }
        }
        // Failing here stops a misspelled heading from passing silently against a combo that was
        // never clicked.
        throw new AssertionError("no item " + text);
    }

    @Test
    public void menuItemSelectsHeadingReadByPanel() {
        JComboBoxMenu combo = new JComboBoxMenu();
        JPopupMenu popup = menu("*none*", "AREA", "LENGTH");
        combo.setMenuPopup(popup);
        click(popup, "LENGTH");
        // The value is read through PanelTree.getComboBoxSelectedItem, so the click must be
        // visible through that helper and not only through the combo itself.
        assertEquals("LENGTH", PanelTree.getComboBoxSelectedItem(combo));
        // Values not in the menu are selected too, as setParameters restores them.
        combo.setSelectedItem("SHAPE.width");
        assertEquals("SHAPE.width", combo.getSelectedItem());
    }

    @Test
    public void nestedItemCarriesHeadingPath() {
        JHeaderMenu sub = new JHeaderMenu("SHAPE", null, "", null);
        JHeaderItem item = new JHeaderItem("width", null, "SHAPE", null);
        sub.add(item);
        JPopupMenu popup = new JPopupMenu();
        popup.add(sub);
        JComboBoxMenu combo = new JComboBoxMenu();
        combo.setMenuPopup(popup);
        // The item is clicked directly, without the popup being shown.
        item.doClick(0);
        // The parent path SHAPE and the item text width are joined with a dot.
        assertEquals("SHAPE.width", combo.getSelectedItem());
    }

    @Test
    public void multiComboTogglesValuesAndKeepsLimit() {
        // Here clicks toggle values in and out of a list instead of replacing a single selection.
        MicrobeJMultiComboBox combo = new MicrobeJMultiComboBox();
        JPopupMenu popup = menu("*all*", "*none*", "AREA", "LENGTH", "WIDTH");
        combo.setMenuPopup(popup);
        click(popup, "AREA");
        click(popup, "LENGTH");
        // Two clicks add two values, kept in click order.
        assertArrayEquals(new String[]{"AREA", "LENGTH"}, combo.getValues());
        // The selected item shows the values joined by "; ".
        assertEquals("AREA; LENGTH", combo.getSelectedItem());
        // A second click on a value already chosen removes it, leaving LENGTH.
        click(popup, "AREA");
        assertArrayEquals(new String[]{"LENGTH"}, combo.getValues());
        click(popup, "*all*");
        assertEquals("*all*", combo.getSelectedValue());
        // Choosing *all* replaces the list with that single entry, so the count drops from 1 value
        // to the 1 entry *all*.
        assertEquals(1, combo.count());
        // A plain value clicked after *all* replaces it rather than joining it.
        click(popup, "WIDTH");
        assertArrayEquals(new String[]{"WIDTH"}, combo.getValues());
        combo.setValues(new String[]{"AREA", "LENGTH", "WIDTH"});
        // Lowering the limit to 0 after three values were set trims the values already held, so
        // the count becomes 0.
        combo.setMaxCount(0);
        assertEquals(0, combo.count());
        click(popup, "*none*");
        // After *none* the shown text is empty.
        assertEquals("", combo.getSelectedItem());
    }
}
