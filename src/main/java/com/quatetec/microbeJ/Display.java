/*
 * Builds the drawing style of every particle part from one Property at construction, so a new
 * Display is needed whenever the colour settings change. Each part's colour goes through get,
 * which also decides whether the part is drawn. The boundary and the rejected outline share one
 * stroke width, and the faint rejected colour is derived from the rejected colour.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DisplayColor;
import com.quatetec.resultJ.Property;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * How the parts of a particle are drawn: one DisplayColor per part, read from the colour keys that
 * the colour panels write. A part is drawn when its colour is not fully transparent.
 */
public class Display implements Serializable {

    private static final long serialVersionUID = 1L;

    public final DisplayColor boundary, rawBoundary, rejected, rejectedTransparent, longAxis, shortAxis, mainAxis,
            body, side1, side2, longSubAxis, half1, half2, transAxis, quarterAxis, pole1, pole2, peak, linker,
            label, membrane, bond;

    public Display(Property p) {
        // The stroke width is read once and given only to boundary and rejected; every other part
        // is built with 0.
        int stroke = p.getI("COLOR_BOUNDARY_STROKE", 0);
        boundary = get(p, "COLOR_BOUNDARY", Color.ORANGE, stroke);
        rawBoundary = get(p, "RAW_BOUNDARY", null, 0);
        rejected = get(p, "REJECTED", Color.RED, stroke);
        // rejected axes are drawn faintly
        rejectedTransparent = new DisplayColor(new Color(rejected.getColor().getRed(), rejected.getColor().getGreen(),
                rejected.getColor().getBlue(), 80), rejected.isActive());
        longAxis = get(p, "LONG_AXIS", null, 0);
        shortAxis = get(p, "SHORT_AXIS", null, 0);
        mainAxis = get(p, "MAIN_AXIS", null, 0);
        body = get(p, "BODY", null, 0);
        side1 = get(p, "SIDE1", null, 0);
        side2 = get(p, "SIDE2", null, 0);
        longSubAxis = get(p, "LONG_SUB_AXIS", null, 0);
        half1 = get(p, "HALF1", null, 0);
        half2 = get(p, "HALF2", null, 0);
        transAxis = get(p, "TRANS_AXIS", null, 0);
        quarterAxis = get(p, "QUARTER_AXIS", null, 0);
        pole1 = get(p, "POLE1", null, 0);
        pole2 = get(p, "POLE2", null, 0);
        peak = get(p, "PEAK", null, 0);
        linker = get(p, "LINKER", Color.MAGENTA, 0);
        label = get(p, "LABEL_COLOR", null, 0);
        // The stored LABEL_FONT must be a Font or null, or the cast throws ClassCastException.
        label.setFont((Font) p.get("LABEL_FONT", null));
        membrane = get(p, "COLOR_MEMBRANE", null, 0);
        bond = get(p, "BOND", null, 0);
    }

    /**
     * A null default becomes fully transparent black, so a missing key leaves the part inactive.
     * For example, an absent BODY gives alpha 0 and is not drawn, while an absent LINKER falls
     * back to MAGENTA with alpha 255 and is drawn.
     */
    private static DisplayColor get(Property p, String key, Color def, int stroke) {
        Color c = p.getC(key, def != null ? def : new Color(0, 0, 0, 0));
        return new DisplayColor(c, c != null && c.getAlpha() > 0, stroke);
    }
}
