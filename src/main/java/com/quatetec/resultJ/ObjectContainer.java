/*
 * Lets an item carry an array of related objects.
 */
package com.quatetec.resultJ;

public interface ObjectContainer {

  public void setObjects(Object[] objects);

  public Object[] getObjects();
}
