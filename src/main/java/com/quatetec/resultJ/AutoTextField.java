package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Text field completing the word being typed from a list of words (property names). Words are
 * separated by the delimiter characters (operators, spaces). When a typed character ends a word
 * that starts a known word (ignoring case), the word is written in full and the added part is
 * selected, so typing on replaces it and Enter keeps it.
 */
public class AutoTextField extends MicrobeJTextField {

    private List<String> words = new ArrayList<String>();
    private List<Character> delimiters = new ArrayList<Character>();
    /**
     * Set while the field rewrites a word itself, so those insert events do not start another
     * completion.
     */
    private boolean completing;

    public AutoTextField() {
        this(null, null);
    }

    public AutoTextField(ArrayList<String> words, Character[] delimiters) {
        super();
        set(words, delimiters);
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Only single-character inserts (typing) trigger completion; pastes of several
                // characters do not.
                if (!completing && e.getLength() == 1) {
                    // The offset just after the typed character.
                    final int pos = e.getOffset() + 1;
                    // Deferred because Swing does not allow a document to be changed from inside
                    // its own listener.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            complete(pos);
                        }
                    });
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /**
     * Sets the known words and the delimiters; null gives none.
     */
    public final void set(ArrayList<String> words, Character[] delimiters) {
        this.words = words != null ? new ArrayList<String>(words) : new ArrayList<String>();
        // Words are copied. Arrays.asList is a fixed-size view backed by the caller's array.
        this.delimiters = delimiters != null ? Arrays.asList(delimiters) : new ArrayList<Character>();
    }

    /**
     * The first known word longer than the given start and beginning with it, ignoring case, or
     * null.
     */
    public String findWord(String start) {
        for (String w : words) {
            // Strictly longer, so a word already typed in full is not matched again. start must
            // not be null.
            if (w != null && w.length() > start.length() && w.regionMatches(true, 0, start, 0, start.length())) {
                return w;
            }
        }
        return null;
    }

    /**
     * Completes the word that ends at pos, when pos ends a word.
     */
    public void complete(int pos) {
        String text = getText();
        // Completion only happens at the end of the text or just before a delimiter, not inside a
        // word.
        if (pos > text.length() || (pos < text.length() && !delimiters.contains(text.charAt(pos)))) {
            return;
        }
        int start = pos;
        while (start > 0 && !delimiters.contains(text.charAt(start - 1))) {
            start--;
        }
        String token = text.substring(start, pos);
        // When the typed character is itself a delimiter, start stays at pos and the token is
        // empty.
        String word = token.isEmpty() ? null : findWord(token);
        if (word == null) {
            return;
        }
        // The whole token is replaced, so its case follows the known word. Example: "ar" becomes
        // "Area", and "ea" is selected.
        completing = true;
        try {
            getDocument().remove(start, token.length());
            getDocument().insertString(start, word, null);
        } catch (BadLocationException e) {
            // The text may have changed before this deferred run; the completion is then dropped,
            // and finally still clears the flag.
            return;
        } finally {
            completing = false;
        }
        // Selects only the added part, so the next key typed replaces it.
        select(pos, start + word.length());
    }
}
