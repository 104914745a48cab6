package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.measure.Calibration;

import java.io.Serializable;

/**
 * Spatial and time calibration of an image: converts raw pixel and frame values to calibrated
 * units and back. Defaults to 1 pixel per unit and 1 time unit per frame.
 */
public class ImCalibration implements Serializable {

    public double pixelWidth = 1, pixelHeight = 1, frameInterval = 1;
    public double xOrigin, yOrigin;
    public int width, height;
    public String unit = "pixel", timeUnit = "frame";
    /** Entered by hand (Images tab): the image it is updated from gives only its size. */
    public boolean manual;
    private static final long serialVersionUID = 1L;

    public ImCalibration() {
    }

    public ImCalibration(ImagePlus imp) {
        update(imp);
    }

    public void update(ImPlus image) {
        if (image != null) {
            update(image.getImagePlus());
            // The ImPlus size is only used when the ImagePlus gave none, i.e. both are still 0.
            if (width == 0 && height == 0) {
                width = image.getWidth();
                height = image.getHeight();
            }
        }
    }

    public void update(ImagePlus imp) {
        if (imp == null)
            return;
        Calibration cal = imp.getCalibration();
        // The size is taken even for a manual calibration; only the units below are kept.
        width = imp.getWidth();
        height = imp.getHeight();
        if (cal == null || manual)
            return;
        pixelWidth = cal.pixelWidth > 0 ? cal.pixelWidth : 1;
        // A missing pixel height takes the pixel width, so pixels are square.
        pixelHeight = cal.pixelHeight > 0 ? cal.pixelHeight : pixelWidth;
        xOrigin = cal.xOrigin;
        yOrigin = cal.yOrigin;
        unit = cal.getUnit() != null ? cal.getUnit() : "pixel";
        // ImageJ keeps 0 when no interval is set: time is then counted in frames.
        frameInterval = cal.frameInterval > 0 ? cal.frameInterval : 1;
        // A time unit without an interval is ignored, so time stays in frames.
        timeUnit = cal.frameInterval > 0 && cal.getTimeUnit() != null ? cal.getTimeUnit() : "frame";
    }

    /** Length unit as shown in labels, "µm" for microns. */
    public String getFormattedUnit() {
        if (unit == null || unit.isEmpty())
            return "pixel";
        return unit.equals("micron") || unit.equals("um") || unit.equals("microns") ? "\u00B5m" : unit;
    }

    /** Short length unit: "p" for pixels, else the formatted unit. */
    public String getShortUnit() {
        String u = getFormattedUnit();
        // startsWith also catches "pixels".
        return u.startsWith("pixel") ? "p" : u;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public double getDistance(double d) {
        return d * pixelWidth;
    }

    public float getDistance(float d) {
        return (float) (d * pixelWidth);
    }

    public float getDistanceF(double d) {
        return (float) (d * pixelWidth);
    }

    public double[] getDistance(double[] d) {
        double[] r = new double[d.length];
        for (int i = 0; i < d.length; i++)
            r[i] = d[i] * pixelWidth;
        return r;
    }

    public float[] getDistance(float[] d) {
        float[] r = new float[d.length];
        for (int i = 0; i < d.length; i++)
            r[i] = (float) (d[i] * pixelWidth);
        return r;
    }

    public float getInvDistance(float d) {
        return (float) (d / pixelWidth);
    }

    public double getRawDistance(double d) {
        // Inverse of getDistance: 10 µm at 0.5 µm/pixel gives 20 pixels.
        return d / pixelWidth;
    }

    public Range getRawDistance(Range r) {
        if (r == null)
            return null;
        // A new range, with only min and max converted; the argument is left as it was.
        Range raw = r.duplicate();
        raw.min = r.min / pixelWidth;
        raw.max = r.max / pixelWidth;
        return raw;
    }

    public Range getRange(Range r) {
        if (r == null)
            return null;
        Range cal = r.duplicate();
        cal.min = r.min * pixelWidth;
        cal.max = r.max * pixelWidth;
        return cal;
    }

    public double getArea(double area) {
        // Both pixel sides count: 100 pixels at 0.5 × 0.5 µm give 25 µm².
        return area * pixelWidth * pixelHeight;
    }

    public double getRawArea(double area) {
        return area / (pixelWidth * pixelHeight);
    }

    /** Calibrated x of a raw pixel coordinate, relative to the origin. */
    public double getX(float x) {
        // With an origin of 10 and 0.5 units per pixel, x = 110 gives 50.
        return (x - xOrigin) * pixelWidth;
    }

    public double getY(float y) {
        return (y - yOrigin) * pixelHeight;
    }

    /** Time of a 0-based frame index. */
    public double getTime(int frame) {
        // Frame 0 is at time 0; frame 3 at 2 s per frame is at 6 s.
        return frame * frameInterval;
    }

    /** The origin in raw pixel coordinates. */
    public FloatPoint getOrigin() {
        return new FloatPoint(xOrigin, yOrigin);
    }

    /** The centre of the image in raw pixel coordinates. */
    public FloatPoint getCenter() {
        // The half pixel is kept: a width of 5 gives 2.5.
        return new FloatPoint(width / 2d, height / 2d);
    }

    /** A copy of the polygon in calibrated units. */
    public DoublePolygon getPolygon(DoublePolygon polygon) {
        if (polygon == null)
            return null;
        DoublePolygon p = polygon.duplicate();
        // The points are only scaled; unlike getX and getY, the origin is not subtracted.
        for (int i = 0; i < p.npoints; i++) {
            p.xpoints[i] = (float) (p.xpoints[i] * pixelWidth);
            p.ypoints[i] = (float) (p.ypoints[i] * pixelHeight);
        }
        return p;
    }

    @Override
    public String toString() {
        return pixelWidth + " " + getFormattedUnit() + "/pixel, " + frameInterval + " " + timeUnit + "/frame";
    }
}
