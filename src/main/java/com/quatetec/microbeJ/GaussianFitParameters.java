/*
 * Reads Gaussian fit settings from Property keys, falling back to defaults, and uses them to
 * refine a seed point by fitting a Gaussian in a small window around it. getPoint crops a square
 * of side 2 * radius + 1 around the seed, hands it to GaussianFit with the chosen methods and
 * limits, and shifts the result back to image coordinates. rawDistance starts equal to distance
 * and is replaced only by setCalibration, so that call must come before getPoint for the converted
 * value to be used.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.GaussianFit;
import com.quatetec.resultJ.GaussianPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;

import ij.process.ImageProcessor;

import java.io.Serializable;

public class GaussianFitParameters implements Serializable {

  private static final long serialVersionUID = 1L;

  public boolean active;
  public final int method;
  public final int radius;
  public final int maxIteration;
  public final double threshold;
  public final double distance;
  public final Range zscore;
  public final boolean warning;
  public double rawDistance;
  public final boolean optimize;

  public GaussianFitParameters() {
    this(new Property());
  }

  public GaussianFitParameters(Property property) {
    // A null Property gives all the defaults, the same as the no-argument constructor.
    Property props = property != null ? property : new Property();
    active = props.getB("GAUSSIAN_FIT", false);
    method = props.getI("GAUSSIAN_FIT_METHOD", 1);
    radius = props.getI("GAUSSIAN_FIT_RADIUS", 2);
    maxIteration = props.getI("GAUSSIAN_FIT_ITERATION", 200);
    threshold = props.getD("GAUSSIAN_FIT_THRESHOLD", 0);
    distance = props.getD("GAUSSIAN_FIT_THRESHOLD_DISTANCE", 2.0);
    optimize = props.getB("GAUSSIAN_FIT_OPTIMIZATION", false);
    zscore = props.getRange("GAUSSIAN_FIT_ZSCORE_MIN", "GAUSSIAN_FIT_ZSCORE_MAX", 0, Double.MAX_VALUE);
    warning = props.getB("GAUSSIAN_FIT_WARNING", false);
    rawDistance = distance;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(final boolean active) {
    this.active = active;
  }

  public int[] getMethods() {
    // with optimization, method 3 is tried as well
    return optimize ? new int[] { method, 3 } : new int[] { method };
  }

  public GaussianPoint getPoint(ImageProcessor ip, FloatPoint p, ImCalibration calibration) {
    // For p.x = 10.3 and radius 2: ceil gives 11, x = 11 - 2 - 1 = 8 and w = 11 + 2 - 8 = 5, so
    // the window covers columns 8 to 12.
    int x = (int) (Math.ceil(p.x) - radius - 1);
    int y = (int) (Math.ceil(p.y) - radius - 1);
    int w = (int) (Math.ceil(p.x) + radius - x);
    int h = (int) (Math.ceil(p.y) + radius - y);
    ip.setRoi(x, y, w, h);
    // setRoi clips the window to the image, so the origin is read back. Near the left border a
    // requested x of -1 becomes 0, and the seed offset must use the clipped value.
    x = ip.getRoi().x;
    y = ip.getRoi().y;
    FloatPoint p0 = new FloatPoint(p.x - x, p.y - y);
    // The fit runs on a cropped copy, with the seed given in crop coordinates and the distance
    // limit taken from rawDistance.
    GaussianPoint gp = GaussianFit.getBestGaussianPoint(ip.crop(), getMethods(), p0, maxIteration, threshold, rawDistance,
        warning);
    if (gp != null) {
      // The fitted point is moved back by the crop origin into full-image coordinates before
      // calibration is attached.
      gp.translate(x, y);
      gp.setCalibration(calibration);
      return gp;
    }
    // When no fit is found, a point at the unrefined seed coordinates is returned, so callers
    // always get a non-null point.
    return new GaussianPoint(p.x, p.y);
  }

  public void setCalibration(ImCalibration calibration) {
    // Converts the stored distance through the calibration; distance itself is left unchanged, so
    // repeated calls do not compound.
    rawDistance = calibration.getRawDistance(distance);
  }
}
