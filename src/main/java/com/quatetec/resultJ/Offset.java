/*
 * A crop rectangle made by growing given bounds by a margin on each side, each margin cut short at
 * the image edge, plus a scale. crop cuts that rectangle from a processor and rescales it, and
 * getPolygon moves a polygon into the same cropped and scaled frame, so shapes line up with the
 * crop.
 */
package com.quatetec.resultJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

public class Offset extends Rectangle {

  public final int offsetX1;
  public final int offsetX2;
  public final int offsetY1;
  public final int offsetY2;
  public final Rectangle bounds;
  public final double scale;

  public Offset(Rectangle bounds, int offset, double scale, ImPlus source) {
    this(bounds, offset, scale,
            source != null ? source.getWidth() : 0,
            source != null ? source.getHeight() : 0);
  }

  public Offset(Rectangle bounds, int offset, double scale, ImProcessor source) {
    this(bounds, offset, scale,
            source != null ? source.getWidth() : 0,
            source != null ? source.getHeight() : 0);
  }

  public Offset(Rectangle bounds, int offset, double scale, ImageProcessor source) {
    this(bounds, offset, scale,
            source != null ? source.getWidth() : 0,
            source != null ? source.getHeight() : 0);
  }

  public Offset(Rectangle bounds, int offset, double scale, int imWidth, int imHeight) {
    // Example: bounds x=3, y=10, 20x20, margin 5, image 30x100 gives left 3, top 5, right 5,
    // bottom 5, so the rectangle is x=0, y=5, 28x30.
    this.bounds = bounds;
    offsetX1 = Math.min(this.bounds.x, offset);
    offsetY1 = Math.min(this.bounds.y, offset);
    offsetX2 = Math.min(imWidth - (this.bounds.x + this.bounds.width), offset);
    offsetY2 = Math.min(imHeight - (this.bounds.y + this.bounds.height), offset);

    int w = this.bounds.width + (offsetX1 + offsetX2);
    int h = this.bounds.height + (offsetY1 + offsetY2);
    setRect(this.bounds.x - offsetX1, this.bounds.y - offsetY1, w, h);
    this.scale = scale;
  }

  public ImageProcessor crop(ImageProcessor ip) {
    if (ip != null) {
      ip.setRoi(this);
      ip = ip.crop();

      // Bilinear resizing when scaled; at scale 1 the plain crop is returned, and a null processor
      // gives null.
      if (scale != 1) {
        ip.setInterpolationMethod(ImageProcessor.BILINEAR);
        return ImProcessor.resize(ip, scale);
      }
      return ip;
    }
    return null;
  }

  public Roi getRoi(DoublePolygon polygon) {
    return getRoi(polygon, 0);
  }

  public Roi getRoi(DoublePolygon polygon, double dilation) {
    DoublePolygon poly = getPolygon(polygon, dilation);
    if (poly != null) {
      return poly.getRoi();
    }
    return null;
  }

  public DoublePolygon getPolygon(DoublePolygon polygon) {
    return getPolygon(polygon, 0);
  }

  public DoublePolygon getPolygon(DoublePolygon polygon, double dilation) {
    if (polygon != null) {
      DoublePolygon polygonLocal = polygon.duplicate();
      if (dilation != 0) {
        polygonLocal.dilate(dilation);
      }
      // Translating before scaling measures coordinates from the crop's corner in scaled pixels;
      // the source polygon is left unchanged and its range is copied to the result.
      polygonLocal.translate(-x, -y);
      if (scale != 1) {
        polygonLocal.scale(scale);
      }
      Range r = polygon.getRange();
      if (r != null) {
        polygonLocal.setRange(r.duplicate());
      }
      return polygonLocal;
    }
    return null;
  }
}
