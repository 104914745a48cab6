package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Axis;
import com.quatetec.microbeJ.Pole;

import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import org.junit.Test;

/**
 * Sub-pixel polygons: measures, Roi round trip, projection on an axis, resampling and cutting, and
 * the axis and pole construction that Axis and Pole build on them.
 */
public class DoublePolygonGeometryTest {

    /**
     * Corners in order make a closed rectangle with four points.
     */
    static DoublePolygon rectangle(double x, double y, double w, double h) {
        DoublePolygon p = new DoublePolygon(Roi.POLYGON);
        p.addPoint(x, y);
        p.addPoint(x + w, y);
        p.addPoint(x + w, y + h);
        p.addPoint(x, y + h);
        return p;
    }

    /** A smooth ellipse outline (centre cx, cy; half axes a along x, b along y). */
    static DoublePolygon ellipse(double cx, double cy, double a, double b, int n) {
        // n evenly spaced angles give n points on the ellipse.
        DoublePolygon p = new DoublePolygon(Roi.POLYGON);
        for (int i = 0; i < n; i++) {
            double t = 2 * Math.PI * i / n;
            p.addPoint(cx + a * Math.cos(t), cy + b * Math.sin(t));
        }
        return p;
    }

    static DoublePolygon line(double x0, double y0, double x1, double y1, double step) {
        DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
        p.addPoint(x0, y0);
        p.addPoint(x1, y1);
        // interpolate resamples the path to points step apart, and its result is returned.
        return p.interpolate(step);
    }

    @Test
    public void measuresAndRoiRoundTrip() {
        DoublePolygon r = rectangle(2, 3, 10, 4);
        // For a 10 x 4 rectangle at (2, 3): area 40, perimeter 2 * (10 + 4) = 28, centroid (2 + 5,
        // 3 + 2) = (7, 5), and the Feret length is the diagonal, sqrt(116).
        assertEquals(40, r.getArea(), 1e-9);
        assertEquals(28, r.getPerimeter(), 1e-9);
        assertEquals(7, r.getCentroid().x, 1e-6);
        assertEquals(5, r.getCentroid().y, 1e-6);
        assertEquals(Math.hypot(10, 4), r.getFeretPolygon().getLength(false), 1e-6);
        // 4 * pi * 40 / 28^2 is about 0.641.
        assertEquals(4 * Math.PI * 40 / (28 * 28), r.getCircularity(), 1e-9);

        // An ImageJ oval, through the first-commit SafeRoi that stores cell outlines.
        OvalRoi oval = new OvalRoi(10, 20, 40, 16);
        DoublePolygon e = new DoublePolygon(oval);
        assertTrue(e.isPolygon());
        // Half axes 20 and 8 give about 502.7 px; the polygon matches within 5%.
        assertEquals(Math.PI * 20 * 8, e.getArea(), Math.PI * 20 * 8 * 0.05);
        SafeRoi safe = new SafeRoi(e);
        assertEquals(e.getArea(), safe.getArea(), 1e-6);
        Roi back = e.getRoi();
        assertTrue(back instanceof PolygonRoi);
        FloatPolygon fp = back.getFloatPolygon();
        assertEquals(e.npoints, fp.npoints);
        assertEquals(e.getArea(), new DoublePolygon(back).getArea(), 1e-6);
        // (30, 28) is the oval's centre. (11, 21) is inside its bounding box but outside the
        // ellipse.
        assertTrue(e.contains(30, 28) && back.contains(30, 28));
        assertFalse(e.contains(11, 21));

        // A polyline stays open; its area is 0 and its length that of the path.
        DoublePolygon l = new DoublePolygon(new PolygonRoi(new float[]{0, 3, 3}, new float[]{0, 0, 4}, 3, Roi.POLYLINE));
        assertTrue(l.isPolyline());
        // Open path of 3 + 4 = 7, without a closing edge.
        assertEquals(7, l.getLength(true), 1e-6);
        assertEquals(0, l.getArea(), 1e-9);
    }

    @Test
    public void projectionOnAxis() {
        DoublePolygon axis = new DoublePolygon(Roi.POLYLINE);
        axis.addPoint(0, 0);
        axis.addPoint(10, 0);
        axis.addPoint(10, 10);
        // The axis runs (0,0)-(10,0)-(10,10). For point (4, 3) the foot is (4, 0), 4 along a total
        // length of 20, 3 off the axis, relative position 4 / 20 = 0.2.
        ProjectionPoint p = axis.getProjectionOrthogonal(new FloatPoint(4, 3));
        assertTrue(p.isOnSegment());
        assertEquals(4, p.x, 1e-6);
        assertEquals(0, p.y, 1e-6);
        assertEquals(4, p.distance, 1e-6);
        assertEquals(20, p.length, 1e-6);
        assertEquals(3, Math.abs(p.projection), 1e-6);
        assertEquals(0.2, p.getRelativePosition(), 1e-6);
        // The point on the other side of the axis gets the opposite sign.
        assertTrue(Math.signum(p.projection) != Math.signum(axis.getProjectionOrthogonal(new FloatPoint(4, -3)).projection));
        // Beyond the start the first edge is extended: negative distance, not on the axis.
        ProjectionPoint before = axis.getProjectionOrthogonal(new FloatPoint(-2, 1));
        assertFalse(before.isOnSegment());
        // The extended first edge places the foot 2 before the start.
        assertEquals(-2, before.distance, 1e-6);
        // Past the bend the second edge holds the projection.
        ProjectionPoint last = axis.getProjectionOrthogonal(new FloatPoint(12, 7));
        // The foot (10, 7) lies on the second edge: distance 10 + 7 = 17.
        assertEquals(17, last.distance, 1e-6);
        assertEquals(2, last.index);
        // A missing point gives an empty projection.
        assertTrue(axis.getProjectionOrthogonal(null).isEmpty());
    }

    @Test
    public void resamplingAndCutting() {
        DoublePolygon r = rectangle(0, 0, 10, 4);
        // interpolate changes r in place. A perimeter of 28 at step 1 gives 28 points, with the
        // closing edge also 1 long.
        r.interpolate(1.0);
        assertEquals(28, r.npoints);
        for (int i = 0; i < r.npoints; i++) {
            assertEquals(1.0, Geometry.getDist(r.getPoint(i), r.getPoint((i + 1) % r.npoints)), 1e-4);
        }
        // A closed outline: a sub-path from a later index to an earlier one wraps round.
        DoublePolygon wrap = r.sub(26, 1);
        assertEquals(4, wrap.npoints);
        assertEquals(r.xpoints[0], wrap.xpoints[2], 0);
        // Opening the outline at a point gives one path starting and ending there.
        DoublePolygon[] open = r.split(5);
        assertEquals(1, open.length);
        assertEquals(r.npoints + 1, open[0].npoints);
        assertEquals(r.getLength(true), open[0].getLength(false), 1e-4);
        // A path cut at a point gives the two parts, both holding the point.
        DoublePolygon[] two = line(0, 0, 10, 0, 1).split(new FloatPoint(3.2, 0.4));
        assertEquals(2, two.length);
        assertEquals(3, two[0].getLast().x, 1e-6);
        assertEquals(3, two[1].getFirst().x, 1e-6);
        // Shrinking a path by 2 at each end leaves its middle.
        DoublePolygon shrunk = line(0, 0, 10, 0, 1).skrink(2);
        assertEquals(2, shrunk.getFirst().x, 1e-6);
        assertEquals(8, shrunk.getLast().x, 1e-6);
        // Dilating a polygon moves every point out by the distance.
        DoublePolygon c = ellipse(0, 0, 10, 10, 64);
        // Every point moves 2 further from the centre: radius 10 becomes 12.
        c.dilate(2);
        assertEquals(12, Geometry.getDist(c.getPoint(7), new FloatPoint(0, 0)), 1e-3);
        // A simplified straight path keeps only its ends.
        DoublePolygon s = DoublePolygon.simplify(line(0, 0, 10, 0, 1), 1, 0.1);
        assertEquals(2, s.npoints);
    }

    @Test
    public void cellAxisAndPoleConstruction() {
        // A rod cell: ellipse 40 x 16 centred on (50, 50), with its medial axis along y = 50.
        DoublePolygon boundary = ellipse(50, 50, 20, 8, 200);
        // The axis stops 8 px short of each tip, so the projection has to extend it.
        DoublePolygon axis = line(38, 50, 62, 50, 1);

        // Axis extends its tips along their direction until they meet the outline.
        FloatPoint tip = Axis.getAxisProjection(axis, boundary);
        assertNotNull(tip);
        // The tip returned is the one beyond the last axis point (62), on the outline at x = 70.
        assertEquals(70, tip.x, 0.05);
        assertEquals(50, tip.y, 0.05);

        // Widths across the axis: the full 16 at the centre, smaller toward the tips.
        double[] widths = Axis.getWidths(boundary, axis, null);
        assertEquals(axis.npoints, widths.length);
        // Points are 1 px apart from x = 38, so index 12 is x = 50, the centre, where the width is
        // 2 * 8.
        assertEquals(16, widths[12], 0.01);
        assertTrue(widths[0] < widths[12]);

        // The cross line at the centre goes from one side to the other through the axis point.
        DoublePolygon cross = axis.getTranservalAxis(12, boundary);
        // Three points: one side, the axis point, the other side.
        assertEquals(3, cross.npoints);
        assertEquals(42, Math.min(cross.ypoints[0], cross.ypoints[2]), 0.01);
        assertEquals(58, Math.max(cross.ypoints[0], cross.ypoints[2]), 0.01);

        // Pole of the first tip: its outline is the part of the contour beyond the pole base,
        // which lies near the left end of the cell.
        DoublePolygon full = line(31, 50, 69, 50, 0.5);
        Pole pole = new Pole(boundary, full, Pole.MODE_DEFAULT, 16);
        DoublePolygon outline = pole.getPolygon();
        assertTrue(outline.npoints > 3);
        assertTrue(outline.getFloatBounds().getMaxX() < 50);
        // The first tip of the full axis is at x = 30, the left end of the ellipse.
        assertEquals(30, outline.getFloatBounds().getMinX(), 0.1);
        assertTrue(pole.width > 0 && pole.width <= 16.01);
    }

    @Test
    public void statisticCodesMatchTheirUsers() {
        // NaN is skipped. The remaining values 1, 2, 3, 4, 10 have median 3, max 10 and count 5.
        double[] v = {4, 1, 3, 2, Double.NaN, 10};
        // CorrectionParameters maps its own list (mean, stdv, max, Q3, median, Q1, min, sum,
        // count) onto the Geometry codes; the median choice (4) must subtract the median.
        CorrectionParameters cp = new CorrectionParameters();
        CorrectionParameters.Correcter median = cp.new Correcter(CorrectionParameters.CORRECTION_SUBTRACT, 4, v);
        // 10 - median 3 = 7.
        assertEquals(7, median.get(10), 1e-9);
        CorrectionParameters.Correcter max = cp.new Correcter(CorrectionParameters.CORRECTION_SUBTRACT, 2, v);
        // 10 - max 10 = 0.
        assertEquals(0, max.get(10), 1e-9);
        CorrectionParameters.Correcter count = cp.new Correcter(CorrectionParameters.CORRECTION_RATIO, 8, v);
        // 10 / count 5 = 2.
        assertEquals(2, count.get(10), 1e-9);
        // The result statistics list ends with the "all statistics" entry, which is not a code.
        String[] list = Geometry.getStatList(2, "*none*", "*all*");
        assertEquals("*all*", list[list.length - 1]);
        assertFalse(Geometry.isStatActive(2, list.length - 1));
        // The "all" label still maps back to its list index, although that index is not an active
        // statistic.
        assertEquals(list.length - 1, Geometry.getStatIndex(Geometry.getStatLabel(2, list.length - 1, "all")));
    }
}
