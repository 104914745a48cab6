/*
 * Result of matching one item against another: a float value plus the orientation and mode that
 * produced it, two index slots and a parent index.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class Score implements Serializable {

  public final float value;
  public final int mode;
  public final int orientation;
  public int a;
  public int b;
  public int p = -1;

  public Score() {
    // The default NaN value makes isActive false.
    this(Double.NaN);
  }

  public Score(double value) {
    this(value, -1, 0);
  }

  public Score(double value, int orientation, int mode) {
    this.value = (float) value;
    this.orientation = orientation;
    this.mode = mode;
  }

  public Score duplicate() {
    // Copies the value, orientation, mode and the a/b indices; p is left at -1.
    Score score = new Score(value, orientation, mode);
    score.a = a;
    score.b = b;
    return score;
  }

  public void setIndex(int i1, int i2) {
    a = i1;
    b = i2;
  }

  public void setParent(int n) {
    p = n;
  }

  public int getParent() {
    return p;
  }

  public boolean isActive() {
    return !Double.isNaN(value) && !Double.isInfinite(value);
  }

  public static Score min(Score a, Score b) {
    // On a tie, or when either value is NaN, the comparison is false and b is returned.
    return (a.value < b.value) ? a : b;
  }

  @Override
  public String toString() {
    return Double.toString(value) + " [" + orientation + "]";
  }
}
