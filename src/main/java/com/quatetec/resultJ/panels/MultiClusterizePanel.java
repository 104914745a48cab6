/*
 * Multi-panel whose pages are all ClusterizePanel instances bound to the same parent panel; their
 * settings are saved as an array under the CLUSTERIZATIONS key. Its minimum, preferred and maximum
 * sizes are all fixed at 500 by 300.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.EditListTableModel;

import java.awt.Dimension;

public class MultiClusterizePanel extends MultiPanel {
    
    public static final String CLUSTERIZE_LABEL = "clusterize";

    public MultiClusterizePanel(ParentPanel parent) {
        super(parent, CLUSTERIZE_LABEL, false);
        // Clearing the border removes the light grey line border that the base layout code sets.
        setBorder(null);
    }

    @Override
    public String getPropertyLabel() {
        return "CLUSTERIZATIONS";
    }

    @Override
    public AbstractPanel newPanel(int mode) {
        return new ClusterizePanel(getParentPanel());
    }

    @Override
    public void setModel(EditListTableModel model) {
        // After the base call, the model held in this.model is passed again to each
        // ClusterizePanel page through the cast, so the ClusterizePanel version of setModel
        // receives it.
        super.setModel(model);
        AbstractPanel[] panels =getPanels();
        for (AbstractPanel p : panels) {
            if(p!= null && p instanceof ClusterizePanel) {
                ((ClusterizePanel)p).setModel(this.model);
            }
        }
    }
    
     @Override
    public Dimension getMaximumSize() {
        return new Dimension(500, 300);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(500, 300);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(500, 300);
    }

}
