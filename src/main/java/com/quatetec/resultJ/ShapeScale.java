/*
 * Scale that also holds a marker code and builds that marker's shape within a rectangle.
 */
package com.quatetec.resultJ;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public interface ShapeScale extends Scale {
    public int getShape();
    public void setShape(int shape);
    public Shape getShape(Rectangle2D rect, double scale);
}
