package com.quatetec.resultJ.ui;

import javax.swing.JComboBox;

/**
 * Combo box drawn with MicrobeJComboBoxUI.
 */
public class MicrobeJComboBox<E> extends JComboBox<E> {

    /**
     * Called by the constructor too, so this installs the look.
     */
    @Override
    public void updateUI() {
        // Sets this look again after any look-and-feel change.
        setUI(new MicrobeJComboBoxUI());
    }
}
