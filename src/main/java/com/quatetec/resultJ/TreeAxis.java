/*
 * Category axis that draws a clustering tree as its annotation. It keeps one tree per plot, so an
 * axis shared by several plots draws the matching tree for each. The constructor sets its renderer
 * to draw annotations without shapes or info. Renderer changes are passed on as axis change
 * events.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.Tree;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.event.RendererChangeEvent;
import org.jfree.chart.event.RendererChangeListener;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.ui.RectangleEdge;

public class TreeAxis extends GridAxis implements Serializable, RendererChangeListener {

  /**
   * Keyed by plot; addTree replaces any tree already stored for the same plot.
   */
  private HashMap<Plot, Tree> tree;
  private final TreeRenderer renderer;

  public TreeAxis(String dimension) {
    this(dimension, null);
  }

  public TreeAxis(String dimension, Property properties) {
    this(dimension, properties, null);
  }

  public TreeAxis(String dimension, Property properties, TreeRenderer renderer) {
    super(dimension, properties);
    this.renderer = renderer != null ? renderer : new TreeRenderer(properties, 1);
    this.renderer.setAnnotationActive(true);
    this.renderer.setShapeActive(false);
    this.renderer.setInfoActive(false);
    // Registering here makes rendererChanged fire an axis change whenever the renderer changes.
    this.renderer.addChangeListener(this);
    tree = new HashMap();
  }

  public void addTree(Tree tree, Plot plot) {
    this.tree.put(plot, tree);
  }

  public TreeRenderer getRenderer() {
    return renderer;
  }

  @Override
  public void setTo(Property properties) {
    super.setTo(properties);
    renderer.setTo(properties);
  }

  @Override
  public void setTo(CategoryAxis axis) {
    // Copies this axis's plot-to-tree entries into the target only when it is also a TreeAxis; any
    // other axis is left unchanged.
    if (axis instanceof TreeAxis)
      ((TreeAxis) axis).tree.putAll(tree);
  }

  @Override
  public void rendererChanged(RendererChangeEvent event) {
    fireChangeEvent();
  }

  @Override
  public void drawAnnotation(Graphics2D g2, Rectangle2D dataArea, RectangleEdge edge, Plot plot) {
    Tree tree = this.tree.get(plot);
    // A plot with no registered tree gets no annotation.
    if (tree != null)
      tree.draw(g2, dataArea, edge, renderer);
  }

  @Override
  public boolean isAnnotationActive() {
    return true;
  }

  @Override
  public double getAnnotationRatio() {
    return renderer.getTreeAnnotationRatio();
  }

  @Override
  public void setAnnotationRatio(double ratio) {
    renderer.setTreeAnnotationRatio(ratio);
  }

}
