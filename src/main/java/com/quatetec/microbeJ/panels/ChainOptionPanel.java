/*
 * Presents chain detection as an expandable option: a checkbox stored under "CHAIN" and a nested
 * ChainPanel whose settings travel as a sub-Property under "CHAINS". setParameters fills both and
 * refreshes the controls, while getParameters and setTo write them back only when the requested
 * level reaches getLevelOutput.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ChainOptionPanel extends OptionExpandPanel {

    public ChainOptionPanel(ParentPanel parent) {

        super(parent, new ChainPanel(parent));
    }

    @Override
    public String getOptionLabel() {

        return "Chain";
    }

    @Override
    public String getProperty() {

        return "CHAIN";
    }

    @Override
    public void setParameters(com.quatetec.resultJ.Property parameters) {

        // A null input becomes an empty Property, so the checkbox falls back to unselected through
        // getB's default of false.
        parameters = (parameters != null) ? parameters : new com.quatetec.resultJ.Property();
        setSelected(parameters.getB(getProperty(), false));
        if (childPanel != null) {
            childPanel.setParameters(parameters.getP("CHAINS"));
        }
        refreshControls();
    }

    @Override
    public com.quatetec.resultJ.Property getParameters(com.quatetec.resultJ.Property parameters, int level) {

        parameters = (parameters != null) ? parameters : new com.quatetec.resultJ.Property();
        if (level >= getLevelOutput()) {
            parameters.set(getProperty(), isSelected());

            if (childPanel != null) {
                ParentPanel parentPanel = parent.getParentPanel();
                // The child builds its settings from the parent panel's detection parameters, or
                // from null when there is no parent panel, not from the Property being filled.
                com.quatetec.resultJ.Property morphParameters = (parentPanel != null) ? parentPanel.getDetectionParameters() : null;
                parameters.set("CHAINS", childPanel.getParameters(morphParameters, level));
            }
        }
        return parameters;
    }

    @Override
    public void setTo(com.quatetec.resultJ.Property parameters, int level) {

        // Unlike getParameters, a null Property is left alone here and nothing is created or
        // returned.
        if (parameters != null) {
            if (level >= getLevelOutput()) {

                parameters.set(getProperty(), isSelected());

                if (childPanel != null) {
                    ParentPanel parentPanel = parent.getParentPanel();
                    com.quatetec.resultJ.Property morphParameters = (parentPanel != null) ? parentPanel.getDetectionParameters() : null;
                    parameters.set("CHAINS", childPanel.getParameters(morphParameters, level));
                }
            }
        }
    }
}
