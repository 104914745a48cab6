/*
 * Holds a 2D point that is empty, cartesian or polar, and measures distances and angles between
 * such points. The constructor chosen fixes the mode, and every method branches on that mode.
 * Cartesian points delegate planar distance and angle work to Geometry. Polar points carry extra
 * values that only getDist(Coordinate) uses. Combinations a method does not handle give NaN or an
 * empty Coordinate. add, substract and getCenter return new instances that carry both x/y and abs
 * through the same arithmetic.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Coordinate extends FloatPoint implements Serializable {

	/**
	 * Polar-only values. Every constructor except the eleven-argument one sets them to NaN.
	 * getDist(Coordinate) reads phi, theta, p, radius and segment in polar mode.
	 */
	public final double phi, theta, r, p;
	/**
	 * Set by the constructor used: MODE_EMPTY from the no-argument one, cartesian from the two-
	 * and four-value ones, polar from the eleven-value one.
	 */
	public final int mode;
	public final double radius;
	public final double segment; // total length of axis
	/**
	 * Second coordinate pair carried alongside x and y. The two-value constructors copy x and y
	 * into it, and add, substract and getCenter combine it exactly as they combine x and y.
	 */
	public final FloatPoint abs;

	public static final int MODE_EMPTY = 0;
	public static final int MODE_CARTESIAN_COORDINATE = 1;
	public static final int MODE_POLAR_COORDINATE = 2;

	/**
	 * Untyped link set by callers; nothing in this class reads it.
	 */
	private Object parent;
	
	private static final long serialVersionUID = 1L;	

	public Coordinate() {
		super();
		this.mode = MODE_EMPTY;
		this.abs = new FloatPoint();
		this.phi = Double.NaN;
		this.theta = Double.NaN;
		this.r = Double.NaN;
		this.p = Double.NaN;
		this.radius = Double.NaN;
		this.segment = Double.NaN;
	}

	public Coordinate(FloatPoint p) {
		this(p.x, p.y);
	}
	
	public Coordinate(double x, double y) {
		this(x, y, x, y);
	}

	public Coordinate(double x, double y, double absx, double absy) {
		super(x, y);
		this.abs = new FloatPoint(absx, absy);
		this.phi = Double.NaN;
		this.theta = Double.NaN;
		this.r = Double.NaN;
		this.p = Double.NaN;
		this.radius = Double.NaN;
		this.segment = Double.NaN;
		this.mode = MODE_CARTESIAN_COORDINATE;
	}
	
	public Coordinate(double x, double y, double z, double phi, double theta, double r, double p, double radius, double segment, double absx, double absy) {
		super(x, y, z);
		this.abs = new FloatPoint(absx, absy);
		this.phi = phi;
		this.theta = theta;
		this.r = r;
		this.p = p;
		this.radius = radius;
		this.segment = segment;
		this.mode = MODE_POLAR_COORDINATE;
	}
	
	public void setParent(Object o) {
		this.parent = o;
	}
	
	public Object getParent() {
		return parent;
	}
	
	/**
	 * Returns NaN for a null obj, for differing modes or for empty points. Cartesian pairs use
	 * planar distance. Polar pairs combine an arc from Geometry.getArc with an offset along the
	 * axis, scaled by segment / 2 per unit of p.
	 */
	public double getDist(Coordinate obj) {
		double distance = Double.NaN;
		if (obj != null)
			if (mode == MODE_CARTESIAN_COORDINATE && obj.mode == MODE_CARTESIAN_COORDINATE) {
				distance = Geometry.getDist(x, y, obj.x, obj.y);
			} else if (mode == MODE_POLAR_COORDINATE && obj.mode == MODE_POLAR_COORDINATE) {
				// Both points share the same end value, +1 or -1, so only the arc between them
				// counts.
				if (this.p == obj.p && (Math.abs(this.p) == 1)) {
					distance = Geometry.getArc(this.radius, this.theta, this.phi, obj.theta, obj.phi);
				} else if (Math.abs(this.p) != 1 && Math.abs(obj.p) != 1) {
					double arc = Geometry.getArc(this.radius, this.theta, this.phi, obj.theta, obj.phi);
					double h = Math.abs(this.p - obj.p) * (this.segment / 2);
					distance = Math.sqrt(Math.pow(arc, 2) + Math.pow(h, 2));
				} else {
					// Left here: one point at +1 or -1, or the two at opposite ends. z0 has the
					// lower p and z1 the higher, and the axial offset is added directly to the arc
					// rather than through Pythagoras.
					Coordinate z0 = this.p < obj.p ? this : obj;
					Coordinate z1 = this.p < obj.p ? obj : this;
					double dist = 0;
					double theta = z1.theta;
					double phi = z1.phi;
					// A z1 at p = 1 has its theta mirrored before the arc is taken: 0.3 becomes PI
					// - 0.3, and -0.3 becomes -(PI - 0.3).
					if (z1.p == 1) {
						theta = theta >= 0 ? Math.PI - theta : -(Math.PI + theta);
					}
					dist += Geometry.getArc(this.radius, z0.theta, z0.phi, theta, phi);
					dist += Math.abs(z1.p - z0.p) * (this.segment / 2);  
					distance = dist;
				}
			}
		return distance;
	}

	public double getDist() {
		return getDist(0, 0);
	}
	
	/**
	 * Only cartesian mode gives a value; polar mode falls through and returns NaN.
	 */
	public double getDist(double x2, double y2) {
		double distance = Double.NaN;
		if (mode == MODE_CARTESIAN_COORDINATE) {
			distance = Geometry.getDist(this.x, this.y, x2, y2);
		} else if (mode == MODE_POLAR_COORDINATE) {
		}
		return distance;
	}

	public double getSignedAngle() {
		double angle = Double.NaN;
		if (mode == MODE_CARTESIAN_COORDINATE) {
			// Passes (1, 0), the origin and this point, in that order, as the three points; polar
			// mode returns NaN.
			angle = Geometry.getSignedAngle(1, 0, 0, 0, x, y);
		} else if (mode == MODE_POLAR_COORDINATE) {
		}
		return angle;
	}	
	
	public double getSignedAngle(Coordinate obj) {
		double angle = Double.NaN;
		if (obj != null) 
			if (mode == MODE_CARTESIAN_COORDINATE) {
				// Same three-point form, with this point in the middle slot and the first point
				// one unit along x from it.
				angle = Geometry.getSignedAngle(x + 1, y, x, y, obj.x, obj.y);
			} else if (mode == MODE_POLAR_COORDINATE) {
			}
		return angle;
	}

	public double getAngle(Coordinate obj, Coordinate obj2) {
		// Absolute value of the signed three-point angle, so a NaN result passes straight through.
		return Math.abs(getSignedAngle(obj, obj2));
	}
	
	public double getSignedAngle(Coordinate obj, Coordinate obj2) {
		double angle = Double.NaN;
		if (obj != null && obj2 != null) 
			if (mode == MODE_CARTESIAN_COORDINATE) {
				angle = Geometry.getSignedAngle(x, y, obj.x, obj.y, obj2.x, obj2.y);
			} else if (mode == MODE_POLAR_COORDINATE) {
			}
		return angle;
	}
	
	public static double getAngle(Coordinate obj1, Coordinate obj2, Coordinate obj3, Coordinate obj4) {
		return Math.abs(getSignedAngle(obj1, obj2, obj3, obj4));
	}
	
	public static double getSignedAngle(Coordinate obj1, Coordinate obj2, Coordinate obj3, Coordinate obj4) {
		double angle = Double.NaN;
		if (obj1 != null && obj2 != null && obj3 != null && obj4 != null)
			if (obj1.mode == MODE_CARTESIAN_COORDINATE) {
				// Only obj1.mode is checked. The obj2-to-obj1 segment is shifted so obj2 lands on
				// obj3, then the angle is taken at obj3 towards obj4. Example: obj1 (3,1), obj2
				// (1,1), obj3 (5,5) give the shifted point (7,5).
				double x4 = (obj1.x - (obj2.x - obj3.x));
				double y4 = (obj1.y - (obj2.y - obj3.y));
				angle = Geometry.getSignedAngle(x4, y4, obj3.x, obj3.y, obj4.x, obj4.y);
			} else if (obj1.mode == MODE_POLAR_COORDINATE) {
				// FIXME compute angle in 3d
			}
		return angle;
	}

	/**
	 * Get the coordinate of the center point from two objects
	 * @param obj
	 * @return
	 */
	public Coordinate getCenter(Coordinate obj) {
		return getCenter(obj, 0.5);
	}

	/**
	 * Get the coordinate at the distance of the first object given by the ratio
	 * @param obj
	 * @param alpha
	 * @return
	 */
	public Coordinate getCenter(Coordinate obj, double alpha) {
		// Interpolates x/y and abs linearly: alpha 0 gives this point's values and 1 gives obj's.
		// Example: 0.25 between (0,0) and (4,8) gives (1,2). A null obj, or this point not being
		// cartesian, yields an empty Coordinate.
		if (obj != null) {
			if (mode == MODE_CARTESIAN_COORDINATE) {
			 return new Coordinate(
			   x * (1-alpha) + obj.x * alpha, 
			   y * (1-alpha) + obj.y * alpha,
			   abs.x * (1-alpha) + obj.abs.x * alpha,
			   abs.y * (1-alpha) + obj.abs.y * alpha);
			} else if (mode == MODE_POLAR_COORDINATE) {
			}
		}
		return new Coordinate();
	}

	/**
	 * Sums x/y and abs component by component. Only this point's mode is checked; any mode other
	 * than cartesian gives an empty Coordinate.
	 */
	public Coordinate add(Coordinate obj) {
		if (obj != null) {
			if (mode == MODE_CARTESIAN_COORDINATE) {
				return new Coordinate(x + obj.x, y + obj.y, abs.x + obj.abs.x, abs.y + obj.abs.y);
			} else if (mode == MODE_POLAR_COORDINATE) {
			}
		}
		return new Coordinate();
	}
	
	/**
	 * Component-wise difference under the same mode rule as add.
	 */
	public Coordinate substract(Coordinate obj) {
		if (obj != null) {
			if (mode == MODE_CARTESIAN_COORDINATE) {
				return new Coordinate(x - obj.x, y - obj.y, abs.x - obj.abs.x, abs.y - obj.abs.y);
			} else if (mode == MODE_POLAR_COORDINATE) {
			}
		}
		return new Coordinate();
	}

	
	public String toString() {
		// Values print with one decimal place; MODE_EMPTY matches no case and returns an empty
		// string.
		DecimalFormat df = new DecimalFormat("0.0");
		StringBuilder sb = new StringBuilder();
		switch(mode) {
		case MODE_CARTESIAN_COORDINATE:
			sb.append("[x=" + df.format(x) + " y=" + df.format(y) + "]");
			break;
		case MODE_POLAR_COORDINATE:
			sb.append("[x=" + df.format(x) + " y=" + df.format(y) + " z=" + df.format(z) + "]");
			sb.append(" - ");
			sb.append("[phi="+ df.format(phi) +" theta=" + df.format(theta) + " r=" + df.format(r) + " p=" + df.format(p) + "]");
			break;
		}
		return sb.toString();
	}
}
