package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatPoint;

import java.io.Serializable;

/**
 * One point of a trajectory: the centre of a particle at a frame.
 */
public class TimePoint implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Which positions a displacement is measured on: raw, smoothed, or smoothed and simplified. */
    public static final String[] DISTANCE_MODE = {"Raw", "Filtered", "Filtered DP"};

    public final int frame;
    public final double x, y;
    public final Particle particle;

    /**
     * x and y are copied from the centre once, as doubles, so a later change to the particle's
     * centre does not move this point.
     */
    public TimePoint(int frame, Particle particle) {
        this.frame = frame;
        this.particle = particle;
        FloatPoint c = particle.getCenter();
        this.x = c.x;
        this.y = c.y;
    }

    /**
     * Returns NaN for a null point, so a missing neighbour yields no distance; for example, (0,0)
     * to (3,4) gives 5.
     */
    public double getDist(TimePoint p) {
        return p != null ? Math.hypot(x - p.x, y - p.y) : Double.NaN;
    }
}
