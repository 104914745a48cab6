package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJComboBox;

import javax.swing.ComboBoxModel;

/**
 * Combo box in the flat look where typing selects the first item whose text starts with the
 * letters typed (letters typed less than a second apart add up, e.g. "gr" picks "green" over
 * "gold").
 */
public class AutoComboBox<E> extends MicrobeJComboBox<E> {

    public AutoComboBox() {
        super();
        setKeySelectionManager(new PrefixSelection());
    }

    /**
     * Key selection on the typed prefix, ignoring case.
     */
    static class PrefixSelection implements KeySelectionManager {

        private String prefix = "";
        private long last;

        @Override
        public int selectionForKey(char key, ComboBoxModel model) {
            // A gap of a second or more starts a new prefix. The first key always starts one, as
            // last begins at 0.
            long now = System.currentTimeMillis();
            prefix = (now - last < 1000 ? prefix : "") + Character.toLowerCase(key);
            last = now;
            for (int i = 0; i < model.getSize(); i++) {
                Object o = model.getElementAt(i);
                // Null items are skipped and the first match in model order wins. -1 leaves the
                // selection as it is.
                if (o != null && o.toString().toLowerCase().startsWith(prefix)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
