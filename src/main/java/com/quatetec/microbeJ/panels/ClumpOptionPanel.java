/*
 * Checkbox option wrapping a ClumpPanel, storing its selection under "CLUMP" and reporting an
 * output level of 1 to the option framework.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ClumpOptionPanel extends OptionCheckBoxPanel {

	public ClumpOptionPanel(ParentPanel parent) {

		super(parent, new ClumpPanel(parent));
	}

	@Override
	public String getProperty() {

		return "CLUMP";
	}

	@Override
	public String getOptionLabel() {

		return "Clump";
	}

	@Override
	public int getLevelOutput() {

		return 1;
	}
}
