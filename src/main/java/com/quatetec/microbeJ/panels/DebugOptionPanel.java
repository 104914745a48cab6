/*
 * Debug option checkbox stored under FEATURE_CHART, reporting Integer.MAX_VALUE as its output
 * level, the largest int, against 2 for the Shape option.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class DebugOptionPanel extends OptionCheckBoxPanel {	
	
	public DebugOptionPanel(ParentPanel parentPanel) {
		super(parentPanel);
	}
	
	@Override
	public String getProperty() {
		return "FEATURE_CHART";
	}
	
	@Override
	public String getOptionLabel() {
		return "Debug";
	}
	
	@Override
	public int getLevelOutput() {
		return Integer.MAX_VALUE;
	}

}
