/*
 * Offers the filament-correction settings as an option: a FilamentCorrectionPanel wrapped under
 * key AXIS_CORRECTION with label "Filament Correction".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class FilamentCorrectionOptionPanel extends OptionCheckBoxPanel {

  public FilamentCorrectionOptionPanel(ParentPanel parent) {
    super(parent, new FilamentCorrectionPanel(parent));
  }

  @Override
  public String getProperty() {
    return "AXIS_CORRECTION";
  }

  @Override
  public String getOptionLabel() {
    return "Filament Correction";
  }
}
