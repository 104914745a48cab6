package com.quatetec.resultJ;

/** A value that holds an x/y coordinate with the labels of its two components. */
public interface XYCoord {

    /**
     * The components are untyped; getXLabel and getYLabel name them.
     */
    Object getX();

    Object getY();

    String getXLabel();

    String getYLabel();
}
