/*
 * A series of numbers that can be scored against other series, combined with neighbours and drawn
 * as a profile. getScore matches two series by shape, resampling both to the longer length and
 * comparing them forwards and reversed; getItem then applies the reversal the score chose, and the
 * other getItem builds one series of per-position statistics from many. Drawing plots each value
 * against its index, with an error band from Deviation entries.
 */
package com.quatetec.resultJ;

import ij.gui.Roi;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class NumberArray implements Scorable, Serializable, Comparable, RangeContainer {

  /**
   * The Number[] constructors keep the given array itself.
   */
  protected final Number[] values;
  /**
   * Only the no-argument constructor creates a Range; the others keep what is passed, which may be
   * null.
   */
  private final Range range;
  private boolean visible;
  private Object series;
  private Object parent;
  private static final long serialVersionUID = 1L;

  public NumberArray() {
    values = new Number[0];
    range = new Range();
  }

  public NumberArray(Number[] values) {
    this(values, null);
  }

  public NumberArray(Number[] values, Range range) {
    this.values = values;
    this.range = range;
  }

  public NumberArray(float[] values) {
    this(values, null);
  }

  public NumberArray(float[] values, Range range) {
    this(Geometry.toNumber(values), range);
  }

  public NumberArray(double[] values) {
    this(values, null);
  }

  public NumberArray(double[] values, Range range) {
    this(Geometry.toNumber(values), range);
  }

  public Number[] getValues() {
    return values;
  }

  public float[] getFloatValues() {
    return Geometry.toFloat(values);
  }

  public double[] getDoubleValues() {
    return Geometry.toDouble(values);
  }

  public int[] getIntValues() {
    return Geometry.toInt(values);
  }

  /**
   * Out-of-range indexes give NaN, or 0 for getIntValue, instead of throwing.
   */
  public Number get(int i) {
    return i >= 0 && i < values.length ? values[i] : Float.NaN;
  }

  public float getFloatValue(int i) {
    return i >= 0 && i < values.length ? values[i].floatValue() : Float.NaN;
  }

  public int getIntValue(int i) {
    return i >= 0 && i < values.length ? values[i].intValue() : 0;
  }

  public int getLength() {
    return values.length;
  }

  public boolean isEmpty() {
    return values.length == 0;
  }

  @Override
  public Range getRange() {
    return range;
  }

  @Override
  public Score getScore(int index, Scorable scorable) {
    // Score is (1 - r) / 2 for Pearson r, so 0 means identical shape and 1 opposite. Example: r =
    // 0.6 gives 0.2, but if the reversed other series has r = 0.9 the score becomes 0.05 with mode
    // 1. Anything other than a NumberArray scores NaN with mode 0.
    double score = Double.NaN;
    int mode = 0;
    if (scorable instanceof NumberArray) {
      NumberArray other = (NumberArray) scorable;
      int maxLength = Math.max(values.length, other.getLength());
      // Both series are resampled to the longer length so the correlation compares position by
      // position.
      float[] f1 = Geometry.interpolate(getFloatValues(), maxLength);
      float[] f2 = Geometry.interpolate(other.getFloatValues(), maxLength);
      double corr = Geometry.getPearsonCoefficient(f1, f2);
      score = (1 - corr) / 2;
      double corr2 = Geometry.getPearsonCoefficient(f1, Geometry.reverse(f2));
      if ((1 - corr2) / 2 < score) {
        score = (1 - corr2) / 2;
        mode = 1;
      }
    }
    return new Score(score, mode, index);
  }

  @Override
  public void setSeries(Object series) {
    this.series = series;
  }

  @Override
  public void setParent(Object parent) {
    this.parent = parent;
  }

  @Override
  public Object getSeries() {
    return series;
  }

  @Override
  public Object getParent() {
    return parent;
  }

  @Override
  public Scorable getItem(Score score) {
    // Reverses only when the score found the reversed match and the orientation asks for it; the
    // copy is built without a range.
    if (score != null && score.mode == 1 && score.orientation == 1) {
      return new NumberArray(Geometry.reverse(values));
    }
    return this;
  }

  @Override
  public Scorable getItem(int type, Scorable[] neighbors) {
    if (type <= 0) {
      // default statistic type
      type = 14;
    }
    float[][] values = new float[neighbors.length][];
    int length = 0;
    int n = 0;
    // Non-NumberArray neighbours are skipped, so n may be smaller than neighbors.length; length
    // tracks the longest kept series.
    for (Scorable neighbor : neighbors) {
      if (neighbor instanceof NumberArray) {
        values[n] = ((NumberArray) neighbor).getFloatValues();
        length = Math.max(length, values[n].length);
        n++;
      }
    }
    float[][] values2 = new float[n][];
    for (int i = 0; i < values2.length; i++) {
      values2[i] = Geometry.interpolate(values[i], length);
    }
    // After transposing, row i holds every neighbour's value at position i, which getStatNumber
    // reduces with the chosen statistic.
    float[][] transpose = Geometry.transpose(values2);
    Number[] stats = new Number[length];
    for (int i = 0; i < length; i++) {
      stats[i] = Geometry.getStatNumber(type, transpose[i]);
    }
    return new NumberArray(stats);
  }

  @Override
  public double getSize() {
    return getLength();
  }

  /**
   * Value on x and index on y, so the profile runs vertically.
   */
  public DoublePolygon getPolygon() {
    DoublePolygon p = new DoublePolygon(6);
    for (int i = 0; i < values.length; i++) {
      p.addPoint(values[i].doubleValue(), i);
    }
    return p;
  }

  public DoublePolygon getErrorPolygon() {
    // Upper values run forward and lower values come back reversed, closing a band; entries that
    // are not Deviation add nothing, and with none the polygon stays empty.
    DoublePolygon p = new DoublePolygon(6);
    DoublePolygon p2 = new DoublePolygon(6);
    for (int i = 0; i < values.length; i++) {
      if (values[i] instanceof Deviation) {
        p.addPoint(((Deviation) values[i]).higherValue(), i);
        p2.addPoint(((Deviation) values[i]).lowerValue(), i);
      }
    }
    if (p.npoints > 0) {
      p.addPoint(p2.reverse());
      p.setType(Roi.POLYGON);
    }
    return p;
  }

  @Override
  public Shape draw(Graphics2D g2d, Rectangle2D area, Scale2D scale2D, Scale scale, DrawingOption options) {
    DoublePolygon p = getPolygon();
    DoublePolygon p2 = getErrorPolygon();
    // Both polygons are centred on the same box, the band's if there is one, so the line stays
    // inside its band.
    Rectangle bb = p2.npoints > 0 ? p2.getBounds() : p.getBounds();
    p.center(bb);
    p2.center(bb);
    p2.setFillColor(options.shapeDeviationColor);
    return DoublePolygon.draw(g2d, p, p2, (int) area.getX(), (int) area.getY(),
            (int) area.getWidth(), (int) area.getHeight(), scale2D, false);
  }

  @Override
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public ImageProcessor getProcessor(int width, int height, Scale2D scale2D, DrawingOption options) {
    // One row of values stretched to the requested size.
    float[][] val = new float[1][];
    val[0] = getFloatValues();
    val = ImProcessor.resize(val, width, height);
    return new FloatProcessor(val);
  }

  @Override
  public Rectangle2D getBounds(DrawingOption drawingOptions) {
    // Matches getPolygon's layout: x spans the value range, y spans the indexes.
    Range r = Geometry.range(values);
    return new Rectangle2D.Float((float) r.min, 0, (float) r.getAmplitude(), getLength());
  }

  @Override
  public Range getDrawingRange(DrawingOption drawingOptions) {
    return null;
  }

  @Override
  public int compareTo(Object obj) {
    if (obj instanceof NumberArray) {
      return Integer.compare(getLength(), ((NumberArray) obj).getLength());
    }
    return -1;
  }
}
