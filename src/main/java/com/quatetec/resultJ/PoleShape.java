/*
 * Builds a polar outline from a ShapeSection and derives new shapes from it. Each shape holds one
 * section, given directly or computed as a statistic over the sections of several PoleShape
 * instances, which getSections collects for getStat. getShapePolygon picks the section, possibly
 * reversed, and interpolates it; getPolePolygon turns each sampled value into a point at a growing
 * angle. Two further interpolations are joined into an error outline attached to the main polygon.
 * The getItem methods return new shapes and leave this one unchanged.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;

public class PoleShape extends ScorableShape implements Serializable {

    private final ShapeSection section;
    public static final int NB_POLE_INCREMENT = 10;
    private static final long serialVersionUID = 1L;

    public PoleShape(ShapeSection section) {
        super(2, 2);
        this.section = section;
        setSize(this.section.getMax());
    }

    public PoleShape(int stat, ShapeSection[] aSection) {
        super(2, 2, false);
        if (stat<=0)
            stat = 16;
        section = getStat(stat, aSection);
        setSize(section.getMax());
    }

    public final ShapeSection getStat(int stat, ShapeSection[] aSection) {
        // The first section computes the statistic and receives the whole array; an empty array or
        // a null first entry gives null.
        return (aSection.length>0 && aSection[0]!=null) ? aSection[0].getStat(stat, aSection) : null;
    }

    public ScorableShape getItem(int sectionMode) {
        return new PoleShape(getSection(sectionMode, section));
    }

    public Scorable getItem(int stat, ScorableShape[] aShape) {
        return new PoleShape(stat, getSections(aShape));
    }

    public ShapeSection getSection(int sectionMode, ShapeSection section) {
        switch(sectionMode) {
            case 1:
                // Mode 1 reverses this shape's own section and ignores the argument; any other
                // mode returns the argument unchanged.
                return this.section.getReverse();
        }
        return section;
    }

    public CellPolygon getShapePolygon(int view, int sectionMode) {
        ShapeSection section = getSection(sectionMode, this.section);
        CellPolygon pole = getPolePolygon(view, section.interpolate(NB_POLE_INCREMENT), true);
        DoublePolygon poleS1 = getPolePolygon(view, section.interpolate(1, NB_POLE_INCREMENT), true);
        DoublePolygon poleS2 = getPolePolygon(view, section.interpolate(2, NB_POLE_INCREMENT), true);
        if (poleS1!=null && poleS2!=null) {
            // Reversing the second bound before appending it makes the combined outline run out
            // along one bound and back along the other as one continuous ring.
            poleS2.reverse();
            poleS1.addPoint(poleS2);
            pole.setErrorPolygon(poleS1);
        }
        return pole;
    }

    public CellPolygon getPolePolygon(int view, float[] section, boolean calibrate) {
        if (section != null) {
            switch (view) {
                case 1:
                    // View 1 scales every value by the first, so the first point sits at distance
                    // 1; the division happens in place in the caller's array.
                    float polar = section[0];
                    for (int i = 0; i < section.length; i++)
                        section[i] /= polar;
                    break;
            }
            CellPolygon polygon = new CellPolygon();
            if (section.length > 0) {
                FloatPoint poleIn = new FloatPoint(0, 0);
                FloatPoint poleOut = new FloatPoint(-section[0], 0);
                // Angles step by pi/(n-1), so n points span a half turn from 0 to -pi; for
                // example, 11 values give steps of pi/10.
                double increment = Math.PI / (section.length - 1);
                for (int i = 0; i < section.length; i++) {
                    polygon.addPoint(DoublePolygon.getProjectionPoint(poleOut, poleIn, -(increment * i), section[i]));
                }
            }
            polygon.setSize(polygon.npoints * 4, true);
            if (calibrate)
                polygon.close();
            return polygon;
        }
        return null;
    }

    public static PoleShape getShapeStat(int stat, PoleShape[] aShape) {
        return new PoleShape(stat, getSections(aShape));
    }

    public static ShapeSection[] getSections(ScorableShape[] aShape) {
        ArrayList<ShapeSection> sections = new ArrayList<>();
        // Null and non-PoleShape entries are skipped, so the result can be shorter than the input
        // or empty.
        for(ScorableShape shape:aShape)
            if (shape != null && shape instanceof PoleShape)
                sections.add(((PoleShape)shape).section);
        return sections.toArray(new ShapeSection[]{});
    }
}
