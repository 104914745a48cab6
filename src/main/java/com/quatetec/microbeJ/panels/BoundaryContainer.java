package com.quatetec.microbeJ.panels;

/**
 * A panel that knows the boundary settings of its particles, so that its option panels can
 * follow them.
 */
public interface BoundaryContainer {

    /** Boundary mode (index in Boundary.MODE_NAME). */
    int getMode();

    /**
     * Second boundary accessor beside getMode; implementing panels define how the two relate.
     */
    int getBoundaryMode();

    /** Interpolation (fit) mode of the boundary (index in Boundary.INTERPOLATION_NAME). */
    int getBoundaryFitMode();
}
