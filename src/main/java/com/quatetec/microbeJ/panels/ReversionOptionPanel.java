/*
 * Pairs a ReversionPanel with an OptionCheckBoxPanel under property key REVERSION_DETECTION and
 * the label "Reversion".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ReversionOptionPanel extends OptionCheckBoxPanel {

	public ReversionOptionPanel(ParentPanel parent) {
		super(parent, new ReversionPanel(parent));
	}

	@Override
	public String getProperty() {
		return "REVERSION_DETECTION";
	}

	@Override
	public String getOptionLabel() {
		return "Reversion";
	}
}
