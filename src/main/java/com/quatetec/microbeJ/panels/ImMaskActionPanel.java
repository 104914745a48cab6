/*
 * A plain JPanel with ImMaskAction and index accessors; the getter returns null and both setters
 * store nothing.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.ImMaskAction;

import javax.swing.JPanel;

public class ImMaskActionPanel extends JPanel {

    public ImMaskAction getImMaskAction() {
        return null;
    }

    public void setImMaskAction(ImMaskAction maskAction) {
    }

    public void setIndex(int i) {
    }
}
