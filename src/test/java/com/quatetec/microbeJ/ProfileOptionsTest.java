package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.value.MultiNumberArrayValue;
import com.quatetec.resultJ.value.ProfileValue;

import org.junit.Test;

/**
 * The options of an intensity profile along the medial axis of an arc of radius 30 drawn 12 wide:
 * its curvature over CURVATURE_DELTA samples and its width at each sample of the profile, and the
 * positions centred on the middle of the cell.
 */
public class ProfileOptionsTest {

    @Test
    public void curvatureAndWidthAlongTheProfileCentredOnTheCell() {
        Property profile = new Property();
        profile.set("CURVATURE", true);
        profile.set("CURVATURE_DELTA", "10");
        profile.set("WIDTH", true);
        profile.set("CENTER_INDEX", 1);
        // (100, 70) picks the arc among the cells that BacteriaOutlineMeasuresTest draws.
        Property p = BacteriaOutlineMeasuresTest.settings(2);
        p.set("OPTION", true);
        p.set("PROFILE", true);
        p.set("PROFILES", new Property[]{profile});
        Particle arc = BacteriaOutlineMeasuresTest.at(BacteriaOutlineMeasuresTest.cells(p), 100, 70);
        ProfileValue value = (ProfileValue) arc.getProperty(null).get("PROFILE_MEDIALAXIS");
        MultiNumberArrayValue shape = (MultiNumberArrayValue) value.get("shape");
        MultiNumberArrayValue intensity = (MultiNumberArrayValue) value.get("intensity");
        int n = intensity.getValues(0).length;
        assertEquals(n, shape.getValues(0).length);
        assertEquals(n, shape.getValues(1).length);
        double curvature = 0;
        // Averages over the middle half, n/4 to 3n/4, away from the poles; n / 2 is integer
        // division.
        for (int i = n / 4; i < 3 * n / 4; i++) {
            curvature += shape.getValues(0)[i] / (n / 2);
        }
        // A circle of radius 30 has curvature 1/30, about 0.033.
        assertEquals(1 / 30d, curvature, 0.005);
        // At mid-length the width matches the 12-wide drawn line.
        assertEquals(12, shape.getValues(1)[n / 2], 2);
        Range range = intensity.get(0).getRange();
        // CENTER_INDEX 1 centres the positions on the cell: min + max is near 0, e.g. -20..20 for
        // 40 samples.
        assertEquals(0, range.min + range.max, 2);
        assertEquals(n, range.max - range.min, 3);
    }
}
