/*
 * A chart entity that carries the objects behind a clickable area, alongside its tooltip and link
 * text.
 */
package com.quatetec.resultJ;

import java.awt.Shape;
import java.io.Serializable;

import org.jfree.chart.entity.ChartEntity;

public class ObjectEntity extends ChartEntity implements Serializable, ObjectContainer {

  /**
   * Null until set, in which case getObjects returns null.
   */
  private Object[] objects;

  public ObjectEntity(Shape area) {
    super(area);
  }

  public ObjectEntity(Shape area, String toolTipText) {
    super(area, toolTipText);
  }

  public ObjectEntity(Shape area, String toolTipText, String urlText) {
    super(area, toolTipText, urlText);
  }

  /**
   * Replaces any held objects with a one-element array.
   */
  public void setObject(Object object) {
    objects = new Object[1];
    objects[0] = object;
  }

  @Override
  public void setObjects(Object[] objects) {
    this.objects = objects;
  }

  @Override
  public Object[] getObjects() {
    return objects;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ObjectEntity: ");
    sb.append("objects = ");
    sb.append(objects != null ? objects.length : 0);
    sb.append("tooltip = ");
    sb.append(getToolTipText());
    return sb.toString();
  }
}
