/*
 * Derives the end region of a contour around the first point of its medial axis. getPoleAxes walks
 * the medial axis from its start, measures the contour width across it at each step, and cuts at a
 * point that depends on the mode. The constructor turns that cut into origin, tip, center, base,
 * width and length, and getPolePolygon splits the contour along the transverse line to obtain the
 * pole outline. An index, a shape section and per-channel signals can be attached later and feed
 * getData and the intensity and location values.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AdvancedCoordinateValue;
import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DisplayColor;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.PoleShape;
import com.quatetec.resultJ.ShapeSection;
import com.quatetec.resultJ.value.CoordinateValue;
import com.quatetec.resultJ.value.IntensityValue;
import com.quatetec.resultJ.value.NameValue;
import com.quatetec.resultJ.value.ReferenceValue;
import com.quatetec.resultJ.value.Signal;
import com.quatetec.resultJ.value.Statistics;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.Arrays;

public class Pole implements Serializable {
	
	private int index;
	private final DoublePolygon polygon;
	/**
	 * origin is the cut point on the medial axis, tip is the medial axis's first point, and center
	 * is their midpoint.
	 */
	public final FloatPoint origin, center, tip;
	public final FloatLine base;
	/**
	 * Both are NaN when no cut point was found.
	 */
	public final float width, length;
	/**
	 * Created on the first setSignal call and null until then.
	 */
	protected Channel cSignal;
	public ShapeSection shapeSection;

	public static final int MODE_BASIC = -1;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_EQUIDISTANT = 1;
	public static final int MODE_WIDTH = 2;
	public static final int MODE_EQUATOR = 3;
	/**
	 * Default interpolation step along the medial axis, also used in place of any non-positive
	 * resolution.
	 */
	public static final double RESOLUTION = 0.5;
	public static final String[] MODE_NAME =
		{"Default", "Equidistant", "Width", "Equator"};

	private static final long serialVersionUID = 1L;
	private final Boundary parent;

	/**
	 * With no parent boundary, getData uses a default calibration and adds no image or overlay.
	 */
	public Pole(DoublePolygon contour, DoublePolygon medialAxis, int mode, double precision) {
		this(contour, medialAxis, mode, precision, RESOLUTION, null);
	}

	public Pole(DoublePolygon contour, DoublePolygon medialAxis, int mode, double precision, double resolution, Boundary boundary) {
		double r = resolution <= 0 ? RESOLUTION : resolution;
		parent = boundary;
	    // axes[0] is the polar segment reversed to run from the cut point back to the axis start;
	    // axes[1] is the transverse line at the cut.
	    DoublePolygon[] axes = getPoleAxes(mode, contour, medialAxis, precision, r);
	    if (axes[0] != null && axes[0].npoints > 1) {
	    	origin = axes[0].getFirst();
	    	tip = axes[0].getLast();
		    center = new FloatPoint((origin.x + tip.x) / 2, (origin.y + tip.y) / 2);
	    	// Without a transverse line of at least two points, base is a default line and width
	    	// is that line's length.
	    	base = axes.length > 1 && axes[1] != null && axes[1].npoints > 1 ? new FloatLine(axes[1].getFirst(), axes[1].getLast()) : new FloatLine();
		    width = (float) base.getLength();
		    length = (float) Geometry.getDist(tip, origin);
	    } else {
	    	origin = new FloatPoint();
	    	tip = new FloatPoint();
		    center = new FloatPoint();
		    base = new FloatLine();
		    length = Float.NaN;
		    width = Float.NaN;
	    }
	    // getPolePolygon never returns null, so polygon is null only in MODE_BASIC, and a failed
	    // split gives an empty polygon.
	    polygon = mode != MODE_BASIC ? getPolePolygon(contour, axes) : null;
		cSignal = null;
	}

	/**
	 * Reverses the pole polygon when its first point lies on the negative side of the axis.
	 */
	public void setPolarity(Axis axis) {
		if (polygon != null && axis.getDistFromBoundary(center, polygon.getFirst()) < 0) {
			polygon.reverse();
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public DoublePolygon getPolygon() {
		return polygon;
	}

	public FloatPoint getFirstPoint() {
		return polygon != null ? polygon.getFirst() : null;
	}

	public void setShapeSection(ShapeSection shapeSection) {
		this.shapeSection = shapeSection;
	}

	public ShapeSection getShapeSection() {
		return shapeSection;
	}

	/**
	 * Reverses the section and the polygon together so both change direction at once.
	 */
	public void flipSides() {
		if (shapeSection != null) {
			shapeSection.reverse();
		}
		if (polygon != null) {
			polygon.reverse();
		}
	}

	public Data getData() {
		Data data = new Data();
        data.set("NAME", new NameValue("p" + index));
        // Without a parent, coordinates are converted with a default ImCalibration.
        ImCalibration calibration = parent != null ? parent.getCalibration() : new ImCalibration();
        data.set("LOCATION", new CoordinateValue(calibration.getX(center.x), calibration.getY(center.y)));
        if (shapeSection != null) {
			data.set("SHAPE", new PoleShape(shapeSection));
		}
		if (parent != null) {
			data.setImage(parent.getImage());
			Overlay overlay = new Overlay();
			Roi roi = getRoi();
			if (roi != null) {
				// ImageJ's setPosition takes one-based slice and frame, so the parent's values are
				// shifted by one, while the channel is passed unchanged.
				roi.setPosition(parent.getChannel(), parent.getSlice() + 1, parent.getFrame() + 1);
				overlay.add(roi);
			}
			data.setOverlay(overlay);
		}
        return data;
	}

	public Roi getRoi() {
		DoublePolygon polygon = getPolygon();
		return polygon != null ? polygon.getRoi() : null;
	}

	public void setToOverlay(Overlay overlay, DisplayColor displayColor, boolean polar) {
		// Poles built with MODE_BASIC have no polygon and draw nothing.
		if (polygon == null) {
			return;
		}
		// Polar display draws the outline plus a separate two-point marker at its ends. Otherwise
		// the copy gets type 2 and the origin appended, so the line ends on the cut point.
		if (polar) {
			DoublePolygon polygon = this.polygon.duplicate(6);
			polygon.setStrokeWidth(0.0);
			overlay.add(polygon.getRoi("", displayColor, true));
			DoublePolygon pts = new DoublePolygon(6);
			pts.addPoint(polygon, 0);
			pts.addPoint(polygon, polygon.npoints - 1);
			overlay.add(pts.getRoi("", displayColor, false));
		} else {
			DoublePolygon polygon = this.polygon.duplicate(2);
			polygon.setStrokeWidth(0.0);
			polygon.addPoint(origin);
			overlay.add(polygon.getRoi("", displayColor, false));
		}
	}

	public Signal getSignal(int iChannel, ImageProcessor imageProcessor, SignalParameter parameter, Statistics statistics) {
		// iChannel is not used; the measurement covers the pole ROI, which is null for MODE_BASIC
		// poles.
		return Boundary.getSignal(imageProcessor, getRoi(), parameter, statistics);
	}

	public Signal setSignal(int iChannel, ImageProcessor imageProcessor, SignalParameter parameter, Statistics statistics) {
		Signal signal = getSignal(iChannel, imageProcessor, parameter, statistics);
		setSignal(iChannel, signal);
		return signal;
	}

	public void setSignal(int iChannel, Signal signal) {
		if (cSignal == null) {
			cSignal = new Channel();
		}
		cSignal.set(iChannel, signal);
	}

	public IntensityValue getIntensityValue() {
		double mean = Double.NaN;
		// The reported mean comes from channel 0 only and is NaN when nothing was stored for that
		// channel.
		if (cSignal != null && cSignal.isActive(0)) {
			mean = cSignal.get(0).mean;
		}
		return new IntensityValue(mean, cSignal);
	}

	public CoordinateValue getLocationValue(ImCalibration calibration) {
		if (center != null) {
			AdvancedCoordinateValue value = new AdvancedCoordinateValue(calibration.getX(center.x), calibration.getY(center.y));
			// Reference distances are measured from the calibration's origin and center to the
			// pole center, then converted to calibrated units.
			double d0 = Geometry.getDist(calibration.getOrigin(), center);
			double d1 = Geometry.getDist(calibration.getCenter(), center);
			value.setReference(new ReferenceValue(calibration.getDistance(d0), calibration.getDistance(d1)));
			return value;
		}
		return null;
	}

	public static DoublePolygon[] getPoleAxes(int mode, DoublePolygon contour, DoublePolygon medialAxis, double precision, double resolution) {
	    DoublePolygon[] axes = new DoublePolygon[2]; // polar axis, transervalis axis
	    // medialAxis must be non-null whenever contour is. A null contour or fewer than three
	    // medial points leaves both axes null.
	    if (contour != null && medialAxis.npoints > 2) {
		    final DoublePolygon polar;
		    // For a medial axis longer than twice precision, every mode except the equator mode
		    // searches only its first half. With 11 points, for example, integer division gives
		    // sub(0, 6).
		    if (medialAxis.getLength() > 2 * precision && mode != MODE_EQUATOR) {
			    polar = medialAxis.sub(0, (int) Math.ceil(medialAxis.npoints / 2) + 1);
		    } else {
			    polar = medialAxis.duplicate();
		    }
		    polar.interpolate(resolution);
		    double[] distances = new double[polar.npoints];
		    double[] distribution = new double[polar.npoints];
		    double[] slopes = new double[polar.npoints];
		    DoublePolygon[] transeverses = new DoublePolygon[polar.npoints];
		    int previous = 0;
		    Arrays.fill(distances, Double.NaN);
		    Arrays.fill(distribution, Double.NaN);
		    Arrays.fill(slopes, Double.NaN);
		    int ic = -1;
		    distances[0] = 0;
		    // Each step adds the arc length so far, the transverse line at i, and that line's
		    // length, which is kept only when the line has exactly three points.
		    for (int i = 1; i < polar.npoints; i++) {
			    ic = -1;
			    distances[i] = distances[i - 1] + Geometry.getDist(polar.xpoints[i], polar.ypoints[i], polar.xpoints[i - 1], polar.ypoints[i - 1]);
			    transeverses[i] = polar.getTranservalAxis(i, contour);
			    distribution[i] = transeverses[i].npoints == 3 ? transeverses[i].getLength(true) : Double.NaN;
			    // Slope and curvature are differences against previous, the last index with a
			    // valid width, so NaN gaps are bridged. Curvature also needs i > 1.
			    slopes[i] = !Double.isNaN(distribution[previous]) ? (distribution[i] - distribution[previous]) / (distances[i] - distances[previous]) : Double.NaN;
			    double curvature = !Double.isNaN(slopes[i]) && i > 1 ? (slopes[i] - slopes[previous]) / (distances[i] - distances[previous]) : Double.NaN;
			    // Equidistant stops at a valid width once the distance reaches half of it or the
			    // width reaches precision. Width stops at distance precision / 2 or width >=
			    // precision. Equator stops where the width stops growing and cuts one index
			    // earlier. Default, which also covers MODE_BASIC, stops at a rising slope or at
			    // distance precision / 2; for example, precision 2 with 0.5 spacing stops by i =
			    // 2.
			    switch (mode) {
				    case MODE_EQUIDISTANT:
					    ic = !Double.isNaN(distribution[i]) && (distances[i] >= distribution[i] / 2 || distribution[i] >= precision) ? i : -1;
					    break;
				    case MODE_WIDTH:
					    ic = distances[i] >= precision / 2 || !Double.isNaN(distribution[i]) && distribution[i] >= precision ? i : -1;
					    break;
				    case MODE_EQUATOR:
					    ic = !Double.isNaN(slopes[i]) && slopes[i] <= 0 ? i - 1 : -1;
					    break;
				    default:
					    if (!Double.isNaN(curvature) && curvature > 0) {
						    ic = i;
					    } else {
						    ic = distances[i] >= precision / 2 ? i : -1;
					    }
			    }
			    if (ic >= 0) {
				    break;
			    }
			    // previous moves only after the stop test, so each slope is compared with an
			    // earlier valid index.
			    if (!Double.isNaN(distribution[i])) {
				    previous = i;
			    }
		    }
		    // If no index meets the stop rule, both axes stay null, which the constructor turns
		    // into NaN width and length.
		    if (ic >= 0) {
			    axes[0] = polar.sub(0, ic);
			    axes[0].reverse();
			    // transeverses[0] is never filled, so an equator cut at index 0 gives a null
			    // transverse axis.
			    axes[1] = transeverses[ic] != null ? transeverses[ic].duplicate() : null;
		    }
	    }
	    return axes;
    }

	public static DoublePolygon getPolePolygon(DoublePolygon contour, DoublePolygon[] axes) {
		// A transverse line with more than two points is needed to split on.
		if (contour != null && contour.npoints > 0 && axes != null && axes[0] != null && axes[0].npoints > 0 && axes[1] != null && axes[1].npoints > 2) {
			// Splits the contour at one transverse end, then splits the first piece at the other
			// end, giving the two sides of the line.
			DoublePolygon[] sides = contour.split(axes[1].getFirst());
			if (sides.length > 0 && sides[0].npoints > 0) {
				sides = sides[0].split(axes[1].getLast());
				if (sides.length > 1) {
					double x = axes[0].xpoints[axes[0].npoints - 1];
					double y = axes[0].ypoints[axes[0].npoints - 1];
					// The side whose farthest point from the tip is nearer is the one that is
					// kept, which is the piece on the tip's side.
					DoublePolygon polygon = sides[0].getMaxDist(x, y) > sides[1].getMaxDist(x, y) ? sides[1] : sides[0];
					polygon.setType(6);
					return polygon;
				}
			}
		}
		return new DoublePolygon();
	}

	/**
	 * Each distance method returns NaN when its reference point has a NaN coordinate.
	 */
	public double getDistWith(double x, double y) {
		return !Double.isNaN(origin.x) && !Double.isNaN(origin.y) ? Geometry.getDist(x, y, origin.x, origin.y) : Double.NaN;
	}

	public double getCenterDistWith(double x, double y) {
		return !Double.isNaN(center.x) && !Double.isNaN(center.y) ? Geometry.getDist(x, y, center.x, center.y) : Double.NaN;
	}

	public double getCenterDistWith(Pole pole) {
		return !Double.isNaN(center.x) && !Double.isNaN(center.y) && pole != null ? Geometry.getDist(pole.center.x, pole.center.y, center.x, center.y) : Double.NaN;
	}

	public double getTipDistWith(double x, double y) {
		return !Double.isNaN(tip.x) && !Double.isNaN(tip.y) ? Geometry.getDist(x, y, tip.x, tip.y) : Double.NaN;
	}

}
