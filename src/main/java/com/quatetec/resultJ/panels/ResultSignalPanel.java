/*
 * Graph sub-panel for signal processing. Its popup menu is the model's signal menu whatever column
 * index is passed, and it is active only when a model exists and has signal active.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;

import javax.swing.JPopupMenu;

public class ResultSignalPanel extends ResultGraphPanel {

    public ResultSignalPanel(Result result, boolean active) {
        super(result, active, 6);
    }

    @Override
    public JPopupMenu getMenuPopup(int c) {
        return getResult().getModel().getSignalMenu("*none*");
    }

    @Override
    public String getIcon() {
        return "signal_mini";
    }

    @Override
    public String getTipLabel() {
        return "Signal Processing(s)";
    }

    @Override
    public boolean isPanelActive(ResultModel model) {
        return model != null && model.isSignalActive();
    }
}
