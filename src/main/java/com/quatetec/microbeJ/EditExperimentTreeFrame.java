package com.quatetec.microbeJ;

import com.quatetec.resultJ.EditTreeFrame;
import com.quatetec.resultJ.ImPlus;

/**
 * Window to check and edit the particles of an experiment, list by list. Option 1 shows the
 * results of the edited experiment, option 2 its overlay on its image.
 */
public class EditExperimentTreeFrame extends EditTreeFrame {

    private final Experiment experiment;

    public EditExperimentTreeFrame(Experiment experiment) {
        // The title is "Experiment", followed by ": " and the name when there is one.
        super("Experiment" + (experiment != null && experiment.getName() != null ? ": " + experiment.getName() : ""), experiment);
        this.experiment = experiment;
    }

    @Override
    public void toolOptionAction1() {
        if (experiment != null) {
            experiment.displayEditedExperiment(Experiment.OUTPUT_RESULT_TABLE);
        }
    }

    @Override
    public void toolOptionAction2() {
        // Without an experiment or an image, option 2 does nothing.
        ImPlus image = experiment != null ? experiment.getImage() : null;
        if (image != null) {
            image.setOverlay(experiment.getOverlay());
        }
    }

    @Override
    public int getOptionCount() {
        // This matches the two option actions above.
        return 2;
    }
}
