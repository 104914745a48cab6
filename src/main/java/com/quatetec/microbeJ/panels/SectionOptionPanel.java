/*
 * Pairs a SectionPanel with an OptionCheckBoxPanel under property key SECTION and label "Section",
 * reporting output level 1.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class SectionOptionPanel extends OptionCheckBoxPanel {

	public SectionOptionPanel(ParentPanel parent) {
		super(parent, new SectionPanel(parent));
	}

	@Override
	public String getProperty() {
		return "SECTION";
	}

	@Override
	public String getOptionLabel() {
		return "Section";
	}

	@Override
	public int getLevelOutput() {
		return 1;
	}
}
