package com.quatetec.resultJ.ui;

import javax.swing.JButton;

/**
 * Small option button (plus, minus, mode switch) drawn without a border until the pointer is
 * over it.
 */
public class MicrobeJOptionButton extends JButton {

    /**
     * Called by the constructor too, so this installs the look.
     */
    @Override
    public void updateUI() {
        // Installs this look on construction and after every later look-and-feel change.
        setUI(new MicrobeJButtonUI(false));
    }
}
