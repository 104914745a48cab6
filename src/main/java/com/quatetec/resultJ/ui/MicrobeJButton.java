package com.quatetec.resultJ.ui;

import javax.swing.JButton;

/**
 * Button drawn with MicrobeJButtonUI.
 */
public class MicrobeJButton extends JButton {

    /**
     * Called by the constructor too, so this installs the look.
     */
    @Override
    public void updateUI() {
        // Sets this look again after any look-and-feel change.
        setUI(new MicrobeJButtonUI());
    }
}
