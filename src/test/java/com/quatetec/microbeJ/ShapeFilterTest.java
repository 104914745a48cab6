/*
 * Checks the static rules of ShapeFilter that combine several morphologies, and how a particle
 * takes its category from a list of filters. filter builds one ShapeFilter from an area range and
 * the active and edge-exclusion flags. The tests then assert on area, excludeOnEdges and
 * Particle.setCategory.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;

import org.junit.Test;

/** The rules that merge the limits of several morphologies into the detection's limits. */
public class ShapeFilterTest {

    /**
     * Builds a filter from an area range string such as "10-50", an active flag and an
     * edge-exclusion flag.
     */
    static ShapeFilter filter(String area, boolean active, boolean excludeOnEdges) {
        Property p = new Property();
        p.setRange("MIN_AREA", "MAX_AREA", area);
        p.set("ACTIVE", active);
        p.set("EXCLUDE_ON_EDGE", excludeOnEdges);
        return new ShapeFilter(p);
    }

    @Test
    public void areaLimitsAreTheUnionOfTheActiveMorphologies() {
        ShapeFilter[] f = {filter("10-50", true, true), filter("500-900", false, true), filter("40-200", true, true)};
        // The inactive 500-900 filter is ignored. The union of 10-50 and 40-200 runs from 10 to
        // 200.
        Range r = ShapeFilter.area(f);
        assertEquals(10, r.min, 0);
        assertEquals(200, r.max, 0);
    }

    @Test
    public void edgesAreExcludedOnlyWhenEveryActiveMorphologyExcludesThem() {
        // An inactive filter's setting does not count, so the only active filter decides. In the
        // second case, one active filter allows edges, which is enough to keep them.
        assertTrue(ShapeFilter.excludeOnEdges(new ShapeFilter[]{filter("0-10", true, true), filter("0-10", false, false)}));
        assertFalse(ShapeFilter.excludeOnEdges(new ShapeFilter[]{filter("0-10", true, true), filter("0-10", true, false)}));
    }

    @Test
    public void firstAcceptingMorphologyGivesTheCategory() {
        Parameter parameter = new Parameter(new Property());
        // A 10x10 rectangle has an area of 100.
        Particle p = new Particle(0, "p", new ij.gui.Roi(0, 0, 10, 10), new com.quatetec.resultJ.ImPosition(), null, parameter);
        ShapeFilter[] f = {filter("0-50", true, true), filter("60-150", true, true)};
        p.setCategory(f);
        assertTrue(p.isAccepted());
        // An area of 100 fails the first filter (0 to 50) and passes the second (60 to 150), so
        // the shape index is 1.
        assertEquals(1, p.getShapeIndex());
        p.setCategory(new ShapeFilter[]{filter("0-50", true, true), filter("200-300", true, true)});
        // Neither 0-50 nor 200-300 accepts 100, so the particle is no longer relevant.
        assertFalse(p.isRelevant());
    }
}
