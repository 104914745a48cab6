package com.quatetec.resultJ;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * Common size, scale and range that a set of profile images is brought to before they are
 * compared or projected.
 */
public class Aspect implements Serializable {

    public final Dimension dim;
    public final Scale2D scale;
    public final Range range;
    private static final long serialVersionUID = 1L;

    public Aspect(Dimension dim, Scale2D scale, Range range) {
        // The fields cannot be reassigned, but the Dimension they hold is still mutable.
        this.dim = dim;
        this.scale = scale;
        this.range = range;
    }
}
