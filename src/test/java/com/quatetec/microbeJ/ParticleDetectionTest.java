/*
 * Checks the detection of bacteria and spots on a synthetic 200x120 8-bit image. draw paints a
 * noisy background, three filled ellipses and a Gaussian spot inside each ellipse. Each test
 * builds its settings from bacteriaSettings or spotSettings and adjusts them. It then runs
 * ListOfBacteria.getParticles or ListOfParticle.getParticles, keeps the relevant particles, and
 * matches them to the drawn shapes by containment through at. The tracking tests stack two frames
 * drawn with an offset. The segmentation and division-site tests use a separate image of two
 * touching ellipses with notches cut where they meet.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.OvalRoi;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;

/**
 * Detection on a drawn image: bright ellipses (cells) on a dark background, each with a bright
 * Gaussian spot inside.
 */
public class ParticleDetectionTest {

    // ellipses: x, y, width, height; spots: x, y
    static final int[][] CELLS = {{20, 30, 44, 14}, {100, 24, 36, 12}, {60, 80, 50, 16}};
    /**
     * Each spot lies inside one cell. For example, (30, 37) is the centre of the first ellipse's
     * 44 px long span (20 to 64) shifted left, at its middle height 30 + 14 / 2 = 37.
     */
    static final double[][] SPOTS = {{30, 37}, {126, 30}, {95, 88}};

    /**
     * dx and dy shift the cells and the spots together, so draw(4, 3) shows the same scene moved
     * by 5 px. The Random is seeded with 1 on every call, so the background noise is identical in
     * every image.
     */
    static ImageProcessor draw(int dx, int dy) {
        ImageProcessor ip = IJ.createImage("cells", "8-bit black", 200, 120, 1).getProcessor();
        Random r = new Random(1);
        for (int i = 0; i < ip.getPixelCount(); i++) {
            // nextInt(5) returns 0 to 4, so background pixels range from 10 to 14, far below the
            // cells' 100.
            ip.set(i, 10 + r.nextInt(5));
        }
        for (int[] c : CELLS) {
            // The fill overwrites the noise inside each ellipse with a flat 100, so a cell's only
            // texture is its spot.
            ip.setValue(100);
            ip.fill(new OvalRoi(c[0] + dx, c[1] + dy, c[2], c[3]));
        }
        for (double[] s : SPOTS) {
            for (int y = 0; y < ip.getHeight(); y++) {
                for (int x = 0; x < ip.getWidth(); x++) {
                    // Adding 0.5 measures from the pixel centre. The spot centre is shifted by the
                    // same dx and dy as the cells.
                    double d2 = Math.pow(x + 0.5 - s[0] - dx, 2) + Math.pow(y + 0.5 - s[1] - dy, 2);
                    // The Gaussian of sigma 1.5 is added to whatever is there and clipped at 255.
                    // For the pixel nearest a spot centre, d2 = 0.5, which gives 100 + 120 *
                    // exp(-0.5 / 4.5), about 207 once truncated. Each spot pass covers the whole
                    // image, so overlapping tails add up.
                    ip.set(x, y, (int) Math.min(255, ip.get(x, y) + 120 * Math.exp(-d2 / (2 * 1.5 * 1.5))));
                }
            }
        }
        return ip;
    }

    static ImPlus image() {
        return new ImPlus(new ImagePlus("cells", draw(0, 0)));
    }

    /**
     * The area range of 50 to 2000 px takes in all three ellipses, whose areas are pi * w * h / 4:
     * about 484, 339 and 628.
     */
    static Property bacteriaSettings() {
        Property p = new Property();
        p.set("CHANNEL_INDEX", 0);
        p.set("BACKGROUND", 0);
        p.set("THRESHOLD_METHOD", "Default");
        p.set("MODE_DETECTION", -1);
        p.set("MODE", 2);
        // setRange reads a "min-max" string and stores the two bounds under the two keys.
        p.setRange("MIN_AREA", "MAX_AREA", "50-2000");
        return p;
    }

    /**
     * The foci test reuses these settings with MODE_DETECTION switched to 1.
     */
    static Property spotSettings() {
        Property p = new Property();
        p.set("CHANNEL_INDEX", 0);
        p.set("BACKGROUND", 0);
        p.set("MODE_DETECTION", 0);
        p.set("TOLERANCE", 50.0);
        return p;
    }

    /**
     * Keeps the particles whose isRelevant is true, in list order. The counts asserted below count
     * only these.
     */
    static ArrayList<Particle> relevant(ListOfParticle list) {
        ArrayList<Particle> out = new ArrayList<>();
        for (Particle p : list.toArray()) {
            if (p.isRelevant()) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Returns the first particle whose outline contains the point, or null. The tests pass
     * expected centres and assert on the result.
     */
    static Particle at(ArrayList<Particle> list, double x, double y) {
        for (Particle p : list) {
            if (p.contains(x, y)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void bacteriaAreTheEllipsesWithTheirMeasures() {
        // Tolerances are relative to the drawn ellipse: 10% on area, 15% on length against the
        // width c[2], and 25% on width against the height c[3].
        ListOfParticle bacteria = ListOfBacteria.getParticles(image(), bacteriaSettings());
        ArrayList<Particle> cells = relevant(bacteria);
        assertEquals(3, cells.size());
        for (int[] c : CELLS) {
            // This is the centre of the ellipse's bounding box. For the first cell that is (20 +
            // 22, 30 + 7) = (42, 37).
            Particle b = at(cells, c[0] + c[2] / 2.0, c[1] + c[3] / 2.0);
            assertNotNull("no bacterium at " + c[0], b);
            double area = Math.PI * c[2] * c[3] / 4;
            assertEquals(area, b.getArea(), 0.1 * area);
            assertEquals(c[2], b.getLength(), 0.15 * c[2]);
            assertEquals(c[3], b.getWidth(), 0.25 * c[3]);
            // An elongated ellipse is expected to be neither a line nor a circle, so circularity
            // is bounded strictly on both sides.
            assertTrue(b.getCircularity() > 0.3 && b.getCircularity() < 0.95);
            assertEquals(2, b.getPoleCount());
        }
        // the result table has one row per particle with the measures, and the list survives the
        // serialization used to copy and store it
        Result table = bacteria.getResult(null);
        assertEquals(3, table.size());
        // Table rows, the list and its copy are compared by index, so the test relies on all three
        // keeping the same particle order.
        ListOfParticle copy = bacteria.duplicate();
        for (int i = 0; i < 3; i++) {
            Particle b = bacteria.toArray()[i];
            // A missing SHAPE.area column gives NaN, which fails the comparison.
            assertEquals(b.getArea(), table.toArray()[i].getD("SHAPE.area", Double.NaN), 1e-6);
            assertEquals(b.getLength(), copy.toArray()[i].getLength(), 1e-6);
        }
    }

    @Test
    public void spotsAreFoundInsideTheirBacteria() {
        ImPlus image = image();
        // The bacteria are detected on the same ImPlus as the spots, so both lists share one
        // image.
        ListOfParticle bacteria = ListOfBacteria.getParticles(image, bacteriaSettings());
        Property s = spotSettings();
        s.set("ASSOCIATION", true);
        s.set("INSIDE_ASSOCIATION", true);
        ListOfParticle spots = ListOfParticle.getParticles(image, s);
        ArrayList<Particle> found = relevant(spots);
        assertEquals(3, found.size());
        // After addSubParticles, each spot's getParent is expected to be the cell that contains
        // it.
        bacteria.addSubParticles(spots);
        ArrayList<Particle> cells = relevant(bacteria);
        for (double[] xy : SPOTS) {
            Particle spot = null;
            for (Particle p : found) {
                // A spot counts as found within 1.5 px of its drawn centre. If several match, the
                // last one in the list is kept.
                if (Math.hypot(p.getX() - xy[0], p.getY() - xy[1]) < 1.5) {
                    spot = p;
                }
            }
            assertNotNull("no spot at " + xy[0], spot);
            Particle cell = at(cells, xy[0], xy[1]);
            assertSame(cell, spot.getParent());
            // affiliation.count(0) is expected to be 1: exactly one spot is attached to each cell.
            assertEquals(1, cell.affiliation.count(0));
        }
    }

    @Test
    public void shapeLimitsRejectCellsOutOfRange() {
        Property p = bacteriaSettings();
        // the two larger cells (about 480 and 630 px) are over the limit, the smallest (340 px) is kept
        p.setRange("MIN_AREA", "MAX_AREA", "50-400");
        ListOfParticle bacteria = ListOfBacteria.getParticles(image(), p);
        ArrayList<Particle> cells = relevant(bacteria);
        assertEquals(1, cells.size());
        // (118, 30) is the centre of the smallest ellipse, whose bounding box is 100, 24, 36, 12.
        assertTrue(cells.get(0).contains(118, 30));
    }

    /**
     * Two slices drawn from the same seeded noise, the second shifted by (dx, dy).
     * setDimensions(1, 1, 2) makes them two time frames rather than z slices.
     */
    static ImPlus twoFrames(int dx, int dy) {
        ImageStack stack = new ImageStack(200, 120);
        stack.addSlice(draw(0, 0));
        stack.addSlice(draw(dx, dy));
        ImagePlus imp = new ImagePlus("movie", stack);
        imp.setDimensions(1, 1, 2);
        return new ImPlus(imp);
    }

    /**
     * maxStep is concatenated as a double, so a step of 10 gives the range "0-10.0".
     */
    static ListOfParticle trackedSpots(ImPlus image, double maxStep) {
        Property p = spotSettings();
        Property tracking = new Property();
        tracking.set("ACTIVE", true);
        tracking.setRange("DIST_MIN", "DIST_MAX", "0-" + maxStep);
        p.set("TRACKING", tracking);
        ListOfParticle spots = ListOfParticle.getParticles(image, p);
        // Tracking is run explicitly after detection. getTimeParticles reads the links it builds.
        spots.doTracking();
        return spots;
    }

    @Test
    public void trackingLinksEachSpotToItsNextPosition() {
        // A shift of (4, 3) moves each spot by 5 px, within the step of 10. Each of the 3 spots
        // therefore forms one track of two points.
        ListOfParticle spots = trackedSpots(twoFrames(4, 3), 10);
        assertEquals(6, relevant(spots).size());
        ListOfTimeParticle tracks = spots.getTimeParticles();
        assertEquals(3, tracks.size());
        for (TimeParticle t : tracks.timeParticle) {
            assertEquals(2, t.toArray().length);
            Particle a = t.getFirst(), b = t.getLast();
            assertEquals(5, Math.hypot(b.getX() - a.getX(), b.getY() - a.getY()), 1);
        }
    }

    @Test
    public void trackingDoesNotLinkBeyondTheMaximumStep() {
        // The 5 px move exceeds the step of 3. No link is made, so each of the 6 spots remains a
        // track of its own.
        ListOfParticle spots = trackedSpots(twoFrames(4, 3), 3);
        assertEquals(6, spots.getTimeParticles().size());
    }

    @Test
    public void deepLearningModeWithoutModelDetectsNothing() {
        Property p = bacteriaSettings();
        p.set("THRESHOLD_MODE", ImMask.MASK_MODE_DEEPIJ);
        p.set("THRESHOLD_DEEPIJ_MODEL", "none");
        // The list size is checked rather than the relevant count, so not even rejected particles
        // may be produced.
        assertEquals(0, ListOfBacteria.getParticles(image(), p).size());
    }

    /** Two cells end to end, touching, with a notch on both sides where they meet (x = 60). */
    static ImPlus dividingCell() {
        // The ellipses span x from 20 to 64 and from 58 to 102, so they overlap near x = 60. Both
        // are 16 high, from y = 40 to 56.
        ImageProcessor ip = IJ.createImage("dividing", "8-bit black", 200, 120, 1).getProcessor();
        ip.setValue(100);
        ip.fill(new OvalRoi(20, 40, 44, 16));
        ip.fill(new OvalRoi(58, 40, 44, 16));
        ip.setValue(0);
        // Two 2x4 black rectangles at the top and bottom edges, at x = 60 and 61, carve the
        // notches into the joined outline.
        ip.fill(new ij.gui.Roi(60, 40, 2, 4));
        ip.fill(new ij.gui.Roi(60, 52, 2, 4));
        return new ImPlus(new ImagePlus("dividing", ip));
    }

    @Test
    public void clusterSegmentationSplitsTouchingCells() {
        Property p = bacteriaSettings();
        p.setRange("MIN_AREA", "MAX_AREA", "50-700");
        // Unsegmented, the joined shape is roughly twice 553 px, far above the 700 px limit, so
        // nothing is kept. Each half alone fits within the limit.
        assertEquals(0, relevant(ListOfBacteria.getParticles(dividingCell(), p)).size());
        p.set("OPTION", true);
        p.set("SEGMENTATION", true);
        p.set("AREA_CUTOFF", 3.0);
        ArrayList<Particle> cells = relevant(ListOfBacteria.getParticles(dividingCell(), p));
        assertEquals(2, cells.size());
        // Each piece must be shorter than 50, whereas the joined shape runs about 82 px from x =
        // 20 to 102.
        assertTrue(cells.get(0).getLength() < 50 && cells.get(1).getLength() < 50);
    }

    @Test
    public void divisionSiteIsTheDeepestConstriction() {
        Property p = bacteriaSettings();
        Property site = new Property();
        site.set("FEATURE_TYPE", 6); // DivisionSite in FeatureParameter.FEATURE_DETECTION_CLASS
        p.set("FEATURE", true);
        p.set("FEATURES", new Property[]{site});
        // Without segmentation, the joined shape of about 1100 px passes the default 50 to 2000
        // range as one cell.
        ArrayList<Particle> cells = relevant(ListOfBacteria.getParticles(dividingCell(), p));
        assertEquals(1, cells.size());
        // Division sites are expected in affiliation list 1, the list after the sub-particle list
        // 0 used above.
        ArrayList<Particle> sites = cells.get(0).affiliation.getList(1);
        assertEquals(1, sites.size());
        assertTrue(sites.get(0) instanceof DivisionSite);
        // The notch rectangles span x = 60 to 62, so their middle is 61. The site's bounds are
        // allowed 2 px of slack around it.
        assertEquals(61, sites.get(0).getRoi().getBounds().getCenterX(), 2);
    }

    @Test
    public void fociModeGrowsTheRegionOfEachSpot() {
        Property p = spotSettings();
        p.set("MODE_DETECTION", 1);
        // MAXIMA_MAX_AREA caps each grown region, and the assertion below checks that no spot
        // exceeds 50 px.
        p.set("MAXIMA_MAX_AREA", 50.0);
        ArrayList<Particle> spots = relevant(ListOfParticle.getParticles(image(), p));
        assertEquals(3, spots.size());
        for (Particle spot : spots) {
            // a spot of sigma 1.5 on its cell: the region above half height is some 30 pixels
            assertTrue("area " + spot.getArea(), spot.getArea() > 12 && spot.getArea() <= 50);
            // The spot's reported centre must fall inside its own region.
            assertTrue(spot.contains(spot.getX(), spot.getY()));
        }
    }
}
