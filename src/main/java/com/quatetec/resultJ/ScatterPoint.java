/*
 * Marks scatter plot points with a radius and shape, and spreads overlapping points apart. A point
 * carries its own shape, centred on the origin, and draws it by translating the graphics context
 * to its position. Overlap is tested against the sum of two radii. The static sortX/sortY methods
 * first order the array with compareTo. They then shift each point along one axis to candidate
 * offsets from getXDelta/getYDelta until it clears the points before it in the current overlapping
 * run.
 */
package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

public class ScatterPoint extends Point2D.Double implements Comparable {

  /**
   * Half the larger side of the shape's bounds, or the radius given directly; overlap tests and
   * delta offsets use it.
   */
  private final double radius;
  private final Shape shape;
  private final boolean fill;
  private final Paint strokeColor;
  private final Paint fillColor;

  public ScatterPoint(double x, double y, double radius, boolean fill) {
    super(x, y);
    this.radius = radius;
    // The circle is centred on the origin so that draw can place it by translation alone.
    this.shape = new Ellipse2D.Double(-radius, -radius, radius * 2, radius * 2);
    this.fill = fill;
    strokeColor = null;
    fillColor = null;
  }

  public ScatterPoint(double x, double y, Shape shape, boolean fill) {
    super(x, y);
    this.shape = shape;
    this.fill = fill;
    Rectangle2D r = this.shape.getBounds2D();
    double diameter = Math.max(r.getWidth(), r.getHeight());
    // For example, bounds of 4 by 6 give a diameter of 6 and a radius of 3.
    radius = diameter / 2;
    strokeColor = null;
    fillColor = null;
  }

  public ScatterPoint(double x, double y, Shape shape, Paint strokeColor, Paint fillColor) {
    super(x, y);
    this.shape = shape;
    // Filling is turned on exactly when a fill colour is supplied.
    this.fill = (fillColor != null);
    Rectangle2D r = this.shape.getBounds2D();
    double diameter = Math.max(r.getWidth(), r.getHeight());
    radius = diameter / 2;
    this.strokeColor = strokeColor;
    this.fillColor = fillColor;
  }

  public Shape getShape() {
    return shape;
  }

  public double getRadius() {
    return radius;
  }

  public void setX(double x) {
    setLocation(x, getY());
  }

  public void setY(double y) {
    setLocation(getX(), y);
  }

  public void draw(Graphics2D g, Point2D origin) {
    draw(g, origin, fill);
  }

  /**
   * The fill argument overrides the point's own fill flag; a null colour leaves whatever paint the
   * Graphics2D already holds.
   */
  public void draw(Graphics2D g, Point2D origin, boolean fill) {
    Shape s = getShape();
    if (s != null) {

      AffineTransform save = g.getTransform();
      // The shape is centred on the origin, so one translation by origin plus the point's
      // coordinates places it.
      g.translate(origin.getX() + x, origin.getY() + y);
      if (fill) {
        if (fillColor != null) g.setPaint(fillColor);
        g.fill(s);
      }
      if (strokeColor != null) g.setPaint(strokeColor);
      g.draw(s);
      // Restoring the saved transform keeps the translation from carrying over to later drawing on
      // the same context.
      g.setTransform(save);
    }
  }

  public static Shape createTranslatedShape(Shape s, double x, double y) {
    AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
    return transform.createTransformedShape(s);
  }

  @Override
  public int compareTo(Object o) {
    // Equal points give 0; otherwise points order by x, then by y; non-points
    // compare as equal.
    if (o instanceof Point2D) {
      Point2D p = (Point2D) o;
      if (equals(p)) return 0;
      int c = java.lang.Double.compare(getX(), p.getX());
      if (c == 0) c = java.lang.Double.compare(getY(), p.getY());
      return c;
    } else return 0;
  }

  /**
   * Horizontal offset at which two circles just touch, given their vertical gap: radii 2 and 3
   * with a y gap of 3 give sqrt(25 - 9) = 4. When the gap reaches the radius sum, the result is 0
   * or NaN.
   */
  public double getDeltaX(ScatterPoint p) {
    double d2 = Math.abs(getY() - p.getY());
    return Math.sqrt(Math.pow(radius + p.getRadius(), 2) - Math.pow(d2, 2));
  }

  public double getDeltaY(ScatterPoint p) {
    double d2 = Math.abs(getX() - p.getX());
    return Math.sqrt(Math.pow(radius + p.getRadius(), 2) - Math.pow(d2, 2));
  }

  public boolean overlaps(ScatterPoint p) {
    boolean overlap = Geometry.getDist(this, p) < radius + p.getRadius();
    return overlap;
  }

  public boolean overlaps(ScatterPoint[] points, int start, int end) {
    for (int m = start; m < end; m++) if (this.overlaps(points[m])) return true;
    return false;
  }

  public ScatterPoint[] getOverlaps(ScatterPoint[] points, int start, int end) {
    ArrayList<ScatterPoint> list = new ArrayList<ScatterPoint>();
    for (int m = start; m < end; m++) if (this.overlaps(points[m])) list.add(points[m]);
    return list.toArray(new ScatterPoint[0]);
  }

  /**
   * The capacity allows the zero entry plus two candidates for each point in the range. Candidate
   * x shifts are the zero shift plus, for each point that can touch, the shifts that put this
   * point just left or just right of it. They are returned sorted by Delta's own ordering.
   */
  public Delta[] getXDelta(ScatterPoint[] points, int start, int end) {
    Delta[] d = new Delta[points.length * 2 + 1];
    int index = 0;
    d[index++] = new Delta(0);
    for (int m = start; m < end; m++) {
      double dx = getDeltaX(points[m]);
      // Points whose vertical gap is at least the radius sum give 0 or NaN and add no candidates.
      if (!java.lang.Double.isNaN(dx) && dx > 0) {
        if (dx > 0) {
          d[index++] = new Delta((points[m].getX() + dx) - this.getX());
          d[index++] = new Delta((points[m].getX() - dx) - this.getX());
        } else {
          d[index++] = new Delta(this.getX() - (points[m].getX()));
        }
      }
    }
    Delta[] result = Arrays.copyOf(d, index);
    Arrays.sort(result);
    return result;
  }

  /**
   * Same as getXDelta with the axes swapped, so it yields candidate y shifts.
   */
  public Delta[] getYDelta(ScatterPoint[] points, int start, int end) {
    Delta[] d = new Delta[points.length * 2 + 1];
    int index = 0;
    d[index++] = new Delta(0);
    for (int m = start; m < end; m++) {
      double dy = getDeltaY(points[m]);
      if (!java.lang.Double.isNaN(dy) && dy > 0) {
        if (dy > 0) {
          d[index++] = new Delta((points[m].getY() + dy) - this.getY());
          d[index++] = new Delta((points[m].getY() - dy) - this.getY());
        } else {
          d[index++] = new Delta(this.getY() - (points[m].getY()));
        }
      }
    }
    Delta[] result = Arrays.copyOf(d, index);
    Arrays.sort(result);
    return result;
  }

  public static void adjustX(ScatterPoint[] points, double ratio) {
    // Scales every x by half the ratio, so a ratio of 4 turns x = 3 into 6.
    for (ScatterPoint p : points) p.setX(p.getX() * ratio / 2);
  }

  /**
   * Sorts the points in place, then moves each point along x only. Points before the current run
   * have already been placed.
   */
  public static void sortX(ScatterPoint[] points) {
    Arrays.sort(points);
    int index = 0;
    if (points.length > 1) {
      for (int i = 1; i < points.length; i++) {
        // index marks the first point of the current overlapping run; a point that clears every
        // point in the run starts a new run.
        if (points[i].overlaps(points, index, i)) {
          Delta[] delta = points[i].getXDelta(points, index, i);
          double x0 = points[i].getX();
          // Offsets are tried from the original x0, not added up. If no offset clears the overlap,
          // the point keeps the last one tried.
          for (Delta d : delta) {
            points[i].setX(x0 + d.getValue());
            if (!points[i].overlaps(points, index, i)) break;
          }
        } else index = i;
      }
    }
  }

  public static void adjustY(ScatterPoint[] points, double ratio) {
    for (ScatterPoint p : points) p.setY(p.getY() * ratio / 2);
  }

  /**
   * Same procedure as sortX, moving points along y instead.
   */
  public static void sortY(ScatterPoint[] points) {
    Arrays.sort(points);
    int index = 0;
    if (points.length > 1) {
      for (int i = 1; i < points.length; i++) {
        if (points[i].overlaps(points, index, i)) {
          Delta[] delta = points[i].getYDelta(points, index, i);
          double y0 = points[i].getY();
          for (Delta d : delta) {
            points[i].setY(y0 + d.getValue());
            if (!points[i].overlaps(points, index, i)) break;
          }
        } else index = i;
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ScatterPoint)) return false;
    ScatterPoint p = (ScatterPoint) o;
    // Equality covers the coordinates and the radius only; shape, fill and colours are ignored.
    if (!super.equals(o)) return false;
    if (radius != p.radius) return false;
    return true;
  }

  @Override
  public String toString() {
    return "" + getX() + "\t " + getY() + "\t " + radius + "";
  }
}
