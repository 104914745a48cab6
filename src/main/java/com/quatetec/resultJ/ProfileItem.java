/*
 * Holds one or more channel profiles as float arrays together with a Range and an optional parent
 * object; min, max and center are read from that Range, not from the values.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class ProfileItem implements Serializable {

 private final float[][] values;
 private final Range range;
 private final Object parent;

 public ProfileItem(double[] values, Range range) {
  this(values, range, null);
 }

 public ProfileItem(double[] values, Range range, Object parent) {
  // A single profile becomes a one-channel item.
  this.values = new float[1][];
  this.values[0] = Geometry.toFloat(values);
  this.range = range;
  this.parent = parent;
 }

 public ProfileItem(double[][] values, Range range, Object parent) {
  this.values = Geometry.toFloat(values);
  this.range = range;
  this.parent = parent;
 }

 public float[][] getValues() {
  // Returns the stored array itself, so changes made by callers affect this item.
  return values;
 }

 public float[] getValues(int channel) {
  // Out-of-range channels return an empty array instead of throwing.
  return (channel>=0 && channel<values.length) ? values[channel] : new float[]{};
 }

 public int getCount() {
  return values.length;
 }

 public Object getParent() {
  return parent;
 }

 public Range getRange() {
  return range;
 }

 public double getMax() {
  return range.max;
 }

 public double getMin() {
  return range.min;
 }

 public double getCenter() {
  return range.getCenter();
 }
}
