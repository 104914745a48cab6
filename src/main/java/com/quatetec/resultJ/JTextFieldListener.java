package com.quatetec.resultJ;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the text of a field against a pattern while it is typed: text that does not match is
 * shown in red.
 */
public class JTextFieldListener implements DocumentListener {

    public static final Color INVALID = Color.RED;
    private final JTextField field;
    private final String regex;
    private final Color valid;

    public JTextFieldListener(JTextField field, String regex) {
        this.field = field;
        this.regex = regex;
        // The field's current foreground becomes the valid color, so create this listener while
        // the field shows its normal color.
        this.valid = field.getForeground();
    }

    public boolean isValid() {
        // The whole text must match, not just a part of it.
        return field.getText().matches(regex);
    }

    private void check() {
        field.setForeground(isValid() ? valid : INVALID);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        check();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        check();
    }

    /**
     * Attribute changes are rechecked as well, though the text is the same.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        check();
    }
}
