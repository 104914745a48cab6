package com.quatetec.resultJ.ui;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field in the MicrobeJTextUI look that only accepts text matching a pattern (for example a
 * number). Typed text that does not match is shown in red, and is replaced by the last accepted
 * text (or the text last set by the program) when the entry is committed (Enter or focus lost),
 * so the panels read a value they can parse. An empty field is always accepted.
 */
public class MicrobeJTextField extends JTextField {

    private final Pattern pattern;
    /**
     * Starts empty, which is always valid, so a first invalid entry reverts to an empty field.
     */
    private String lastValid = "";
    /**
     * The normal colour while the text is shown in red; null while the text is valid.
     */
    private Color validForeground;

    public MicrobeJTextField() {
        this(null);
    }

    /**
     * @param regex the pattern the whole text must match, or null to accept any text
     */
    public MicrobeJTextField(String regex) {
        super();
        pattern = regex != null ? Pattern.compile(regex) : null;
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                showState();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                showState();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
    }

    @Override
    public void updateUI() {
        // Installs this look on construction and after a look-and-feel change.
        setUI(new MicrobeJTextUI());
    }

    /**
     * True when the text is empty or matches the pattern.
     */
    public boolean isValidText(String text) {
        // matches() requires the whole text to fit the pattern, not just a part.
        return pattern == null || text == null || text.isEmpty() || pattern.matcher(text).matches();
    }

    public boolean isValidText() {
        return isValidText(getText());
    }

    /**
     * Text set by the program is kept as it is, and becomes the text restored after an invalid
     * entry.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        // Program text is taken even when it does not match the pattern.
        lastValid = getText();
    }

    /**
     * Keeps the text when it is valid, otherwise puts back the last valid text.
     */
    public void commit() {
        if (isValidText()) {
            lastValid = getText();
        } else {
            // Through super so lastValid keeps its value.
            super.setText(lastValid);
        }
    }

    @Override
    protected void fireActionPerformed() {
        // Commits first, so action listeners read only accepted text.
        commit();
        super.fireActionPerformed();
    }

    private void showState() {
        if (isValidText()) {
            if (validForeground != null) {
                setForeground(validForeground);
                validForeground = null;
            }
        } else if (validForeground == null) {
            validForeground = getForeground();
            setForeground(Color.RED);
        }
    }
}
