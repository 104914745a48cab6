/*
 * Holds an association's position in five frames (cartesian, orthogonal, normalized, cylindrical
 * and index), plus cell length and width, all taken from its relative position. When relative
 * polygons exist, the first three frames also carry the range each axis spans over every polygon
 * point. The string value is never set; get() returns the cartesian frame's value instead. get
 * resolves length, width and the relative-position labels first. It then tries any label starting
 * with a frame's long or short name, passing on the part after the first dot. Without a relative
 * position every frame is null, and length and width are NaN.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.microbeJ.Association;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RelativePolygon;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.XYCoord;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.CoordinateValue;
import com.quatetec.resultJ.value.IndexValue;
import com.quatetec.resultJ.value.PolarCoordinateValue;
import com.quatetec.resultJ.value.RangeCoordinateValue;
import com.quatetec.resultJ.value.StringValue;

import java.io.Serializable;

public class AssociationLocationValue extends StringValue implements
		Serializable {

	/**
	 * Slots are indexed by the ASSOCIATION_ constants and named with the matching LABELS entry.
	 */
	public final AbstractValue[] coord;
	public final float width;
	public final float length;

	public final static int ASSOCIATION_CART = 0;
	public final static int ASSOCIATION_ORTH = 1;
	public final static int ASSOCIATION_NORM = 2;
	public final static int ASSOCIATION_POLAR = 3;
	public final static int ASSOCIATION_INDEX = 4;

	public final static String[] LABELS = { "cartesian", "orthogonal",
			"normalized", "cylindrical", "index", "length", "width",
			"relative_position", "relative_position_abs" };
	public final static String[] LABELS_SHORT = { "cart", "orth", "norm",
			"cyl", "index" };

	private static final long serialVersionUID = 1L;

	public AssociationLocationValue(Association association) {
		RelativePosition rel = association.getRelativePosition();
		coord = new AbstractValue[5];
		if (rel != null) {
			RelativePolygon[] relPoly = association.getRelativePolygons();
			if (relPoly != null) {
				// There is one range per axis in each frame; the cartesian frame is
				// two-dimensional, so it has no z range.
				Range rx1 = new Range(), ry1 = new Range();
				Range rx2 = new Range(), ry2 = new Range(), rz2 = new Range();
				Range rx3 = new Range(), ry3 = new Range(), rz3 = new Range();
				for (RelativePolygon relative : relPoly) {
					// Null points within a polygon are skipped, so they do not widen any range.
					for (RelativePosition r : relative.toArray()) {
						if (r != null) {
							rx1.update(r.cart.x);
							ry1.update(r.cart.y);
							rx2.update(r.rel.x);
							ry2.update(r.rel.y);
							rz2.update(r.rel.z);
							rx3.update(r.norm.x);
							ry3.update(r.norm.y);
							rz3.update(r.norm.z);
						}
					}
				}
				coord[0] = new RangeCoordinateValue(rel.cart.x, rx1, rel.cart.y,
						ry1);
				coord[1] = new RangeCoordinateValue(rel.rel.x, rx2, rel.rel.y,
						ry2, rel.rel.z, rz2);
				coord[2] = new RangeCoordinateValue(rel.norm.x, rx3, rel.norm.y,
						ry3, rel.norm.z, rz3);
			} else {
				coord[0] = new CoordinateValue(rel.cart.x, rel.cart.y);
				coord[1] = new CoordinateValue(rel.rel.x, rel.rel.y, rel.rel.z);
				coord[2] = new CoordinateValue(rel.norm.x, rel.norm.y,
						rel.norm.z);
			}
			// The cylindrical and index frames are built whether or not polygons exist, so relPoly
			// may be null here.
			coord[3] = new PolarCoordinateValue(rel, relPoly);
			coord[4] = new IndexValue(rel.index, rel.indexTotal);
			// Naming every slot relies on all five being non-null, which holds in this branch.
			for (int i = 0; i < coord.length; i++) {
				coord[i].setName(LABELS[i]);
			}
			length = rel.length;
			width = rel.width;
		} else {
			length = Float.NaN;
			width = Float.NaN;
		}
	}

	@Override
	public Object get() {
		// Returns the cartesian value, or null when there was no relative position.
		return coord[0] != null ? coord[0].get() : null;
	}

	@Override
	public Object get(String label) {
		if (coord != null) {
			if ("length".equals(label)) {
				return length;
			}
			if ("width".equals(label)) {
				return width;
			}
			if ("relative_position".equals(label)) {
				// The relative position is the normalized x coordinate; it is null when there
				// is no relative position, since coord[2] is null.
				return coord[2] != null ? coord[2].get("x") : null;
			}
			// The normalized x without its sign, e.g. -0.3 gives 0.3.
			if ("relative_position_abs".equals(label)) {
				return coord[2] != null ? Math.abs(Property.toDouble(coord[2].get("x"))) : null;
			}
			// Matched by prefix in frame order, e.g. "norm.y" asks coord[2] for "y" and "cart"
			// returns coord[0] itself. A dotted label whose frame is null returns null.
			for (int i = 0; i < 5; i++) {
				if (label.startsWith(LABELS[i])
						|| label.startsWith(LABELS_SHORT[i])) {
					return label.contains(".") && coord[i] != null ? coord[i].get(label
							.substring(label.indexOf(".") + 1)) : coord[i];
				}
			}
		}
		return super.get(label);
	}

	public float getLength() {
		return length;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * Returns null for any frame outside 0 to 4.
	 */
	public AbstractValue getCoordinateValue(int frame) {
		return frame >= 0 && frame < coord.length ? coord[frame] : null;
	}

	/**
	 * Returns the frame only if it implements XYCoord; otherwise null.
	 */
	public XYCoord getXYCoord(int frame) {
		AbstractValue av = getCoordinateValue(frame);
		return av instanceof XYCoord ? (XYCoord) av : null;
	}

	public CoordinateValue getOrthogonalCoordinate() {
		return coord[ASSOCIATION_ORTH] instanceof CoordinateValue ? (CoordinateValue) coord[ASSOCIATION_ORTH]
				: null;
	}

	public PolarCoordinateValue getPolarCoordinate() {
		return coord[ASSOCIATION_POLAR] instanceof PolarCoordinateValue ? (PolarCoordinateValue) coord[ASSOCIATION_POLAR]
				: null;
	}

	@Override
	public String[] getLabels() {
		return LABELS;
	}

	/**
	 * Polygon mode is read from the cylindrical frame alone.
	 */
	public boolean isPolygonActive() {
		return coord[ASSOCIATION_POLAR] != null
				&& coord[ASSOCIATION_POLAR] instanceof PolarCoordinateValue
				&& ((PolarCoordinateValue) coord[ASSOCIATION_POLAR])
						.isPolygonActive();
	}
}
