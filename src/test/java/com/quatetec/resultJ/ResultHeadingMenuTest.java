package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quatetec.resultJ.value.CoordinateValue;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.junit.Test;

/**
 * The heading menus of the result window offer the measures that rows hold in nested groups
 * (SHAPE.area of a SHAPE group), and a value with headings of its own (a LOCATION coordinate)
 * can be chosen whole by a click on its menu, as the coordinate charts need.
 */
public class ResultHeadingMenuTest {

    /**
     * Depth-first search of the menu tree by action command; returns null when none matches.
     */
    private static JMenuItem find(MenuElement e, String heading) {
        for (MenuElement s : e.getSubElements()) {
            if (s instanceof JMenuItem && heading.equals(((JMenuItem) s).getActionCommand())) return (JMenuItem) s;
            JMenuItem r = find(s, heading);
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void nestedGroupKeysAndWholeValuesAreChosenFromTheMenu() {
        Result result = new Result("Bacteria");
        Property shape = new Property("SHAPE");
        shape.set("area", 324.0);
        Data d = new Data();
        d.set("SHAPE", shape);
        d.set("LOCATION", new CoordinateValue(3, 4));
        result.add(d);
        JComboBoxMenu combo = new JComboBoxMenu();
        JPopupMenu menu = result.getModel().getObjectMenu("*none*");
        combo.setMenuPopup(menu);

        JMenuItem area = find(menu, "SHAPE.area");
        assertNotNull("SHAPE.area offered", area);
        // Clicking the item must put its heading into the combo.
        area.doClick(0);
        assertEquals("SHAPE.area", combo.getSelectedItem());

        JMenuItem location = find(menu, "LOCATION");
        // The item needs a size so that the release at 5,5 falls inside it. A release on the
        // LOCATION menu itself picks the whole coordinate, not one of its sub-headings.
        location.setSize(100, 20);
        location.dispatchEvent(new MouseEvent(location, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        assertEquals("LOCATION", combo.getSelectedItem());
    }
}
