/*
 * Pairs a new GaussianFitPanel with a check-box option that uses the property name GAUSSIAN_FIT
 * and the label "Gaussian Fit".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class GaussianFitOptionPanel extends OptionCheckBoxPanel {

  public GaussianFitOptionPanel(ParentPanel parent) {
    super(parent, new GaussianFitPanel(parent));
  }

  @Override
  public String getProperty() {
    return "GAUSSIAN_FIT";
  }

  @Override
  public String getOptionLabel() {
    return "Gaussian Fit";
  }
}
