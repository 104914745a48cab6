/*
 * Builds and holds the skeleton of one cell outline: a medial axis polygon (main) plus polygons
 * derived from it and the boundary, such as sides, halves, transversal and quarter axes, sub-sides
 * and body, cached lazily in an array indexed by the int constants. When a parent is given, the
 * constructor sends the raw axis through setCorrectedAxis. In mode 2 and above that step fits the
 * axis to the boundary, may extend its ends toward the poles and may trim or rebuild the boundary.
 * setAxis then measures length, sinuosity, orientation, widths and angularity and builds the
 * poles, a Segment and the half and side Boundary portions. setAxis empties the cache, so derived
 * polygons are recomputed from the new main on their next get. flipPoles and flipSides reverse or
 * swap cached polygons and portions together, the polarity methods choose between them, and the
 * remaining methods project points onto the axis, collect channel signals, fill overlays and
 * export Data and Property records.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AssociationCountValue;
import com.quatetec.microbeJ.value.TrajectoryValue;
import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DisplayColor;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.ProjectionPoint;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Resolution;
import com.quatetec.resultJ.Stat;
import com.quatetec.resultJ.value.CoordinateValue;
import com.quatetec.resultJ.value.NameValue;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.value.ShapeValue;
import com.quatetec.resultJ.value.Signal;
import com.quatetec.resultJ.value.Statistics;
import com.quatetec.resultJ.value.TextValue;
import com.quatetec.resultJ.value.TimePositionValue;
import com.quatetec.resultJ.value.Value;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Cell skeleton: the main (medial) axis, its two sides, the transversal axis and the portions of the cell boundary
 * derived from them.
 */
public class Axis implements Cloneable, Serializable {

	/**
	 * Owning outline; it supplies mode, shape filter, calibration, image position, signals and
	 * parameters. Without it the constructor computes nothing and the getters below fall back to
	 * defaults such as mode 0, an empty calibration or a new ShapeFilter.
	 */
	private Boundary parent;
	/**
	 * Copied from the parent in the constructor; when true the boundary is left null so that
	 * setAxis replaces it with a sheath built around the axis.
	 */
	private boolean isPolyLine;
	/**
	 * Outline that widths, sides, halves and poles are measured against; setCorrectedAxis may trim
	 * it to a sheath, or in mode 3 replace it with one rebuilt from the shrunk axis, keeping the
	 * previous outline in boundaryRaw.
	 */
	private DoublePolygon boundary, boundaryRaw; // cell boundary (outline of the particle)
	/**
	 * Row 0 holds the two halves and row 1 the two sides, as filled by setAxis; flipPoles swaps
	 * row 0, flipSides swaps row 1, and getPortions flattens them in that order.
	 */
	private Boundary[][] portion; // two portion (halves,sides), two boundaries each
	private Resolution resolution; // resolution to be used for computing axis
	/**
	 * cSignal holds per-channel signals measured on the merged side and is read by getSignal only
	 * when multiAxis is set; bSignal holds per-channel signals measured inside the BODY polygon.
	 */
	protected Channel cSignal, bSignal;
	/**
	 * boundaryChanged records that the boundary was replaced (polyline sheath or truncated
	 * trimming); truncated triggers that trimming in setCorrectedAxis; circular is set when the
	 * axis was built from a single point.
	 */
	private boolean boundaryChanged, truncated, multiAxis, circular;
	/**
	 * Written by setPolarity(PolarityParameters): 0 when no portion type is active, 1 when at
	 * least one active type stayed undecided (missing portions, or every property equal or NaN), 2
	 * when each active type was decided by a property.
	 */
	protected int polarity;
	/**
	 * index names the axis ("a" + index) in exported data; id selects this axis's association
	 * counts in setPolarity(Affiliation); tPosition is the relative time position written into
	 * trajectory data.
	 */
	private int index, id, tPosition;
	/**
	 * Point at half the main axis length, projected onto it; its distance along the axis splits
	 * the cell into the two halves used by getRelativePosition.
	 */
	private ProjectionPoint center; // medial axis middle point coordinate
	/**
	 * Stored as floats; width mirrors the mean of widthStat, angularity the maximum of
	 * angularityStat, and curvature is taken from the first, center and last axis points.
	 */
	private float length, width, orientation, curvature, sinuosity, angularity;
	/**
	 * Point spacing of the main axis after interpolation; setAxis uses it to turn the median width
	 * into a slice count for angularity.
	 */
	private float interval;
	/**
	 * Total width at each point of a copy of the main axis resampled to unit spacing, so its
	 * length can differ from main.npoints.
	 */
	private double[] widths; // width for each slice
	/**
	 * Root mean square difference between the two side distance arrays; NaN when the sides could
	 * not be derived.
	 */
	private double widthSymmetry;
	/**
	 * Built by setAxis for polyline axes with a non-empty boundary and a pole type other than
	 * NO_POLE; supplies poles, short axis, contour shape and the side-cell branch of
	 * getRelativePosition.
	 */
	private Segment segment;

	private double[] curvatures, angularities; // curvature & angularity for each slice

	/**
	 * Statistics over the per-slice widths and absolute angularities chosen in setAxis, taken from
	 * the Segment when one exists.
	 */
	private Stat widthStat, angularityStat;
	/**
	 * Graph nodes at both ends of the axis; either may be null, in which case getStart and getEnd
	 * return an empty point.
	 */
	public AxisNode start, end;

	/**
	 * Neighbour span used for the orthogonal lines drawn along an axis, and the smallest slice
	 * count allowed for angularity in setAxis.
	 */
	public final static int DELTA_PERPENDICULAR_AXIS = 2;
	public final static int DELTA_PERPENDICULAR_AXIS_2 = 1;
	/**
	 * Divisor of the correction width that gives the sampling step across the axis in
	 * getCorrectedAxis: a width of 10 gives a step of 0.5 along each orthogonal line.
	 */
	public final static int RESOLUTION_AXIS_CORRECTION = 20;

	/**
	 * Set by setStatus from the point count of main: POLYLINE above one point, POINT for one,
	 * WRONG for none; it stays UNDEFINED until setAxis runs.
	 */
	private int status;

	public final static int WRONG = 3;
	public final static int POLYLINE = 2;
	public final static int POINT = 1;
	public final static int UNDEFINED = 0;
	/**
	 * Chosen at construction; decides whether axis ends are extended to the boundary, how the
	 * boundary is split into sides and how many poles are built.
	 */
	private int poleType;
	public final static int NO_POLE = 0; // segment
	public final static int UNI_POLE = 1;
	public final static int BI_POLE = 2;
	/**
	 * Used only by mode 3 interpolation with filament segmentation active: 1 narrows the first
	 * pole factor to 0.25, 2 the second, 3 both.
	 */
	public int poleShape;

	public static final int POLEMODE_AUTO = 0;
	public static final int POLEMODE_POLE_1 = 1;
	public static final int POLEMODE_POLE_2 = 2;
	public static final int POLEMODE_BOTH = 3;

	/**
	 * Current medial axis; setAxis stores a duplicate, so later changes to the caller's polygon do
	 * not reach it.
	 */
	private DoublePolygon main;

	/**
	 * Lazy cache of derived polygons indexed by the constants below and sized NB_AXIS; being
	 * transient, a serialized copy starts without it and get rebuilds entries from main, boundary
	 * and segment on demand.
	 */
	private transient DoublePolygon[] polygon;
	public static final int MAIN = 0;
	public static final int SIDE_1 = 1;
	public static final int SIDE_2 = 2;
	public static final int SUB_SIDE_1 = 3;
	public static final int SUB_SIDE_2 = 4;
	public static final int MERGED_SIDE = 5;
	public static final int TRANSVERSAL_AXIS = 6;
	public static final int SIDE_BOUNDARY_1 = 7;
	public static final int SIDE_BOUNDARY_2 = 8;
	public static final int HALF_BOUNDARY_1 = 9;
	public static final int HALF_BOUNDARY_2 = 10;
	public static final int POLE_1 = 11;
	public static final int POLE_2 = 12;
	public static final int SHORT_AXIS = 13;
	public static final int MAIN_AXIS = 14;
	public static final int SHEATH_AXIS = 15;
	public static final int RAW_BOUNDARY = 16;
	public static final int MAIN_SIMPLIFIED = 17;
	public static final int HALF_1 = 18;
	public static final int HALF_2 = 19;
	public static final int BODY = 20;
	public static final int QUARTER_AXIS_1 = 21;
	public static final int QUARTER_AXIS_3 = 22;
	public static final int BOUNDARY_PROFILE = 23;
	/**
	 * Size of the polygon cache; it must stay one above the largest index constant, since get
	 * returns null and set ignores indexes at or beyond it.
	 */
	public static final int NB_AXIS = 24;
	private static final long serialVersionUID = 1L;

	/**
	 * Builds a refined axis with pole shape 0 and no truncation.
	 */
	public Axis(Boundary boundary, DoublePolygon axis, int type, Resolution resolution) {
		this(boundary, axis, type, resolution, true, 0);
	}

	/**
	 * Takes the axis polygon, pole type and truncation flag from a Bone at the given resolution.
	 */
	public Axis(Boundary boundary, Bone bone, Resolution resolution) {
		this(boundary, bone.getFinalPolygon(resolution, true), bone.getType(), resolution, true, 0, bone.isTruncated());
	}

	public Axis(Boundary parent, DoublePolygon axis, int poleType, Resolution resolution, boolean refine,
			int poleShape) {
		this(parent, axis, poleType, resolution, refine, poleShape, false);
	}

	/**
	 * Stores the settings and, only when a parent is given, prepares the boundary and passes the
	 * raw axis to setCorrectedAxis; with a null parent main stays null and status stays UNDEFINED.
	 */
	public Axis(Boundary parent, DoublePolygon axis, int poleType, Resolution resolution, boolean refine,
			int poleShape, boolean truncated) {
		this.parent = parent;
		this.poleType = poleType;
		this.poleShape = poleShape;
		portion = new Boundary[2][2];
		index = 1;
		id = 0;
		// A null resolution falls back to a resolution of 1.0.
		this.resolution = resolution != null ? resolution : new Resolution(1.0);
		this.truncated = truncated;
		boundaryChanged = false;
		cSignal = bSignal = null;
		if (this.parent != null) {
			isPolyLine = this.parent.isPolyLine();
			// Polyline parents get the raw axis interpolated here and no boundary, so setAxis
			// later builds a sheath around the axis; the boundary is marked as changed.
			if (isPolyLine) {
				this.resolution.interpolate(axis);
				this.boundary = null;
				boundaryChanged = true;
			} else if (this.parent.getSkeletonCount() > 1) {
				boundary = this.parent.getPolygon();
			} else {
				boundary = this.parent.getPolygon();
			}
			if (boundary != null) {
				boundary.trim();
			}
			// The mode comes from the parent; modes below 2 skip all correction and send the axis
			// straight to setAxis.
			setCorrectedAxis(getMode(), axis, this.poleType, this.poleShape, refine);
		}
	}

	/**
	 * Set the cell main axis as a double polygon
	 *
	 * @param axis the main axis
	 */
	public final void setAxis(DoublePolygon axis) {
		// Clearing the cache first makes every derived polygon be recomputed from the new main
		// axis; without it get would keep returning sides and transversal axes of the previous
		// axis.
		polygon = null;
		main = axis.duplicate();
		resolution.interpolate(main);
		setStatus(main);
		main.trim();
		main.setTipMode(poleType);
		// setCenter also copies the center's range to main and recomputes the curvature from its
		// first, center and last points.
		setCenter(main.getPointRelative(0.5));
		// Single points and empty axes stop here, so length, widths, poles and portions keep their
		// earlier values.
		if (status == POLYLINE && main.npoints > 0) {
			if (isPolyLine || boundary == null) {
				// The sheath width is 1.5 times the parent width converted to raw units, or 2 raw
				// units when the parent width is not positive.
				double perim = parent.getWidth() > 0 ? parent.getCalibration().getRawDistance(parent.getWidth() * 1.5)
						: 2;
				boundary = axis.getSheath(perim); // approximation
			}
			setLength(main.getLength(true));
			setSinuosity(main.getSinuosity());
			setOrientation(Math.toDegrees(Geometry.getOrientation(main.getFirst(), main.getLast())));
			// _____ Compute cell width _________________________________________
			double[][] sideWidths = getSideWidths(main);
			if (sideWidths.length > 2) {
				widthSymmetry = Geometry.getRMSD(sideWidths[0], sideWidths[1]);
				widths = sideWidths[2];
			} else { // width not defined
				widthSymmetry = Double.NaN;
				widths = new double[0];
			}
			// The median width after outlier removal drives the angularity slice count, pole
			// detection and the fallback value for an empty width array.
			double medianWidth = Geometry.median(Geometry.removeOutliers(widths));
			interval = (float) main.getInterval();
			// Half the median width expressed in axis points, at least DELTA_PERPENDICULAR_AXIS:
			// width 8 at interval 1 gives 4, width 3 gives round(1.5) = 2, and a NaN width rounds
			// to 0 and is raised to 2.
			int deltaCurvature = (int) Math.round(medianWidth / (2 * interval));
			deltaCurvature = deltaCurvature > DELTA_PERPENDICULAR_AXIS ? deltaCurvature : DELTA_PERPENDICULAR_AXIS;
			angularities = getAngularities(main, deltaCurvature);
			double medianAngularity = Geometry.median(Geometry.removeOutliers(angularities));
			if (boundary.npoints > 0) {
				Pole[] poles;
				if (poleType != NO_POLE) {
					ShapeFilter sf = getShapeFilter();
					// Mode 4 passes -1 as the pole mode instead of the filter setting.
					int poleMode = getMode() == 4 ? -1 : sf.poleMode;
					poles = getPoles(boundary, main, poleType, poleMode, medianWidth, sf.poleResolution, parent);
				} else {
					poles = new Pole[0]; // no poles (segment mode)
				}
				double[] cWidths, cAngularities;
				// getPoles always returns two slots (possibly null), so a Segment is built for
				// every pole type other than NO_POLE, and its widths and angularities replace the
				// whole-axis ones.
				if (poles.length > 1) { // create segmented axis
					segment = new Segment(this, main, poles);
					set(SHORT_AXIS, segment.getPolygon());
					cWidths = segment.getWidths();
					cAngularities = segment.getAngularities(deltaCurvature);
					segment.setPolarity();
				} else {
					segment = null;
					cWidths = widths;
					cAngularities = angularities;
				}
				// An empty array becomes the single median value and an array flagged by
				// Geometry.isNaN is zeroed, so the Stat objects below always receive data.
				cWidths = checkArray(cWidths, medianWidth);
				cAngularities = checkArray(cAngularities, medianAngularity);
				double angAmplitude = Math.abs(Geometry.amplitude(cAngularities));
				// setWidthStat also sets width to the stat mean, and setAngularityStat sets
				// angularity to the maximum absolute angularity.
				setWidthStat(cWidths != null ? new Stat(cWidths) : null);
				Stat aStat = cAngularities != null ? new Stat(Geometry.abs(cAngularities)) : null;
				if (aStat != null) {
					aStat.amplitude = !Double.isNaN(angAmplitude) ? (float) angAmplitude : 0;
				}
				setAngularityStat(aStat);
				// Portions are rebuilt only in mode 2 and above, and hold real boundaries only
				// when the filter has portions active; otherwise each row holds two nulls.
				if (getMode() >= 2) {
					ShapeFilter sf = getShapeFilter();
					boolean portion = sf != null && sf.isPortionActive();
					this.portion = new Boundary[2][];
					// Halves need MAIN, TRANSVERSAL_AXIS and MERGED_SIDE, each computed lazily by
					// these get calls.
					this.portion[0] = portion ? getHalves(parent, get(MAIN), get(TRANSVERSAL_AXIS),
							get(MERGED_SIDE), resolution) : new Boundary[2];
					if (this.portion[0][0] != null && this.portion[0][1] != null) {
						set(HALF_1, this.portion[0][0].getPolygon());
						set(HALF_2, this.portion[0][1].getPolygon());
					}
					// Sides are built from SIDE_1 and SIDE_2, each closed by the main axis.
					this.portion[1] = portion ? getSides(parent, get(MAIN), get(SIDE_1), get(SIDE_2))
							: new Boundary[2];
				}
			}
		}
	}

	public Resolution getResolution() {
		return resolution;
	}

	public String getPoleTypeLabel() {
		// Labels follow the values of NO_POLE, UNI_POLE and BI_POLE.
		switch (poleType) {
		case 0:
			return "Segment";
		case 1:
			return "Unipolar";
		case 2:
			return "Bipolar";
		default:
			return "Undefined";
		}
	}

	/**
	 * Return axis backup as data
	 *
	 * @return data
	 */
	public Data getData() {
		// Packs the shape measures, location and pole type and, with a parent, trajectory,
		// position, image and an overlay of the main axis into one Data record.
		Data data = new Data();
		data.set("NAME", new NameValue("a" + index));
		ImCalibration cal = getCalibration();
		ShapeValue shape = new ShapeValue(1);
		shape.setLength(length);
		if (widthStat != null) {
			// The width stat is preferred so that min, max and spread are kept; the scalar width
			// is used only when no stat exists.
			shape.setWidth(widthStat);
		} else {
			shape.setWidth(width);
		}
		shape.setCurvature(curvature);
		shape.setSinuosity(sinuosity);
		shape.setOrientation(orientation);
		if (angularityStat != null) {
			shape.setAngularity(angularityStat);
		} else {
			shape.setAngularity(angularity);
		}
		data.set("SHAPE", shape);
		data.set("TYPE", getPoleTypeLabel());
		// The center is converted to calibrated coordinates; it relies on the center set by
		// setAxis.
		data.set("LOCATION", new CoordinateValue(cal.getX(center.x), cal.getY(center.y)));
		if (parent != null) {
			if (parent instanceof Particle) {
				data.set("PARENT", ((Particle) parent).getParentLabel());
				TrajectoryValue tracker = ((Particle) parent).getTimeProperty();
				if (tracker != null) {
					// The trajectory label is the tracker value followed by ".a" and the axis
					// index, so a label L becomes L.a1 for index 1.
					String label = tracker.getValue();
					label += "." + "a" + getIndex();
					Property current = new TextValue(label);
					current.set("name", label);
					PositionValue pv = new PositionValue(parent.getPosition());
					// The frame keeps the particle position with the axis time position as its
					// relative part; both are converted to times through the calibration.
					pv.setRelative(tPosition);
					current.set("frame", pv);
					current.set("time", new TimePositionValue((float) cal.getTime(tPosition),
							(float) cal.getTime(parent.getPosition())));
					data.set("TRAJECTORY", current);
				}
			}
			data.set("POSITION", parent.getPositionValue());
			data.setImage(parent.getImage());
			Overlay overlay = new Overlay();
			// The ROI is placed with slice and frame shifted by one to the 1-based numbering
			// ImageJ uses in Roi.setPosition; the channel is passed unchanged.
			Roi roi = getRoi(Axis.MAIN, parent.getShapeFilter().display.longAxis);
			roi.setPosition(parent.getChannel(), parent.getSlice() + 1, parent.getFrame() + 1);
			overlay.add(roi);
			data.setOverlay(overlay);
		}
		return data;
	}

	/**
	 * Update axis orientation
	 */
	public void updateOrientation() {
		// Needed after flipPoles, because reversing main swaps its first and last points and so
		// changes the direction.
		DoublePolygon axis = get(MAIN);
		setOrientation(Math.toDegrees(Geometry.getOrientation(axis.getFirst(), axis.getLast())));
	}

	/**
	 * Gives Stat a non-empty, NaN-free array: an empty array becomes {value}, and an array flagged
	 * by Geometry.isNaN is overwritten with zeros in place, changing the caller's array.
	 */
	public static double[] checkArray(double[] array, double value) {
		if (array.length == 0) {
			array = new double[1];
			array[0] = value;
		} else if (Geometry.isNaN(array)) {
			for (int i = 0; i < array.length; i++) {
				array[i] = 0;
			}
		}
		return array;
	}

	public void setStart(AxisNode start) {
		this.start = start;
	}

	public void setEnd(AxisNode end) {
		this.end = end;
	}

	public FloatPoint getStart() {
		return start != null ? start.coord : new FloatPoint();
	}

	public FloatPoint getEnd() {
		return end != null ? end.coord : new FloatPoint();
	}

	public boolean isStart(AxisNode node) {
		return node.equals(start);
	}

	public boolean isEnd(AxisNode node) {
		return node.equals(end);
	}

	/**
	 * A loop axis starts and ends at the same node.
	 */
	public boolean isLoop(AxisNode node) {
		return node.equals(start) && node.equals(end);
	}

	/**
	 * Any node that is not the start, including one matching neither end, yields the start.
	 */
	public AxisNode getOtherNode(AxisNode node) {
		return node.equals(start) ? end : start;
	}

	public void setParent(Boundary boundary) {
		this.parent = boundary;
	}

	public Boundary getParent() {
		return parent;
	}

	public int getChannel() {
		return parent != null ? parent.getChannel() : 0;
	}

	public int getPosition() {
		return parent != null ? parent.getPosition() : 0;
	}

	public ImPosition getImPosition() {
		return parent != null ? parent.getImPosition() : new ImPosition();
	}

	public ImCalibration getCalibration() {
		return parent != null ? parent.getCalibration() : new ImCalibration();
	}

	public Roi getParentRoi() {
		return parent != null ? parent.getRoi() : null;
	}

	public int getPoletype() {
		return poleType;
	}

	public boolean isBiPole() {
		return poleType == Axis.BI_POLE;
	}

	public Property getAxisProperty() {
		return getAxisProperty(1);
	}

	/**
	 * Builds an "axis" + index property with calibrated width, length and curvature and raw
	 * angularity, sinuosity and orientation; width and angularity are skipped when NaN and carry
	 * their stats, width scaled by pixel width. A parent is required for the calibration.
	 */
	public Property getAxisProperty(int index) {
		Property p = new Property("axis" + index);
		ImCalibration cal = parent.getCalibration();
		if (center != null) {
		}
		if (!Double.isNaN(width)) {
			Value value = new Value(cal.getDistance(width));
			if (widthStat != null) {
				widthStat.setToProperty(value, cal.pixelWidth);
			}
			p.set("width", value);
		}
		if (!Double.isNaN(angularity)) {
			Value value = new Value(angularity);
			if (angularityStat != null) {
				angularityStat.setToProperty(value, 1.0);
			}
			p.set("angularity", value);
		}
		p.setNotNaN("length", cal.getDistance(length));
		p.setNotNaN("curvature", cal.getInvDistance(curvature));
		p.setNotNaN("sinuosity", sinuosity);
		p.setNotNaN("orientation", orientation);
		return p;
	}

	public int getStatus() {
		return status;
	}

	public boolean isStatusPoint() {
		return status == 1;
	}

	/**
	 * Status depends only on the number of points: two or more make a polyline.
	 */
	private void setStatus(DoublePolygon main) {
		if (main.npoints > 1) {
			status = POLYLINE;
		} else if (main.npoints == 1) {
			status = POINT;
		} else {
			status = WRONG;
		}
	}

	public boolean isBoundaryChanged() {
		return boundaryChanged;
	}

	public boolean isCircular() {
		return circular;
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	public double getX() {
		return center != null ? center.x : Double.NaN;
	}

	public double getY() {
		return center != null ? center.y : Double.NaN;
	}

	/**
	 * A ProjectionPoint is kept as it is; any other point is projected onto main. With a main
	 * axis, the center's range is copied to main and the curvature is recomputed from first point,
	 * center and last point.
	 */
	public final void setCenter(FloatPoint point) {
		if (point instanceof ProjectionPoint) {
			center = (ProjectionPoint) point;
		} else {
			center = main != null ? main.getProjectionOrthogonal(point) : null;
		}
		if (main != null) {
			main.setRange(center.getRange());
			setCurvature(DoublePolygon.getCurvature(main.getFirst(), center, main.getLast()));
		}
	}

	public final void updateCenter() {
		// Re-projects the current center onto main, so after main is reversed the center distance
		// is measured from the new first point.
		setCenter(main != null ? main.getProjectionOrthogonal(center) : null);
	}

	public FloatPoint getCenter() {
		return center;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getTimePosition() {
		return tPosition;
	}

	public void setTimePosition(int tPosition) {
		this.tPosition = tPosition;
	}

	/**
	 * Return cell boundary
	 *
	 * @return Boundary boundary
	 */
	public DoublePolygon getBoundary() {
		return boundary;
	}

	/**
	 * Return cell halves.
	 *
	 * @param parent      the parent boundary
	 * @param axis        the medial axis
	 * @param transversal the transversal axis
	 * @param outline     the outline
	 * @param resolution  the resolution
	 * @return two cell halves
	 */
	public static Boundary[] getHalves(Boundary parent, DoublePolygon axis, DoublePolygon transversal,
			DoublePolygon outline, Resolution resolution) {
		// Requires a transversal axis of at least three points, whose first and third points are
		// its two crossings with the outline.
		if (isActive(axis) && isActive(transversal, 3) && isActive(outline)) {
			int startIndex = outline.getNearestIndex(transversal.xpoints[0], transversal.ypoints[0]);
			int endIndex = outline.getNearestIndex(transversal.xpoints[2], transversal.ypoints[2]);
			int axisIndex = outline.getNearestIndex(axis.xpoints[0], axis.ypoints[0]);
			DoublePolygon[] poly = new DoublePolygon[2];
			// Each transversal end is matched to its nearest outline index; the arc holding the
			// point nearest the first axis point becomes half 0. With ends at 10 and 40 and the
			// axis start at 25, half 0 is sub(10, 40); with the start at 5, it is sub(40, 10).
			poly[0] = axisIndex >= startIndex && axisIndex <= endIndex ? outline.sub(startIndex, endIndex)
					: outline.sub(endIndex, startIndex);
			poly[1] = axisIndex >= startIndex && axisIndex <= endIndex ? outline.sub(endIndex, startIndex)
					: outline.sub(startIndex, endIndex);
			DoublePolygon polyAxis[] = new DoublePolygon[2];
			// The axis is cut at its middle index and the first part reversed, so each half's axis
			// runs from the middle outward.
			polyAxis[0] = axis.sub(0, axis.getMedIndex());
			polyAxis[0].reverse();
			polyAxis[1] = axis.sub(axis.getMedIndex(), axis.npoints);
			Boundary[] boundary = new Boundary[2];
			double transversalLength = transversal.getLength(true);
			for (int i = 0; i < 2; i++) {
				poly[i].setType(2);
				boundary[i] = new Boundary("h", poly[i].getRoi(), parent.getImPosition(), parent.getCalibration(),
						parent.getParameters());
				// The perimeter counts only the outline arc: its length minus the transversal cut,
				// calibrated.
				boundary[i].setPerimeter(parent.getCalibration()
						.getDistance(poly[i].getLength(true) - transversalLength));
				// Each half gets its own segment-type Axis, built through the constructor with
				// this resolution.
				boundary[i].setSkeleton(new Axis(boundary[i], polyAxis[i], Axis.NO_POLE, resolution));
			}
			return boundary;
		}
		return new Boundary[2];
	}

	public Boundary getHalf(int side) {
		return getPortion(0, side);
	}

	public Boundary getSide(int side) {
		return getPortion(1, side);
	}

	public Boundary[] getPortions() {
		// Returns null unless both rows hold at least two entries; the order half 1, half 2, side
		// 1, side 2 is the one setPolarity(Affiliation) relies on.
		if (portion == null || portion.length <= 1 || portion[0].length <= 1 || portion[1].length <= 1) {
			return null;
		}
		Boundary[] p = new Boundary[4];
		p[0] = portion[0][0];
		p[1] = portion[0][1];
		p[2] = portion[1][0];
		p[3] = portion[1][1];
		return p;
	}

	public Boundary getPortion(int portion, int side) {
		// An index past the array or a negative side gives null rather than an exception.
		return this.portion == null || portion >= this.portion.length || side < 0 || side >= this.portion[portion].length
				? null
				: this.portion[portion][side];
	}

	/**
	 * Return cell sides.
	 *
	 * @param parent the parent boundary
	 * @param axis   the medial axis
	 * @param side1  the first side
	 * @param side2  the second side
	 * @return two cell sides
	 */
	public static Boundary[] getSides(Boundary parent, DoublePolygon axis, DoublePolygon side1, DoublePolygon side2) {
		// Each side is copied and closed with the main axis; the perimeter subtracts the axis
		// length so only the outline part counts.
		if (isActive(axis) && isActive(side1) && isActive(side2)) {
			DoublePolygon[] poly = new DoublePolygon[2];
			poly[0] = side1.duplicate();
			poly[1] = side2.duplicate();
			Boundary[] boundary = new Boundary[2];
			double axisLength = axis.getLength(true);
			for (int i = 0; i < 2; i++) {
				poly[i].concatenate(axis);
				poly[i].setType(2);
				boundary[i] = new Boundary("s", poly[i].getRoi(), parent.getImPosition(), parent.getCalibration(),
						parent.getParameters());
				boundary[i].setPerimeter(parent.getCalibration().getDistance(poly[i].getLength(true) - axisLength));
			}
			return boundary;
		}
		return new Boundary[2];
	}

	/**
	 * Compute particle poles. The second pole is null unless the pole type is bipolar, both are null if the outline
	 * is empty or the pole type is segment.
	 *
	 * @param outline  the outline
	 * @param axis     the axis
	 * @param poleType the pole type
	 * @param poleMode the pole mode
	 * @param medWidth the median width
	 * @param interval the pole resolution
	 * @param parent   the parent boundary
	 * @return two poles
	 */
	public static Pole[] getPoles(DoublePolygon outline, DoublePolygon axis, int poleType, int poleMode,
			double medWidth, double interval, Boundary parent) {
		// Always returns two slots; the first pole uses the axis copy as given, and for bipolar
		// axes the second uses the same copy reversed.
		Pole[] poles = new Pole[2];
		if (outline.npoints > 0) {
			DoublePolygon axisPortion = axis.duplicate();
			if (poleType == UNI_POLE || poleType == BI_POLE) {
				poles[0] = new Pole(outline, axisPortion, poleMode, medWidth, interval, parent);
				if (poleType == BI_POLE) {
					axisPortion.reverse();
					poles[1] = new Pole(outline, axisPortion, poleMode, medWidth, interval, parent);
				}
			}
		}
		return poles;
	}

	/**
	 * Return profil variation relative to a reference.
	 *
	 * @param profile the profil
	 * @param refMode 1=mean, 2=median, 3=min, 4=max, 5=lower quartile, 6=upper quartile, 7=local median,
	 *                8=derivative, 9=absolute derivative; other values return the smoothed profil
	 * @return profil
	 */
	public double[] getProfile(double[] profile, int refMode) {
		// The profile is smoothed with a mean filter of 2 and shifted by -1 before any reference
		// is taken.
		profile = Geometry.meanFilter(profile, 2.0);
		profile = Geometry.shift(profile, -1);
		switch (refMode) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6: {
			double refVal;
			switch (refMode) {
			case 1:
				refVal = Geometry.mean(profile);
				break;
			case 3:
				refVal = Geometry.min(profile);
				break;
			case 4:
				refVal = Geometry.max(profile);
				break;
			case 5:
				refVal = Geometry.lowerQuartile(profile);
				break;
			case 6:
				refVal = Geometry.higherQuartile(profile);
				break;
			default:
				refVal = Geometry.median(profile);
			}
			// Ratio modes divide each value by the reference: filtered values 2, 4, 6 in mode 1
			// give 0.5, 1, 1.5; a zero reference yields infinite or NaN entries.
			double[] values = new double[profile.length];
			for (int i = 0; i < profile.length; i++) {
				values[i] = profile[i] / refVal;
			}
			return values;
		}
		case 7:
			// The local median window scales with the width-to-length ratio: 100 samples, width 8
			// and length 40 give a window of 20.
			int delta = (int) Math.round(profile.length * (width / length));
			double[] median = Geometry.medianFilter(profile, delta);
			double[] profileRel = new double[profile.length];
			for (int i = 0; i < profile.length; i++) {
				profileRel[i] = profile[i] / median[i];
			}
			return profileRel;
		case 8:
			return Geometry.getDerivative(profile, 2);
		case 9:
			return Geometry.abs(Geometry.getDerivative(profile, 2));
		default:
			return profile;
		}
	}

	public void setCorrectedAxis(ImageProcessor ip, ShapeFilter sf) {
		// A raw correction width of 0 means the current axis width is used.
		double correctionWidth = sf.axisCorrectionWidthRaw == 0 ? width : sf.axisCorrectionWidthRaw;
		DoublePolygon raw = get(MAIN);
		// Simplification 0 leaves the corrected axis unsimplified; the result then replaces main
		// through setAxis.
		DoublePolygon correction = getCorrectedAxis(raw, ip, correctionWidth, sf.axisCorrectionTolerance, 0,
				sf.axisSmooth);
		setAxis(correction);
	}

	/**
	 * Return the corrected skeleton
	 * 
	 * @param poly      the raw axis
	 * @param ip        the intensity image
	 * @param width     the structural width
	 * @param tolerance the maxima tolerance
	 * @param simplify  the simplification interval
	 * @param smooth    the smoothing factor
	 * @return the corrected axis
	 */
	public static DoublePolygon getCorrectedAxis(DoublePolygon poly, ImageProcessor ip, double width, double tolerance,
			double simplify, int smooth) {
		// Without an image or with fewer than two points, the same polygon object is returned.
		if (poly == null || ip == null || poly.npoints <= 1) {
			return poly;
		}
		DoublePolygon corr = new DoublePolygon(6);
		if (width > 0) {
			if (poly.npoints >= 5) {
			}
			// The width is rounded up before it sets the line length and sampling step.
			width = Math.ceil(width);
			for (int i = 0; i < poly.npoints; i++) {
				int index = -1;
				// Orthogonal line through point i, width long, resampled every width/20; a width
				// of 10 gives 0.5 spacing.
				DoublePolygon line = poly.getOrthogonalLine(i, DELTA_PERPENDICULAR_AXIS, width)
						.interpolate(width / RESOLUTION_AXIS_CORRECTION);
				// Lines of length 2 or less keep the original point.
				if (line.getLength(true) > 2) {
					ip.setInterpolationMethod(ImageProcessor.BILINEAR);
					// The intensity profile along the line is read with bilinear interpolation,
					// median filtered and normalized, and its maxima are found with the given
					// tolerance.
					double[] p = Profile.getRawProfile(ip, line);
					p = Geometry.medianFilter(p, 2.0);
					p = Geometry.normalize(p);
					int[] indexes = Geometry.findMaxima(p, tolerance, true);
					double delta = Double.MAX_VALUE;
					double len = p.length - 1;
					for (int j = 0; j < indexes.length; j++) {
						// Picks the maximum closest to the middle of the line, where the original
						// axis point lies: with 21 samples (len 20) and maxima at 4 and 11,
						// distances 0.3 and 0.05 select 11.
						double d = Math.abs(0.5 - indexes[j] / len);
						if (d < delta) {
							delta = d;
							index = indexes[j];
						}
					}
				}
				// Without a maximum the point stays in place, so before simplification the result
				// has one point per input point.
				double x = index >= 0 ? line.xpoints[index] : poly.xpoints[i];
				double y = index >= 0 ? line.ypoints[index] : poly.ypoints[i];
				corr.addPoint(x, y);
			}
		} else {
			// Without a positive width only simplification and smoothing apply.
			corr = poly.duplicate();
		}
		if (simplify > 0) {
			corr.simplify(4, simplify);
			corr.interpolate(simplify);
		}
		if (smooth > 0) {
			corr.smooth(smooth);
		}
		return corr;
	}

	/**
	 * Set the cell main axis according to the given mode
	 *
	 * @param mode    the segmentation mode
	 * @param axis    the raw main axis
	 * @param type    the pole type
	 * @param shape   the pole shape
	 * @param refined true if the axis must be valid for further refinment
	 */
	private void setCorrectedAxis(int mode, DoublePolygon axis, int type, int shape, boolean refined) {
		// Correction runs only in mode 2 and above with a non-empty boundary and axis; otherwise
		// the axis goes unchanged to setAxis.
		if (mode >= 2 && boundary != null && boundary.npoints > 0 && axis.npoints > 0) {
			int correctionCount = DELTA_PERPENDICULAR_AXIS; // perpendicular line correction
			boolean skeleton = parent.getSkeletonCount() > 1 ? true : false;
			boolean holes = parent.getHolesCount() > 0 ? true : false;
			// Refinement is turned off when the parent has several skeletons or any holes.
			refined = refined && !skeleton && !holes;
			if (axis.npoints == 0) {
				setAxis(boundary.getCentroid());
			} else if (axis.npoints == 1) { // case axis = point
				// A single point becomes a vertical chord through it, built by
				// setAxis(FloatPoint).
				setAxis(axis.getFirst());
			} else if (axis.npoints > 1) {
				AxisAdjuster aa = new AxisAdjuster(axis, resolution);
				// Fits the raw axis to the boundary; its filtered widths give the median width
				// used below.
				aa.run(boundary, 3, parent.getShapeFilter().axisSimplification, correctionCount);
				double[] widths = aa.getFilteredWidths();
				double width = Geometry.median(widths);
				DoublePolygon adjusted;
				if (refined) {
					adjusted = aa.getAdjustedPolygon(true);
					// For pole types, when half the adjusted length exceeds a third of the width,
					// the front is cut at a curvature peak above 0.30: width 9 gives a correction
					// of 3, so axes longer than 6 are checked.
					double correction = width / 3;
					double perc = 0.30;
					if (type != NO_POLE && adjusted.npoints > 3 && adjusted.getLength(true) / 2 > correction) {
						int index = getIndex(adjusted, perc, correction, true);
						adjusted = adjusted.sub(index, adjusted.npoints - 1);
					}
					adjusted.smooth(1, false);
				} else {
					adjusted = axis.duplicate();
				}
				// Refinement can collapse the axis to one point; the raw first point is then used.
				if (adjusted.npoints == 1) { // case axis = point 2
					setAxis(axis.getFirst());
					return;
				}
				// Truncated axes keep only boundary points inside a sheath twice the median width
				// around the adjusted axis.
				if (truncated) {
					DoublePolygon sheath = adjusted.getSheath(width * 2);
					boundary = boundary.keepPointsInside(sheath);
					boundaryChanged = true;
				}
				ShapeFilter sf = parent != null ? parent.getShapeFilter() : new ShapeFilter();
				DoublePolygon poly;
				// Mode 3 rebuilds the boundary: the pole-extended axis is shrunk and widened back
				// into a new outline whose width and pole and side scale factors come from the
				// shape filter.
				if (mode == 3) {
					DoublePolygon polyCorr = addPole(boundary, adjusted, type, false); // normal axis
					polyCorr.interpolate(1.0);
					polyCorr.smooth(2);
					boundaryRaw = boundary.duplicate();
					int method = sf.interpolationWidthMode;
					double w = width;
					double scaleFactor1 = 1;
					double scaleFactor2 = 1;
					double scaleFactor3 = 0;
					// Interpolation mode 2 uses the filter pole and side factors; mode 1 narrows
					// pole factors by pole shape for filaments; both use the fixed width (method
					// 0) or a stat of the widths, while the default uses the fixed width or the
					// mean width.
					switch (sf.interpolationMode) {
					case 2:
						w = method == 0 ? sf.interpolationWidth : Geometry.getStat(method, widths);
						scaleFactor1 = scaleFactor2 = sf.poleFactor;
						scaleFactor3 = sf.sideFactor;
						break;
					case 1:
						if (sf.feature.isSegmentationFilamentActive()) {
							switch (shape) {
							case 1:
								scaleFactor1 = 0.25;
								scaleFactor2 = 1;
								break;
							case 2:
								scaleFactor1 = 1;
								scaleFactor2 = 0.25;
								break;
							case 3:
								scaleFactor1 = scaleFactor2 = 0.25;
								break;
							}
						}
						w = method == 0 ? sf.interpolationWidth : Geometry.getStat(method, widths);
						break;
					default:
						w = method == 0 ? sf.interpolationWidth : Geometry.mean(widths);
					}
					// Axis ends are pulled in by 0.925 times half the width: w = 10 moves them by
					// 4.625.
					DoublePolygon polySkrinked = polyCorr.skrink(w * 0.925 / 2);
					polySkrinked.interpolate(1.0);
					poly = polySkrinked.getBoundary(w, scaleFactor3, scaleFactor1, scaleFactor2, 0.5);
					// The rebuilt outline replaces the boundary only when it has points, and keeps
					// the colour of the raw one.
					if (poly.npoints > 0) {
						boundary = poly;
						boundary.setColor(boundaryRaw.getColor());
					}
					poly = addPole(boundary, polySkrinked, type, false); // skinked axis
				} else {
					// Other modes extend the adjusted axis to the boundary, with one correction
					// pass per extended end when refined.
					poly = addPole(boundary, adjusted, type, refined);
				}
				// The axis is interpolated here and again inside setAxis.
				resolution.interpolate(poly);
				setAxis(poly);
			}
		} else {
			setAxis(axis);
		}
	}

	/**
	 * Marks the axis circular and takes the vertical line through p: with at least two boundary
	 * crossings the axis is first crossing, midpoint, second crossing, else the Feret polygon of
	 * the boundary; a non-null boundary is required.
	 */
	private void setAxis(FloatPoint p) {
		circular = true;
		DoublePolygon insbersec = DoublePolygon.getVerticalIntersections(p, boundary);
		if (insbersec.npoints > 1) {
			DoublePolygon poly = new DoublePolygon(6);
			poly.addPoint(insbersec.xpoints[0], insbersec.ypoints[0], true);
			poly.addPoint((insbersec.xpoints[0] + insbersec.xpoints[1]) / 2, (insbersec.ypoints[0] + insbersec.ypoints[1]) / 2);
			poly.addPoint(insbersec.xpoints[1], insbersec.ypoints[1]);
			setAxis(poly);
		} else {
			setAxis(boundary.getFeretPolygon());
		}
	}

	/**
	 * Uses the index from getNearestIndex(center, frontPole) to bound a curvature window at the
	 * front or back, and returns the index of the window's curvature maximum when it exceeds
	 * delta, else the end index.
	 */
	public static int getIndex(DoublePolygon poly, double delta, double center, boolean frontPole) {
		int index = poly.getNearestIndex(center, frontPole);
		double[] curvature = poly.getCurvature(DELTA_PERPENDICULAR_AXIS, false, true, frontPole ? 0 : poly.npoints - index + 1, frontPole ? index + 1 : poly.npoints);
		int maxIndex = Geometry.maxIndex(curvature);
		if (maxIndex >= 0 && maxIndex < curvature.length && curvature[maxIndex] > delta) {
			return maxIndex;
		}
		return frontPole ? 0 : poly.npoints - 1;
	}

	/**
	 * Extends axis ends to the boundary: uni-pole extends only the first point by reversing around
	 * addPoleAxis, bi-pole both ends, and the original point order is restored; other types return
	 * the axis untouched.
	 */
	public static DoublePolygon addPole(DoublePolygon boundary, DoublePolygon axis, int type, boolean correction) {
		double interval = axis.getInterval();
		switch (type) {
		case UNI_POLE: 
			axis.reverse();
			axis = addPoleAxis(boundary, axis, correction ? 1 : 0, interval);
			axis.reverse();
			break;
		case BI_POLE:
			DoublePolygon tmp = addPoleAxis(boundary, axis, correction ? 1 : 0, interval);
			tmp.reverse();
			axis = addPoleAxis(boundary, tmp, correction ? 1 : 0, interval);
			axis.reverse();
			break;
		}
		return axis;
	}

	public static DoublePolygon addPoleAxis(DoublePolygon boundary, DoublePolygon axis, int correction,
			double interval) {
		// Only axes of two or more points are extended, and only when a boundary hit is found.
		if (axis.npoints >= 2) {
			FloatPoint end = getAxisProjection(axis, boundary);
			if (end != null) {
				// The extension runs from the last axis point to the hit, resampled at the axis
				// interval, then optionally refit to the boundary.
				DoublePolygon poly = new DoublePolygon(6);
				poly.addPoint(axis, axis.npoints - 1);
				poly.addPoint(end);
				poly.interpolate(interval);
				if (correction > 0) {
					for (int i = 0; i < correction; i++) {
						poly = getCorrectedPoleAxis(poly, boundary, interval);
					}
				}
				// poly already begins with the current last axis point; the axis is resized by -1
				// before poly is appended, and only the stretch from the old end onward is
				// smoothed.
				axis.resize(-1);
				int n = axis.npoints;
				axis.addPoint(poly);
				axis.smooth(1, n - 1, axis.npoints - 1);
			}
		}
		return axis;
	}

	/**
	 * Return the projection of the last axis point along the axis direction onto the axis itself.
	 *
	 * @param axis the cell axis
	 * @return the projected point
	 */
	public static FloatPoint getAxisProjection(DoublePolygon axis) {
		return getAxisProjection(axis, null);
	}

	/**
	 * Without a boundary, the earlier part of the axis (all but its last two points) is the
	 * target, so an end that runs back into the axis can be found.
	 */
	public static FloatPoint getAxisProjection(DoublePolygon axis, DoublePolygon boundary) {
		if (axis.npoints >= 2) { // return connection/projection of last point with boundary
			int index = axis.npoints - 1;
			FloatPoint p1 = axis.getPoint(index);
			FloatPoint p2 = axis.getPoint(index - 1);
			// Line through the last two points, intersected with the target to find the straight
			// hit p.
			FloatLine l = new FloatLine(p2, p1, 3);
			DoublePolygon bound = boundary != null ? boundary : axis.sub(0, index - 1);
			FloatPoint p = l.getIntersection(bound);
			if (!p.isEmpty()) {
				if (axis.npoints >= 3) {
					double distFromBoundary = Geometry.getDist(p1, p);
					double lineLength = 0;
					double[] angles = new double[axis.npoints];
					// Collects turning angles at the last points, walking back until the walked
					// length exceeds the distance to the hit; each angle becomes a deviation from
					// straight, so a straight run (angle π) gives 0.
					for (int i = 0; i < axis.npoints - 2; i++) {
						index = axis.npoints - 1 - i;
						lineLength += Geometry.getDist(axis.xpoints[index], axis.ypoints[index], axis.xpoints[index - 1], axis.ypoints[index - 1]);
						if (lineLength > distFromBoundary) {
							angles = Arrays.copyOf(angles, i);
							break;
						}
						angles[i] = Geometry.getSignedAngle(axis.xpoints[index], axis.ypoints[index], axis.xpoints[index - 1], axis.ypoints[index - 1], axis.xpoints[index - 2], axis.ypoints[index - 2]);
						angles[i] = angles[i] < 0 ? -(Math.PI - Math.abs(angles[i])) : (Math.PI - Math.abs(angles[i]));
					}
					// Weights fall 10, 9, 8 from the tip, so the latest turns count most in the
					// mean.
					double[] weights = new double[angles.length];
					double weight = 10;
					for (int i = 0; i < angles.length; i++) {
						weights[i] = weight;
						weight -= 1;
					}
					double angle = -Geometry.meanW(angles, weights);
					double variation = Math.abs(Geometry.stdev(angles) / angle);
					angle = angle < 0 ? -(Math.PI - Math.abs(angle)) : (Math.PI - Math.abs(angle));
					// When the turns are consistent (stdev below the mean's size) the line is bent
					// by the mean turn and cast again; a mean deviation of 0 gives angle π, cos -1
					// and sin 0, so q continues straight past p1. The bent hit is used if found,
					// else p.
					if (variation < 1) {
						double length = distFromBoundary * 2;
						FloatPoint q = new FloatPoint(
								p1.x + (p2.x - p1.x) * Math.cos(angle) * length + (p2.y - p1.y) * Math.sin(angle) * length,
								p1.y - (p2.x - p1.x) * Math.sin(angle) * length + (p2.y - p1.y) * Math.cos(angle) * length);
						FloatLine nl = new FloatLine(p1, q, 3);
						FloatPoint np = nl.getIntersection(bound, p1);
						if (!np.isEmpty()) {
							return np;
						}
					}
				}
				return p;
			}

		}
		return null;
	}

	/**
	 * Adjust the pole axis to the cell boundary.
	 * 
	 * @param pole     the pole
	 * @param boundary the cell boundary
	 * @param interval the interval
	 * @return the pole
	 */
	public static DoublePolygon getCorrectedPoleAxis(DoublePolygon pole, DoublePolygon boundary, double interval) {
		// Refits the pole segment to the boundary, pins its first point back so it still joins the
		// axis, and extends its last segment to the boundary; results of two points or fewer keep
		// the input pole.
		AxisAdjuster adjuster = new AxisAdjuster(pole, interval);
		adjuster.run(boundary, 3, true);
		DoublePolygon adjusted = adjuster.getAdjustedPolygon();
		adjusted.setFirst(pole.getFirst());
		if (adjusted.npoints > 2) {
			FloatLine l = adjusted.getSegment(adjusted.npoints - 2, adjusted.npoints - 1);
			FloatPoint c = l.getIntersection(boundary);
			if (!c.isEmpty()) {
				adjusted.addPoint(c);
			}
			return adjusted;
		}
		return pole;
	}

	/**
	 * Return the polygon unchanged
	 *
	 * @param poly the raw polygon
	 * @return the same polygon
	 */
	public DoublePolygon getSimplified(DoublePolygon poly) {
		return poly;
	}

	public double[] getWidths(DoublePolygon poly) {
		return getWidths(boundary, poly);
	}

	public double[] getWidths(DoublePolygon poly, ImCalibration cal) {
		return getWidths(poly, cal, false);
	}

	public double[] getWidths(DoublePolygon poly, ImCalibration cal, boolean filter) {
		return getWidths(boundary, poly, cal, filter);
	}

	/**
	 * Return widths along the cell length.
	 *
	 * @param boundary Boundary
	 * @param poly     polygon
	 * @return widths
	 */
	public static double[] getWidths(DoublePolygon boundary, DoublePolygon poly) {
		return getWidths(boundary, poly, null);
	}

	public static double[] getWidths(DoublePolygon boundary, DoublePolygon poly, ImCalibration cal) {
		return getWidths(boundary, poly, cal, false);
	}

	/**
	 * One width per point from the transversal line through the boundary; only lines of more than
	 * two points count, others give NaN. With filter set the first and last points are NaN. Null
	 * inputs or fewer than two points give an empty array.
	 */
	public static double[] getWidths(DoublePolygon boundary, DoublePolygon poly, ImCalibration cal, boolean filter) {
		if (boundary != null && poly != null && poly.npoints > 1) {
			double[] widths = new double[poly.npoints];
			for (int i = 0; i < poly.npoints; i++) {
				if (filter && (!filter || i <= 0 || i >= poly.npoints - 1)) {
					widths[i] = Double.NaN;
				} else {
					DoublePolygon line = poly.getTranservalAxis(i, boundary);
					if (line.npoints > 2) {
						if (cal != null) {
							widths[i] = cal.getDistance(line.getLength(true));
						} else {
							widths[i] = line.getLength(true);
						}
					} else {
						widths[i] = Double.NaN;
					}
				}
			}
			return widths;
		}
		return new double[0];
	}

	public double[][] getSideWidths(DoublePolygon poly) {
		return getSideWidths(poly, null, false);
	}

	/**
	 * Return cell lateral distances from central line.
	 *
	 * @param poly   polygon
	 * @param cal    ImCalibration
	 * @param filter filter
	 * @return widths
	 */
	public double[][] getSideWidths(DoublePolygon poly, ImCalibration cal, boolean filter) {
		return getSideWidths(get(SIDE_1), get(SIDE_2), poly, cal, filter);
	}

	public static double[][] getSideWidths(DoublePolygon side1, DoublePolygon side2, DoublePolygon poly,
			ImCalibration cal, boolean filter) {
		if (side1 != null && side1.npoints > 1 && side2 != null && side2.npoints > 1 && poly != null
				&& poly.npoints > 1) {
			// The axis copy is resampled at unit spacing, so the rows hold one value per unit of
			// length rather than per original point.
			DoublePolygon p = poly.duplicate();
			p.interpolate(1.0);
			double[][] sideWidths = new double[3][p.npoints];
			for (int i = 0; i < p.npoints; i++) {
				if (filter && (!filter || i <= 0 || i >= p.npoints - 1)) {
					sideWidths[0][i] = Double.NaN;
					sideWidths[1][i] = Double.NaN;
					sideWidths[2][i] = Double.NaN;
				} else {
					DoublePolygon line = p.getTranservalAxis(i, side1, side2);
					if (line.npoints > 2) { // case point
						// Row 0 is the distance from the axis point to side 1, row 1 to side 2 and
						// row 2 their sum, so 3 and 4 give 7; with a calibration both are
						// converted and the sum recomputed.
						sideWidths[0][i] = Geometry.getDist(line.getPoint(1), line.getPoint(0));
						sideWidths[1][i] = Geometry.getDist(line.getPoint(1), line.getPoint(2));
						sideWidths[2][i] = sideWidths[0][i] + sideWidths[1][i];
						if (cal != null) {
							sideWidths[0][i] = cal.getDistance(sideWidths[0][i]);
							sideWidths[1][i] = cal.getDistance(sideWidths[1][i]);
							sideWidths[2][i] = sideWidths[0][i] + sideWidths[1][i];
						}
					} else {
						sideWidths[0][i] = Double.NaN;
						sideWidths[1][i] = Double.NaN;
						sideWidths[2][i] = Double.NaN;
					}
				}
			}
			return sideWidths;
		}
		// An empty 0x0 array tells callers such as setAxis that no sides were available.
		return new double[0][0];
	}

	public FloatPoint[][] getSidePoints(DoublePolygon poly, boolean filter) {
		return getSidePoints(get(SIDE_1), get(SIDE_2), poly, filter);
	}

	public static FloatPoint[][] getSidePoints(DoublePolygon side1, DoublePolygon side2, DoublePolygon poly,
			boolean filter) {
		if (side1 != null && side1.npoints > 1 && side2 != null && side2.npoints > 1 && poly != null
				&& poly.npoints > 1) {
			FloatPoint[][] sidePoints = new FloatPoint[2][poly.npoints];
			for (int i = 0; i < poly.npoints; i++) {
				if (filter && (!filter || i <= 0 || i >= poly.npoints - 1)) {
					sidePoints[0][i] = new FloatPoint();
					sidePoints[1][i] = new FloatPoint();
				} else {
					DoublePolygon line = poly.getTranservalAxis(i, side1, side2);
					if (line.npoints > 2) { // case point
						// Points 0 and 2 of the three-point transversal line are the side
						// crossings; empty points mark missing ones.
						sidePoints[0][i] = line.getPoint(0);
						sidePoints[1][i] = line.getPoint(2);
					} else {
						sidePoints[0][i] = new FloatPoint();
						sidePoints[1][i] = new FloatPoint();
					}
				}
			}
			return sidePoints;
		}
		return new FloatPoint[0][0];
	}

	public static double[] getCurvatures(DoublePolygon axis, int deltaCurvature) {
		return getCurvatures(axis, deltaCurvature, null);
	}

	public static double[] getCurvatures(DoublePolygon axis, int deltaCurvature, ImCalibration cal) {
		// Curvature is scaled by the pixel width when a calibration is given, else by 1.
		double interval = cal != null ? cal.pixelWidth : 1;
		return axis.getCurvature(deltaCurvature, false, true, 0, axis.npoints, interval);
	}

	public static double[] getAngularities(DoublePolygon poly, int deltaCurvature) {
		return poly.getAngularity(deltaCurvature, false, 0, poly.npoints);
	}

	/**
	 * Profil variation relative to boundary.
	 *
	 * @param boundary     the boundary
	 * @param twoSidedAxis the axis
	 * @return the signed distances from the axis to the boundary
	 */
	public double[] getProfilVariation(DoublePolygon boundary, DoublePolygon twoSidedAxis) {
		// Signed distance from each axis point along its orthogonal line to the boundary, NaN
		// where it misses. A non-negative cross product of the previous segment with the vector to
		// the hit gives +1, else -1; the first point always gets -1 since it has no previous
		// segment.
		if (twoSidedAxis == null || boundary == null || boundary.npoints <= 1) {
			return new double[0];
		}
		new DoublePolygon(6);
		double[] skeletonProfil = new double[twoSidedAxis.npoints];
		Arrays.fill(skeletonProfil, Double.NaN);
		for (int i = 0; i < twoSidedAxis.npoints; i++) {
			FloatLine line = twoSidedAxis.getOrthogonalLine(i, DELTA_PERPENDICULAR_AXIS);
			FloatPoint point = line.getIntersection(boundary);
			if (!point.isEmpty()) {
				double sign = i > 0 && (twoSidedAxis.xpoints[i] - twoSidedAxis.xpoints[i - 1]) * (point.y - twoSidedAxis.ypoints[i - 1])
						- (twoSidedAxis.ypoints[i] - twoSidedAxis.ypoints[i - 1]) * (point.x - twoSidedAxis.xpoints[i - 1]) >= 0 ? 1 : -1;
				skeletonProfil[i] = sign * Geometry.getDist(twoSidedAxis.xpoints[i], twoSidedAxis.ypoints[i], point.x,
						point.y);
			}
		}
		return skeletonProfil;
	}

	/**
	 * Returns true if the line/axis at index i is valid.
	 *
	 * @param index the axis index
	 * @return true if valid
	 */
	public boolean active(int index) {
		return active(index, 1);
	}

	/**
	 * returns true if the line/axis at index i is valid.
	 *
	 * @param index   the axis index
	 * @param npoints the required number of points
	 * @return true if valid
	 */
	public boolean active(int index, int npoints) {
		return isActive(get(index), npoints);
	}

	public static boolean isActive(DoublePolygon polygon) {
		return isActive(polygon, 1);
	}

	/**
	 * A polygon is active when it exists and has at least the required number of points.
	 */
	public static boolean isActive(DoublePolygon polygon, int npoints) {
		return polygon != null && polygon.npoints >= npoints;
	}

	/**
	 * Mode 0 without a parent, so neither correction nor portions are computed.
	 */
	public final int getMode() {
		return parent != null ? parent.getMode() : 0;
	}

	public final ShapeFilter getShapeFilter() {
		return parent != null ? parent.getShapeFilter() : new ShapeFilter();
	}

	public final Parameter getParameters() {
		return parent != null ? parent.getParameters() : null;
	}

	public void setCurvature(double curvature) {
		this.curvature = (float) curvature;
	}

	public double getCurvature() {
		return curvature;
	}

	public void setAngularity(double angularity) {
		this.angularity = (float) angularity;
	}

	public double getAngularity() {
		return angularity;
	}

	public void setSinuosity(double sinuosity) {
		this.sinuosity = (float) sinuosity;
	}

	public double getSinuosity() {
		return sinuosity;
	}

	/**
	 * Keeps width in step with the stat mean, NaN when the stat is null.
	 */
	public void setWidthStat(Stat stat) {
		widthStat = stat;
		setWidth(this.widthStat != null ? widthStat.mean : Double.NaN);
	}

	public Stat getWidthStat() {
		return widthStat;
	}

	public Stat getWidthStat(ImCalibration cal) {
		return widthStat != null ? widthStat.duplicate(cal) : null;
	}

	/**
	 * Keeps angularity in step with the stat maximum, NaN when the stat is null.
	 */
	public void setAngularityStat(Stat stat) {
		angularityStat = stat;
		setAngularity(this.angularityStat != null ? angularityStat.max : Double.NaN);
	}

	public Stat getAngularityStat() {
		return angularityStat;
	}

	public void setWidth(double width) {
		this.width = (float) width;
	}

	public double getWidth() {
		return width;
	}

	/**
	 * Falls back to the mean width when no stat exists.
	 */
	public double getMaxWidth() {
		return widthStat != null ? widthStat.max : width;
	}

	public void setLength(double length) {
		this.length = (float) length;
	}

	public double getLength() {
		return length;
	}

	public double getShortLength() {
		return segment != null ? segment.getShortLength() : Double.NaN;
	}

	public void setOrientation(double orientation) {
		this.orientation = (float) orientation;
	}

	public double getOrientation() {
		return orientation;
	}

	public double[] getWidths() {
		return widths != null ? widths : new double[0];
	}

	public double getWidthSymetry() {
		return widthSymmetry;
	}

	public double[] getCurvatures() {
		return curvatures != null ? curvatures : new double[0];
	}

	public double[] getAngularities() {
		return angularities != null ? angularities : new double[0];
	}

	public Pole getPole(int index) {
		return segment != null ? segment.getPole(index) : null;
	}

	public Pole[] getPoles() {
		return segment != null ? segment.getPoles() : new Pole[0];
	}

	public Pole getPole(FloatPoint p) {
		return getPole(p.x, p.y);
	}

	public Pole getPole(double x, double y) {
		return segment != null ? segment.getPole(x, y) : null;
	}

	public Boundary[] getHalves() {
		return portion != null && portion.length > 0 ? portion[0] : new Boundary[0];
	}

	public Boundary[] getSides() {
		return portion != null && portion.length > 1 ? portion[1] : new Boundary[0];
	}

	public DoublePolygon get() {
		return get(MAIN);
	}

	public DoublePolygon get(int index) {
		return get(index, true);
	}

	/**
	 * Returns the cached polygon, computing it first when absent and flag is true; flag false only
	 * reads the cache. A failed computation leaves the slot null so the next call retries; POLE_1
	 * and POLE_2 are never cached, and indexes without a case return only what set stored.
	 */
	public DoublePolygon get(int index, boolean flag) {
		polygon = polygon != null ? polygon : new DoublePolygon[NB_AXIS];
		if (index < 0 || index >= polygon.length) {
			return null;
		} else if (polygon[index] == null && flag) {
			switch (index) {
			case MAIN:
				set(MAIN, main);
				break;
			// The short axis comes from the segment, or from a copy of main when there is none.
			case SHORT_AXIS:
				if (segment != null) {
					set(SHORT_AXIS, segment.getPolygon());
				} else if (main != null) {
					set(SHORT_AXIS, main.duplicate());
				}
				break;
			case MAIN_AXIS:
				// Mode 4 gives a Bezier curve through main simplified at a twentieth of its
				// length; other modes of 2 and above a straight line from first to last point;
				// lower modes main itself, which set then tags with type 6.
				if (getMode() == 4) {
					DoublePolygon main = get(MAIN).duplicate();
					main.simplify(0, main.getLength(true) / 20);
					DoublePolygon bezier = DoublePolygon.getBezierCurve(5, main);
					bezier.smooth(1);
					bezier.interpolate(0.5);
					set(MAIN_AXIS, bezier);
				} else if (getMode() >= 2) {
					DoublePolygon src = get(MAIN);
					DoublePolygon p = new DoublePolygon(6);
					p.addPoint(src.xpoints[0], src.ypoints[0]);
					p.addPoint(src.xpoints[src.npoints - 1], src.ypoints[src.npoints - 1]);
					set(MAIN_AXIS, p);
				} else {
					set(MAIN_AXIS, get(MAIN));
				}
				break;
			case TRANSVERSAL_AXIS:
				// Without boundary points the transversal axis is the orthogonal line at the
				// middle index; otherwise it passes through the center and ends on both sides.
				if (boundary.npoints == 0 && active(MAIN)) {
					set(TRANSVERSAL_AXIS,
							get(MAIN).getOrthogonalLine(get(MAIN).getMedIndex(), DELTA_PERPENDICULAR_AXIS)
									.getPolygon());
				} else if (active(MAIN) && active(SIDE_1) && active(SIDE_2)) {
					set(TRANSVERSAL_AXIS, getTranservalAxis(center));
				}
				break;
			case SIDE_1:
			case SIDE_2:
				if (active(MAIN)) {
					DoublePolygon side1 = null, side2 = null;
					DoublePolygon axis = get(MAIN);
					// Pole types open the boundary at the first axis point; bipolar ones cut it
					// again at the last point and reverse the second part.
					if (poleType == UNI_POLE || poleType == BI_POLE) {
						DoublePolygon[] splitBoundary = boundary.split(axis.getFirst());
						if (splitBoundary.length > 0) {
							DoublePolygon twoSidedBoundary = splitBoundary[0];
							if (poleType == BI_POLE) {
								twoSidedBoundary.setType(6);
								DoublePolygon[] splitSides = twoSidedBoundary.split(axis.getLast());
								if (splitSides.length > 1) {
									side1 = splitSides[0];
									side2 = splitSides[1];
									side2.reverse();
								}
							} else {
								// Unipolar: crossings of the orthogonal line at the last point cut
								// the opened boundary; side 1 runs up to the lower cut index and
								// side 2 from the higher one to the end.
								DoublePolygon poly = axis.getOrthogonalIntersections(axis.npoints - 1,
										DELTA_PERPENDICULAR_AXIS, twoSidedBoundary);
								int index1 = poly.npoints > 0
										? twoSidedBoundary.getNearestIndex(poly.xpoints[0], poly.ypoints[0])
										: 0;
								int index2 = poly.npoints > 1
										? twoSidedBoundary.getNearestIndex(poly.xpoints[1], poly.ypoints[1])
										: 0;
								side1 = twoSidedBoundary.sub(0, Math.min(index1, index2));
								side2 = twoSidedBoundary.sub(Math.max(index1, index2), twoSidedBoundary.npoints);
							}
						}
					} else {
						// Segment type: the boundary is opened at a crossing of the start
						// orthogonal, then start and end crossings are found again on the opened
						// outline.
						DoublePolygon poly = axis.getOrthogonalIntersections(0, DELTA_PERPENDICULAR_AXIS, boundary);
						int index1, index2;
						index1 = poly.npoints > 0 ? boundary.getNearestIndex(poly.xpoints[0], poly.ypoints[0]) : 0;
						index2 = poly.npoints > 1 ? boundary.getNearestIndex(poly.xpoints[1], poly.ypoints[1]) : 0;
						DoublePolygon twoSidedBoundary = boundary.split(Math.min(index1, index2))[0];
						poly = axis.getOrthogonalIntersections(0, DELTA_PERPENDICULAR_AXIS, twoSidedBoundary);
						index1 = poly.npoints > 0 ? twoSidedBoundary.getNearestIndex(poly.xpoints[0], poly.ypoints[0])
								: 0;
						index2 = poly.npoints > 1 ? twoSidedBoundary.getNearestIndex(poly.xpoints[1], poly.ypoints[1])
								: 0;
						poly = axis.getOrthogonalIntersections(axis.npoints - 1, DELTA_PERPENDICULAR_AXIS,
								twoSidedBoundary);
						int index3 = poly.npoints > 0
								? twoSidedBoundary.getNearestIndex(poly.xpoints[0], poly.ypoints[0])
								: 0;
						int index4 = poly.npoints > 1
								? twoSidedBoundary.getNearestIndex(poly.xpoints[1], poly.ypoints[1])
								: 0;
						// Whether both end crossings fall between the start crossings decides
						// which arcs form the sides and whether side 1 is reversed.
						boolean polarity = index3 > index1 && index3 < index2 && index4 > index1 && index4 < index2;
						if (polarity) {
							side1 = twoSidedBoundary.sub(0, Math.min(index3, index4));
							side2 = twoSidedBoundary.sub(Math.max(index3, index4), Math.max(index1, index2));
						} else {
							side1 = twoSidedBoundary.sub(Math.max(index3, index4), twoSidedBoundary.npoints);
							side1.reverse();
							side2 = twoSidedBoundary.sub(Math.max(index1, index2), Math.min(index3, index4));
						}
					}
					set(SIDE_1, side1);
					set(SIDE_2, side2);
				}
				break;
			case SUB_SIDE_1:
			case SUB_SIDE_2:
				// Each sub-side runs between the axis ends through midpoints of axis points and
				// their nearest orthogonal crossing with that side: axis point (10,10) and
				// crossing (10,16) give (10,13).
				if (active(MAIN, 2) && getMode() >= 2) {
					int[] indexSide = new int[] { SIDE_1, SIDE_2 };
					int[] indexSubSide = new int[] { SUB_SIDE_1, SUB_SIDE_2 };
					DoublePolygon axis = get(MAIN);
					for (int i = 0; i < indexSide.length; i++) {
						DoublePolygon side = get(indexSide[i]);
						DoublePolygon subSide = new DoublePolygon(6);
						subSide.addPoint(axis.xpoints[0], axis.ypoints[0]);
						for (int j = 1; j < axis.npoints - 1; j++) {
							DoublePolygon poly = axis.getOrthogonalIntersections(j, DELTA_PERPENDICULAR_AXIS, side);
							if (poly.npoints > 0) {
								int index1 = poly.npoints == 1 ? 0 : poly.getNearestIndex(axis.xpoints[j], axis.ypoints[j]);
								subSide.addPoint((poly.xpoints[index1] + axis.xpoints[j]) / 2, (poly.ypoints[index1] + axis.ypoints[j]) / 2);
							}
						}
						subSide.addPoint(axis.xpoints[axis.npoints - 1], axis.ypoints[axis.npoints - 1]);
						set(indexSubSide[i], subSide);
					}
				}
				break;
			case MERGED_SIDE:
				// With multiAxis the two sides are joined; otherwise the boundary itself is
				// stored, and set then tags that same object with type 2.
				if (multiAxis && active(SIDE_1) && active(SIDE_2)) {
					DoublePolygon side1 = get(SIDE_1).duplicate();
					side1.concatenate(get(SIDE_2));
					set(MERGED_SIDE, side1);
				} else {
					set(MERGED_SIDE, boundary);
				}
				break;
			case SIDE_BOUNDARY_1:
			case SIDE_BOUNDARY_2:
				// Both side boundaries are built together, each side closed by the main axis.
				if (active(MAIN) && active(SIDE_1) && active(SIDE_2)) {
					DoublePolygon side1 = get(SIDE_1).duplicate();
					side1.concatenate(get(MAIN));
					side1.setType(2);
					set(SIDE_BOUNDARY_1, side1);
					DoublePolygon side2 = get(SIDE_2).duplicate();
					side2.concatenate(get(MAIN));
					side2.setType(2);
					set(SIDE_BOUNDARY_2, side2);
				}
				break;
			case POLE_1:
			case POLE_2:
				// Pole outlines come from the segment and are not cached.
				Pole pole = getPole(index == POLE_1 ? 0 : 1);
				return pole != null ? pole.getPolygon() : null;
			case BODY: {
				DoublePolygon side1 = get(SIDE_1);
				DoublePolygon side2 = get(SIDE_2);
				Pole pole1 = getPole(0);
				Pole pole2 = getPole(1);
				if (side1 != null && side2 != null && pole1 != null && pole2 != null) {
					// Each pole base line is cut with both sides near the pole origin; the side
					// parts between the cuts are joined, side 2 reversed, into one closed body
					// outline.
					FloatLine axe1 = pole1.base;
					FloatPoint inter1 = axe1.getIntersection(side1, pole1.origin);
					FloatPoint inter2 = axe1.getIntersection(side2, pole1.origin);
					FloatLine axe2 = pole2.base;
					FloatPoint inter3 = axe2.getIntersection(side1, pole2.origin);
					FloatPoint inter4 = axe2.getIntersection(side2, pole2.origin);
					DoublePolygon[] body = new DoublePolygon[2];
					body[0] = side1.sub(inter1, inter3);
					body[1] = side2.sub(inter2, inter4);
					if (body[0] != null && body[1] != null) {
						body[1].reverse();
						body[0].addPoint(body[1]);
						set(BODY, body[0]);
					}
				}
				break;
			}
			case HALF_1:
			case HALF_2: {
				DoublePolygon side1 = null, side2 = null;
				DoublePolygon transversal = get(TRANSVERSAL_AXIS);
				// The boundary is opened at the first transversal end and cut at the last, with
				// the second part reversed; a failed cut stores null for both halves.
				DoublePolygon[] splitBoundary = boundary.split(transversal.getFirst());
				if (splitBoundary.length > 0 && splitBoundary[0] != null) {
					splitBoundary[0].setType(6);
					DoublePolygon[] splitSides = splitBoundary[0].split(transversal.getLast());
					if (splitSides.length > 1) {
						side1 = splitSides[0];
						side2 = splitSides[1];
						side2.reverse();
					}
				}
				set(HALF_1, side1);
				set(HALF_2, side2);
				break;
			}
			case QUARTER_AXIS_1:
				// Quarter axes are transversal lines at 25% and 75% of the main axis length.
				if (active(MAIN) && active(SIDE_1) && active(SIDE_2)) {
					set(QUARTER_AXIS_1, getTranservalAxisRel(0.25));
				}
				break;
			case QUARTER_AXIS_3:
				if (active(MAIN) && active(SIDE_1) && active(SIDE_2)) {
					set(QUARTER_AXIS_3, getTranservalAxisRel(0.75));
				}
				break;
			case BOUNDARY_PROFILE:
				// The boundary is opened at the first axis point, or at index 0 without an active
				// axis.
				DoublePolygon[] splitBoundary;
				if (active(MAIN)) {
					DoublePolygon axis = get(MAIN);
					splitBoundary = boundary.split(axis.getFirst());
				} else {
					splitBoundary = boundary.split(0);
				}
				if (splitBoundary.length > 0) {
					set(BOUNDARY_PROFILE, splitBoundary[0]);
				}
				break;
			}
		}
		return polygon[index];
	}

	public Roi getRoi(int axisIndex) {
		return active(axisIndex) ? get(axisIndex).getRoi() : null;
	}

	public Roi getRoi(int axisIndex, DisplayColor channel) {
		return getRoi(axisIndex, channel, false);
	}

	public Roi getRoi(int axisIndex, DisplayColor channel, boolean region) {
		return active(axisIndex) ? get(axisIndex).getRoi("", channel, false) : null;
	}

	/**
	 * Swaps two cache slots, computing missing entries first.
	 */
	private void flip(int index1, int index2) {
		DoublePolygon polygon1 = get(index1);
		set(index1, get(index2));
		set(index2, polygon1);
	}

	public static void flip(Object[] polygons) {
		if (polygons != null && polygons.length > 1) {
			Object polygon1 = polygons[0];
			polygons[0] = polygons[1];
			polygons[1] = polygon1;
		}
	}

	/**
	 * Stores into the cache, ignoring out-of-range types. Open lines get type 6 and closed
	 * outlines type 2, the values ImageJ uses for Roi.POLYLINE and Roi.POLYGON; the stored object
	 * itself is tagged.
	 */
	public void set(int type, DoublePolygon polygon) {
		this.polygon = this.polygon != null ? this.polygon : new DoublePolygon[NB_AXIS];
		if (type >= 0 && type < this.polygon.length) {
			this.polygon[type] = polygon;
			if (polygon != null) {
				switch (type) {
				case TRANSVERSAL_AXIS:
				case HALF_1:
				case HALF_2:
				case SUB_SIDE_1:
				case SUB_SIDE_2:
				case SHORT_AXIS:
				case SIDE_1:
				case SIDE_2:
					polygon.setType(6);
					break;
				case MERGED_SIDE:
				case HALF_BOUNDARY_1:
				case HALF_BOUNDARY_2:
				case SIDE_BOUNDARY_1:
				case SIDE_BOUNDARY_2:
				case BODY:
					polygon.setType(2);
					break;
				case MAIN_AXIS:
					polygon.setType(6);
					break;
				}
			}
		}
	}

	/**
	 * Extends the line from p1 through p2 and returns the distance from p1 to the nearer side
	 * crossing, positive for side 1 and negative for side 2: side 1 at 3 and side 2 at 5 give 3,
	 * only side 2 at 4 gives -4, neither gives NaN.
	 */
	public double getDistFromBoundary(FloatPoint p1, FloatPoint p2) {
		FloatLine l = new FloatLine(p1, p2, 3);
		FloatPoint i1 = active(SIDE_1, 1) ? l.getIntersection(get(SIDE_1), l.t1) : new FloatPoint();
		FloatPoint i2 = active(SIDE_2, 1) ? l.getIntersection(get(SIDE_2), l.t1) : new FloatPoint();
		double dist1 = !i1.isEmpty() ? Geometry.getDist(p1, i1) : Double.MAX_VALUE;
		double dist2 = !i2.isEmpty() ? Geometry.getDist(p1, i2) : Double.MAX_VALUE;
		if (dist1 < dist2 && !i1.isEmpty()) {
			return Geometry.getDist(p1, i1);
		} else if (!i2.isEmpty()) {
			return -Geometry.getDist(p1, i2);
		}
		return Double.NaN;
	}

	public RelativePosition getRelativePosition(FloatPoint p) {
		return getRelativePosition(p, 0);
	}

	/**
	 * Describes p in the frame of the axis: distances to poles, center, outline and axis,
	 * normalized coordinates, and polar and depth values when a segment exists; without a main
	 * axis only the center-based defaults are returned, marked valid.
	 */
	public RelativePosition getRelativePosition(FloatPoint p, int reference) {
		ImCalibration cal = getCalibration();
		FloatPoint origin = null;
		DoublePolygon main = get(MAIN);
		boolean valid = true;
		RelativePosition rpos = new RelativePosition(center, p);
		if (main != null && main.npoints > 0) {
			Parameter param = getParameters();
			rpos.shape = getContourShape();
			// The projection gives the distance of the foot of p along main from its first point,
			// and the total length.
			ProjectionPoint proj = main.getProjectionOrthogonal(p);
			DoublePolygon boundary = getBoundary();
			if (boundary != null) {
				rpos.distContour = (float) boundary.getMinPointToSegmentDistance(p);
			}
			rpos.projection = proj.getPoint();
			rpos.distPole1 = proj.distance;
			rpos.distPole2 = proj.length - proj.distance;
			Pole pole1 = getPole(main.getFirst());
			Pole pole2 = getPole(main.getLast());
			rpos.distEquator1 = pole1 != null ? pole1.length - rpos.distPole1 : Float.NaN;
			rpos.lengthPole1 = pole1 != null ? pole1.length : Float.NaN;
			rpos.distEquator2 = pole2 != null ? pole2.length - rpos.distPole2 : Float.NaN;
			rpos.lengthPole2 = pole2 != null ? pole2.length : Float.NaN;
			rpos.dist = Math.abs(proj.projection);
			rpos.length = proj.length;
			rpos.polar.length = proj.length;
			rpos.width = (float) getWidth();
			// Positive when p projects before the center: length 20, center at 10 and foot at 4
			// give distCenter 6 and position 0.6; a foot at 15 gives -5 and -0.5.
			rpos.distCenter = center.distance - proj.distance;
			// The midcell threshold is given in calibrated units and converted to raw; parameters
			// from the parent are required.
			rpos.isMidcell = Math.abs(rpos.distCenter) < cal.getRawDistance(param.association.midCellThreshold);
			rpos.distHalf1 = center.distance;
			rpos.distHalf2 = proj.length - center.distance;
			rpos.position = rpos.distCenter >= 0 ? rpos.distCenter / rpos.distHalf1 : rpos.distCenter / rpos.distHalf2;
			if (rpos.distCenter < 0) {
				rpos.equator.d = rpos.distPole2;
				rpos.equator.p = rpos.lengthPole2;
				rpos.equator.h = rpos.distHalf2;
			} else {
				rpos.equator.d = rpos.distPole1;
				rpos.equator.p = rpos.lengthPole1;
				rpos.equator.h = rpos.distHalf1;
			}
			boolean inside = true;
			double distBoundary = Double.NaN;
			// Feet on the axis use the sign of getDistFromBoundary; feet past an end compare turn
			// angles at that end with the transversal line one point in.
			if (proj.isOnSegment()) {
				distBoundary = getDistFromBoundary(proj, p);
				inside = distBoundary > 0 ? true : false;
			} else if (main.npoints >= 3) {
				double angle1, angle2;
				if (rpos.distPole1 < 0) {
					angle1 = Geometry.getSignedAngle(main.xpoints[0], main.ypoints[0], rpos.projection.x,
							rpos.projection.y, p.x, p.y);
					DoublePolygon tropa = getTranservalAxis(1);
					angle2 = Geometry.getSignedAngle(main.xpoints[2], main.ypoints[2], main.xpoints[1], main.ypoints[1],
							tropa.xpoints[0], tropa.ypoints[0]);
				} else {
					int i = main.npoints - 1;
					angle1 = Geometry.getSignedAngle(main.xpoints[i], main.ypoints[i], rpos.projection.x,
							rpos.projection.y, p.x, p.y);
					DoublePolygon tropa = getTranservalAxis(i - 1);
					angle2 = Geometry.getSignedAngle(main.xpoints[i - 2], main.ypoints[i - 2], main.xpoints[i - 1],
							main.ypoints[i - 1], tropa.xpoints[0], tropa.ypoints[0]);
				}
				// Inside when both angles have the same sign.
				inside = angle1 >= 0 && angle2 >= 0 ? true : angle1 < 0 && angle2 < 0 ? true : false;
			}
			rpos.distOrth = inside ? rpos.dist : -rpos.dist;
			double x;
			double norm;
			// Reference 2 measures from the last point, 0 from the center, and any other value
			// from the first point.
			switch (reference) {
			default:
				x = rpos.distPole1;
				norm = x / rpos.length;
				rpos.cart.x = p.x - main.xpoints[0];
				rpos.cart.y = p.y - main.ypoints[0];
				break;
			case 2:
				x = rpos.distPole2;
				norm = x / rpos.length;
				rpos.cart.x = p.x - main.xpoints[main.npoints - 1];
				rpos.cart.y = p.y - main.ypoints[main.npoints - 1];
				break;
			case 0:
				x = rpos.distCenter;
				norm = rpos.position;
				rpos.cart.x = p.x - center.x;
				rpos.cart.y = p.y - center.y;
			}
			// Segment-type axes accept only feet on the axis, unipolar ones only a non-negative
			// distance to the last point, and bipolar ones any point.
			switch (getPoletype()) {
			case NO_POLE:
				valid = proj.isOnSegment();
				break;
			case UNI_POLE:
				valid = rpos.distPole2 >= 0;
				break;
			default:
				valid = true;
			}
			rpos.rel.x = (float) x;
			rpos.rel.y = rpos.distOrth;
			rpos.norm.x = (float) norm;
			// distOrth 3 with width 8 gives 0.75; the value reaches ±1 at half the width.
			rpos.norm.y = 2 * rpos.distOrth / rpos.width;
			
			if (segment != null) {
				// Point cells measure from the center.
				if (isStatusPoint() || main.npoints == 1) { // point cell
					origin = center.duplicate();
					distBoundary = (float) getDistFromBoundary(center, p);
					rpos.distAxis = (float) Geometry.getDist(center, p);
					float angle = (float) Geometry.getAngle(main.xpoints[0], main.ypoints[0], center.x, center.y, p.x, p.y);
					rpos.polar.a = distBoundary > 0 ? angle : -angle;
					rpos.polar.p = 1; // center
				} else if (segment.getSize() == 1) {
					// Poles or segment case (bipoles & uni poles)
					Pole pole = getPole(p);
					// Single-segment cells measure from the origin of the pole nearest p; polar.p
					// is 1 for pole index 0 and -1 otherwise.
					if (pole != null && !Double.isNaN(pole.origin.x)) {
						origin = pole.origin.duplicate();
						distBoundary = (float) getDistFromBoundary(pole.origin, p);
						rpos.distAxis = (float) Geometry.getDist(pole.origin, p);
						float tmp = (float) Geometry.getAngle(pole.tip, pole.origin, p);
						rpos.polar.a = distBoundary > 0 ? tmp : -tmp;
						rpos.polar.p = pole.getIndex() == 0 ? 1 : -1;
					}
				} else { // side cell
					// Within the segment p is measured from its foot with a polar angle of ±π/2;
					// beyond it, from the origin of the pole picked by the sign of xrel, and the
					// position is flagged polar.
					double xrel = segment.getXrel(proj.distance);
					if (segment.contains(proj.distance)) {
						rpos.distAxis = (float) Geometry.getDist(proj, p);
						// A point on the skeleton gives no direction, so a perpendicular point is
						// used to find the side.
						if (rpos.distAxis == 0) { // perpendicular line if on skeleton
							distBoundary = (float) getDistFromBoundary(proj,
									DoublePolygon.getProjectionPoint(main.get(proj.index), p, Math.PI / 2));
						} else { // connect with original point
							distBoundary = (float) getDistFromBoundary(proj, p);
						}
						rpos.polar.a = (float) (distBoundary > 0 ? Math.PI / 2 : -Math.PI / 2);
						rpos.polar.p = (float) xrel;
						origin = new FloatPoint(proj.x, proj.y);
					} else { // project to polar axis
						Pole pole = getPole(xrel > 0 ? 0 : 1);
						if (pole != null) {
							if (!pole.origin.isEmpty()) {
								origin = pole.origin.duplicate();
								distBoundary = (float) getDistFromBoundary(pole.origin, p);
								rpos.distAxis = (float) Geometry.getDist(pole.origin, p);
								float tmp = (float) Geometry.getAngle(pole.tip, pole.origin, p);
								rpos.polar.a = distBoundary > 0 ? tmp : -tmp;
								rpos.polar.p = xrel > 1.0 ? 1 : -1;
							}
							rpos.setPolar(true);
						}
					}
				}
				// radius is the absolute boundary distance, r = distAxis/radius and t = acos(|r|):
				// distAxis 3 and radius 5 give r 0.6, sin t 0.8 and rel.z 4.
				rpos.radius = (float) Math.abs(distBoundary);
				rpos.distSide = rpos.radius - rpos.distAxis;
				rpos.polar.r = rpos.radius != 0 ? rpos.distAxis / rpos.radius : 0.0f;
				rpos.polar.t = Math.abs(rpos.polar.r) > 1 ? 0 : (float) Math.acos(Math.abs(rpos.polar.r));
				rpos.norm.z = (float) Math.abs(Math.sin(rpos.polar.t));
				rpos.rel.z = rpos.norm.z * Math.abs(rpos.radius);
				rpos.setZPosition(true);
			} else {
				origin = new FloatPoint(proj.x, proj.y);
			}
		}
		if (origin != null) {
			rpos.updateRef(origin);
		}
		rpos.setValid(valid);
		return rpos;
	}

	public ContourShape getContourShape() {
		return segment != null ? segment.getContourShape() : null;
	}

	/**
	 * Set the polarity of axis from Axis to fit axis.
	 *
	 * @param axis the reference axis
	 * @return true if both axes are defined
	 */
	public boolean setPolarity(Axis axis) {
		// Moves the reference so both centers coincide; if this last point lies nearer the
		// reference's first point, poles are flipped, and the same test on transversal ends flips
		// sides. Both axes need two or more points on main and transversal axis.
		if (axis == null || !active(MAIN, 2) || !active(TRANSVERSAL_AXIS, 2) || !axis.active(MAIN, 2)
				|| !axis.active(TRANSVERSAL_AXIS, 2)) {
			return false;
		}
		DoublePolygon tropa = get(TRANSVERSAL_AXIS);
		DoublePolygon mainaxis = get(MAIN);
		DoublePolygon aTropa = axis.get(TRANSVERSAL_AXIS);
		DoublePolygon aMainaxis = axis.get(MAIN);
		double offx = center != null ? axis.getCenter().x - center.x : 0;
		double offy = center != null ? axis.getCenter().y - center.y : 0;
		double dist1 = Geometry.getDist(mainaxis.xpoints[0], mainaxis.ypoints[0], aMainaxis.xpoints[0] - offx, aMainaxis.ypoints[0] - offy);
		double dist2 = Geometry.getDist(mainaxis.xpoints[mainaxis.npoints - 1], mainaxis.ypoints[mainaxis.npoints - 1], aMainaxis.xpoints[0] - offx, aMainaxis.ypoints[0] - offy);
		double dist3 = Geometry.getDist(tropa.xpoints[0], tropa.ypoints[0], aTropa.xpoints[0] - offx, aTropa.ypoints[0] - offy);
		double dist4 = Geometry.getDist(tropa.xpoints[tropa.npoints - 1], tropa.ypoints[tropa.npoints - 1], aTropa.xpoints[0] - offx, aTropa.ypoints[0] - offy);
		if (dist1 > dist2) {
			flipPoles();
		}
		if (dist3 > dist4) {
			flipSides();
		}
		return true;
	}

	/**
	 * For each active association list, counts sorted by portion for this id are stored under the
	 * list title on half 1, half 2, side 1 and side 2 in that order; the count array must have
	 * four entries.
	 */
	public void setPolarity(Affiliation affiliation) {
		if (affiliation != null) {
			Boundary[] pn = getPortions();
			if (pn != null) {
				ListOfAssociation[] aa = affiliation.toArray();
				for (ListOfAssociation a : aa) {
					if (a != null && a.isActive()) {
						AssociationCountValue[] val = a.getAssociationCountValuesSortedByPortion(getId());
						for (int i = 0; i < pn.length; i++) {
							if (pn[i] != null) {
								pn[i].setProperty(a.getTitle(), val[i]);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Set the polarity of cell boundary, side cells and segmented skeleton.
	 *
	 * @param parameters the polarity parameters
	 * @return true if poles or sides were flipped
	 */
	public boolean setPolarity(PolarityParameters parameters) {
		// For halves (row 0) and sides (row 1), the first property with two different numbers
		// decides: flipped when portion 1 holds the larger value, after swapping for descending
		// order. Equal or NaN values pass on; half values 12 and 7 ascending flip the poles, 7 and
		// 12 stop without a flip.
		boolean swap = false;
		boolean isActive = false;
		boolean polarity = false;
		if (portion != null) {
			for (int type = 0; type < portion.length; type++) {
				if (parameters.isActive(type)) {
					isActive = true;
					boolean polarityPortion = true;
					Boundary p1 = getPortion(type, 0);
					Boundary p2 = getPortion(type, 1);
					if (p1 != null && p2 != null) {
						for (String property : parameters.getProperties(type)) {
							if (polarityPortion) {
								double val1 = p1.getProperties().getD(property, Double.NaN);
								double val2 = p2.getProperties().getD(property, Double.NaN);
								if (!parameters.isAscending(type)) { // reverse polarity
									double temp = val1;
									val1 = val2;
									val2 = temp;
								}
								if (Double.isNaN(val1) || Double.isNaN(val2)) {
									polarityPortion = true;
								} else if (val1 > val2) {
									switch (type) {
									case 0:
										flipPoles();
										break;
									case 1:
										flipSides();
										break;
									}
									swap = true;
									polarityPortion = false;
								} else {
									polarityPortion = val1 == val2 ? true : false;
								}
							}
						}
					}
					polarity |= polarityPortion;
				}
			}
		}
		if (isActive) {
			if (polarity) {
				setPolarityStatus(1);
			} else {
				setPolarityStatus(2);
			}
		} else {
			setPolarityStatus(0);
		}
		return swap;
	}

	public void setPolarityStatus(int polarity) {
		this.polarity = polarity;
	}

	public int gePolarityStatus() {
		return polarity;
	}

	/**
	 * Reverses cached direction-bound lines in place, drops caches rebuilt from the new direction,
	 * swaps halves and half portions, flips the segment, then re-projects the center and
	 * recomputes orientation.
	 */
	public void flipPoles() {
		reverse(new int[] { MAIN, SIDE_1, SIDE_2, SUB_SIDE_1, SUB_SIDE_2, SHORT_AXIS });
		set(MERGED_SIDE, null);
		set(TRANSVERSAL_AXIS, null);
		set(QUARTER_AXIS_1, null);
		set(QUARTER_AXIS_3, null);
		flip(HALF_1, HALF_2);
		flipPortion(0);
		if (segment != null) {
			segment.flipPoles();
		}
		updateCenter();
		updateOrientation();
	}

	/**
	 * Reverses the transversal axis and swaps side caches, side portions and segment sides; flip
	 * computes missing side polygons first.
	 */
	public void flipSides() {
		reverse(new int[] { TRANSVERSAL_AXIS });
		flip(SIDE_1, SIDE_2);
		flip(SUB_SIDE_1, SUB_SIDE_2);
		flipPortion(1);
		if (segment != null) {
			segment.flipSides();
		}
	}

	/**
	 * Expects the row to hold at least two entries.
	 */
	private void flipPortion(int portion) {
		Boundary p = this.portion[portion][0];
		this.portion[portion][0] = this.portion[portion][1];
		this.portion[portion][1] = p;
	}

	private void reverse(int[] polygons) {
		for (int i : polygons) {
			// Flag false so only polygons already cached are reversed; missing ones are later
			// built from the reversed main.
			DoublePolygon poly = get(i, false);
			if (poly != null) {
				poly.reverse();
			}
		}
	}

	public Overlay setToOverlay(Overlay overlay) {
		return setToOverlay(overlay, null, true);
	}

	public Overlay setToOverlay(Overlay overlay, Display display) {
		return setToOverlay(overlay, display, true);
	}

	/**
	 * Without a display the parent's filter display is used, so a parent is needed then. With
	 * axisGroup false only the main axis is drawn, in the rejected-cell style; transversal and
	 * quarter axes are skipped for unipolar axes, and the first pole uses the pole1 style, the
	 * second pole2.
	 */
	public Overlay setToOverlay(Overlay overlay, Display display, boolean axisGroup) {
		Overlay o = overlay != null ? overlay : new Overlay();
		Display d = display != null ? display : parent.getShapeFilter().display;
		if (axisGroup && d.rawBoundary.isActive()) {
			o.add(getRoi(Axis.RAW_BOUNDARY, d.rawBoundary));
		}
		if (d.longAxis.isActive()) {
			if (axisGroup) {
				o.add(getRoi(Axis.MAIN, d.longAxis)); // axis
			} else {
				o.add(getRoi(Axis.MAIN, d.rejectedTransparent)); // rejected cells
			}
		}
		if (axisGroup && d.shortAxis.isActive()) {
			o.add(getRoi(Axis.SHORT_AXIS, d.shortAxis));
		}
		if (axisGroup && d.body.isActive()) {
			o.add(getRoi(Axis.BODY, d.body));
		}
		if (axisGroup && d.side1.isActive()) {
			o.add(getRoi(Axis.SIDE_1, d.side1, true)); // sides
		}
		if (axisGroup && d.longSubAxis.isActive()) {
			o.add(getRoi(Axis.SUB_SIDE_1, d.longSubAxis, true)); // side longaxis
			o.add(getRoi(Axis.SUB_SIDE_2, d.longSubAxis, true)); // side longaxis
		}
		if (axisGroup && d.side2.isActive()) {
			o.add(getRoi(Axis.SIDE_2, d.side2, true)); // sides
		}
		if (axisGroup && d.half1.isActive()) {
			o.add(getRoi(Axis.HALF_1, d.half1, true)); // halfs
		}
		if (axisGroup && d.half2.isActive()) {
			o.add(getRoi(Axis.HALF_2, d.half2, true)); // halfs
		}
		if (axisGroup && poleType != Axis.UNI_POLE) {
			if (d.transAxis.isActive()) {
				o.add(getRoi(Axis.TRANSVERSAL_AXIS, d.transAxis)); // transversal
			}
			if (d.quarterAxis.isActive()) {
				o.add(getRoi(Axis.QUARTER_AXIS_1, d.quarterAxis)); // transversal
				o.add(getRoi(Axis.QUARTER_AXIS_3, d.quarterAxis)); // transversal
			}
		}
		if (axisGroup && d.mainAxis.isActive()) {
			o.add(getRoi(Axis.MAIN_AXIS, d.mainAxis)); // axis
		}
		if (axisGroup) {
			int type = 0;
			for (Pole p : getPoles()) {
				if ((type == 0 ? d.pole1.isActive() : d.pole2.isActive()) && p != null) {
					p.setToOverlay(o, (type == 0 ? d.pole1 : d.pole2), true);
				}
				type++;
			}
		}
		return o;
	}

	/**
	 * Return Transervalaxis determined at relative coordinate "rel"
	 *
	 * @param rel the relative postion along the main axis
	 * @return transversal axis
	 */
	public DoublePolygon getTranservalAxisRel(double rel) {
		return getTranservalAxisRel(rel, get(MAIN), get(SIDE_1), get(SIDE_2));
	}

	/**
	 * Return the cell transversal axis according to the relative position "rel".
	 *
	 * @param rel  the x relative position
	 * @param axis the main axis
	 * @return transversal axis
	 */
	public DoublePolygon getTranservalAxisRel(double rel, DoublePolygon axis) {
		return getTranservalAxisRel(rel, axis, get(SIDE_1), get(SIDE_2));
	}

	/**
	 * getAxisRelative yields three points around rel; the orthogonal at the middle one is cut with
	 * both sides near it, giving side 1 crossing, axis point, side 2 crossing, and any other
	 * result an empty polygon.
	 */
	public static DoublePolygon getTranservalAxisRel(double rel, DoublePolygon axis, DoublePolygon side1,
			DoublePolygon side2) {
		DoublePolygon tropa = new DoublePolygon(6);
		DoublePolygon a = axis.getAxisRelative(rel);
		if (a != null && a.npoints == 3) {
			FloatPoint p = a.getPoint(1);
			FloatLine r = a.getOrthogonalLine(1, 2);
			tropa.addPoint(r.getIntersection(side1, p));
			tropa.addPoint(p);
			tropa.addPoint(r.getIntersection(side2, p));
		}
		return tropa;
	}

	/**
	 * Return transversal axis orthogonal to medial axis.
	 *
	 * @param p the projection point
	 * @return DoublePolygon
	 */
	public DoublePolygon getTranservalAxis(ProjectionPoint p) {
		// A null point gives a NaN position.
		return getTranservalAxisRel(p != null ? p.getRelativePosition() : Double.NaN);
	}

	/**
	 * Return the cell transversal axis according to the cell shape.
	 *
	 * @param p the position
	 * @return transversal axis
	 */
	public DoublePolygon getTranservalAxis(FloatPoint p) {
		return getTranservalAxisRel(active(MAIN) ? get(MAIN).getProjectionOrthogonal(p).getRelativePosition()
				: Double.NaN);
	}

	public DoublePolygon getTranservalAxis(int pos) {
		DoublePolygon line = get(MAIN);
		return line != null ? line.getTranservalAxis(pos, get(SIDE_1), get(SIDE_2)) : new DoublePolygon();
	}

	public DoublePolygon getTranservalAxis(int pos, DoublePolygon main) {
		return main != null ? main.getTranservalAxis(pos, get(SIDE_1), get(SIDE_2)) : new DoublePolygon();
	}

	/**
	 * Median over this axis's points of the distance to the nearest point of the reference main
	 * axis; 0 for identical axes, not symmetric, NaN when either axis is missing.
	 */
	public double getSimilarity(Axis reference) {
		DoublePolygon poly1 = get(MAIN);
		DoublePolygon poly2 = reference.get(MAIN);
		if (poly1 != null && poly2 != null) {
			double[] similarity = new double[poly1.npoints];
			for (int i = 0; i < poly1.npoints; i++) {
				FloatPoint p = poly1.getPoint(i);
				similarity[i] = Geometry.getDist(p, poly2.getNearestPoint(p));
			}
			return Geometry.median(similarity);
		}
		return Double.NaN;
	}

	/**
	 * For each point of axis, averages where its orthogonal line crosses each given main axis;
	 * points with no crossing are skipped, so the result can be shorter.
	 */
	public static DoublePolygon getMeanAxisPolygon(DoublePolygon axis, Axis[] axisArray) {
		DoublePolygon poly = new DoublePolygon(6);
		for (int i = 0; i < axis.npoints; i++) {
			FloatLine l = axis.getOrthogonalLine(i, DELTA_PERPENDICULAR_AXIS);
			DoublePolygon p = new DoublePolygon();
			for (Axis a : axisArray) {
				if (a != null) {
					FloatPoint inter = l.getIntersection(a.get(MAIN));
					if (inter != null && !inter.isEmpty()) {
						p.addPoint(inter);
					}
				}
			}
			if (p.npoints > 0) {
				FloatPoint mean = p.getMeanPosition();
				if (!mean.isEmpty()) {
					poly.addPoint(mean);
				}
			}
		}
		return poly;
	}

	/**
	 * Return transversal section, used for displaying data.
	 *
	 * @param a    the first axis index
	 * @param b    the second axis index
	 * @param axis the axis
	 * @return segment section
	 */
	public SectorRoi getTranservalSectionRoi(int a, int b, DoublePolygon axis) {
		DoublePolygon section = getTranservalSection(a, b, axis);
		SectorRoi roi = new SectorRoi(section.xpoints, section.ypoints, section.npoints);
		roi.setAxis(axis.getFloatPolygon());
		return roi;
	}

	/**
	 * Return transversal section, used for displaying data.
	 *
	 * @param a    the first axis index
	 * @param b    the second axis index
	 * @param axis the axis
	 * @return segment section
	 */
	public DoublePolygon getTranservalSection(int a, int b, DoublePolygon axis) {
		return getTranservalSection(a, b, axis, get(SIDE_1), get(SIDE_2));
	}

	/**
	 * Closed outline: side 1 section reversed, axis point at the lower index, side 2 section, axis
	 * point at the higher index.
	 */
	public static DoublePolygon getTranservalSection(int a, int b, DoublePolygon axis, DoublePolygon side1,
			DoublePolygon side2) {
		int posMin = Math.min(a, b);
		int posMax = Math.max(a, b);
		DoublePolygon[] sides = getSideSections(a, b, axis, side1, side2);
		sides[0].reverse();
		sides[0].addPoint(axis, posMin);
		sides[0].addPoint(sides[1]);
		sides[0].addPoint(axis, posMax);
		sides[0].setType(2);
		return sides[0];
	}

	/**
	 * Return Side section, used to extract intensity data. Two segments of the cell sides delimited by the
	 * orthogonal lines at both relative positions.
	 *
	 * @param a    the first relative position
	 * @param b    the second relative position
	 * @param axis the axis
	 * @return segment section
	 */
	public DoublePolygon[] getSideSectionsRel(double a, double b, DoublePolygon axis) {
		return getSideSectionsRel(a, b, axis, get(SIDE_1), get(SIDE_2));
	}

	public DoublePolygon[] getSideSectionsRel(double a, double b, DoublePolygon axis, DoublePolygon side1,
			DoublePolygon side2) {
		// The order of a and b does not matter; a start of 0 or below uses the first axis point
		// instead of an orthogonal cut.
		double begin = Math.min(a, b);
		double end = Math.max(a, b);
		FloatPoint p1, p3;
		if (begin > 0) {
			DoublePolygon axisInter = axis.getAxisRelative(begin);
			FloatLine l = axisInter.getOrthogonalLine(1, 1);
			p1 = l.getIntersection(side1, axisInter.getPoint(1));
			p3 = l.getIntersection(side2, axisInter.getPoint(1));
		} else {
			p1 = p3 = axis.getFirst();
		}
		FloatPoint p2, p4;
		// Positions at 1 end at the last axis tip instead of an orthogonal cut.
		if (end < 1) {
			DoublePolygon axisInter = axis.getAxisRelative(end);
			FloatLine l = axisInter.getOrthogonalLine(1, 1);
			p2 = l.getIntersection(side1, axisInter.getPoint(1));
			p4 = l.getIntersection(side2, axisInter.getPoint(1));
		} else {
			p2 = p4 = axis.getLast();
		}
		DoublePolygon[] sideSections = new DoublePolygon[2];
		sideSections[0] = side1.sub(p1, p2);
		sideSections[1] = side2.sub(p3, p4);
		return sideSections;
	}

	/**
	 * Return Side section, used to extract intensity data. Two segments of the cell sides delimited by the
	 * orthogonal lines at both axis indexes.
	 *
	 * @param a    the first axis index
	 * @param b    the second axis index
	 * @param axis the axis
	 * @return segment section
	 */
	public DoublePolygon[] getSideSections(int a, int b, DoublePolygon axis) {
		return getSideSections(a, b, axis, get(SIDE_1), get(SIDE_2));
	}

	public static DoublePolygon[] getSideSections(int a, int b, DoublePolygon axis, DoublePolygon side1,
			DoublePolygon side2) {
		// Index version of the same cut: index 0 or below starts at the first axis point, and the
		// last index or beyond ends at the last one.
		int begin = Math.min(a, b);
		int end = Math.max(a, b);
		FloatPoint p1, p3;
		if (begin > 0) {
			FloatLine l = axis.getOrthogonalLine(begin, DELTA_PERPENDICULAR_AXIS);
			p1 = l.getIntersection(side1, axis.getPoint(begin));
			p3 = l.getIntersection(side2, axis.getPoint(begin));
		} else {
			p1 = p3 = axis.getFirst();
		}
		FloatPoint p2, p4;
		if (end < axis.npoints - 1) {
			FloatLine l = axis.getOrthogonalLine(end, DELTA_PERPENDICULAR_AXIS);
			p2 = l.getIntersection(side1, axis.getPoint(end));
			p4 = l.getIntersection(side2, axis.getPoint(end));
		} else {
			p2 = p4 = axis.getLast();
		}
		DoublePolygon[] sideSections = new DoublePolygon[2];
		sideSections[0] = side1.sub(p1, p2);
		sideSections[1] = side2.sub(p3, p4);
		return sideSections;
	}

	/**
	 * Nothing is measured for axes set with no points; portions and the segment measure their own
	 * signals, and body signals are stored per channel only when body sections are active.
	 */
	public void setSignal(int channel, ImageProcessor ch, SignalParameter param, Statistics stat) {
		if (status == WRONG) {
			return;
		}
		if (multiAxis) {
			setSignal(channel, Boundary.getSignal(ch, getRoi(MERGED_SIDE), param, stat));
		}
		if (portion != null) {
			for (int i = 0; i < portion.length; i++) {
				for (Boundary b : portion[i]) {
					if (b != null) {
						b.setSignal(channel, ch, param, stat);
					}
				}
			}
		}
		if (segment != null) {
			segment.setSignal(channel, ch, param, stat);
		}
		if (param.isBodySectionActive()) {
			if (bSignal == null) {
				bSignal = new Channel();
			}
			bSignal.set(channel, Boundary.getSignal(ch, getRoi(BODY), param, stat));
		}
	}

	public Channel getBodyChannel() {
		return bSignal;
	}

	/**
	 * Own signals are returned only for multi-axis cells; otherwise the parent's.
	 */
	public Signal getSignal(int channel) {
		if (multiAxis && cSignal != null) {
			return cSignal.get(channel);
		} else if (parent != null) {
			return parent.getSignal(channel);
		}
		return null;
	}

	public void setSignal(int channel, Signal signal) {
		if (cSignal == null) {
			cSignal = new Channel();
		}
		cSignal.set(channel, signal);
	}

	/**
	 * Unipolar axes give the first point, bipolar ones both ends, segment-type ones none.
	 */
	public DoublePolygon getExtremities() {
		DoublePolygon p = new DoublePolygon();
		if (active(MAIN)) {
			DoublePolygon main = get(MAIN);
			switch (poleType) {
			case UNI_POLE:
				p.addPoint(main.xpoints[0], main.ypoints[0]);
				break;
			case BI_POLE:
				p.addPoint(main.xpoints[0], main.ypoints[0]);
				p.addPoint(main.xpoints[main.npoints - 1], main.ypoints[main.npoints - 1]);
				break;
			}
		}
		return p;
	}

	/**
	 * Keys carry the "SHAPE." prefix of the shape value stored by getData.
	 */
	public static ArrayList<String> getListProperty() {
		String[] keys = new String[] { "curvature", "sinuosity", "angularity", "width.min", "width.max", "width.mean",
				"width.median", "width.mid", "width.stdev", "width.variation" };
		ArrayList<String> ps = new ArrayList<String>();
		for (String p : keys) {
			ps.add("SHAPE." + p);
		}
		return ps;
	}

	@Override
	public String toString() {
		// Default Object string with a fixed prefix removed, followed by the number of main axis
		// points.
		return super.toString().replace("iu.quatetec.MicrobeJ.", "") + " [" + (main != null ? main.npoints : 0) + "] ";
	}

	@Override
	public synchronized Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields only, so the clone shares main, boundary, portions, segment
		// and the cache with this axis.
		return super.clone();
	}

	public Axis duplicate() {
		// Deep copy through Java serialization; the transient cache is left out and rebuilt on
		// demand, and every referenced object must be serializable.
		return SerializationUtils.clone(this);
	}
}
