package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Scale factors that fit a source into a target box; inverted tells that the source is turned a
 * quarter so that its width runs along the target's height.
 */
public class Proportion implements Serializable {

    /**
     * x and y are the scale factors for the source's width and height.
     */
    public final double x, y;
    public final boolean inverted;
    private static final long serialVersionUID = 1L;

    public Proportion(double x, double y, boolean inverted) {
        this.x = x;
        this.y = y;
        this.inverted = inverted;
    }

    /**
     * Prints as [x;y], with ;inverted inside the bracket when set, e.g. [0.5;0.25;inverted].
     */
    @Override
    public String toString() {
        return "[" + x + ";" + y + (inverted ? ";inverted]" : "]");
    }
}
