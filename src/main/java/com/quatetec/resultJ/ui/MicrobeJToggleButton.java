/*
 * Toggle button that installs the MicrobeJButtonUI delegate as soon as it is constructed.
 */
package com.quatetec.resultJ.ui;

import javax.swing.JToggleButton;

public class MicrobeJToggleButton extends JToggleButton {

    public MicrobeJToggleButton() {
        super();
        this.setUI(new MicrobeJButtonUI());
    }
}
