package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Scroll pane with a line border and the thin bars of MicrobeJScrollBarUI.
 */
public class MicrobeJScrollPane extends JScrollPane {

    public MicrobeJScrollPane() {
        super();
        setBorder(BorderFactory.createLineBorder(RJ.BORDER));
        getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        // 8 pixels per scroll step vertically; the horizontal bar keeps its default.
        getVerticalScrollBar().setUnitIncrement(8);
    }
}
