package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.panels.EditListOfFeaturePanel;
import com.quatetec.resultJ.PanelTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The spot features of the bacteria form their own list of the experiment, edited in the
 * experiment's tree with the feature editor, and a bacterium removed takes its features along.
 */
public class FeatureListOfExperimentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void featuresAreTheirOwnEditableListFollowingTheirBacteria() throws Exception {
        // The three rows give the spots that are turned into the bacteria's features.
        Experiment experiment = BacteriaSpotFeatureTest.runWithSpotFeatures(folder.getRoot(), new double[][]{{42, 48, 150},
            {62, 48, 150}, {97, 88, 150}});

        ListOfParticle cells = experiment.getListParticle().get(0);
        ListOfParticle features = experiment.getListParticle().get(1);
        assertTrue(features instanceof ListOfFeature);
        assertEquals(3, features.size());
        // Child 1 of the experiment tree is the features list.
        PanelTreeNode node = (PanelTreeNode) experiment.getPanelTree().getChildAt(1);
        assertTrue(node.getPanel() instanceof EditListOfFeaturePanel);

        Particle first = features.toArray()[0].getParent();
        cells.remove(new Object[]{first}, true);
        // Only the removed bacterium's features leave the list.
        assertEquals(3 - first.affiliation.count(1), features.size());
    }
}
