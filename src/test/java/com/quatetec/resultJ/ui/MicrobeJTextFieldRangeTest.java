/*
 * Checks text fields that validate what is typed against a pattern and, on commit, put back the
 * last accepted text when the typed text fails. Text is typed through the document so that
 * validation sees each edit. Property then splits a range field's text into a minimum key and a
 * maximum key.
 */
package com.quatetec.resultJ.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Property;

import javax.swing.text.BadLocationException;

import org.junit.Test;

public class MicrobeJTextFieldRangeTest {

    /** Types text as a user does: through the document, not setText. */
    private static void type(MicrobeJTextField field, String text) throws BadLocationException {
        // Clearing and then inserting goes through the same document edits as keystrokes, so the
        // field judges it as typed text.
        field.getDocument().remove(0, field.getDocument().getLength());
        field.getDocument().insertString(0, text, null);
    }

    @Test
    public void rangeTypedInFieldIsReadByPanelIntoTwoKeys() throws BadLocationException {
        MicrobeJTextRange field = new MicrobeJTextRange();
        // setText makes "0-max" the last accepted text, the one that a rejected edit falls back
        // to.
        field.setText("0-max");
        type(field, "0.5-12");
        field.postActionEvent();
        // As MorphologyPanel.getParameters stores a range field.
        Property p = new Property();
        // "0.5-12" splits into MIN_AREA 0.5 and MAX_AREA 12, and getRange joins them back into the
        // same text, with "0" and "max" as defaults.
        p.setRange("MIN_AREA", "MAX_AREA", field.getText());
        assertEquals(0.5, p.getD("MIN_AREA", -1), 0);
        assertEquals(12, p.getD("MAX_AREA", -1), 0);
        assertEquals("0.5-12", p.getRange("MIN_AREA", "MAX_AREA", "0", "max"));
    }

    @Test
    public void malformedRangeIsReplacedByLastAcceptedOnCommit() throws BadLocationException {
        MicrobeJTextRange field = new MicrobeJTextRange();
        field.setText("0-max");
        // "1-" has no maximum, so it is invalid, and committing it restores "0-max".
        type(field, "1-");
        assertFalse(field.isValidText());
        field.postActionEvent();
        assertEquals("0-max", field.getText());
        // Both bounds negative: the dash between the bounds is told apart from the minus signs, so
        // "-5--1" is kept.
        type(field, "-5--1");
        field.postActionEvent();
        assertEquals("-5--1", field.getText());
        type(field, "100");
        assertTrue(field.isValidText());
    }

    @Test
    public void numberFieldAcceptsEmptyAndRejectsLetters() throws BadLocationException {
        MicrobeJTextField field = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        field.setText("2");
        // Empty text counts as valid even though the pattern needs at least one digit.
        type(field, "");
        assertTrue(field.isValidText());
        // "2a" fails the pattern, so commit restores "2".
        type(field, "2a");
        field.commit();
        assertEquals("2", field.getText());
    }
}
