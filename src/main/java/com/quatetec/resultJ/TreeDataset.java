/*
 * Dataset pairing a tree with its result data and a list of scale axes; the tree is tied to the
 * first axis when the dataset is built.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.AbstractTree;

import java.io.Serializable;

import org.jfree.chart.util.PublicCloneable;
import org.jfree.data.general.AbstractDataset;

public class TreeDataset extends AbstractDataset implements PublicCloneable, Serializable, ScaleDataset {

  private final AbstractTree tree;
  private final ResultData data;
  protected final ListOfScaleAxis axes;

  public TreeDataset() {
    this(null, null, null);
  }

  public TreeDataset(AbstractTree tree, ResultData data, ListOfScaleAxis axes) {
    this.tree = tree;
    this.data = data;
    this.axes = axes;
    // When a tree is given, axes must be non-null, since its first axis is handed to the tree.
    if (this.tree != null)
      this.tree.setScaleAxis(this.axes.get(0));
  }

  public AbstractTree getTree() {
    return tree;
  }

  public ResultData getData() {
    return data;
  }

  public boolean isDataIdentical(ResultData data) {
    return this.data != null && this.data.isIdentical(data);
  }

  @Override
  public ListOfScaleAxis getScaleAxes() {
    return axes;
  }

  public void updateAxes(ListOfScaleAxis axes) {
    // Updates the existing axis list in place with the given axes' contents, so every holder of
    // that list sees the change; does nothing when there are no axes.
    if (this.axes != null)
      this.axes.update(axes.toArray());
  }

}
