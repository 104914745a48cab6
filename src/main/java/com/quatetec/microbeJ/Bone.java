package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Resolution;

import ij.gui.Roi;

import java.io.Serializable;

/**
 * One branch of a skeleton: the path of pixel centres between two nodes (free ends or
 * junctions), with the pole type its axis gets (Axis.BI_POLE for a lone branch with two free
 * ends, UNI_POLE for a branch from a free end, which comes first, to a junction, NO_POLE between
 * junctions), and whether it is only a part of a branched skeleton (truncated).
 */
public class Bone implements Serializable {

    private final DoublePolygon path;
    public final int npoints;
    private final int type;
    private final boolean truncated;
    private final boolean active;
    private static final long serialVersionUID = 1L;

    public Bone(DoublePolygon path, int type, boolean truncated, boolean active) {
        this.path = path;
        // A null path counts as zero points.
        this.npoints = path != null ? path.npoints : 0;
        this.type = type;
        this.truncated = truncated;
        this.active = active;
    }

    /** A polyline copy of the path, smoothed when asked, resampled at the resolution. */
    public DoublePolygon getFinalPolygon(Resolution resolution, boolean smooth) {
        // Works on a polyline copy, so smoothing and resampling never change the stored path.
        DoublePolygon p = path.duplicate(Roi.POLYLINE);
        // Paths of three points or fewer are not smoothed.
        if (smooth && p.npoints > 3)
            p.smooth(1);
        if (resolution != null)
            resolution.interpolate(p);
        return p;
    }

    public int getType() {
        return type;
    }

    public boolean isTruncated() {
        return truncated;
    }

    /** False for the short spurs that pruning removed. */
    public boolean isActive() {
        return active;
    }
}
