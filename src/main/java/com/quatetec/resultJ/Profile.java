/*
 * Samples image intensities along a line path and keeps both the values and the sampling polygon.
 * Constructors normalise their inputs and call setProfil, which fits a spline to the path, samples
 * it with getProfile and can resample to a new point count. For thin lines getProfile reads pixels
 * at each point; for wider lines it straightens a band of the requested width and reduces each
 * column to one statistic. When no profile was built, the getters return empty values instead of
 * null.
 */
package com.quatetec.resultJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

public class Profile {

 private double[] profile;
 private DoublePolygon polygon;

 public Profile(ImageProcessor ip, Roi roi) {
  this(ip, roi, getLineWidth(roi));
 }

 public Profile(ImageProcessor ip, Roi roi, double lineWidth) {
  this(ip, roi, lineWidth, 0);
 }

 public Profile(ImageProcessor ip, Roi roi, double lineWidth, int stat) {
  this(ip, roi, lineWidth, stat, 0.5);
 }

 public Profile(ImageProcessor ip, Roi roi, double lineWidth, int stat, double interpolation) {
  // A null roi, or a roi that is not a line type, leaves both fields null, and the getters then
  // return empty values.
  if (roi == null)
   return;
  int type = roi.getType();
  if (type == Roi.LINE || type == Roi.POLYLINE || type == Roi.FREELINE)
   setProfil(ip, new DoublePolygon(roi), (int) Math.ceil(lineWidth), stat, interpolation, null);
 }
 
 public Profile(ImageProcessor ip, DoublePolygon polygon, double lineWidth, int stat, double interpolation) {
  this(ip, polygon, (int) Math.ceil(lineWidth), stat, interpolation, null);
 }
 
 public Profile(ImageProcessor ip, DoublePolygon polygon, double lineWidth, int stat, double interpolation, DoublePolygon roi) {
  setProfil(ip, polygon, (int) Math.ceil(lineWidth), stat, interpolation, roi);
 }
 
 static int getLineWidth(Roi roi) {
  // Stroke width is rounded, so a width of 0 reaches getProfile as 0 and takes the pixel-by-pixel
  // path.
  return roi != null ? Math.round(roi.getStrokeWidth()) : 1;
 }

 public double[] getProfile() {
  return profile != null ? profile : new double[]{};
 }

 public double[] getX() {
  return polygon != null ? Geometry.toDouble(polygon.xpoints) : new double[]{};
 }

 public double[] getY() {
  return polygon != null ? Geometry.toDouble(polygon.ypoints) : new double[]{};
 }

 public DoublePolygon getPolygon() {
  return polygon != null ? polygon : new DoublePolygon();
 }

 private void setProfil(ImageProcessor ip, DoublePolygon polygon, int width, int stat, double interpolation, DoublePolygon roi) {
  this.polygon = polygon.fitSplineForStraightening();
  // Sets bilinear interpolation on the caller's processor, and the change outlives this call.
  ip.setInterpolationMethod(ImageProcessor.BILINEAR);
  profile = getProfile(ip, this.polygon, width, stat, roi);
  int s = profile.length;
  // Negative interpolation asks for an absolute point count, a value above 1 is a reduction
  // factor, and 0 to 1 keeps all samples; for example, 100 samples with 2 give 50 and with -30
  // give 30.
  if (interpolation < 0)
   s = (int) Math.round(Math.abs(interpolation));
  else if (interpolation > 1)
   s = (int) Math.round(profile.length/interpolation);
  if (s != profile.length) {
   this.polygon.setSize(s);
   profile = Geometry.resample(profile, s, stat);
  }
 }

 public static double[] getRawProfile(ImageProcessor ip, DoublePolygon polygon) {
  if (polygon != null && ip != null) {
   double[] profile = new double[polygon.npoints];
   int width = ip.getWidth();
   int height = ip.getHeight();
   for(int i=0; i<polygon.npoints; i++)
    if (polygon.xpoints[i]>=0 && polygon.xpoints[i]<width && polygon.ypoints[i]>=0 && polygon.ypoints[i]<height)
     profile[i] = ImProcessor.getInterpolatedPixel(polygon.xpoints[i], polygon.ypoints[i], ip, width, height);
    else
     profile[i] = Double.NaN;
   return profile;
  }
  return new double[]{};
 }
 
 public static double[] getProfile(ImageProcessor ip, DoublePolygon polygon, int lineWidth) {
  return getProfile(ip, polygon, lineWidth, 0);
 }

 public static double[] getProfile(ImageProcessor ip, DoublePolygon polygon, int lineWidth, int stat) {
   return getProfile(ip, polygon, lineWidth, stat, null);
 }
 
 public static double[] getProfile(ImageProcessor ip, DoublePolygon polygon, int lineWidth, int stat, DoublePolygon roi) {
  stat = (stat>0) ? stat : 3;
  if (polygon != null && ip != null) {
   double[] profile = new double[]{};
   boolean interpolate = false;
   if (polygon.npoints>1) {
    // Because the constructors take the ceiling, a width of 1.2 becomes 2 and is straightened,
    // while 1 or less samples single pixels.
    if (lineWidth<=1)
     profile = getRawProfile(ip, polygon);
    else {
     Offset offset = new Offset(polygon.getBounds(), 10, 1.0, ip);
     ImageProcessor ipO = offset.crop(ip);
     // The polygon and optional roi go through the same Offset that cropped the image, so
     // straightening works on the smaller processor.
     ImageProcessor result = ImProcessor.straightenLine(offset.getPolygon(polygon), ipO, lineWidth, offset.getPolygon(roi));
     int width  = result.getWidth();
     int height = result.getHeight();
     profile = new double[width];
     result.setInterpolate(false);
     // Each column of the straightened image becomes one profile value: the chosen statistic over
     // its rows.
     for(int x=0; x<width; x++)
      profile[x] = Geometry.getStat(stat, ImProcessor.getLine(result, x, 0, x, height-1, interpolate));
    }
   } else if (polygon.npoints == 1) {
    profile = new double[1];
    profile[0] = ImProcessor.getInterpolatedPixel(polygon.xpoints[0], polygon.ypoints[0], ip);
   }
   return profile;
  }
  return new double[]{};
 }
}
