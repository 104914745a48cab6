/*
 * Captures the polar, normal, relative and equator data of a RelativePosition, plus optional
 * converted polygons, and serves the polar components by key. As a PolarCoordinateValueContainer
 * it presents itself as a one-element array. Its string value is built on the first get() from the
 * polar angle, radius and p, then cached in the inherited value field.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Equator;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Polar;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.RelativePolygon;
import com.quatetec.resultJ.RelativePosition;

import java.io.Serializable;

public class PolarCoordinateValue extends StringValue implements Serializable, PolarCoordinateValueContainer {

    private static final long serialVersionUID = 1L;
	public final Polar polar;
	public final FloatPoint norm;
	public final FloatPoint orth;
	public final Equator equator;
	public final float length;
	public static final String[] LABELS = new String[] {"theta", "r", "p", "b", "l", "phi"};
	public final ContourShape shape;
	private final PolarPolygonValue[] polygons;
    
	public PolarCoordinateValue(RelativePosition pos) {
	    this(pos, null);
	}
	
	public PolarCoordinateValue(RelativePosition pos, RelativePolygon[] polygons) {
		polar = pos.polar;
		norm = pos.norm;
		// orth is taken from the position's rel field.
		orth = pos.rel;
		length = pos.length;
		shape = pos.shape;
		equator = pos.equator;
		// Each RelativePolygon is converted through getPolarPolygonValue. A null array leaves
		// polygons null, which isPolygonActive reports as false.
		if (polygons != null) {
		    this.polygons = new PolarPolygonValue[polygons.length];
            for (int i = 0; i < polygons.length; i++) {
                this.polygons[i] = polygons[i].getPolarPolygonValue();
            }
		} else {
		    this.polygons = null;
		}
	}
	
	public PolarPolygonValue[] getPolygonValues() {
	    return polygons;
	}
	
	public boolean isPolygonActive() {
	    return polygons != null;
	}
	
	public ContourShape getShape() {
	    return shape;
	}
	
	public PolarCoordinateValue[] getPolarCoordinates() {
		return new PolarCoordinateValue[] {this};
	}

	public Object get() {
		// Built once and then reused, formatted like "(a=1.57 r=0.50 p=0.25)" with two decimals
		// each via RJ.d2s.
		if (value == null) {
			StringBuilder s = new StringBuilder();
			s.append("(a=");
			s.append(RJ.d2s(polar.a, 2));
			s.append(" r=");
			s.append(RJ.d2s(polar.r, 2));
			s.append(" p=");
			s.append(RJ.d2s(polar.p, 2));
			s.append(")");
			value = s.toString();
		}
		return value;
	}

	public Object get(String unit) {
		if ("theta".equals(unit)) {
			return polar.a;
		}
		if ("r".equals(unit)) {
			return polar.r;
		}
		if ("p".equals(unit)) {
			return polar.p;
		}
        if ("b".equals(unit)) {
            return polar.b;
        }
        if ("l".equals(unit)) {
            return polar.l;
        }
        // The "phi" key maps to polar.t, just as "theta" maps to polar.a.
        if ("phi".equals(unit)) {
            return polar.t;
        }
		return super.get(unit);	
	}

	
	public String[] getLabels() {
		return LABELS;
	}
}
