/*
 * JFreeChart category dataset whose cells hold ProfileItem objects keyed by row and column. Each
 * cell's value is the center of its item's range, and its min and max also come from that range.
 * An overall range and up to 20 per-channel value ranges are kept alongside the data and pushed to
 * the scale axes. add widens these ranges step by step, while each removal rebuilds the overall
 * range through updateBounds. Every change ends with fireDatasetChanged so that listeners are
 * notified.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.Tree;

import java.util.List;

import org.jfree.chart.util.ObjectUtils;
import org.jfree.chart.util.PublicCloneable;
import org.jfree.data.KeyedObjects2D;
import org.jfree.data.RangeInfo;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.AbstractDataset;

public class ProfileDataset extends AbstractDataset implements PublicCloneable, CategoryDataset, RangeInfo, ScaleDataset {

 protected KeyedObjects2D data = new KeyedObjects2D();
 private final Range range = new Range();
 /**
  * Slot i holds the accumulated range of channel i across added items, so items must have at most
  * 20 channels.
  */
 private final Range[] valueRange = new Range[20];

 private boolean isTickMarkVisible;
 private boolean isTickLabelVisible;

 /**
  * May be null, in which case axis bounds are never updated.
  */
 protected final ListOfScaleAxis axes;

 private Tree tree;

 public ProfileDataset(ListOfScaleAxis axes) {
  this.axes = axes;
  this.isTickMarkVisible = true;
  this.isTickLabelVisible = true;
 }

 public ListOfScaleAxis getScaleAxes() {
  return axes;
 }

 public void setTree(Tree tree) {
  this.tree = tree;
 }

 public Tree getTree() {
  return tree;
 }

 public void setTickMarkVisible(boolean isTickMarkVisible) {
  this.isTickMarkVisible = isTickMarkVisible;
 }

 public boolean isTickMarkVisible() {
  return isTickMarkVisible;
 }

 public void setTickLabelVisible(boolean isTickLabelVisible) {
  this.isTickLabelVisible = isTickLabelVisible;
 }

 public boolean isTickLabelVisible() {
  return isTickLabelVisible;
 }

 public void add(ProfileItem item, Comparable rowKey, Comparable columnKey) {
  // The new item only widens the ranges; nothing is rebuilt on this path.
  data.addObject(item, rowKey, columnKey);
  range.update(item.getRange());
  float[][] values = item.getValues();
  for (int i = 0; i<values.length; i++) {
   if (valueRange[i] == null) valueRange[i] = new Range();
   valueRange[i].update(values[i]);
  }
  updateScaleAxisBounds();
  fireDatasetChanged();
 }

 public void remove(Comparable rowKey, Comparable columnKey) {
  data.removeObject(rowKey, columnKey);
  updateBounds();
  fireDatasetChanged();
 }

 public void removeRow(int rowIndex) {
  data.removeRow(rowIndex);
  updateBounds();
  fireDatasetChanged();
 }

 public void removeRow(Comparable rowKey) {
  data.removeRow(rowKey);
  updateBounds();
  fireDatasetChanged();
 }

 public void removeColumn(int columnIndex) {
  data.removeColumn(columnIndex);
  updateBounds();
  fireDatasetChanged();
 }

 public void removeColumn(Comparable columnKey) {
  data.removeColumn(columnKey);
  updateBounds();
  fireDatasetChanged();
 }

 public void clear() {
  data.clear();
  updateBounds();
  fireDatasetChanged();
 }

 public ProfileItem getItem(int row, int column) {
  return (ProfileItem) data.getObject(row, column);
 }

 @Override
 public int getColumnIndex(Comparable columnKey) {
  return data.getColumnIndex(columnKey);
 }

 @Override
 public Comparable getColumnKey(int columnIndex) {
  return data.getColumnKey(columnIndex);
 }

 @Override
 public List getColumnKeys() {
  return data.getColumnKeys();
 }

 @Override
 public int getRowIndex(Comparable rowKey) {
  return data.getRowIndex(rowKey);
 }

 @Override
 public Comparable getRowKey(int rowIndex) {
  return data.getRowKey(rowIndex);
 }

 @Override
 public List getRowKeys() {
  return data.getRowKeys();
 }

 @Override
 public int getRowCount() {
  return data.getRowCount();
 }

 @Override
 public int getColumnCount() {
  return data.getColumnCount();
 }

 @Override
 public Number getValue(int row, int column) {
  // Returns null for an empty cell; otherwise it returns the center of the item's range, not a
  // value from its channels.
  Double d = null;
  ProfileItem object = (ProfileItem) data.getObject(row, column);
  if (object != null) {
   d = object.getCenter();
  }
  return d;
 }

 @Override
 public Number getValue(Comparable rowKey, Comparable columnKey) {
  Double d = null;
  ProfileItem object = (ProfileItem) data.getObject(rowKey, columnKey);
  if (object != null) {
   d = object.getCenter();
  }
  return d;
 }
 
 /**
  * Min and max come from the item's stored range, not from its values.
  */
 public Number getMinValue(int row, int column) {
  Double d = null;
  ProfileItem object = (ProfileItem) data.getObject(row, column);
  if (object != null) {
   d = object.getMin();
  }
  return d;
 }

 public Number getMinValue(Comparable rowKey, Comparable columnKey) {
  Double d = null;
  ProfileItem object = (ProfileItem) data.getObject(rowKey, columnKey);
  if (object != null) {
   d = object.getMin();
  }
  return d;
 }

 public Number getMaxValue(int row, int column) {
  Double d = null;
  ProfileItem object = (ProfileItem) data.getObject(row, column);
  if (object != null) {
   d = object.getMax();
  }
  return d;
 }

 public Number getMaxValue(Comparable rowKey, Comparable columnKey) {
  Double d = null;
  ProfileItem object = (ProfileItem) data.getObject(rowKey, columnKey);
  if (object != null) {
   d = object.getMax();
  }
  return d;
 }

 /**
  * Returns the range of values in the dataset.
  *
  * @return The range.
  */
 public Range getRange() {
  return range;
 }

 /**
  * The include-interval flag is ignored, and the bounds come from the stored range.
  */
 public double getRangeLowerBound(boolean bln) {
  return range.min;
 }

 public double getRangeUpperBound(boolean bln) {
  return range.max;
 }

 public org.jfree.data.Range getRangeBounds(boolean bln) {
  return new org.jfree.data.Range(range.min, range.max);
 }

 /**
  * Only the overall range is rebuilt from the remaining items; valueRange keeps what add
  * accumulated, so removals don't narrow the per-channel axis ranges.
  */
 private void updateBounds() {
  range.reset();
  int rowCount = getRowCount();
  int columnCount = getColumnCount();
  for (int r = 0; r<rowCount; r++)
   for (int c = 0; c<columnCount; c++) {
    ProfileItem mv = (ProfileItem) getItem(r, c);
    if (mv != null) {
     range.update(mv.getRange());
    }
   }
  updateScaleAxisBounds();
 }

 private void updateScaleAxisBounds() {
  if (axes != null) {
   for (int i = 0; i<valueRange.length; i++) {
    // Empty slots are skipped, so only channels seen in some item reach the axes.
    if (valueRange[i] != null) {
     axes.updateDataRange(i, valueRange[i]);
    }
   }
  }
 }

 @Override
 public boolean equals(Object obj) {
  if (obj == this) {
   return true;
  }
  if (obj instanceof ProfileDataset) {
   ProfileDataset that = (ProfileDataset) obj;
   // Equality compares only the keyed items, not the ranges, tree or tick settings.
   return ObjectUtils.equal(this.data, that.data);
  }
  return false;
 }

 @Override
 public Object clone() throws CloneNotSupportedException {
  ProfileDataset clone = (ProfileDataset) super.clone();
  // Only the item table is copied; super.clone copies references, so the clone shares range,
  // valueRange, axes and tree with this dataset.
  clone.data = (KeyedObjects2D) this.data.clone();
  return clone;
 }
}
