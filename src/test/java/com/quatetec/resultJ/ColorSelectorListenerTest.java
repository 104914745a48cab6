/*
 * Checks that ColorSelector tells its listeners of a colour picked through handleColor, keeps that
 * colour, shows it on its icon and reports itself active. It also checks that setColor notifies no
 * listener, that the given colour leaves it inactive, and that toColorSelector returns the same
 * button objects as selectors.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JButton;

import org.junit.Test;

public class ColorSelectorListenerTest {

    @Test
    public void colourPickedInSwatchReachesListenerAndIsReadBack() {
        ColorSelector selector = new ColorSelector();
        // Collects each colour the listener receives, so both the count and the value can be
        // checked.
        final ArrayList<Color> told = new ArrayList<Color>();
        selector.addColorSelectorListener(new ColorSelectorListener() {
            @Override
            public void selectColor(Color color) {
                told.add(color);
            }
        });
        // ColorSwatch calls handleColor on its ColorListener when a colour is clicked.
        selector.handleColor(Color.RED);
        assertEquals(1, told.size());
        assertEquals(Color.RED, told.get(0));
        assertEquals(Color.RED, selector.getColor());
        assertTrue(selector.isActive());
        // the button shows the colour
        BufferedImage shown = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        selector.getIcon().paintIcon(selector, shown.getGraphics(), 0, 0);
        assertEquals(Color.RED.getRGB(), shown.getRGB(5, 5));
        // As a panel stores the colour: COLOCALIZATION_COLOR etc.
        Property p = new Property();
        p.set("COLOR", selector.getColor());
        assertEquals(Color.RED, p.getC("COLOR", Color.BLUE));
    }

    @Test
    public void setColorDoesNotTellAndNoneIsInactive() {
        ColorSelector selector = new ColorSelector();
        final ArrayList<Color> told = new ArrayList<Color>();
        selector.addColorSelectorListener(new ColorSelectorListener() {
            @Override
            public void selectColor(Color color) {
                told.add(color);
            }
        });
        // Setting the colour directly does not notify the listener, unlike handleColor.
        selector.setColor(RJ.TRANSPARENT);
        assertTrue(told.isEmpty());
        // With this colour the selector reports itself inactive.
        assertFalse(selector.isActive());
    }

    @Test
    public void buttonsBecomeTheirSelectors() {
        JButton[] buttons = {new ColorSelector(), new ColorSelector()};
        ColorSelector[] selectors = ColorSelector.toColorSelector(buttons);
        // The same button object comes back, so toColorSelector does not make copies.
        assertSame(buttons[1], selectors[1]);
    }
}
