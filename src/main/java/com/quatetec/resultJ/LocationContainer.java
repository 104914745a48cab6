package com.quatetec.resultJ;

/**
 * A value that can hold a location: tells which kinds of location it currently carries.
 */
public interface LocationContainer {

    boolean isLocationActive();

    boolean isLocationPolygonActive();

    boolean isMultiLocationActive();
}
