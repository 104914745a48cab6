package com.quatetec.resultJ;

/**
 * Anything that exposes a set of DoublePolygon outlines.
 */
public interface PolygonContainer {
	
 /**
	* Gets the polygons stored in this container.
	*
	* @return The polygons (possibly an empty array).
	*/
 public DoublePolygon[] getPolygons();
    
}
