package com.quatetec.resultJ;

/**
 * Something that carries 2D maps (density or intensity maps) to draw with it.
 */
public interface Map2DContainer {

    Map2D[] getMap2D();
}
