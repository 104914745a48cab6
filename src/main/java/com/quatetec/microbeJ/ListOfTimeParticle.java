package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;

import ij.gui.Overlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The trajectories of a particle list: each particle of a frame is linked to the nearest free
 * particle of the frame before, within the tracking distance.
 */
public class ListOfTimeParticle implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TimeParticle> timeParticle = new ArrayList<>();
    private final ListOfParticle particles;
    private final Property properties = new Property();
    /** The lineages of the tracks, when lineage detection is on (else null). */
    public ListOfLineage lineage;

    public ListOfTimeParticle(ListOfParticle particles) {
        this.particles = particles;
    }

    public Parameter getParameters() {
        return particles.getParameters();
    }

    public int size() {
        return timeParticle.size();
    }

    public String getTitle() {
        return "Trajectories_" + particles.getTitle();
    }

    /**
     * Links the relevant particles frame by frame: pairs are taken by increasing distance, each
     * particle once, as long as the step lies in the tracking distance range (pixels; NaN bounds
     * are open) and passes the other tracking limits (TimeParticle.isLinkable). A particle left
     * over starts a new trajectory. With lineage detection, a particle left over next to the last
     * particle of a track that goes on is taken as a division: that track ends and both daughters
     * start their own. Then the corrections close the gaps, the filter drops the tracks out of its
     * ranges, the analyses run and the lineages are built.
     */
    public void track() {
        // A rerun starts from nothing: earlier tracks and lineages are dropped, and the track
        // names restart at t1.
        timeParticle.clear();
        lineage = null;
        TrackingParameters tp = getParameters().tracking;
        Range range = tp.distanceRaw;
        // A NaN bound is open: the lower one becomes 0, the upper one Double.MAX_VALUE.
        double min = !Double.isNaN(range.min) ? range.min : 0;
        double max = !Double.isNaN(range.max) ? range.max : Double.MAX_VALUE;
        // Only the tracks that took a particle in the previous frame can be extended. A track that
        // misses one frame ends, and only closeGaps can join it again.
        ArrayList<TimeParticle> open = new ArrayList<>();
        int count = 1;
        for (int z = 0; z < particles.getNPosition(); z++) {
            ArrayList<Particle> current = new ArrayList<>();
            for (Particle p : particles.toArray(z)) {
                if (p != null && p.isRelevant()) {
                    current.add(p);
                }
            }
            // Each candidate pair is {distance, track index, particle index}. The indices are
            // stored as doubles and cast back below.
            ArrayList<double[]> pairs = new ArrayList<>();
            for (int i = 0; i < open.size(); i++) {
                for (int j = 0; j < current.size(); j++) {
                    double d = open.get(i).getLinkDistance(current.get(j), tp);
                    if (d >= min && d <= max) {
                        pairs.add(new double[]{d, i, j});
                    }
                }
            }
            // The pairs go in increasing distance, so the nearest pair wins. Collections.sort is
            // stable, so equal distances keep the track-then-particle order.
            sortByFirst(pairs);
            // linked[i] is the index in current of the particle given to open track i, or -1 for
            // none.
            int[] linked = new int[open.size()];
            Arrays.fill(linked, -1);
            boolean[] usedParticle = new boolean[current.size()];
            for (double[] pair : pairs) {
                int i = (int) pair[1], j = (int) pair[2];
                // This is a greedy assignment: the first, nearest, pair wins, and each track and
                // each particle is used at most once.
                if (linked[i] < 0 && !usedParticle[j]) {
                    linked[i] = j;
                    usedParticle[j] = true;
                }
            }
            if (tp.isLineageActive()) {
                boolean[] daughter = new boolean[current.size()];
                for (int j = 0; j < current.size(); j++) {
                    // A left-over particle j looks for the first linked track whose last particle
                    // it could have divided from. The loop stops once j is marked.
                    for (int i = 0; i < open.size() && !usedParticle[j] && !daughter[j]; i++) {
                        if (linked[i] >= 0 && TimeParticle.isDaughter(open.get(i).getLast(), current.get(j), tp)) {
                            // Both daughters are freed, the left-over one and the particle the
                            // track had taken. The track is unlinked, so it ends here and both
                            // daughters start tracks below.
                            daughter[j] = daughter[linked[i]] = true;
                            usedParticle[linked[i]] = false;
                            linked[i] = -1;
                        }
                    }
                }
            }
            ArrayList<TimeParticle> next = new ArrayList<>();
            // A track that is not linked is left out of next, so it ends in this frame.
            for (int i = 0; i < open.size(); i++) {
                if (linked[i] >= 0) {
                    open.get(i).add(current.get(linked[i]));
                    next.add(open.get(i));
                }
            }
            for (int j = 0; j < current.size(); j++) {
                if (!usedParticle[j]) {
                    TimeParticle t = new TimeParticle("t" + count++, this);
                    t.add(current.get(j));
                    timeParticle.add(t);
                    next.add(t);
                }
            }
            open = next;
        }
        // The gaps are closed before update(), so merged tracks have their trajectory written only
        // once.
        if (tp.isCorrectionActive()) {
            closeGaps(tp, max);
        }
        update();
        if (tp.isFilterActive()) {
            // This loops over a copy because remove() changes timeParticle.
            for (TimeParticle t : new ArrayList<>(timeParticle)) {
                // start and end are frame indices from 0, while the frame ranges count from 1. For
                // example, a track starting at index 0 is tested as frame 1.
                if (!tp.lifespan.contains(t.lifeSpan) || !tp.frameStart.contains(t.start + 1)
                    || !tp.frameEnd.contains(t.end + 1) || !t.properties.fit(tp.criterium)) {
                    for (Particle p : t.toArray()) {
                        p.setActive(false);
                    }
                    remove(t);
                }
            }
        }
        // Lineages are built after the filter, so they never hold the removed tracks.
        if (tp.isLineageActive()) {
            lineage = new ListOfLineage(this);
            lineage.setLineage();
        }
        for (TimeParticle t : timeParticle) {
            t.analyse();
        }
    }

    /**
     * Trajectory correction: a track that stops is joined to a track that starts at most delta
     * frames later (at least one frame missing), within the correction distance (the tracking
     * distance when unset) of its last particle; the nearest joins are made first.
     */
    private void closeGaps(TrackingParameters tp, double max) {
        TrajectoryCorrectionParameters c = tp.timeCorrection;
        // A NaN correction distance falls back to the upper tracking bound, which is itself
        // Double.MAX_VALUE when open.
        double dmax = !Double.isNaN(c.distanceRaw) ? c.distanceRaw : max;
        // Each pass makes the single nearest join among all pairs. Every join removes one track,
        // so the loop ends. A merged track can take further joins on later passes.
        while (true) {
            TimeParticle from = null, to = null;
            double best = Double.MAX_VALUE;
            for (TimeParticle a : timeParticle) {
                for (TimeParticle b : timeParticle) {
                    // A gap of 1 means consecutive frames, so at least one frame must be missing.
                    // For example, a track ending at 4 can join one starting at 6 (gap 2) when
                    // delta is 2 or more.
                    int gap = b.start - a.end;
                    if (a == b || gap < 2 || gap > c.delta) {
                        continue;
                    }
                    double d = a.getLinkDistance(b.getFirst(), tp, c);
                    if (d <= dmax && d < best) {
                        best = d;
                        from = a;
                        to = b;
                    }
                }
            }
            if (from == null) {
                return;
            }
            for (Particle p : to.toArray()) {
                from.add(p);
            }
            // The absorbed track is taken out directly, not through remove(), because its
            // particles now belong to from.
            timeParticle.remove(to);
        }
    }

    private static void sortByFirst(ArrayList<double[]> pairs) {
        Collections.sort(pairs, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(a[0], b[0]);
            }
        });
    }

    /** Writes the trajectory of each track into its particles. */
    public void update() {
        for (TimeParticle t : timeParticle) {
            t.update();
        }
    }

    public void sort() {
        Collections.sort(timeParticle, new Comparator<TimeParticle>() {
            @Override
            public int compare(TimeParticle a, TimeParticle b) {
                // Names compare as text, so "t10" sorts before "t2" when the start frames are
                // equal.
                return a.start != b.start ? Integer.compare(a.start, b.start) : a.name.compareTo(b.name);
            }
        });
    }

    /** Drops a track; its particles lose their trajectory. */
    public boolean remove(TimeParticle t) {
        for (Particle p : t.toArray()) {
            p.setTimeParticle(null);
            p.setProperty("TRAJECTORY", null);
            p.setProperty("TRACK", null);
        }
        return timeParticle.remove(t);
    }

    /**
     * True, with a warning, when the tracks no longer match the list (a tracked particle was
     * removed or a relevant particle has no track): the tracking must be run again.
     */
    public boolean checkFlagParticleChanged() {
        ArrayList<Particle> all = particles.toList();
        int tracked = 0;
        boolean changed = false;
        for (TimeParticle t : timeParticle) {
            for (Particle p : t.toArray()) {
                changed |= !all.contains(p);
                tracked++;
            }
        }
        // The particles of each track are looked up one by one in the list, a linear search each
        // time.
        if (changed || tracked != particles.totalRelevant()) {
            MJ.showWarning("The trajectories of " + particles.getName() + " are out of date: run the tracking again.");
            return true;
        }
        return false;
    }

    public void setProperty(String key, Object value) {
        properties.set(key, value);
        for (TimeParticle t : timeParticle) {
            t.setProperty(key, value);
        }
    }

    public Result getResult() {
        Result result = new Result(getTitle(), MJ.getIcon("trajectory"));
        for (TimeParticle t : timeParticle) {
            t.setToResult(result, false);
        }
        return result;
    }

    /**
     * The trajectories as the display mode asks: none, the trajectories, or the lineages
     * (trajectories and division links) when detected.
     */
    public Overlay setToOverlay(Overlay overlay) {
        int mode = getParameters().tracking.trajectoryMode;
        if (mode == TrackingParameters.NONE) {
            return overlay;
        }
        // In division mode without detected lineages, the plain trajectories are drawn.
        if (mode == TrackingParameters.DIVISION && lineage != null) {
            return lineage.setToOverlay(overlay);
        }
        for (TimeParticle t : timeParticle) {
            t.setToOverlay(overlay);
        }
        return overlay;
    }
}
