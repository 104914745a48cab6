package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.TimeDistanceValue;
import com.quatetec.microbeJ.value.TrajectoryValue;
import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Pulse;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.value.PulseValue;
import com.quatetec.resultJ.value.StatValue;
import com.quatetec.resultJ.value.TimePositionValue;
import com.quatetec.resultJ.value.Value;

import ij.ImagePlus;
import ij.gui.Arrow;
import ij.gui.Line;
import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.TextRoi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * One particle followed over time: its particle at each frame (a trajectory), with the links of a
 * lineage (parent track and the tracks born from it at a division), and the analyses made on it
 * (type of movement, reversions, phases, polarity, flags).
 */
public class TimeParticle implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How a trajectory is cut into phases (SUBRUN_MODE); 0 uses no delta. */
    public static final String[] PHASE_MODE = {"*none*", "Displacement", "Rotation", "Property"};
    /**
     * How the poles of a tracked cell are kept over time (TIME_POLARITY_MODE): from the first
     * frame, from a given frame (offset), old pole first after a division, leading pole of the
     * whole motion (tolerance), leading pole of the motion at a given frame (offset, tolerance).
     */
    public static final String[] POLARITY_MODE = {"Position", "Frame", "Old pole", "Motion", "Motion at frame"};
    /** Types of movement, in the order of the TRAJECTORY_COLOR_* colors of TrackingParameters. */
    public static final String[] DISPLACEMENT_TYPE = {"Moving", "Diffusing", "Moving confined", "Diffusing confined",
        "Not moving", "Mixed", "Rotating"};

    public String name;
    public int start = Integer.MAX_VALUE, end = -1, lifeSpan;
    public int childIndex, lineageIndex, divisionIndex;
    public String lineageName = "";
    public boolean lineageActive = true;
    public TimeParticle lineageParent;
    public ArrayList<TimeParticle> lineageChilds = new ArrayList<>();
    public Property properties = new Property();
    private final ArrayList<Particle> particles = new ArrayList<>();
    private final ListOfTimeParticle list;
    private int type = -1;
    private final ArrayList<Integer> reversions = new ArrayList<>();
    private Result extra = new Result();

    public TimeParticle(String name, ListOfTimeParticle list) {
        this.name = name;
        this.list = list;
        properties.set("NAME", name);
    }

    /** Adds the particle of a frame, in frame order. */
    public void add(Particle particle) {
        // Scans back from the end so a particle of a later frame is appended at once; a frame
        // equal to an existing one goes after it. Example: frames 0, 2, 5 and adding 3 puts it at
        // index 2.
        int i = particles.size();
        while (i > 0 && particles.get(i - 1).getPosition() > particle.getPosition()) {
            i--;
        }
        particles.add(i, particle);
        particle.setTimeParticle(this);
        // start begins at Integer.MAX_VALUE and end at -1, so the first particle sets both, and
        // later ones only widen the span.
        start = Math.min(start, particle.getPosition());
        end = Math.max(end, particle.getPosition());
        // Counts frames from start to end inclusive, gaps included: particles on frames 2, 4 and 6
        // give a lifespan of 5.
        lifeSpan = end - start + 1;
    }

    public Particle[] toArray() {
        return particles.toArray(new Particle[0]);
    }

    public Particle getFirst() {
        return particles.isEmpty() ? null : particles.get(0);
    }

    public Particle getLast() {
        return particles.isEmpty() ? null : particles.get(particles.size() - 1);
    }

    /** The particle at a frame, or null. */
    public Particle get(int frame) {
        for (Particle p : particles) {
            if (p.getPosition() == frame) {
                return p;
            }
        }
        return null;
    }

    public Parameter getParameters() {
        return list != null ? list.getParameters() : new Parameter();
    }

    public ImCalibration getCalibration() {
        return getParameters().getCalibration();
    }

    public String getTitle() {
        Particle p = getFirst();
        return "Trajectories_" + (p != null ? p.getTitle() : "Particle");
    }

    public ImageIcon getIcon() {
        return MJ.getIcon("trajectory");
    }

    public void setProperty(String key, Object value) {
        properties.set(key, value);
    }

    // ------------------------------------------------------------------ linking

    /**
     * The distance (pixels) from the last particle of this track to a particle of a later frame,
     * or NaN when the link breaks a tracking limit: overlap (Overlap mode), turning angle,
     * acceleration (change of the step, calibrated), and the ratios of area and of intensity.
     * With a correction, its own switches tell which of these limits apply.
     */
    public double getLinkDistance(Particle p, TrackingParameters tp, TrajectoryCorrectionParameters c) {
        Particle last = getLast();
        if (last == null || p == null) {
            return Double.NaN;
        }
        double d = Math.hypot(p.getX() - last.getX(), p.getY() - last.getY());
        // A correction's own overlap switch overrides the tracking mode.
        boolean overlap = c != null ? c.overlap : tp.mode == 1;
        // The link holds if either centre lies inside the other particle.
        if (overlap && !last.contains(p.getX(), p.getY()) && !p.contains(last.getX(), last.getY())) {
            return Double.NaN;
        }
        if (particles.size() > 1) {
            Particle before = particles.get(particles.size() - 2);
            double dx0 = last.getX() - before.getX(), dy0 = last.getY() - before.getY();
            double dx1 = p.getX() - last.getX(), dy1 = p.getY() - last.getY();
            // Unsigned angle in radians between the previous step and the new one, from
            // atan2(cross, dot): 0 goes straight on, π turns right back.
            double turn = Math.abs(Math.atan2(dx0 * dy1 - dy0 * dx1, dx0 * dx1 + dy0 * dy1));
            // A zero-length step has no direction, so the angle limit is skipped when either step
            // is zero.
            if ((c == null || c.angle) && d > 0 && Math.hypot(dx0, dy0) > 0 && !isOpen(tp.angle, turn)) {
                return Double.NaN;
            }
            // The change in step length, calibrated and not divided by time. Example: a previous
            // step of 3 px and a new one of 5 px give the calibrated value of 2 px.
            double acc = getCalibration().getDistance(Math.abs(d - Math.hypot(dx0, dy0)));
            if ((c == null || c.acceleration) && !isOpen(tp.acceleration, acc)) {
                return Double.NaN;
            }
        }
        // The ratio is taken only when the last area is positive. Example: 120 / 100 = 1.2 is
        // checked against the area range.
        if ((c == null || c.area) && last.getArea() > 0 && !isOpen(tp.area, p.getArea() / last.getArea())) {
            return Double.NaN;
        }
        if ((c == null || c.intensity) && last.getIntensity() > 0
            && !isOpen(tp.intensity, p.getIntensity() / last.getIntensity())) {
            return Double.NaN;
        }
        return d;
    }

    public double getLinkDistance(Particle p, TrackingParameters tp) {
        return getLinkDistance(p, tp, null);
    }

    /** A value within a range whose NaN bounds are open (an unset limit accepts anything). */
    private static boolean isOpen(com.quatetec.resultJ.Range r, double v) {
        // A NaN value is always accepted, as are NaN bounds.
        return Double.isNaN(v) || ((Double.isNaN(r.min) || v >= r.min) && (Double.isNaN(r.max) || v <= r.max));
    }

    /**
     * Whether a particle of the next frame can be born from a mother at a division: its centre
     * lies inside the mother, or within the lineage distance (Distance mode) or the lineage delta
     * X and Y ranges (Delta mode) of the mother's centre.
     */
    public static boolean isDaughter(Particle mother, Particle daughter, TrackingParameters tp) {
        if (mother == null || daughter == null) {
            return false;
        }
        double dx = daughter.getX() - mother.getX(), dy = daughter.getY() - mother.getY();
        // A centre inside the mother is accepted before either mode's limits are checked.
        if (mother.contains(daughter.getX(), daughter.getY())) {
            return true;
        }
        if (tp.modeLineage == 1) {
            return isOpen(tp.deltaXRawLineage, dx) && isOpen(tp.deltaYRawLineage, dy);
        }
        // A NaN lineage distance accepts any daughter in Distance mode.
        return Double.isNaN(tp.distanceRawLineage) || Math.hypot(dx, dy) <= tp.distanceRawLineage;
    }

    // ------------------------------------------------------------------ measures

    /** The total distance covered (calibrated). */
    public double getDistance() {
        double d = 0;
        for (int i = 1; i < particles.size(); i++) {
            // Sums raw step lengths; calibration is applied once to the total.
            d += new TimePoint(i - 1, particles.get(i - 1)).getDist(new TimePoint(i, particles.get(i)));
        }
        return getCalibration().getDistance(d);
    }

    /**
     * Writes each particle's place in the trajectory into the particle: name, frame and time (from
     * the track start and absolute), step length, distance from the origin and velocity, and with
     * the motion descriptors the acceleration and the turning angle. The track gets its frames,
     * lifespan, distance and velocity, and the statistics over time of each particle property that
     * the tracking PROPERTIES list names (";" between names).
     */
    public void update() {
        ImCalibration cal = getCalibration();
        boolean motion = getParameters().tracking.motionDescriptors;
        double velocity = Double.NaN;
        for (int i = 0; i < particles.size(); i++) {
            Particle p = particles.get(i);
            TrajectoryValue t = new TrajectoryValue(p.getName());
            t.parent = name;
            t.isFirst = i == 0;
            t.isLast = i == particles.size() - 1;
            PositionValue frame = new PositionValue(p.getPosition());
            frame.setRelative(p.getPosition() - start);
            t.setFrame(frame);
            t.setTime(new TimePositionValue((float) cal.getTime(p.getPosition() - start), (float) cal.getTime(p.getPosition())));
            if (i > 0) {
                Particle q = particles.get(i - 1), first = particles.get(0);
                double step = cal.getDistance(Math.hypot(p.getX() - q.getX(), p.getY() - q.getY()));
                // The time between the two particles' frames, so a gap makes the step span several
                // frames. Example: frames 3 and 5 give the time of 2 frames.
                double dt = cal.getTime(p.getPosition() - q.getPosition());
                TimeDistanceValue distance = new TimeDistanceValue(step);
                distance.setFromOrigin((float) cal.getDistance(Math.hypot(p.getX() - first.getX(), p.getY() - first.getY())));
                t.setDistance(distance);
                t.setVelocity(new TimeDistanceValue(step / dt));
                t.setDirection(Math.toDegrees(Math.atan2(p.getY() - q.getY(), p.getX() - q.getX())));
                // Needs i > 1 because velocity holds the previous step's value only from the
                // second step on.
                if (motion && i > 1) {
                    Particle r = particles.get(i - 2);
                    t.setAcceleration((step / dt - velocity) / dt);
                    double dx0 = q.getX() - r.getX(), dy0 = q.getY() - r.getY();
                    double dx1 = p.getX() - q.getX(), dy1 = p.getY() - q.getY();
                    // Signed angle in degrees, -180 to 180; with image y pointing down, a positive
                    // value turns clockwise on screen.
                    t.setAngle(Math.toDegrees(Math.atan2(dx0 * dy1 - dy0 * dx1, dx0 * dx1 + dy0 * dy1)));
                }
                // Kept for the acceleration of the next step.
                velocity = step / dt;
            } else {
                // No step yet: the first point offers the same values as the others (the result
                // window lists a column's values from its first row).
                TimeDistanceValue distance = new TimeDistanceValue(0);
                distance.setFromOrigin(0);
                t.setDistance(distance);
                t.setVelocity(new TimeDistanceValue(Double.NaN));
                t.setDirection(Double.NaN);
            }
            // The first two points get NaN motion values, so every row carries the same columns.
            if (motion && i < 2) {
                t.setAcceleration(Double.NaN);
                t.setAngle(Double.NaN);
            }
            p.setProperty("TRAJECTORY", t);
            p.setProperty("TRACK", name);
        }
        // Frames are stored 1-based in the properties.
        properties.set("FRAME_START", start + 1);
        properties.set("FRAME_END", end + 1);
        properties.set("LIFESPAN", lifeSpan);
        properties.setNotNaN("DISTANCE", getDistance());
        // Velocity is over lifeSpan - 1 intervals: frames 0 to 9 give 9.
        double time = cal.getTime(lifeSpan - 1);
        properties.setNotNaN("VELOCITY", lifeSpan > 1 && time > 0 ? getDistance() / time : Double.NaN);
        for (String key : getParameters().tracking.additionalProperies) {
            // Blank names are skipped, and the others are trimmed before lookup.
            if (!key.trim().isEmpty()) {
                double[] values = new double[particles.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Property.toDouble(particles.get(i).get(key.trim()));
                }
                properties.set(key.trim(), new StatValue(values));
            }
        }
    }

    // ------------------------------------------------------------------ analyses

    /** Runs the analyses that the tracking settings turn on. */
    public void analyse() {
        TrackingParameters tp = getParameters().tracking;
        // Fresh on each run, so results of an earlier analysis do not linger.
        extra = new Result();
        if (tp.isPolarityActive()) {
            setPolarity(tp);
        }
        if (tp.typeDisplacement || tp.msdActive) {
            setDisplacementType(tp);
        }
        if (tp.isReversionActive()) {
            setReversions(tp);
        }
        if (tp.isPhaseActive()) {
            setPhases(tp);
        }
        if (tp.isFlagActive()) {
            setFlags(tp);
        }
    }

    /**
     * Keeps the poles of the cell from frame to frame: a reference frame (the first one, or the
     * one the offset gives) is oriented by the mode, then each next and previous frame is flipped
     * when its poles lie closer to the swapped poles of its neighbour.
     */
    private void setPolarity(TrackingParameters tp) {
        int n = particles.size();
        // Only the first particle is checked here; particles without an axis are skipped in
        // keepPoles.
        if (n == 0 || getPoles(particles.get(0)) == null) {
            return;
        }
        int mode = tp.timePolarityMode;
        int ref = 0;
        if (mode == 1 || mode == 4) {
            // The reference is the first particle at or after start + offset, or the last particle
            // if none reaches it.
            while (ref < n - 1 && particles.get(ref).getPosition() < start + tp.timePolarityOffset) {
                ref++;
            }
        }
        Particle r = particles.get(ref);
        double tolerance = getCalibration().getRawDistance(tp.timePolarityTolerance);
        double[] v = null;
        // Old pole mode: v points from the mother's last centre to the reference centre, so after
        // the flip test the first pole faces away from the mother.
        if (mode == 2 && lineageParent != null && lineageParent.getLast() != null) {
            Particle m = lineageParent.getLast();
            v = new double[]{r.getX() - m.getX(), r.getY() - m.getY()};
        } else if (mode == 3 && n > 1) {
            Particle last = particles.get(n - 1);
            v = new double[]{last.getX() - r.getX(), last.getY() - r.getY()};
            // Uses the mean step, not the whole span. Example: 30 px over 11 particles is 3 px per
            // step; at or below the tolerance, no orientation is applied.
            v = Math.hypot(v[0], v[1]) / (n - 1) > tolerance ? v : null;
        } else if (mode == 4 && n > 1) {
            // The step out of the reference, or into it when the reference is the last particle.
            Particle a = particles.get(ref == n - 1 ? ref - 1 : ref), b = particles.get(ref == n - 1 ? ref : ref + 1);
            v = new double[]{b.getX() - a.getX(), b.getY() - a.getY()};
            v = Math.hypot(v[0], v[1]) > tolerance ? v : null;
        }
        float[] poles = getPoles(r);
        // A negative dot product means the first pole lies behind v, so flipping puts it in front.
        if (poles != null && v != null && (poles[0] - r.getX()) * v[0] + (poles[1] - r.getY()) * v[1] < 0) {
            r.flipPoles();
        }
        // Each frame follows its neighbour on the reference side, working out from the reference
        // in both directions.
        for (int i = ref + 1; i < n; i++) {
            keepPoles(particles.get(i - 1), particles.get(i));
        }
        for (int i = ref - 1; i >= 0; i--) {
            keepPoles(particles.get(i + 1), particles.get(i));
        }
    }

    /** The first pole (start of the main axis) and the second one: x0, y0, x1, y1; null without axis. */
    private static float[] getPoles(Particle p) {
        Axis a = p.getAxis();
        DoublePolygon main = a != null ? a.get(Axis.MAIN) : null;
        if (main == null || main.npoints < 2) {
            return null;
        }
        // The poles are the two ends of the main axis polyline.
        int n = main.npoints - 1;
        return new float[]{main.xpoints[0], main.ypoints[0], main.xpoints[n], main.ypoints[n]};
    }

    private static void keepPoles(Particle ref, Particle p) {
        float[] a = getPoles(ref), b = getPoles(p);
        if (a == null || b == null) {
            return;
        }
        // the axis orients its poles and sides like the reference axis, both put on the same centre
        if (p.getAxis().setPolarity(ref.getAxis())) {
            p.updateAssociations();
            return;
        }
        // Sums the pole-to-pole distances for both pairings. Example: a = (0,0),(10,0) and b =
        // (9,0),(1,0) give same = 18 and swapped = 2, so b is flipped.
        double same = Math.hypot(b[0] - a[0], b[1] - a[1]) + Math.hypot(b[2] - a[2], b[3] - a[3]);
        double swapped = Math.hypot(b[0] - a[2], b[1] - a[3]) + Math.hypot(b[2] - a[0], b[3] - a[1]);
        if (swapped < same) {
            p.flipPoles();
        }
    }

    /**
     * Mean square displacement (calibrated) over the lags 1 to the max lag, and its power law
     * MSD = 4 D t^alpha fitted on a log-log scale (MSD: alpha, with D). The type of movement is
     * "Not moving" when the particle never leaves its origin or never goes farther than the
     * moving distance from it, "Moving" (directed) when alpha is 1.5 or more, "Diffusing" below,
     * and with the advanced type "Diffusing confined" below 0.5.
     */
    private void setDisplacementType(TrackingParameters tp) {
        ImCalibration cal = getCalibration();
        // Lags go no higher than the span of frames the track covers.
        int maxLag = Math.min(tp.deltaMSD, lifeSpan - 1);
        Result msdResult = new Result("MSD", MJ.getIcon("trajectory"));
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        int k = 0;
        for (int lag = 1; lag <= maxLag; lag++) {
            double sum = 0;
            int count = 0;
            for (int i = 0; i < particles.size(); i++) {
                Particle a = particles.get(i);
                // Pairs are looked up by frame, so a gap lowers the pair count for that lag rather
                // than shifting lags.
                Particle b = get(a.getPosition() + lag);
                if (b != null) {
                    double d = cal.getDistance(Math.hypot(b.getX() - a.getX(), b.getY() - a.getY()));
                    sum += d * d;
                    count++;
                }
            }
            // Lags with a zero MSD are left out, since log(0) is -infinity.
            if (count > 0 && sum > 0) {
                double msd = sum / count, x = Math.log(cal.getTime(lag)), y = Math.log(msd);
                sx += x;
                sy += y;
                sxx += x * x;
                sxy += x * y;
                k++;
                Data row = new Data();
                row.set("NAME", name);
                row.set("LAG", lag);
                row.set("TIME", cal.getTime(lag));
                row.set("MSD", msd);
                msdResult.add(row);
            }
        }
        // Least-squares slope of log MSD on log time; it needs at least two lags.
        double alpha = k > 1 ? (k * sxy - sx * sy) / (k * sxx - sx * sx) : Double.NaN;
        Value msd = new Value(alpha);
        msd.set("alpha", alpha);
        // The intercept is log(4D). Example: MSD = 4t gives an intercept of log 4, so D = 1.
        msd.set("D", k > 1 ? Math.exp((sy - alpha * sx) / k) / 4 : Double.NaN);
        properties.set("MSD", msd);
        if (tp.msdResult) {
            extra.put("MSD", msdResult);
        }
        if (!tp.typeDisplacement) {
            return;
        }
        double far = 0;
        for (Particle p : particles) {
            far = Math.max(far, Math.hypot(p.getX() - getFirst().getX(), p.getY() - getFirst().getY()));
        }
        // far is in raw pixels, compared with the raw moving distance; NaN disables that limit.
        if (far == 0 || (!Double.isNaN(tp.movingRaw) && far < tp.movingRaw)) {
            type = 4;
        } else if (Double.isNaN(alpha)) {
            type = -1;
        } else {
            // Only the types 0, 1, 3 and 4 are set here.
            type = alpha >= 1.5 ? 0 : tp.typeDisplacementAdvanced && alpha < 0.5 ? 3 : 1;
        }
        if (type >= 0) {
            properties.set("TYPE", DISPLACEMENT_TYPE[type]);
        }
    }

    /**
     * The points of the trajectory as the distance mode reads them: raw centres (0), smoothed by
     * a moving average of the filter delta on each side (1), or smoothed then simplified by
     * Douglas-Peucker to a tolerance of half the threshold (2). Each point keeps its index.
     */
    private double[][] getPoints(int mode, int delta, double threshold) {
        int n = particles.size();
        double[][] pts = new double[n][];
        for (int i = 0; i < n; i++) {
            double x = 0, y = 0;
            // w points on each side; mode 0 gives a width of 0, so the raw centres are used. Near
            // the ends the window shrinks: i = 0 with w = 2 averages 3 points, and c counts them.
            int w = mode == 0 ? 0 : Math.max(0, delta), c = 0;
            for (int j = Math.max(0, i - w); j <= Math.min(n - 1, i + w); j++, c++) {
                x += particles.get(j).getX();
                y += particles.get(j).getY();
            }
            // The third element keeps the particle index, so points still map back to particles
            // after simplification.
            pts[i] = new double[]{x / c, y / c, i};
        }
        if (mode != 2 || n < 3) {
            return pts;
        }
        boolean[] keep = new boolean[n];
        // Both end points are always kept.
        keep[0] = keep[n - 1] = true;
        simplify(pts, 0, n - 1, threshold / 2, keep);
        ArrayList<double[]> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (keep[i]) {
                out.add(pts[i]);
            }
        }
        return out.toArray(new double[0][]);
    }

    private static void simplify(double[][] p, int a, int b, double tolerance, boolean[] keep) {
        double dx = p[b][0] - p[a][0], dy = p[b][1] - p[a][1], len = Math.hypot(dx, dy), max = -1;
        int index = -1;
        for (int i = a + 1; i < b; i++) {
            // Perpendicular distance to the chord from a to b, through the cross product over its
            // length; when a and b coincide, the distance to a is used instead.
            double d = len > 0 ? Math.abs(dy * (p[i][0] - p[a][0]) - dx * (p[i][1] - p[a][1])) / len
                : Math.hypot(p[i][0] - p[a][0], p[i][1] - p[a][1]);
            if (d > max) {
                max = d;
                index = i;
            }
        }
        // index stays -1 when a and b are adjacent, which ends the recursion.
        if (index > 0 && max > tolerance) {
            keep[index] = true;
            simplify(p, a, index, tolerance, keep);
            simplify(p, index, b, tolerance, keep);
        }
    }

    /** A distance threshold in pixels: the calibrated value, else the moving distance, else 1. */
    private double threshold(double raw, TrackingParameters tp) {
        // Any raw value that is not positive, NaN included, falls back to the moving distance,
        // then to 1 pixel.
        return raw > 0 ? raw : tp.movingRaw > 0 ? tp.movingRaw : 1;
    }

    /**
     * Reversions: the trajectory is cut into runs, each ending once the particle is the threshold
     * distance away from the run start; a reversion is the start of a run whose direction turns
     * back on the run before by 180 degrees give or take the reversion direction range. REVERSION
     * counts them; they are marked on the overlay and listed when asked.
     */
    private void setReversions(TrackingParameters tp) {
        reversions.clear();
        double threshold = threshold(tp.reversionThresholdRaw, tp);
        double[][] pts = getPoints(tp.reversionThresholdMode, tp.filterDelta, threshold);
        double[] before = null;
        int a = 0;
        for (int i = 1; i < pts.length; i++) {
            double dx = pts[i][0] - pts[a][0], dy = pts[i][1] - pts[a][1];
            // A run grows until a point is at least the threshold away from its start.
            if (Math.hypot(dx, dy) < threshold) {
                continue;
            }
            if (before != null) {
                // π - turn is how far the two runs are from an exact reversal. Example: a turn of
                // 170 degrees gives 10 degrees, in radians, checked against the reversion
                // direction range.
                double turn = Math.abs(Math.atan2(before[0] * dy - before[1] * dx, before[0] * dx + before[1] * dy));
                if (isOpen(tp.reversionDirection, Math.PI - turn)) {
                    // Stores the particle index where the new run starts, which is also where the
                    // previous run ends.
                    reversions.add((int) pts[a][2]);
                }
            }
            before = new double[]{dx, dy};
            a = i;
        }
        properties.set("REVERSION", reversions.size());
        if (tp.isReversionListActive()) {
            Result r = new Result("Reversion", MJ.getIcon("trajectory"));
            ImCalibration cal = getCalibration();
            for (int i = 0; i < reversions.size(); i++) {
                // reversions holds particle indexes, not frames.
                Particle p = particles.get(reversions.get(i));
                Data row = new Data();
                row.set("NAME", name + ".r" + (i + 1));
                row.set("FRAME", p.getPosition() + 1);
                row.set("TIME", cal.getTime(p.getPosition()));
                row.setImage(p.getImage());
                r.add(row);
            }
            extra.put("Reversion", r);
        }
    }

    /**
     * Phases: the steps of the trajectory are moving or paused (displacement per frame against
     * the phase threshold); a phase is a run of steps of one kind, also cut where the heading
     * turns by more than the direction range (direction option) or where the named property
     * changes by a ratio out of its range (property option). The lifespan filter keeps the
     * phases of a lifespan in its range. PHASE counts them; each is listed when asked.
     */
    private void setPhases(TrackingParameters tp) {
        ImCalibration cal = getCalibration();
        double threshold = threshold(cal.getRawDistance(tp.sbDisplacementThreshold), tp);
        double[][] pts = getPoints(tp.sbDisplacementMode, tp.filterDelta, threshold);
        ArrayList<int[]> phases = new ArrayList<>();
        int from = 0;
        Boolean moving = null;
        double[] heading = null;
        for (int i = 1; i < pts.length; i++) {
            double dx = pts[i][0] - pts[i - 1][0], dy = pts[i][1] - pts[i - 1][1];
            int frames = particles.get((int) pts[i][2]).getPosition() - particles.get((int) pts[i - 1][2]).getPosition();
            // Displacement per frame, so a gap does not read as movement. Example: 6 px over 3
            // frames is 2 px per frame.
            boolean move = Math.hypot(dx, dy) / Math.max(1, frames) >= threshold;
            boolean cut = moving != null && move != moving;
            if (!cut && tp.sbDisplacementDirection && move && heading != null) {
                double turn = Math.abs(Math.atan2(heading[0] * dy - heading[1] * dx, heading[0] * dx + heading[1] * dy));
                // Only the upper bound of the direction range is used, and the angle is in
                // radians.
                cut = turn > tp.direction.max;
            }
            if (!cut && tp.sbProperty && moving != null) {
                double r = Property.toDouble(particles.get((int) pts[i][2]).get(tp.sbPropertyName))
                    / Property.toDouble(particles.get((int) pts[i - 1][2]).get(tp.sbPropertyName));
                cut = !isOpen(tp.sbPropertyRatio, r);
            }
            if (cut) {
                phases.add(new int[]{(int) pts[from][2], (int) pts[i - 1][2], moving ? 1 : 0});
                // Consecutive phases share their boundary point.
                from = i - 1;
            }
            moving = move;
            // The heading survives pauses, so a turn is measured from the last moving step.
            heading = move ? new double[]{dx, dy} : heading;
        }
        // moving stays null with fewer than two points, and then no phase is made.
        if (moving != null) {
            phases.add(new int[]{(int) pts[from][2], (int) pts[pts.length - 1][2], moving ? 1 : 0});
        }
        Result r = new Result("Phase", MJ.getIcon("trajectory"));
        for (int[] ph : phases) {
            Particle a = particles.get(ph[0]), b = particles.get(ph[1]);
            int span = b.getPosition() - a.getPosition() + 1;
            if (tp.isPhaseFilterActive() && !tp.sbLifespan.contains(span)) {
                continue;
            }
            double d = 0;
            // Distance is summed along the raw particles, even when the points were smoothed.
            for (int i = ph[0] + 1; i <= ph[1]; i++) {
                d += Math.hypot(particles.get(i).getX() - particles.get(i - 1).getX(), particles.get(i).getY() - particles.get(i - 1).getY());
            }
            Data row = new Data();
            row.set("NAME", name + ".ph" + (r.size() + 1));
            row.set("TYPE", ph[2] == 1 ? "Moving" : "Paused");
            row.set("FRAME_START", a.getPosition() + 1);
            row.set("FRAME_END", b.getPosition() + 1);
            row.set("LIFESPAN", span);
            row.set("DISTANCE", cal.getDistance(d));
            row.set("VELOCITY", cal.getDistance(d) / cal.getTime(span - 1));
            row.setImage(a.getImage());
            r.add(row);
        }
        properties.set("PHASE", r.size());
        if (tp.sbResult) {
            extra.put("Phase", r);
        }
    }

    /**
     * Flags as pulses: for each flag, a pulse is a run of frames whose particle fits the flag's
     * criteria for at least its lifespan (1 when unset); the flag column holds the pulse train of
     * the track (PulseValue, times from the track start) when it has at least the flag's
     * occurrence count of pulses.
     */
    private void setFlags(TrackingParameters tp) {
        ImCalibration cal = getCalibration();
        FlagParameter flags = tp.flags;
        Criteria[] criteria = flags.getCriteria();
        for (int i = 0; i < criteria.length; i++) {
            ArrayList<Pulse> pulses = new ArrayList<>();
            int run = 0;
            // Runs to end + 1 so a run reaching the last frame is closed; a missing frame gives
            // null and breaks a run.
            for (int f = start; f <= end + 1; f++) {
                Particle p = f <= end ? get(f) : null;
                if (p != null && criteria[i].isActive() && p.fit(criteria[i])) {
                    run++;
                } else {
                    if (run > 0 && run >= flags.getLifeSpan(i)) {
                        // f - run is the first frame of the run. Example: start 10 with a run on
                        // frames 12 to 14 closes at f = 15 with run = 3, giving a start of 2
                        // frames and a length of 3 frames.
                        pulses.add(new Pulse(cal.getTime(f - run - start), cal.getTime(run)));
                    }
                    run = 0;
                }
            }
            // At least one pulse is needed even when the occurrence count is 0.
            if (pulses.size() >= Math.max(1, flags.getOccurence(i))) {
                String title = flags.getTitle(i) != null ? flags.getTitle(i) : "Flag " + (i + 1);
                // Spaces become underscores in the column key.
                properties.set(title.trim().replace(' ', '_'),
                    new PulseValue(cal.getTime(start), cal.getTime(end + 1), cal.getTime(1), pulses.toArray(new Pulse[0])));
            }
        }
    }

    // ------------------------------------------------------------------ results and overlays

    /** One row for the trajectory, with the rows of its particles (and of its analyses) when asked. */
    public Result setToResult(Result result, boolean includeParticles) {
        // Refreshes the properties before they are copied into the row.
        update();
        Data data = new Data(properties);
        Particle first = getFirst();
        if (first != null) {
            data.setImage(first.getImage());
        }
        Overlay o = new Overlay();
        setToOverlay(o);
        data.setOverlay(o);
        Result sub = new Result();
        if (includeParticles) {
            Result rows = new Result(first != null ? first.getTitle() : "Particle", first != null ? first.getIcon() : null);
            for (Particle p : particles) {
                p.setToResult(rows, this);
            }
            sub.put(rows.getName(), rows);
        }
        // Only analyses that produced rows are attached.
        for (Result r : extra.getChilds()) {
            if (r.size() > 0) {
                sub.put(r.getName(), r);
            }
        }
        result.add(data, sub);
        return result;
    }

    /**
     * The path of the trajectory through the particle centres (in the color of its type of
     * movement when typed), with its reversions marked, and on each frame the label and the
     * velocity and acceleration vectors of the particle when their colours are set.
     */
    public Overlay setToOverlay(Overlay overlay) {
        Overlay o = overlay != null ? overlay : new Overlay();
        TrackingParameters tp = getParameters().tracking;
        if (particles.size() > 1) {
            float[] xs = new float[particles.size()], ys = new float[particles.size()];
            for (int i = 0; i < particles.size(); i++) {
                xs[i] = (float) particles.get(i).getX();
                ys[i] = (float) particles.get(i).getY();
            }
            PolygonRoi path = new PolygonRoi(xs, ys, Roi.POLYLINE);
            Color[] colors = {tp.colorTrajectory1, tp.colorTrajectory2, tp.colorTrajectory3, tp.colorTrajectory4,
                tp.colorTrajectory5, tp.colorTrajectory6, tp.colorTrajectory7};
            // type indexes the seven colours in DISPLACEMENT_TYPE order; -1 uses the default
            // colour.
            path.setStrokeColor(type >= 0 ? colors[type] : tp.colorTrajectory);
            path.setName(name);
            o.add(path);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = particles.get(i), next = i + 1 < particles.size() ? particles.get(i + 1) : null;
            if (tp.label) {
                TextRoi t = new TextRoi(p.getX() + tp.offsetLabel, p.getY() + tp.offsetLabel, tp.textLabel, tp.fontLabel);
                t.setStrokeColor(tp.colorLabel);
                // Overlay positions are 1-based, the particle frames 0-based.
                t.setPosition(p.getPosition() + 1);
                o.add(t);
            }
            if (tp.vectorVelocity && next != null) {
                o.add(vector(p, next.getX() - p.getX(), next.getY() - p.getY(), tp.colorVectorVelocity));
            }
            if (tp.vectorAcceleration && next != null && i > 0) {
                Particle previous = particles.get(i - 1);
                // Second difference, next - 2p + previous, drawn from the particle.
                o.add(vector(p, next.getX() - 2 * p.getX() + previous.getX(), next.getY() - 2 * p.getY() + previous.getY(),
                    tp.colorVectorAcceleration));
            }
        }
        for (int i : reversions) {
            Particle p = particles.get(i);
            // A 4-px circle centred on the particle.
            Roi mark = new OvalRoi(p.getX() - 2, p.getY() - 2, 4, 4);
            mark.setStrokeColor(tp.reversionColor);
            mark.setName(name + ".r");
            o.add(mark);
        }
        return o;
    }

    /** An arrow from the particle, shown on its frame. */
    private static Roi vector(Particle p, double dx, double dy, Color color) {
        Arrow a = new Arrow(p.getX(), p.getY(), p.getX() + dx, p.getY() + dy);
        a.setStrokeColor(color);
        a.setPosition(p.getPosition() + 1);
        return a;
    }

    /** The trajectory and, from its last particle, links to the first particle of each child. */
    public Overlay setLineageToOverlay(Overlay overlay) {
        Overlay o = setToOverlay(overlay);
        Particle last = getLast();
        for (TimeParticle child : lineageChilds) {
            Particle first = child.getFirst();
            if (last != null && first != null) {
                Line link = new Line(last.getX(), last.getY(), first.getX(), first.getY());
                link.setStrokeColor(getParameters().tracking.lineageLinkerColor);
                o.add(link);
            }
            // Recurses so the whole subtree is drawn on the same overlay.
            child.setLineageToOverlay(o);
        }
        return o;
    }

    // ------------------------------------------------------------------ lineage

    /**
     * Finds the tracks born from this one: tracks that start on the frame after its end with their
     * first particle a daughter of its last particle (isDaughter). They become its children and
     * are searched in turn.
     */
    public void setLineage(ArrayList<TimeParticle> all, boolean fixed) {
        Particle last = getLast();
        if (last == null) {
            return;
        }
        if (fixed) {
            for (TimeParticle t : all) {
                // A child must start exactly on the frame after this track's end and have no
                // parent yet. Marking it inactive stops another track from taking it.
                if (t != null && t != this && t.lineageActive && t.lineageParent == null && t.start == end + 1
                    && isDaughter(last, t.getFirst(), getParameters().tracking)) {
                    t.lineageParent = this;
                    t.lineageActive = false;
                    lineageChilds.add(t);
                    // childIndex is 1-based.
                    t.childIndex = lineageChilds.size();
                }
            }
        }
        // Runs even when fixed is false, so existing children are walked in turn.
        for (TimeParticle child : lineageChilds) {
            child.setLineage(all, fixed);
        }
    }

    public void setLineageIndex(int index, String name) {
        lineageIndex = index;
        lineageName = name;
        int k = 1;
        for (TimeParticle child : lineageChilds) {
            // Children are named from the parent's name, such as 1.2 and then 1.2.1, one level
            // deeper each time.
            child.setLineageIndex(index + 1, name + "." + k++);
        }
    }

    public void setDivisionIndex(int index) {
        divisionIndex = index;
        for (TimeParticle child : lineageChilds) {
            child.setDivisionIndex(index + 1);
        }
    }

    /** This track and all the tracks born from it. */
    public ArrayList<TimeParticle> getLineage() {
        ArrayList<TimeParticle> out = new ArrayList<>();
        out.add(this);
        for (TimeParticle child : lineageChilds) {
            out.addAll(child.getLineage());
        }
        return out;
    }

    // ------------------------------------------------------------------ hit tests

    public boolean contains(ImPlus image) {
        return getParameters().contains(image);
    }

    public boolean contains(ImagePlus image) {
        return getParameters().contains(image);
    }

    public boolean contains(double x, double y, int frame) {
        Particle p = get(frame);
        return p != null && p.contains(x, y);
    }

    public boolean contains(double x, double y, int channel, int frame, int slice) {
        for (Particle p : particles) {
            // A negative frame or slice matches any.
            if ((frame < 0 || p.getFrame() == frame) && (slice < 0 || p.getSlice() == slice) && p.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOverlapped(DoublePolygon polygon, int frame) {
        Particle p = get(frame);
        return p != null && polygon.contains(p.getX(), p.getY());
    }

    public boolean isOverlapped(DoublePolygon polygon, int channel, int frame, int slice) {
        for (Particle p : particles) {
            if ((frame < 0 || p.getFrame() == frame) && (slice < 0 || p.getSlice() == slice)
                && polygon.contains(p.getX(), p.getY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Shows frames 1-based.
        return name + " [" + (start + 1) + "-" + (end + 1) + "]";
    }
}
