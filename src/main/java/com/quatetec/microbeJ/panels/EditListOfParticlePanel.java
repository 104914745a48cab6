/*
 * Base panel for editing a list of particles through a table and the ImageJ overlay. Button
 * presses reach toolAction by number, and overlay events reach handleOverlayEvent. That method
 * works as a small state machine: a selector double-click starts editing one outline with the
 * polygon tool, the outliner waits for a finished polygon, and other events are routed by tool
 * name to add, cut, join, delete or type particles. Each change goes through ListOfParticle, after
 * which the changed particles are selected and the active Roi is cleared. Subclasses override the
 * tool, overlay and drawer-join methods.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditList;
import com.quatetec.resultJ.EditListPanelTool;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.EditableObject;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.OverlaySelectionEvent;
import com.quatetec.resultJ.ParticleDeleter;
import com.quatetec.resultJ.ParticleDrawer;
import com.quatetec.resultJ.ParticleSelecter;
import com.quatetec.resultJ.SpotDrawer;

import ij.ImagePlus;
import ij.Prefs;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.gui.Toolbar;
import ij.process.FloatPolygon;

import java.util.ArrayList;

public class EditListOfParticlePanel extends EditListPanelTool {

    /**
     * The list being edited, kept in step with the superclass by setList; most operations do
     * nothing while it is null.
     */
    public ListOfParticle listOfParticle;
    /**
     * Last type number taken from the type tool, counted from 1.
     */
    private int typeIndex;

    private Particle activeParticle;
    /**
     * True from the double-click that loads an outline until that outline is written back. While
     * it is true, every overlay event goes to the edit and is consumed.
     */
    private boolean editActive;
    /**
     * True while the outliner waits for a finished polygon.
     */
    private boolean polygonActive;
    /**
     * activeParticleRoi is the outline loaded for editing. tempRoi is the Roi last recorded while
     * the active Roi still equalled that outline.
     */
    private Roi activeParticleRoi, tempRoi;
    /**
     * Tool to restore when outline editing or outlining ends.
     */
    private int selecterId;
    /**
     * Set to "outliner" when the outliner starts; a finished polygon is only used while it holds
     * that value.
     */
    private String selecterName;

    public EditListOfParticlePanel(ListOfParticle listOfParticle) {
        this(listOfParticle, true);
    }

    public EditListOfParticlePanel(ListOfParticle listOfParticle, boolean allowEdition) {
        super(listOfParticle, allowEdition);
        this.listOfParticle = listOfParticle;
        // setToolActive addresses these buttons as 0 to 5, and toolAction receives them as 1 to 6.
        EditTool tools[] = new EditTool[] {
                new EditTool("accept_mini",
                "Enable/Disable the Particle", "E"),
                new EditTool("cut",
                "Segment the Particle", "C"),
                new EditTool("join",
                "Join The Particle", "J"),
                new EditTool("remove",
                "Cancel Segmentation", "R"),
                new EditTool("type_mini",
                "Define the Cell Type (Turn the mouseWheel to define type number)", "T"),
                new EditTool("flipZposition",
                "Flip the particle Z-position", "Z")};
        initTools(listOfParticle, tools);
        setAddState(true);
        // With a size of 0, every condition in updateTools is false, so all buttons start
        // disabled.
        updateTools(0);
    }

    @Override
    public void setList(EditList list) {
        // The field is assigned before super.setList, so it already holds the new list during that
        // call. A list that is not a ListOfParticle throws ClassCastException.
        this.listOfParticle = (ListOfParticle)list;
        super.setList(list);
    }

    @Override
    public void updateTools(int size) {
        super.updateTools(size);
        boolean isList = listOfParticle != null;
        boolean editHistory = false, selectionIrrelevant = false;
        // editHistory becomes true if any selected particle has an ancestor, and
        // selectionIrrelevant if any is not relevant; null entries are skipped.
        for (Particle p : getSelectedParticles()) {
            if (p != null) {
                if (p.getAncestor() != null)
                    editHistory = true;
                if (!p.isRelevant())
                    selectionIrrelevant = true;
            }
        }
        // Enable is offered only when some selected particle is not relevant. Join needs at least
        // two selected particles, and cancel segmentation needs one with an ancestor.
        setToolActive(0, isList && size > 0 && selectionIrrelevant);
        setToolActive(1, isList && size > 0);
        setToolActive(2, isList && size > 1);
        setToolActive(3, isList && size > 0 && editHistory);
        setToolActive(4, isList && size > 0);
        setToolActive(5, isList && size > 0);
    }

    public Particle[] getSelectedParticles() {
        return ListOfParticle.toArray(getSelectedObject());
    }

    @Override
    public void toolAction(int toolIndex, EditTool tool) {
        switch(toolIndex) {
            case 1:
                if (listOfParticle != null) {
                    listOfParticle.accept(getSelectedParticles(), true);
                }
            break;
            case 2:
		       // Cuts along the Roi drawn on the image; with no active Roi, cutItem does nothing.
		       cutItem(getSelectedParticles(), activeRoi);
            break;
            case 3:
                // Join runs even without an active Roi; joinItem drops any Roi that is not a drawn
                // outline.
                joinItem(getSelectedParticles(), activeRoi);
            break;
            case 4:
                if (listOfParticle != null) {
                    Particle modified[] = listOfParticle.resetSegmentation(getSelectedParticles());
                    table.selectRows(modified);
                    clearActiveRoi();
                }
            break;
            case 5:
                if (listOfParticle != null) {
                    // The type tool's number (its mouse-wheel index) is 1-based, and the list
                    // stores it 0-based, so type 1 becomes 0.
                    typeIndex = tool != null ? tool.index : 1;
                    Particle modified[] = listOfParticle.setType(getSelectedParticles(), 0, typeIndex - 1, true);
                    table.selectRows(modified);
                    clearActiveRoi();
                }
            break;
            case 6:
                if (listOfParticle != null) {
                    Particle modified[] = listOfParticle.switchZPosition(getSelectedParticles());
                    table.selectRows(modified);
                    clearActiveRoi();
                }
            break;
        }
    }

    @Override
    public void addItem() {
        addItem(getActiveRoi());
    }

    public void addItem(Roi roi) {
        addItem(roi, false);
    }

    /**
     * With allPositions, the Roi is added at every slice from the active one to the last, crossed
     * with every frame from the active one to the last. The position index is the frame for a
     * frame stack and the slice otherwise. Example: active slice 2 of 5 and active frame 0 of 1
     * gives slices 2, 3 and 4, so three adds. With no image, only the active position is used; a
     * null Roi or list does nothing.
     */
    public void addItem(Roi roi, boolean allPositions) {
        if (roi != null && listOfParticle != null) {
            ArrayList<Particle> particles = new ArrayList<>();
            if (allPositions && activeImage != null) {
                for (int slice = getActiveSlice(); slice < activeImage.getNSlices(); slice++) {
                    for (int frame = getActiveFrame(); frame < activeImage.getNFrames(); frame++) {
                        int position = ImPlus.isFrameStack(activeImage) ? frame : slice;
                        particles.addAll(
                            listOfParticle.add(
                                new ImPosition(0, position, slice, frame), roi));
                    }
                }
            } else {
                particles.addAll(listOfParticle.add(new ImPosition(0, getActivePosition(), getActiveSlice(), getActiveFrame()), roi));
            }
            clearActiveRoi();
            table.selectRows(particles.toArray(new Particle[0]));
        }
    }

    @Override
    public void setIJTools() {
        Toolbar.removeMacroTools();
        Toolbar toolbar = Toolbar.getInstance();
        // The current tool is read before the four tools are added and restored afterwards.
        int superSelecterId = Toolbar.getToolId();
        Toolbar.addPlugInTool(new ParticleSelecter());
        Toolbar.addPlugInTool(new ParticleDeleter());
        Toolbar.addPlugInTool(new ParticleDrawer());
        Toolbar.addPlugInTool(new SpotDrawer());
        toolbar.setTool(superSelecterId);
    }

    @Override
    public void handleOverlayEvent(OverlaySelectionEvent evt) {
        Toolbar toolbar = Toolbar.getInstance();
        if (editActive) {
            evt.consume();
		    // Once the active Roi no longer equals the loaded outline, the boundary is set from
		    // tempRoi and the sublist association at the particle's position is refreshed. The row
		    // is then validated and the earlier tool restored. Until that happens, each event only
		    // records the active Roi.
		    if (!activeParticleRoi.equals(activeRoi)) {
                activeParticle.updateBoundary(tempRoi);
                listOfParticle.updateSubListAssociation(activeParticle.getPosition());
                table.validRow(activeParticle);
		        editActive = false;
		        toolbar.setTool(selecterId);
            } else {
                tempRoi = activeRoi;
            }
        } else if (polygonActive) {
            Roi aRoi = evt.getActiveRoi();
            if (aRoi != null) {
                // State 3 marks a finished polygon; a repeated last point is dropped when it is
                // copied below.
                if (aRoi.getState() == 3) {
                    polygonActive = false;
                    FloatPolygon fPolygon = aRoi.getFloatPolygon();
                    int n = fPolygon.npoints;
                    // Example: the points (0,0), (4,0), (4,4), (4,4) give n = 4, which is trimmed
                    // to 3.
                    if (n > 1 && fPolygon.xpoints[n-1] == fPolygon.xpoints[n-2] && fPolygon.ypoints[n-1] == fPolygon.ypoints[n-2])
                        n--;
                    PolygonRoi pRoi = new PolygonRoi(fPolygon.xpoints, fPolygon.ypoints, n, Roi.POLYGON);
                    // The spline fit is on when the preference was never set.
                    if (Prefs.get("MicrobeJ.ParticleOutliner.fitSpline", true))
                        pRoi.fitSpline();
                    
                    // The finished outline joins the selected overlay items if there are any;
                    // otherwise it becomes a new particle.
                    if ("outliner".equals(selecterName)) {
                        if (evt.getSelectedItemCount() > 0) {
                            joinItem(toParticle(evt.getSelectedItem()), pRoi);
                        } else {
                            addItem(pRoi);
                        }
                    }
                    toolbar.setTool(selecterId);
                    evt.consume();
                    evt.resetRoi();
                }
            } else {
                // With no active Roi, outlining is cancelled and the earlier tool restored without
                // any change.
                polygonActive = false;
                toolbar.setTool(selecterId);
                evt.consume();
                evt.resetRoi();
            }
        } else if (evt.getClickCount() >= 2 && evt.isParticleSelector() && evt.getSelectedItemCount() == 1) {
            evt.consume();
            // Opens the row for editing and loads the particle's simplified outline onto the
            // image. The current tool is remembered, and the polygon tool takes over, so later
            // events go to the edit branch above.
            activeParticle = (Particle)evt.getSelectedItem()[0];
            int row = evt.getSelectedItemIndex()[0];
            if (activeParticle != null) {
                editActive = true;
                table.editRow(row);
                activeParticleRoi = getRoi(activeParticle);
                activeImage.setRoi(activeParticleRoi);
                tempRoi = activeParticleRoi;
                selecterId = Toolbar.getToolId();
                toolbar.setTool(Toolbar.POLYGON);
            }
        } else if (evt.isTool("Particle cutter") || evt.isTool("Particle slicer")) {
            // From here, events are routed by tool name. Every branch except the outliner consumes
            // the event and resets the Roi.
            cutItem(toParticle(evt.getSelectedItem()), evt.getActiveRoi());
            evt.consume();
            evt.resetRoi();
        } else if (evt.isTool("Particle deleter")) {
            table.selectRows(evt.getSelectedItem());
            table.deleteSelection();
            evt.consume();
            evt.resetRoi();
        } else if (evt.isTool("Particle joiner")) {
            joinItem(toParticle(evt.getSelectedItem()), evt.getActiveRoi());
            evt.consume();
            evt.resetRoi();
        } else if (evt.isTool("Particle drawer")) {
            // Shift makes the drawer add the Roi at every position from the active one onward.
            if (isParticleDrawerJoinActive() && evt.getSelectedItemCount() > 0) {
                joinItem(toParticle(evt.getSelectedItem()), evt.getActiveRoi());
            } else
                addItem(evt.getActiveRoi(), evt.isShiftDown());
            evt.consume();
            evt.resetRoi();
        } else if (evt.isTool("Particle outliner")) {
            // The outliner only arms polygon mode and switches to the polygon tool; this first
            // event is left unconsumed.
            selecterId = Toolbar.getToolId();
            selecterName = "outliner";
            toolbar.setTool(Toolbar.POLYGON);
            polygonActive = true;
        } else if (evt.isTool("Spot drawer")) {
            addItem(evt.getActiveRoi());
            evt.consume();
            evt.resetRoi();
            // With Alt held, the position advances after the spot is added.
            if (evt.isAltDown())
                evt.incrementPosition();
        } else if (evt.isTool("Particle sorter")) {
            ImagePlus impus = evt.getImageSource();
            if (impus != null) {
                // The type comes from the source image's "Type" property as an Integer counted
                // from 1, and is stored from 0 as the type tool does. Any other value leaves types
                // unchanged, but the rows are still selected.
                Object property = impus.getProperty("Type");
                if (property instanceof Integer) {
                    int tId = ((Integer)property).intValue();
                    listOfParticle.setType(toParticle(evt.getSelectedItem()), 0, tId - 1, true);
                }
            }
            table.selectRows(evt.getSelectedItem());
            evt.consume();
            evt.resetRoi();
        } else
            overlayAction(evt);
    }

    /**
     * Subclasses return false so the drawer always adds instead of joining.
     */
    public boolean isParticleDrawerJoinActive() {
        return true;
    }

    /**
     * Keeps only Particle entries, in order; a null array throws NullPointerException.
     */
    public Particle[] toParticle(Object[] selectedItem) {
        ArrayList<Particle> particles = new ArrayList<>();
        for (Object o : selectedItem)
            if (o instanceof Particle)
                particles.add((Particle)o);
        return particles.toArray(new Particle[0]);
    }

    public void cutItem(Particle aParticle[], Roi roi) {
        if (listOfParticle != null && roi != null) {
            // false marks the Roi as a drawn cut rather than a transversal line.
            Particle modified[] = listOfParticle.segment(aParticle, new Roi[] {roi}, false);
            table.selectRows(modified);
            clearActiveRoi();
        }
    }

    public void joinItem(Particle[] aParticle, Roi roi) {
        if (listOfParticle != null) {
            Roi pRoi = null;
            if (roi != null) {
                // A ShapeRoi is converted to a plain Roi first so its type can be tested. If the
                // conversion gives null, pRoi stays null.
                if (roi instanceof ShapeRoi)
                    roi = ((ShapeRoi)roi).shapeToRoi();
                // Only drawn outlines (polygon, freehand, traced) are passed as the joined shape; any
                // other Roi, such as the selector's rectangle, joins with no outline.
                if (roi != null && (roi.getType() == Roi.POLYGON || roi.getType() == Roi.FREEROI
                        || roi.getType() == Roi.TRACED_ROI))
                    pRoi =  roi;
            }
            // The join still runs with a null outline when no usable Roi was given.
            Particle modified[] = listOfParticle.join(aParticle, pRoi);
            table.selectRows(modified);
            clearActiveRoi();
        }
    }

    public void overlayAction(OverlaySelectionEvent evt) {
        // A point click with Shift or Alt adds a particle at the click, and Alt then advances the
        // position.
        if (evt.isPoint() && (evt.isShiftDown() || evt.isAltDown())) {
            clearActiveRoi();
            Particle p = addParticle(evt.getActiveImPosition(), evt.getStartPosition().x, evt.getStartPosition().y);
            if (p != null) {
                table.selectRow(p);
            }
            if (evt.isAltDown())
                evt.incrementPosition();
        }
    }

    /**
     * Unlike addItem, this assumes listOfParticle is set.
     */
    public Particle addParticle(ImPosition ip, double x, double y) {
        return listOfParticle.add(ip, x, y);
    }

    /**
     * For particles with mode above 0, the outline is simplified and spline-fitted; mode 0 keeps
     * the raw polygon. The clone is returned, the cast expects a PolygonRoi, and a null particle
     * gives null.
     */
    public Roi getRoi(Particle particle) {
        if (particle != null) {
            DoublePolygon dPolygon = new DoublePolygon(particle.getRoi());
            int mode = particle.getMode();
            if (mode > 0)
                dPolygon.simplify(0, 2.0);
            PolygonRoi roi = (PolygonRoi)dPolygon.getRoi().clone();
            if (mode > 0)
                roi.fitSpline();
            return roi;
        } else
            return null;
    }

    /**
     * Does nothing if any argument is null. The object must be a Particle, and the association is
     * refreshed at the given position rather than at the particle's own.
     */
    public void modify(EditableObject object, Roi roi, int position) {
        if (listOfParticle != null && object != null && roi != null) {
            ((Particle)object).updateBoundary(roi);
            listOfParticle.updateSubListAssociation(position);
        }
    }
}
