package com.quatetec.resultJ.ui;

import javax.swing.JButton;

/**
 * Button whose action is chosen with the mouse wheel (see JButtonWheelListener), drawn with
 * MicrobeJMultiButtonUI.
 */
public class MicrobeJMultiButton extends JButton {

    /**
     * Called by the constructor too, so this installs the look.
     */
    @Override
    public void updateUI() {
        // Sets this look again after any look-and-feel change.
        setUI(new MicrobeJMultiButtonUI());
    }
}
