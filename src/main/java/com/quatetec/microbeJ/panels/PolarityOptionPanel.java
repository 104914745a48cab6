/*
 * Supplies an OptionExpandPanel with an OrientationPanel, the title and option label "Polarity",
 * and ORIENTATION as the property key.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class PolarityOptionPanel extends OptionExpandPanel {

	public PolarityOptionPanel(ParentPanel parent) {
		super(parent, new OrientationPanel(parent));
	}

	@Override
	public String getTitle() {
		return "Polarity";
	}

	@Override
	public String getProperty() {
		return "ORIENTATION";
	}

	@Override
	public String getOptionLabel() {
		return "Polarity";
	}
}
