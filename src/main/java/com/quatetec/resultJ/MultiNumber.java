/*
 * A Number holding several doubles plus attached objects; the standard Number conversions read
 * element 0 and the indexed variants read any element.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class MultiNumber extends Number implements Serializable, ObjectContainer {

  private final Double[] values;
  /**
   * Objects attached through ObjectContainer; null until setObjects is called.
   */
  private Object[] objects;

  public MultiNumber(double value) {
    values = new Double[1];
    values[0] = value;
  }

  public MultiNumber(double value1, double value2) {
    values = new Double[2];
    values[0] = value1;
    values[1] = value2;
  }

  /**
   * Copies each element into a boxed array, so later changes to the argument do not affect this
   * number.
   */
  public MultiNumber(double[] values) {
    this.values = new Double[values.length];
    for (int i = 0; i < this.values.length; i++) {
      this.values[i] = values[i];
    }
  }

  /**
   * Out-of-range indexes give NaN instead of throwing, so intValue or longValue of a missing index
   * is 0 and doubleValue is NaN.
   */
  public Number get(int index) {
    return index >= 0 && index < this.values.length ? values[index] : Double.NaN;
  }

  /**
   * Indexes outside the array are ignored; the length is fixed at construction.
   */
  public void set(int index, Double value) {
    if (index >= 0 && index < this.values.length) {
      this.values[index] = value;
    }
  }

  @Override
  public byte byteValue() {
    return byteValue(0);
  }

  public byte byteValue(int index) {
    return get(index).byteValue();
  }

  @Override
  public double doubleValue() {
    return doubleValue(0);
  }

  public double doubleValue(int index) {
    return get(index).doubleValue();
  }

  @Override
  public float floatValue() {
    return floatValue(0);
  }

  public float floatValue(int index) {
    return get(index).floatValue();
  }

  @Override
  public int intValue() {
    return intValue(0);
  }

  public int intValue(int index) {
    return get(index).intValue();
  }

  @Override
  public long longValue() {
    return longValue(0);
  }

  public long longValue(int index) {
    return get(index).longValue();
  }

  @Override
  public short shortValue() {
    return shortValue(0);
  }

  public short shortValue(int index) {
    return get(index).shortValue();
  }

  @Override
  public void setObjects(Object[] objects) {
    this.objects = objects;
  }

  @Override
  public Object[] getObjects() {
    return objects;
  }

}
