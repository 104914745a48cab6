/*
 * Re-centres a polyline axis inside a mask outline and measures the mask's width along it. run()
 * must come first: it may simplify the raw axis, then at each axis point it builds short
 * three-point transversal lines, tilted by the DELTA_ANGLES offsets, whose ends are resolved
 * against the mask by DoublePolygon.getProjection. It keeps the most symmetric line and records
 * its width and the point's offset from that line's midpoint, then discards outliers.
 * getAdjustedPolygon() reads those per-point arrays to shift each point and resample the result.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Resolution;

import ij.gui.Roi;

import java.util.Arrays;

public class AxisAdjuster {

  /**
   * Each of these arrays has one slot per point of the axis, is filled by run(), and keeps NaN
   * wherever no usable transversal was found or the value was discarded.
   */
  private double[] widths;
  private double[] delta;
  private double[] deltaX;
  private double[] deltaY;
  /**
   * Asymmetry of the chosen transversal, computed as 1 - min(l, r) / max(l, r) of its two halves,
   * so 0 means the point sits exactly midway.
   */
  private double[] ratio;

  public DoublePolygon raw;
  public DoublePolygon axis;
  public int exclusion;
  public Resolution resolution;

  /**
   * Only the length of this array is read, in run(), where it sets how many DELTA_ANGLES entries
   * the advanced and optimized modes try.
   */
  public final double[] ANGLES = new double[]{1.5707963267948966, 1.3744467859455345, 1.7671458676442586};
  /**
   * Tilt offsets are tried in this order, so the untilted transversal is always the first one
   * tried.
   */
  public final double[] DELTA_ANGLES = new double[]{0, Math.PI / 16, -Math.PI / 16};

  public static final double THRESHOLD_ADJUST = 0.4;
  /**
   * In every mode except MODE_OPTIMIZED, the angle search stops at the first transversal whose
   * ratio falls below this value.
   */
  public static final double THRESHOLD_AUTO = 0.1;

  public static final int DELTA_TRANSVERSAL_AXIS = 2;

  /**
   * MODE_RAW and MODE_BASIC try one angle and MODE_ADVANCED tries all three; MODE_RAW also leaves
   * every offset at NaN.
   */
  public static final int MODE_RAW = 0;
  public static final int MODE_BASIC = 1;
  public static final int MODE_ADVANCED = 2;
  public static final int MODE_OPTIMIZED = 3;


  public AxisAdjuster(DoublePolygon raw, Resolution resolution) {
    this.raw = raw;
    this.resolution = resolution;
  }

  public AxisAdjuster(DoublePolygon raw, double pixelSize) {
    this.raw = raw;
    this.resolution = new Resolution(pixelSize);
  }

  public void run(DoublePolygon mask, int mode, boolean simplification) {
    run(mask, mode, simplification, 0);
  }

  public void run(DoublePolygon mask, int mode, boolean simplification, int exclusion) {
    this.exclusion = exclusion;
    int nAngles = 1;
    switch (mode) {
      case MODE_ADVANCED:
      case MODE_OPTIMIZED:
        nAngles = ANGLES.length;
        break;
    }
    // Simplification is applied only to axes of more than three points; otherwise run() works on a
    // copy, so raw is never modified.
    if(simplification && raw.npoints > 3) {
      axis = resolution.simplify(raw, true);
    } else {
      axis = raw.duplicate();
    }
    // The arrays are sized from the possibly simplified axis, so their indices follow its points
    // and not those of raw.
    widths = new double[axis.npoints];
    delta = new double[axis.npoints];
    deltaX = new double[axis.npoints];
    deltaY = new double[axis.npoints];
    ratio = new double[axis.npoints];
    Arrays.fill(widths, Double.NaN);
    Arrays.fill(delta, Double.NaN);
    Arrays.fill(deltaX, Double.NaN);
    Arrays.fill(deltaY, Double.NaN);
    Arrays.fill(ratio, Double.NaN);
    for (int i = 0; i < axis.npoints; i++) {
      DoublePolygon[] axes = new DoublePolygon[DELTA_ANGLES.length];
      double lowestRatio = Double.MAX_VALUE;
      int idx = -1;
      // Points within one fifth of the resolution of the mask edge are skipped and keep NaN in
      // every array.
      if(mask.getMinPointToSegmentDistance(axis.getPoint(i)) > resolution.resolution / 5) {
        for (int j = 0; j < nAngles; j++) {
          axes[j] = getTranservalAxis2(i, axis, mask, DELTA_ANGLES[j]);
          // A transversal that does not come back with exactly three points is discarded and
          // cannot be chosen.
          if (axes[j].npoints == 3) {
            double l = Geometry.getDist(axes[j].getPoint(1), axes[j].getPoint(0));
            double r = Geometry.getDist(axes[j].getPoint(1), axes[j].getPoint(2));
            // Example: halves of 4 and 5 give 1 - 4/5 = 0.2, and halves of 5 and 5 give 0.
            double currentRatio = 1 - Math.min(l, r) / Math.max(l, r);
            if (currentRatio < lowestRatio) {
              lowestRatio = currentRatio;
              idx = j;
            }
            if (mode != MODE_OPTIMIZED && currentRatio < THRESHOLD_AUTO) {
              break;
            }
          } else {
            axes[j] = null;
          }
        }
      }
      // idx stays -1 when the point was skipped or no angle gave a three-point line.
      if (idx >= 0) {
        ratio[i] = lowestRatio;
        FloatPoint center = FloatPoint.getMidPoint(axes[idx].getFirst(), axes[idx].getLast());
        // The first and last exclusion points keep a NaN width, but their offsets are still
        // recorded. The upper bound uses the count of the possibly simplified axis, like the index.
        if(i < this.exclusion || i >= Math.max(axis.npoints - this.exclusion, 0)) {
          widths[i] = Double.NaN;
        } else {
          widths[i] = Geometry.getDist(axes[idx].getPoint(0), axes[idx].getPoint(2));
        }
        FloatPoint point = axis.getPoint(i);
        // Offsets are stored only when both conditions hold; otherwise delta stays NaN, and
        // getAdjustedPolygon moves every point by the median offset instead.
        if(mode != MODE_RAW && simplification) {
          delta[i] = Geometry.getDist(point, center);
          deltaX[i] = point.x - center.x;
          deltaY[i] = point.y - center.y;
        }
      }
    }

    // Discard points whose asymmetry ratio is an outlier
    double iqr = Geometry.iqr(ratio);
    double median = Geometry.median(ratio);
    // Tukey-style upper fence: a point is dropped when its ratio is above the median plus 1.5
    // times the IQR. For example, a median of 0.1 and an IQR of 0.2 give a limit of 0.4.
    double limit = median + 1.5 * iqr;
    for (int i = 0; i < axis.npoints; i++) {
      // NaN ratios are never above the limit, so the points that were skipped are left untouched
      // here.
      if (!Double.isNaN(ratio[i]) && ratio[i] > limit) {
        widths[i] = Double.NaN;
        delta[i] = Double.NaN;
        deltaX[i] = Double.NaN;
        deltaY[i] = Double.NaN;
      }
    }
  }

  public DoublePolygon getAdjustedPolygon() {
    return getAdjustedPolygon(false);
  }

  /**
   * Before run() the offset arrays are null, so raw is returned unchanged.
   */
  public DoublePolygon getAdjustedPolygon(boolean smooth) {
    if(deltaX != null) {
      double median = Geometry.median(deltaX, 0);
      double yMedian = Geometry.median(deltaY, 0);
      // Offsets longer than a fifth of the median width fall back to the median shift; for
      // example, a median width of 10 allows offsets of up to 2.
      double limit = Geometry.median(widths) * 0.2;
      DoublePolygon adjusted = new DoublePolygon(Roi.POLYLINE);
      for (int i = 0; i < delta.length; i++) {
        if (!Double.isNaN(delta[i]) && delta[i] <= limit) {
          // Since deltaX = point.x - center.x, subtracting the offset places the point on the
          // transversal's midpoint.
          adjusted.addPoint(axis.xpoints[i] - deltaX[i], axis.ypoints[i] - deltaY[i]);
        } else {
          adjusted.addPoint(axis.xpoints[i] - median, axis.ypoints[i] - yMedian);
        }
      }
      // The unresampled copy is kept so that, if fitting or interpolation leaves fewer than two
      // points, the method can fall back to a simplification of it.
      DoublePolygon adjusted2 = adjusted.duplicate();
      if (smooth) {
        resolution.fitSpline(adjusted2);
      } else {
        resolution.interpolate(adjusted2);
      }
      if (adjusted2.npoints > 1) {
        return adjusted2;
      }
      return DoublePolygon.simplify(adjusted, Roi.POLYLINE, 0.0);
    }
    return raw;
  }

  public double[] getWidths() {
    return widths;
  }

  public double[] getFilteredWidths() {

    return Geometry.removeOutliers(widths);

  }

  /**
   * Builds a transversal through axis point index from getTransversalAxis and returns it in the
   * order right end, centre, left end, the centre being point 1.
   */
  public static DoublePolygon getTranservalAxis(int index, DoublePolygon axis, DoublePolygon mask, double angle) {
    DoublePolygon axi = axis.getTransversalAxis(index, DELTA_TRANSVERSAL_AXIS, angle, true);
    FloatPoint center = axi.getPoint(1);
    FloatPoint right = DoublePolygon.getProjection(axi.getPoint(2), center, mask);
    FloatPoint left = DoublePolygon.getProjection(axi.getPoint(0), center, mask);
    DoublePolygon transversal = new DoublePolygon(Roi.POLYLINE);
    transversal.addPoint(right);
    transversal.addPoint(center);
    transversal.addPoint(left);
    return transversal;
  }

  /**
   * This variant is the one run() uses; it takes its line from getPerpendicularAxis and returns
   * the same right, centre, left layout.
   */
  public static DoublePolygon getTranservalAxis2(int index, DoublePolygon axis, DoublePolygon mask, double angle) {
    DoublePolygon axi = axis.getPerpendicularAxis(index, 1, 1, true, angle);
    FloatPoint center = axi.getPoint(1);
    FloatPoint right = DoublePolygon.getProjection(axi.getPoint(2), center, mask);
    FloatPoint left = DoublePolygon.getProjection(axi.getPoint(0), center, mask);
    DoublePolygon transversal = new DoublePolygon(Roi.POLYLINE);
    transversal.addPoint(right);
    transversal.addPoint(center);
    transversal.addPoint(left);
    return transversal;
  }

}
