/*
 * Graph panel for subcellular localization of associations, built on ResultGraphPanel with the
 * extra constructor argument 1. Whether multiple associations are active is read from the result's
 * model once, at construction. When they are not, getParameters forces the Y axis to the parent's
 * cylindrical location and getAxisState reports all three axes as disabled; otherwise only the
 * second axis is enabled.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;

public class ResultAssociationPanel extends ResultGraphPanel {

    /**
     * Fixed at construction; a null model counts as false, and later changes to the model do not
     * affect it.
     */
    private final boolean isMultiAssociationActive;  
    public ResultAssociationPanel(Result result, boolean multipleSelection) {
        super(result, multipleSelection, 1);
        ResultModel model = result.getModel();
        isMultiAssociationActive = (model != null) && model.isMultiAssociationActive();
    }
    
    @Override
    public Property getParameters() {
        return getParameters(new Property());
    }

    @Override
    public Property getParameters(Property param) {
        Property p = super.getParameters(param);
        if (!isMultiAssociationActive) {
            p.set("Y_AXIS", "PARENT.location.cylindrical");
        }
        return p;
    }

    @Override
    public boolean[] getAxisState(final String tag) {
        return isMultiAssociationActive ? new boolean[]{false, true, false} : new boolean[]{false, false, false};
    }

    @Override
    public String getIcon() {
        return "bacteria_mini";
    }

    @Override
    public String getTipLabel() {
        return "Subcellular Localization";
    }

    @Override
    public void updatePanel(final ResultModel model) {
        super.updatePanel(model);
        // Treats a null model as inactive, like isPanelActive.
        setShapeActive((model != null) && model.isAssociationPolygonActive());
    }

    @Override
    public boolean isPanelActive(final ResultModel model) {
        return (model != null) && model.isAssociationActive();
    }

}
