/*
 * Wraps a MultiProfilePanel in an OptionExpandPanel under property key PROFILE and label
 * "Profile", reporting output level 2.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ProfileOptionPanel extends OptionExpandPanel {

	public ProfileOptionPanel(ParentPanel parent) {
		super(parent, new MultiProfilePanel(parent));
	}

	@Override
	public String getProperty() {
		return "PROFILE";
	}

	@Override
	public String getOptionLabel() {
		return "Profile";
	}

	@Override
	public int getLevelOutput() {
		return 2;
	}
}
