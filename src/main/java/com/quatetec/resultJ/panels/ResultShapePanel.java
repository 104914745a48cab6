/*
 * Graph sub-panel for shape results. It takes the inherited parameters and pins the shape column
 * to the X axis for the XYShape family and GridChartProportion charts, or to the Y axis for
 * BoxShape charts. It reports itself active only when a model exists and has shape active.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;

public class ResultShapePanel extends ResultGraphPanel {

    public ResultShapePanel(Result result, boolean active) {
        super(result, active, 2);
    }

    @Override
    public Property getParameters() {
        return getParameters(new Property());
    }

    @Override
    public Property getParameters(Property p) {
        Property p2 = super.getParameters(p);
        String name = getChartName();
        if ("XYShape".equals(name) || "XYShapeCellSize".equals(name) || "XYShapeCellSizeHeatMap".equals(name) || "GridChartProportion".equals(name)) {
            p2.set("X_AXIS", "SHAPE.shape");
        } else if ("BoxShape".equals(name)) {
            p2.set("Y_AXIS", "SHAPE.shape");
        }
        return p2;
    }

    @Override
    public boolean[] getAxisState(String name) {
        // Slot 0 is always false. Slot 1 is true only for names ending in GridChartProportion, and
        // slot 2 is also true for BoxShape. These are suffix matches, unlike the exact names used
        // in getParameters.
        return new boolean[]{false, name.endsWith("GridChartProportion"), name.endsWith("BoxShape") || name.endsWith("GridChartProportion")};
    }

    @Override
    public String getIcon() {
        return "shape_mini";
    }

    @Override
    public String getTipLabel() {
        return "Shape(s)";
    }

    @Override
    public boolean isPanelActive(ResultModel model) {
        return model != null && model.isShapeActive();
    }
}
