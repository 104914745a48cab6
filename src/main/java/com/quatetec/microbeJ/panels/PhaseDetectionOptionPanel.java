/*
 * Supplies an OptionExpandPanel with a PhasePanel, the title "Phase detection", property key
 * SUBRUN_DETECTION and option label "Phase", and reports itself resizable.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class PhaseDetectionOptionPanel extends OptionExpandPanel {

	public PhaseDetectionOptionPanel(ParentPanel parent) {
		super(parent, new PhasePanel(parent));
	}

	@Override
	public String getTitle() {
		return "Phase detection";
	}

	@Override
	public String getProperty() {
		return "SUBRUN_DETECTION";
	}

	@Override
	public String getOptionLabel() {
		return "Phase";
	}

	@Override
	public boolean isResizable() {
		return true;
	}
}
