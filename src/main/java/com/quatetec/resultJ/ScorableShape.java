/*
 * A scorable item built from polygons, one for each mode and orientation, with a per-instance
 * cache that is filled on demand. getScore compares this item's polygon in a mode with each
 * orientation of another item. The score is one minus the ratio of intersection area to union
 * area, and the lowest value wins. Drawing, image rendering and bounds all go through getPolygon
 * for the mode in the DrawingOption.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;

import math.geom2d.polygon.Polygon2D;
import math.geom2d.polygon.Polygons2D;

public class ScorableShape implements Serializable, Scorable, Drawable, Comparable {

  private static final long serialVersionUID = 1L;
  public final int modeCount;
  public final int orientationCount;
  public final boolean closed;
  /**
   * Kept as a float, so a size set as a double loses precision; compareTo orders items by this
   * value.
   */
  private float size;
  /**
   * Transient, so a deserialized shape has no cache and getPolygon rebuilds it lazily; series and
   * parent are also lost on serialization.
   */
  public transient CellPolygon[][] shapePolygon;
  public transient Object series;
  public transient Object parent;
  public boolean visible;

  public ScorableShape(int modeCount, int orientationCount) {
    this(modeCount, orientationCount, true);
  }

  public ScorableShape(int modeCount, int orientationCount, boolean closed) {
    this.modeCount = modeCount;
    this.orientationCount = orientationCount;
    this.closed = closed;
  }

  public void setSeries(Object o) {
    series = o;
  }

  public Object getSeries() {
    return series;
  }

  public void setParent(Object o) {
    parent = o;
  }

  public Object getParent() {
    return parent;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public final void setSize(double size) {
    this.size = (float) size;
  }

  @Override
  public double getSize() {
    return size;
  }

  @Override
  public ScorableShape getItem(Score score) {
    return getItem((score != null) ? score.orientation : 0);
  }

  public ScorableShape getItem(int orientation) {
    return this;
  }

  @Override
  public Scorable getItem(int orientation, Scorable[] items) {
    return getItem(orientation, toArray(items));
  }

  public Scorable getItem(int orientation, ScorableShape[] items) {
    return this;
  }

  public static ScorableShape[] toArray(Scorable[] items) {
    ArrayList<ScorableShape> list = new ArrayList<ScorableShape>();
    // Items of any other Scorable type are dropped silently.
    for (Scorable item : items) if (item instanceof ScorableShape) list.add((ScorableShape) item);
    return list.toArray(new ScorableShape[0]);
  }

  public CellPolygon getPolygon(int mode) {
    return getPolygon(mode, 0);
  }

  public CellPolygon getPolygon(int mode, int orientation) {
    // The cache is allocated on first use with modeCount rows and orientationCount columns.
    if (shapePolygon == null) shapePolygon = new CellPolygon[modeCount][orientationCount];
    if (mode >= 0 && mode < shapePolygon.length)
      if (orientation >= 0 && orientation < shapePolygon[mode].length) {
        if (shapePolygon[mode][orientation] == null)
          shapePolygon[mode][orientation] = getShapePolygon(mode, orientation);
        return shapePolygon[mode][orientation];
      }
    // A mode or orientation outside the cache bounds is computed fresh on every call and never
    // stored.
    return getShapePolygon(mode, orientation);
  }

  @Override
  public Score getScore(int mode, Scorable item) {
    Score score = new Score();
    if (item instanceof ScorableShape) {
      ScorableShape cell = (ScorableShape) item;
      DoublePolygon p1 = getPolygon(mode);
      double min = Double.MAX_VALUE;
      Polygon2D p = p1.getPolygon2D();
      // With no orientations, or when item is not a ScorableShape, the default score is returned:
      // value NaN, orientation -1.
      for (int n = 0; n < orientationCount; n++) {
        Polygon2D q = cell.getPolygon(mode, n).getPolygon2D();
        Polygon2D union = Polygons2D.union(p, q);
        Polygon2D intersection = Polygons2D.intersection(p, q);
        double A = Polygons2D.computeArea(union);
        double a = Polygons2D.computeArea(intersection);
        // For example, a union area of 10 and an intersection area of 6 give 1 - 0.6 = 0.4;
        // identical polygons give 0. A zero union area makes NaN, which never beats min.
        double distance = 1 - a / A;
        if (distance < min) {
          min = distance;
          score = new Score(min, n, mode);
        }
      }
    }
    return score;
  }

  public CellPolygon getShapePolygon(int mode, int orientation) {
    // Returns an empty CellPolygon; getPolygon caches whatever this returns.
    return new CellPolygon();
  }

  @Override
  public Shape draw(
      Graphics2D g,
      Rectangle2D viewport,
      Scale2D scale2,
      Scale scale,
      DrawingOption drawingOption) {
    // The viewport coordinates are truncated to whole pixels.
    return draw(
        g,
        (int) viewport.getX(),
        (int) viewport.getY(),
        (int) viewport.getWidth(),
        (int) viewport.getHeight(),
        scale2,
        scale,
        drawingOption);
  }

  public Shape draw(
      Graphics2D g,
      int ox,
      int oy,
      int viewSizeX,
      int viewSizeY,
      Scale2D scale2,
      Scale scale,
      DrawingOption drawingOption) {
    CellPolygon p1 = getPolygon(drawingOption.mode);
    DoublePolygon p2 = p1.getErrorPolygon();
    // The error polygon, when present, is tinted with the deviation colour before the main polygon
    // is drawn.
    if (p2 != null) p2.setFillColor(drawingOption.shapeDeviationColor);
    return p1.draw(g, ox, oy, viewSizeX, viewSizeY, scale2, true);
  }

  @Override
  public ImageProcessor getProcessor(
      int width, int height, Scale2D scale2, DrawingOption drawingOption) {
    // The image is opaque RGB with antialiasing, and it is drawn with a null Scale before being
    // wrapped as an ImageJ processor.
    BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = (Graphics2D) bi.getGraphics();
    g.setRenderingHints(
        new RenderingHints(
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
    draw(g, 0, 0, width, height, scale2, null, drawingOption);
    ImagePlus imp = new ImagePlus("", bi);
    return imp.getProcessor();
  }

  @Override
  public Rectangle2D.Float getBounds(DrawingOption drawingOption) {
    Rectangle2D.Float b = getPolygon(drawingOption.mode).getFloatBounds();
    float width = b.width;
    float height = b.height;
    // The bounds are re-centred on the origin: a 10 by 4 polygon gives (-5, -2, 10, 4), whatever
    // its original position.
    return new Rectangle2D.Float(-width / 2, -height / 2, width, height);
  }

  @Override
  public Range getDrawingRange(DrawingOption drawingOption) {
    return null;
  }

  @Override
  public int compareTo(Object obj) {
    return (obj != null && obj instanceof ScorableShape)
        ? Float.compare(size, ((ScorableShape) obj).size)
        : 0;
  }
}
