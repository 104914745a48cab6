/*
 * Checks typing completion. AutoTextField completes the word that ends at the caret after a
 * separator, matching a known name with the case ignored. It selects the added letters and leaves
 * a word alone if the caret sits inside it or if no name matches. AutoComboBox picks the first
 * item whose text starts with the keys typed so far.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class AutoCompletionTest {

    /**
     * The known names include two that share the prefix "LENGTH". The operator characters and
     * space count as separators between words.
     */
    private static AutoTextField field() {
        return new AutoTextField(new ArrayList<String>(Arrays.asList("AREA", "LENGTH", "LENGTH_RATIO")),
                new Character[]{' ', '>', '<', '=', '&', '|'});
    }

    @Test
    public void wordAfterOperatorIsCompletedWithAddedPartSelected() {
        AutoTextField field = field();
        field.setText("LENGTH>1&ar");
        // Position 11 is the end of "LENGTH>1&ar". The word "ar" after '&' becomes "AREA".
        field.complete(11);
        assertEquals("LENGTH>1&AREA", field.getText());
        // The letters that were added are left selected.
        assertEquals("EA", field.getSelectedText());
    }

    @Test
    public void wordInTheMiddleOrUnknownIsLeftAlone() {
        AutoTextField field = field();
        field.setText("le>2");
        // Position 1 is inside "le", so nothing is completed.
        field.complete(1);
        assertEquals("le>2", field.getText());
        field.setText("xy");
        field.complete(2);
        assertEquals("xy", field.getText());
        field.setText("le>2");
        // At the end of "le" the word becomes "LENGTH", the first name with that prefix in list
        // order.
        field.complete(2);
        assertEquals("LENGTH>2", field.getText());
    }

    @Test
    public void lettersTypedInComboPickItemByPrefix() {
        AutoComboBox<String> combo = new AutoComboBox<String>();
        combo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"red", "green", "gold"}));
        combo.selectWithKeyChar('g');
        // 'g' and then 'o' build the prefix "go", which skips "green" and picks "gold".
        combo.selectWithKeyChar('o');
        assertEquals("gold", combo.getSelectedItem());
        combo.selectWithKeyChar('x');
        // A key that matches no item leaves the current selection unchanged.
        assertEquals("gold", combo.getSelectedItem());
    }
}
