package com.quatetec.resultJ.ui;

import javax.swing.JCheckBox;

/**
 * Check box drawn with MicrobeJCheckBoxUI.
 */
public class MicrobeJCheckBox extends JCheckBox {

    /**
     * Called by the constructor too, so this installs the look.
     */
    @Override
    public void updateUI() {
        // Sets this look again after any look-and-feel change.
        setUI(new MicrobeJCheckBoxUI());
    }
}
