/*
 * A JFreeChart number axis whose configure recomputes the range only when auto-ranging is on,
 * leaving a manually set range untouched; setting the tick unit is passed straight to the base
 * axis.
 */
package com.quatetec.resultJ;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;

public class NumberAxisExtended extends NumberAxis {

  /**
   * Creates a new axis with no label.
   */
  public NumberAxisExtended() {
    this(null);
  }

  public NumberAxisExtended(String label) {
    super(label);
  }

  @Override
  public void setTickUnit(NumberTickUnit unit, boolean notify, boolean turnOffAutoSelect) {
    super.setTickUnit(unit, notify, turnOffAutoSelect);
  }

  @Override
  public void configure() {
    if (isAutoRange()) {
      autoAdjustRange();
    }
  }

  @Override
  protected void autoAdjustRange() {
    super.autoAdjustRange();
    double r = getTickUnit().getSize();
    double lowerBound = getLowerBound();
    double upperBound = getUpperBound();
  }
}
