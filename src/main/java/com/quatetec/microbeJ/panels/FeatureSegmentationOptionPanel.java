/*
 * Offers the segmentation settings as an option: the check-box wrapper holds a
 * FeatureSegmentationPanel, under key SEGMENTATION and label "Segmentation".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class FeatureSegmentationOptionPanel extends OptionCheckBoxPanel {

  public FeatureSegmentationOptionPanel(ParentPanel parent) {
    super(parent, new FeatureSegmentationPanel(parent));
  }

  @Override
  public String getProperty() {
    return "SEGMENTATION";
  }

  @Override
  public String getOptionLabel() {
    return "Segmentation";
  }
}
