/*
 * Mouse event on a clustering tree that carries the tree as its source, the mouse event that
 * triggered it and the cluster that was hit, which may be null.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.Tree;
import com.quatetec.resultJ.clustering.TreeCluster;

import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;

public class TreeMouseEvent extends EventObject implements Serializable {

  private final Tree tree;
  private final MouseEvent trigger;
  private final TreeCluster entity;

  public TreeMouseEvent(Tree tree, MouseEvent trigger, TreeCluster entity) {
    super(tree);
    this.tree = tree;
    this.trigger = trigger;
    this.entity = entity;
  }

  public Tree getTree() {
    return tree;
  }

  public MouseEvent getTrigger() {
    return trigger;
  }

  public TreeCluster getEntity() {
    return entity;
  }

  /**
   * Collects the non-null parent of each non-null item in the cluster; returns an empty array when
   * no cluster was hit.
   */
  public Object[] getObjects() {
    ArrayList<Object> objects = new ArrayList();
    if (entity != null) {
      for (Scorable item : entity.getItems()) {
        if (item != null) {
          Object o = item.getParent();
          if (o != null)
            objects.add(o);
        }
      }
    }
    return objects.toArray(new Object[0]);
  }

}
