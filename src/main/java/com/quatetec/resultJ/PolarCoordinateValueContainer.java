/*
 * Implemented by types that supply their polar coordinate values.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.PolarCoordinateValue;

public interface PolarCoordinateValueContainer {
    public PolarCoordinateValue[] getPolarCoordinates();
}
