/*
 * Immutable measured distance between two optional points, with signed deltas and an orientation
 * computed once at construction; only the colour and two transient tag objects can change. Without
 * points, every derived field is NaN.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

public class Distance implements Serializable {

	private final double value;
	private final FloatPoint p1;
	private final FloatPoint p2;
	public final double deltaX, deltaY;
  public final double orientation;
  private Color color;
	private transient Object o1;
	private transient Object o2;

	public Distance() {
		this.value = Double.NaN;
		this.p1 = null;
		this.p2 = null;
  	this.deltaX = Double.NaN;
		this.deltaY = Double.NaN;
    this.orientation = Double.NaN;
	}

	public Distance(double value) {
		this(value, null, null);
	}

	public Distance(double value, FloatPoint p1, FloatPoint p2) {
    this(value, p1, p2, Double.NaN, Double.NaN);
	}
  
  /**
   * Explicit deltas win over derived ones, and deltas are derived as p1 minus p2. Orientation is
   * atan(dy/dx), within -pi/2 to pi/2: p1 (3,4) and p2 (0,0) give dx 3, dy 4 and about 0.927 rad,
   * and swapping the points gives the same angle because both signs flip.
   */
  public Distance(double value, FloatPoint p1, FloatPoint p2, double deltaX, double deltaY) {
    this.value = value;
    this.p1 = p1;
    this.p2 = p2;
  	this.deltaX = (Double.isNaN(deltaX)) ? getDeltaX(p1, p2) : deltaX;
		this.deltaY = (Double.isNaN(deltaY)) ? getDeltaY(p1, p2) : deltaY;
    this.orientation = Math.atan(this.deltaY/this.deltaX);
  }

	public Distance(FloatPoint p1, FloatPoint p2) {
		this(p1, p2, null);
	}

	public Distance(FloatPoint p1, FloatPoint p2, ImCalibration cal) {
		this(getDist(p1, p2, cal), p1, p2);
	}
  
	/**
	 * Converts the pixel distance through the calibration when there is one; a missing point gives
	 * NaN.
	 */
	private static double getDist(FloatPoint p1, FloatPoint p2, ImCalibration cal) {
		return (p1 != null && p2 != null) ? ((cal != null) ? cal.getDistance(p1.getDist(p2)) : p1.getDist(p2)) : Double.NaN;
	}

  private static double getDeltaX(FloatPoint p1, FloatPoint p2) {
		return (p1 != null && p2 != null) ? p1.x - p2.x : Double.NaN;
	}

  private static double getDeltaY(FloatPoint p1, FloatPoint p2) {
		return (p1 != null && p2 != null) ? p1.y - p2.y : Double.NaN;
	}

	public double getValue() {
		return value;
	}
  
  public double getOrientation() {
    return orientation;
  }
  
  public double getDeltaX() {
    return deltaX;
  }

	public double getDeltaY() {
		return deltaY;
	}
  
  public FloatPoint getStart() {
    return p1;
  }
  
  public FloatPoint getEnd() {
    return p2;
  }
  
	public boolean isEmpty() {
		return Double.isNaN(value);
	}

	/**
	 * NaN, zero and negative values all give false.
	 */
	public boolean isNotZero() {
		return value > 0;
	}

	public void setColor(Color color) {
    this.color = color;
  }
  
  public Color getColor() {
    return color;
  }

	/**
	 * True when this distance is NaN, or when o's value is strictly below this one's.
	 */
	public boolean isSmaller(Distance o) {
		return (isEmpty()) || (o.getValue() < getValue());
	}

	/**
	 * These objects are transient and are lost when a Distance is serialized.
	 */
	public void setObject(Object o1, Object o2) {
		this.o1 = o1;
		this.o2 = o2;
	}

	public Object getFirstObject() {
		return o1;
	}

	public Object getSecondObject() {
		return o2;
	}

	private static final long serialVersionUID = 1L;

}
