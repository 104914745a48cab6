/*
 * Graph panel for demographs, built on ResultGraphPanel with the extra constructor argument 4. It
 * is active only when the model has image profiles enabled, and for axis 1 it takes its menu from
 * the model's demograph menu instead of the inherited one.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;

import javax.swing.JPopupMenu;

public class ResultDemographPanel extends ResultGraphPanel {
    
    public ResultDemographPanel(final Result result, boolean multipleSelection) {
        super(result, multipleSelection, 4);
    }

    @Override
    public JPopupMenu getMenuPopup(int axis) {
        return (axis == 1) ? getResult().getModel().getDemoMenu("*none*") : super.getMenuPopup(axis);
    }

    @Override
    public String getIcon() {
        return "profile2_mini";
    }

    @Override
    public String getTipLabel() {
        return "Demograph(s)";
    }

    @Override
    public boolean isPanelActive(final ResultModel model) {
        return (model != null) && model.isImageProfileActive();
    }
    
}
