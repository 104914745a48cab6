package com.quatetec.resultJ;

/**
 * Implemented by objects that points are positioned against, per frame.
 */
public interface Parent {

    /*
     * Gets relative position of the point to the parent
     */
    RelativePosition getRelativePosition(FloatPoint p, int frame);
}
