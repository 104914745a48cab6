package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;

import javax.swing.JPopupMenu;

/**
 * Chart panel of scorable items (shapes, profiles...): grids of scores and trees of items
 * compared with each other.
 */
public class ResultScorablePlotPanel extends ResultGraphPanel {

    public ResultScorablePlotPanel(Result result, boolean active) {
        super(result, active, 3);
    }

    @Override
    public JPopupMenu getMenuPopup(int axis) {
        // Without a result the axis menu is empty.
        return getResult() != null ? getResult().getModel().getScorableMenu("*none*") : new JPopupMenu();
    }

    @Override
    public boolean isPanelActive(ResultModel model) {
        // Active only when the model offers at least one scorable heading.
        return model != null && model.getScorableMenu().getComponentCount() > 0;
    }

    @Override
    public String getIcon() {
        return "scorable_mini";
    }

    @Override
    public String getTipLabel() {
        return "Scorable Plot(s)";
    }
}
