/*
 * Multi-panel whose pages are ResultRscriptPanel instances, each set to panel type 1, saved as an
 * array under the R_SCRIPTS key. Its minimum, preferred and maximum sizes are all fixed at 500 by
 * 400.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.EditListTableModel;

import java.awt.Dimension;

public class MultiRScriptPanel extends MultiPanel {
    
    public static final String R_LABEL = "RScript";

    public MultiRScriptPanel(ParentPanel parent) {
        super(parent, R_LABEL, false);
        // Removes the light grey line border that the base layout code sets.
        setBorder(null);
    }

    @Override
    public String getPropertyLabel() {
        return "R_SCRIPTS";
    }

    @Override
    public AbstractPanel newPanel(int mode) {
        ResultRscriptPanel panel = new ResultRscriptPanel(getParentPanel());
        // The type is set at creation, before addPanel applies saved parameters to the page.
        panel.setPanelType(1);
        return panel;
    }

     @Override
    public void setModel(EditListTableModel model) {
        // After the base call, the model held in this.model is passed again to each
        // ResultRscriptPanel page through the cast, so the ResultRscriptPanel version of setModel
        // receives it.
        super.setModel(model);
        AbstractPanel[] panels =getPanels();
        for (AbstractPanel p : panels) {
            if(p!= null && p instanceof ResultRscriptPanel) {
                ((ResultRscriptPanel)p).setModel(this.model);
            }
        }
    }
        
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(500, 400);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(500, 400);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(500, 400);
    }

}
