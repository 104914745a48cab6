/*
 * Contract for items that can be drawn, compared, serialized and scored against one another, with
 * series, parent, size and visibility.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public interface Scorable extends Drawable, Comparable, Serializable {

  Score getScore(int type, Scorable item);

  void setSeries(Object series);

  void setParent(Object parent);

  Object getSeries();

  Object getParent();

  Scorable getItem(Score score);

  Scorable getItem(int orientation, Scorable[] items);

  double getSize();

  boolean isVisible();

  void setVisible(boolean visible);
}
