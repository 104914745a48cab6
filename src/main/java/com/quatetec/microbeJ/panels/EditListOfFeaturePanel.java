/*
 * Narrows particle editing to features: the only button enables the selected features, and overlay
 * point clicks do nothing. The particle drawer never joins here, so it always adds new items. The
 * ImageJ toolbar gets the selecter, the deleter and any editing tools supplied by the feature's
 * parameters.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.FeatureParameter;
import com.quatetec.microbeJ.ListOfFeature;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.OverlaySelectionEvent;
import com.quatetec.resultJ.ParticleDeleter;
import com.quatetec.resultJ.ParticleSelecter;

import ij.gui.Toolbar;
import ij.plugin.tool.PlugInTool;

public class EditListOfFeaturePanel extends EditListOfParticlePanel {

    private final FeatureParameter fParameters;

    public EditListOfFeaturePanel(ListOfFeature feature) {
        this(feature, true);
    }

    public EditListOfFeaturePanel(ListOfFeature feature, boolean edit) {
        super(feature, edit);
        // Null when no list is given; setIJTools then adds only the selecter and the deleter.
        this.fParameters = feature != null ? feature.getFeatureParameters() : null;
        EditTool tools[] = new EditTool[] {
                new EditTool("accept_mini",
                "Enable the Particle(s)", "E")};
        initTools(feature, tools);
    }

    @Override
    public void updateTools(int size) {
        super.updateTools(size);
    }

    @Override
    public void toolAction(int toolIndex, EditTool tool) {
        // Number 1 is the enable button, the only one this panel creates.
        switch(toolIndex) {
            case 1: super.toolAction(toolIndex, tool);
            break;
        }
    }

    @Override
    public void overlayAction(OverlaySelectionEvent evt) {
        // Left empty, so point clicks with Shift or Alt add nothing here, unlike the parent's
        // overlayAction.
        return;
    }

    @Override
    public void setIJTools() {
        Toolbar.removeMacroTools();
        Toolbar toolbar = Toolbar.getInstance();
        // The tool that is current before the additions is read here and restored at the end.
        int superSelecterId = Toolbar.getToolId();
        Toolbar.addPlugInTool(new ParticleSelecter());
        Toolbar.addPlugInTool(new ParticleDeleter());
        if (fParameters != null) {
        PlugInTool tools[] = fParameters.getFeatureInstance().getEditingTools();
        for (int i = 0; i < tools.length; i++)
            Toolbar.addPlugInTool(tools[i]);
        }
        toolbar.setTool(superSelecterId);
    }

    @Override
    public boolean isParticleDrawerJoinActive() {
        return false;
    }
}
