/*
 * Combines several result sub-panels into one sub-panel laid side by side in a single row. The
 * constructor rebuilds each sub-panel by reflection from the PANELS array of its parameters.
 * setPanel writes the current sub-panels' properties back into PANELS, so a duplicate or a saved
 * copy rebuilds the same set. Results, updates, drawing and saving are passed on to every non-null
 * sub-panel, and draw splits the width evenly between slots. The slot array can grow, and empty
 * slots stay null.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultSubPanel;
import com.quatetec.resultJ.ResultSubPanelContainer;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * Result sub-panel made of several result sub-panels shown side by side. The settings of the
 * sub-panels are kept in its parameters (PANELS, with the class of each one), so that a copy or
 * a reloaded template rebuilds them.
 */
public class ResultMultiPanel extends ResultSubPanel implements ResultSubPanelContainer {

    /**
     * Slots of the sub-panels by position. It starts with two empty slots, grows through set and
     * may hold nulls, which show as blank panels and are skipped elsewhere.
     */
    private ResultSubPanel[] panels = new ResultSubPanel[2];
    private static final long serialVersionUID = 1L;

    public ResultMultiPanel(Result result, Property parameters) {
        super(result, parameters);
        // A missing PANELS gives an empty array, which leaves the two initial empty slots. set is
        // used instead of setPanel, so PANELS is not rewritten while it is being read.
        Property[] p = this.parameters.getArrayP("PANELS", new Property[0]);
        for (int i = 0; i < p.length; i++) {
            ResultSubPanel panel = newPanel(result, p[i]);
            // A class that fails to load or build leaves slot i null, so later panels keep their
            // positions.
            if (panel != null) set(i, panel);
        }
    }

    /** The sub-panel of the class named in p (CLASS), built on p, or null. */
    public static ResultSubPanel newPanel(Result result, Property p) {
        if (p == null) return null;
        try {
            // Loads the class without initializing it, through this class's loader; an empty CLASS
            // name makes forName throw and ends in the catch.
            Class<?> c = Class.forName(p.getS("CLASS", ""), false, ResultMultiPanel.class.getClassLoader());
            // Needs a public (Result, Property) constructor; a class that is not a ResultSubPanel
            // yields null rather than a cast error.
            return ResultSubPanel.class.isAssignableFrom(c) ? (ResultSubPanel) c.getConstructor(Result.class, Property.class).newInstance(result, p) : null;
        } catch (Exception | LinkageError e) {
            RJ.log("ResultMultiPanel: " + e);
            return null;
        }
    }

    public ResultSubPanel getPanel(int index) {
        // Out-of-range indexes, negative or past the array, return null rather than throwing.
        return index >= 0 && index < panels.length ? panels[index] : null;
    }

    public void setPanel(int index, ResultSubPanel panel) {
        set(index, panel);
        // Rewrites PANELS from every slot at once, so the stored parameters follow the slots after
        // the change; empty slots stay as null entries.
        parameters.set("PANELS", getPanelProperties(false));
        updateOverlayPanel();
    }

    private void set(int index, ResultSubPanel panel) {
        // Growing to index + 1 keeps the slots between the old length and index as null; e.g.
        // length 2 and index 4 gives length 5 with slots 2 and 3 empty.
        if (index >= panels.length) panels = Arrays.copyOf(panels, index + 1);
        panels[index] = panel;
        // Registers this multi-panel as the sub-panel's container; an empty slot has nothing to
        // register.
        if (panel != null) panel.setContainer(this);
    }

    private Property[] getPanelProperties(boolean xyList) {
        Property[] p = new Property[panels.length];
        for (int i = 0; i < p.length; i++) p[i] = panels[i] != null ? panels[i].getProperties(xyList) : null;
        return p;
    }

    @Override
    public void replaceSubPanel(ResultSubPanel oldPanel, ResultSubPanel newPanel) {
        for (int i = 0; i < panels.length; i++) {
            // Every slot holding oldPanel, compared by identity, is replaced through setPanel, so
            // PANELS and the overlay are refreshed once per match.
            if (panels[i] == oldPanel) setPanel(i, newPanel);
        }
    }

    @Override
    public ResultSubPanel duplicate() {
        // The copy is rebuilt from PANELS, so each of its sub-panels is created anew from its own
        // properties.
        return new ResultMultiPanel(result, getProperties(false));
    }

    @Override
    public Property getProperties(boolean xyList) {
        Property p = super.getProperties(xyList);
        p.set("PANELS", getPanelProperties(xyList));
        return p;
    }

    @Override
    public void setResult(Result result, boolean isCurrent) {
        // Sub-panels get the result with isCurrent false; only the multi-panel itself passes on
        // the caller's isCurrent.
        for (ResultSubPanel p : panels) if (p != null) p.setResult(result, false);
        super.setResult(result, isCurrent);
    }

    @Override
    public void setDataListener() {
        super.setDataListener();
        // After the multi-panel registers its own listener, each sub-panel's listener is removed.
        for (ResultSubPanel p : panels) if (p != null) p.removeDataListener();
    }

    /** The sub-panels in a row. */
    @Override
    public Component getComponent() {
        // Math.max keeps the grid at one column or more when there are no slots.
        JPanel panel = new JPanel(new GridLayout(1, Math.max(1, panels.length)));
        // Empty slots become blank JPanels, so each sub-panel keeps its column position.
        for (ResultSubPanel p : panels) panel.add(p != null ? p.getOverlayPanel() : new JPanel());
        return panel;
    }

    @Override
    public boolean update() {
        boolean shown = false;
        // Every sub-panel is updated even after one returns true, since |= does not short-circuit.
        for (ResultSubPanel p : panels) if (p != null) shown |= p.update();
        // super.update() is called first and always runs; the result is true if it or any
        // sub-panel reported true.
        return super.update() || shown;
    }

    @Override
    public void draw(Graphics2D g, int width, int height) {
        // Each slot gets width / n pixels by integer division; e.g. width 305 with 3 slots gives
        // 101 each and leaves the last 2 pixels unused.
        int n = Math.max(1, panels.length), w = width / n;
        for (int i = 0; i < panels.length; i++) {
            if (panels[i] == null) continue;
            // Translating to slot i and back lets each sub-panel draw from its own origin, and the
            // next slot starts from the original transform.
            g.translate(i * w, 0);
            panels[i].draw(g, w, height);
            g.translate(-i * w, 0);
        }
    }

    /** Each sub-panel saves its own files. */
    @Override
    public ArrayList<File> save(String directory, String name) {
        ArrayList<File> files = new ArrayList<>();
        // Files are listed in slot order, and every sub-panel saves under the same directory and
        // name.
        for (ResultSubPanel p : panels) if (p != null) files.addAll(p.save(directory, name));
        return files;
    }

    @Override
    public String getType() {
        return "result_multi";
    }
}
