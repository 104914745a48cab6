/*
 * Settings for the deep-learning threshold. Three text fields are bound to their
 * THRESHOLD_DEEPIJ_* keys and are moved to and from a Property by setParameters and getParameters.
 * A label shows the model passed to setModel. Enabling follows the flag given to
 * refreshControls(boolean), and the no-argument refreshControls reuses it.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import deepimagej.DeepImageJ;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Options of the deep-learning threshold (THRESHOLD_DEEPIJ_* keys): the macros run before and
 * after the model and the patch size; shows the model chosen.
 */
public class DeepIJOptionPanel extends AbstractPanel {

    private final JLabel lModel = label("");
    private final JTextField tPreProcessing = bind("THRESHOLD_DEEPIJ_PREPROCESSING", new MicrobeJTextField(), "");
    private final JTextField tPostProcessing = bind("THRESHOLD_DEEPIJ_POSTPROCESSING", new MicrobeJTextField(), "");
    /**
     * Accepts digits only and also accepts empty text, which the tool tip describes as using the
     * model's own size.
     */
    private final JTextField tPatch = bind("THRESHOLD_DEEPIJ_PATCH", new MicrobeJTextField("[0-9]*"), "");
    private boolean active;

    public DeepIJOptionPanel(ParentPanel parent) {
        super(parent);
        tPatch.setToolTipText("Patch size in pixels; empty uses the size of the model");
        layoutRows(this,
            new Component[]{label("Model:"), lModel},
            new Component[]{label("Pre-processing:"), tPreProcessing},
            new Component[]{label("Post-processing:"), tPostProcessing},
            new Component[]{label("Patch size:"), tPatch});
        // Starts the label at no model until a model is given.
        setModel((DeepImageJ) null);
    }

    /**
     * The model chosen in the bacteria panel (null without one).
     */
    public void setModel(DeepImageJ model) {
        // Example: a model named Foo that is not valid shows as Foo (not valid), and its path
        // becomes the tool tip; null clears the tool tip.
        lModel.setText(model != null ? model.getName() + (model.getValid() ? "" : " (not valid)") : "no model");
        lModel.setToolTipText(model != null ? model.getPath() : null);
    }

    public Dimension getOptimalSize() {
        Dimension d = getPreferredSize();
        // Adds margins and keeps the width at least 360: a preferred size of 300x200 gives
        // 360x240, and 400x200 gives 420x240.
        return new Dimension(Math.max(d.width + 20, 360), d.height + 40);
    }

    @Override
    public void setParameters(Property parameters) {
        // Null is read as an empty Property.
        readBound(parameters != null ? parameters : new Property());
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        return p;
    }

    /**
     * The options are enabled only for the deep-learning threshold mode.
     */
    public void refreshControls(boolean active) {
        // Remembered so that the no-argument refreshControls keeps the same state; it starts
        // false, so the fields begin disabled until told otherwise.
        this.active = active;
        setBoundEnabled(active);
    }

    @Override
    public void refreshControls() {
        refreshControls(active);
    }
}
