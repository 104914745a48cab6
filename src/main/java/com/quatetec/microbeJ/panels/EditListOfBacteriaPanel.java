/*
 * Edits a list of bacteria from a table and the image overlay, adding pole flipping, side flipping
 * and a feature toggle to the particle editing of its parent panel. A point click inside a
 * relevant bacterium finds either a feature under the click or a transversal Roi across the cell
 * at the click. That Roi is stored and placed on the image, and the cut and feature tools then act
 * on it. updateTools enables buttons from the selection size and the stored Rois, and toolAction
 * maps button numbers onto list operations, passing the rest to the parent.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Bacteria;
import com.quatetec.microbeJ.Feature;
import com.quatetec.microbeJ.ListOfBacteria;
import com.quatetec.microbeJ.Particle;
import com.quatetec.microbeJ.Strip;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.OverlaySelectionEvent;
import com.quatetec.resultJ.ParticleCutter;
import com.quatetec.resultJ.ParticleDeleter;
import com.quatetec.resultJ.ParticleDrawer;
import com.quatetec.resultJ.ParticleOutliner;
import com.quatetec.resultJ.ParticleSelecter;
import com.quatetec.resultJ.ParticleSlicer;
import com.quatetec.resultJ.ParticleSorter;
import com.quatetec.resultJ.SpotDrawer;

import ij.gui.Roi;
import ij.gui.Toolbar;

import java.awt.Color;

public class EditListOfBacteriaPanel extends EditListOfParticlePanel {

    /**
     * Transversal Roi from the last handled point click inside a bacterium, or the Roi of the
     * feature found there. Each overlayAction call sets it back to null first, so the cut and
     * feature tools only see the latest click.
     */
    private Roi activeTransversalRoi;
    /**
     * Feature found at the last handled click, or null when none was found. It decides whether the
     * feature tool removes a feature or adds a new strip.
     */
    private Particle activeFeature;

    public EditListOfBacteriaPanel(ListOfBacteria bacteria) {
        this(bacteria, true);
    }

    public EditListOfBacteriaPanel(ListOfBacteria bacteria, boolean edit) {
        super(bacteria, edit);
        // The order of this array fixes the numbers: toolAction receives 1 for the first entry
        // through 8 for the feature tool, while setToolActive addresses the same buttons as 0 to
        // 7.
        EditTool tools[] = new EditTool[] {
                new EditTool("accept_mini",
                "Enable the Particle(s)", "E"),
                new EditTool("cut",
                "Segment the Particle(s)", "C"),
                new EditTool("join",
                "Join The Particle(s)", "J"),
                new EditTool("remove",
                "Cancel Segmentation", "Z"),
                new EditTool("type_mini",
                "Define the Cell Type (Turn the mouseWheel to define type number)", "T", "type", 1, 6),
                new EditTool("flipPole",
                "Flip the Poles of the Particle(s)", "P"),
                new EditTool("flipSide",
                "Flip the Sides of the Particle(s)", "L"),
                new EditTool("feature",
                "Add or Remove the Feature at the clicked point of the Particle", "F")};
        initTools(bacteria, tools);
    }

    @Override
    public void updateTools(int size) {
        super.updateTools(size);
        boolean editActive = listOfParticle != null;
        // Cut needs a line to cut along, either a drawn Roi or the clicked transversal Roi.
        // Positions 5 and 6 (flip poles, flip sides) are set again here, replacing what the parent
        // set at those positions.
        setToolActive(1, editActive && size > 0 && (activeTransversalRoi != null || activeRoi != null));
        setToolActive(5, editActive && size > 0);
        setToolActive(6, editActive && size > 0);
        // The feature tool needs a clicked transversal or feature Roi to add or remove.
        setToolActive(7, editActive && size > 0 && activeTransversalRoi != null);
    }

    @Override
    public void toolAction(int toolIndex, EditTool tool) {
        // Numbers 1, 3, 4 and 5 (enable, join, cancel segmentation, type) keep the parent's
        // handling; 2, 6, 7 and 8 are handled here.
        switch(toolIndex) {
            case 1:
            case 3:
            case 4:
            case 5:
                super.toolAction(toolIndex, tool);
                break;
            case 2:
                if (listOfParticle != null && (activeRoi != null || activeTransversalRoi != null)) {
                    // segment along the transversal Roi unless a distinct Roi is drawn
                    boolean transversal = activeRoi == null || activeRoi.equals(activeTransversalRoi);
                    // Exactly one Roi is passed either way; the flag tells segment whether it is a
                    // transversal line.
                    Roi rois[] = transversal ? new Roi[] {activeTransversalRoi} : new Roi[] {activeRoi};
                    Particle modified[] = listOfParticle.segment(getSelectedParticles(), rois, transversal);
                    table.selectRows(modified);
                    clearActiveRoi();
                }
            break;
            case 6:
                if (listOfParticle != null) {
                    Particle modified[] = listOfParticle.flipPoles(getSelectedParticles());
                    table.selectRows(modified);
                    clearActiveRoi();
                }
            break;
            case 7:
                if (listOfParticle != null) {
                    Particle modified[] = listOfParticle.flipSides(getSelectedParticles());
                    table.selectRows(modified);
                    clearActiveRoi();
                }
            break;
            case 8:
                if (listOfParticle != null && activeTransversalRoi != null) {
                    Particle bacteria[] = this.getSelectedParticles();
                    // Only the first selected particle is changed; overlayAction selects the
                    // clicked bacterium's row.
                    Particle b = bacteria.length > 0 ? bacteria[0] : null;
                    if (b != null) {
                        int level = 0;
                        // Clicking an existing feature removes it. Otherwise a new strip is built
                        // from the transversal Roi with the bacterium's position, calibration and
                        // parameters, and added at level 0 of affiliation 1.
                        if (activeFeature != null && activeFeature instanceof Feature) {
                            b.removeAffiliation(1, level, activeFeature);
                        } else {
                            b.addAffiliation(1, level, "",
                            new Strip("s", activeTransversalRoi, b.getImPosition(), 0.0, b.getCalibration(), b.getParameters()),
                            b.getParameters());
                        }
                        listOfParticle.fireListOverlayChanged();
                        table.selectRow(b);
                        clearActiveRoi();
                    }
                }
            break;
        }
    }

    /*
     * Selects the feature under the click, or the transversal Roi at the click, inside a relevant bacteria
     */
    @Override
    public void overlayAction(OverlaySelectionEvent evt) {
        activeTransversalRoi = null;
        if (evt.isPoint() && evt.getSelectedItemCount() == 1) {
            Object obj = evt.getSelectedItem(0);
            if (obj instanceof Bacteria) {
                Bacteria b = (Bacteria)obj;
                FloatPoint clicked = evt.getStartPosition();
                // Only relevant bacteria with mode 2 or more whose outline contains the click are
                // handled. Any other click leaves the event unconsumed and the stored Roi null.
                if (b.isRelevant() && b.getMode() >= 2 && b.contains(clicked.x, clicked.y)) {
                    evt.consume();
                    // Looks up affiliation 1 at level 0 at the clicked point, the same slot the
                    // feature tool edits; the first entry returned is taken.
                    Particle features[] = b.affiliation.toArray(1, 0, clicked.x, clicked.y, 2d);
                    activeFeature = features.length > 0 ? features[0] : null;
                    if (activeFeature != null) {
                        activeTransversalRoi = activeFeature.getRoi();
                        // Yellow marks an existing feature, which the feature tool would remove.
                        // Green marks a new transversal line, which the feature tool would add and
                        // the cut tool would segment along.
                        activeTransversalRoi.setStrokeColor(Color.yellow);
                    } else {
                        activeTransversalRoi = b.getTransversalRoi(clicked);
                        activeTransversalRoi.setStrokeColor(Color.green);
                    }
                    // Places the Roi on the image and selects the clicked bacterium so the buttons
                    // act on it.
                    evt.setRoi(activeTransversalRoi);
                    table.selectRow(b);
                }
            }
        }
    }

    @Override
    public void setIJTools() {
        Toolbar.removeMacroTools();
        Toolbar toolbar = Toolbar.getInstance();
        Toolbar.addPlugInTool(new ParticleSelecter());
        // The id is read just after the selecter is added and is set again once all eight tools
        // are in. The parent instead restores the tool that was current before any were added.
        int superSelecterId = Toolbar.getToolId();
        Toolbar.addPlugInTool(new ParticleDeleter());
        Toolbar.addPlugInTool(new ParticleCutter());
        Toolbar.addPlugInTool(new ParticleSlicer());
        Toolbar.addPlugInTool(new ParticleDrawer());
        Toolbar.addPlugInTool(new ParticleOutliner());
        Toolbar.addPlugInTool(new SpotDrawer());
        Toolbar.addPlugInTool(new ParticleSorter());
        toolbar.setTool(superSelecterId);
    }
}
