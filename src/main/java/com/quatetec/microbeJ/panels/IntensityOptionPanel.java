/*
 * Hands OptionExpandPanel an IntensityPanel built on the same parent panel, with the title
 * "Intensity parameters", the label "Intensity" and the property key "SIGNAL".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.IntensityPanel;
import com.quatetec.resultJ.panels.ParentPanel;

public class IntensityOptionPanel extends OptionExpandPanel {

	public IntensityOptionPanel(ParentPanel parentPanel) {
		// Delegates with simplified set to false.
		this(parentPanel, false);
	}

	public IntensityOptionPanel(ParentPanel parentPanel, boolean simplified) {
		super(parentPanel, new IntensityPanel(parentPanel, simplified));
	}

	@Override
	public String getTitle() {
		return "Intensity parameters";
	}

	@Override
	public String getOptionLabel() {
		return "Intensity";
	}

	@Override
	public String getProperty() {
		return "SIGNAL";
	}

}
