package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;

import ij.gui.Overlay;

import java.io.Serializable;
import java.util.ArrayList;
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
     * are open). A particle left over starts a new trajectory.
     */
    public void track() {
        timeParticle.clear();
        TrackingParameters tp = getParameters().tracking;
        Range range = tp != null ? tp.distanceRaw : null;
        double min = range != null && !Double.isNaN(range.min) ? range.min : 0;
        double max = range != null && !Double.isNaN(range.max) ? range.max : Double.MAX_VALUE;
        ArrayList<TimeParticle> open = new ArrayList<>();
        int count = 1;
        for (int z = 0; z < particles.getNPosition(); z++) {
            ArrayList<Particle> current = new ArrayList<>();
            for (Particle p : particles.toArray(z)) {
                if (p != null && p.isRelevant()) {
                    current.add(p);
                }
            }
            ArrayList<double[]> pairs = new ArrayList<>();
            for (int i = 0; i < open.size(); i++) {
                Particle last = open.get(i).getLast();
                for (int j = 0; j < current.size(); j++) {
                    double d = Math.hypot(last.getX() - current.get(j).getX(), last.getY() - current.get(j).getY());
                    if (d >= min && d <= max) {
                        pairs.add(new double[]{d, i, j});
                    }
                }
            }
            Collections.sort(pairs, new Comparator<double[]>() {
                @Override
                public int compare(double[] a, double[] b) {
                    return Double.compare(a[0], b[0]);
                }
            });
            boolean[] usedTrack = new boolean[open.size()];
            boolean[] usedParticle = new boolean[current.size()];
            ArrayList<TimeParticle> next = new ArrayList<>();
            for (double[] pair : pairs) {
                int i = (int) pair[1], j = (int) pair[2];
                if (!usedTrack[i] && !usedParticle[j]) {
                    usedTrack[i] = usedParticle[j] = true;
                    open.get(i).add(current.get(j));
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
        update();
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
                return a.start != b.start ? Integer.compare(a.start, b.start) : a.name.compareTo(b.name);
            }
        });
    }

    public boolean remove(TimeParticle t) {
        for (Particle p : t.toArray()) {
            p.setTimeParticle(null);
        }
        return timeParticle.remove(t);
    }

    /**
     * True when the tracks no longer match the list (a tracked particle was removed or a new
     * relevant particle has no track): the tracking must be run again.
     */
    public boolean checkFlagParticleChanged() {
        ArrayList<Particle> all = particles.toList();
        int tracked = 0;
        for (TimeParticle t : timeParticle) {
            for (Particle p : t.toArray()) {
                if (!all.contains(p)) {
                    MJ.showWarning("The trajectories of " + particles.getName() + " are out of date: run the tracking again.");
                    return true;
                }
                tracked++;
            }
        }
        return tracked != particles.totalRelevant();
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

    public Overlay setToOverlay(Overlay overlay) {
        for (TimeParticle t : timeParticle) {
            t.setToOverlay(overlay);
        }
        return overlay;
    }
}
