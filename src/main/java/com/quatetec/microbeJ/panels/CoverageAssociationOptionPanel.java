/*
 * Coverage option checkbox stored under ASSOCIATION_COVERAGE, passing null as the second
 * superclass argument where the Shape option passes a detail panel.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class CoverageAssociationOptionPanel extends OptionCheckBoxPanel {
	
	public CoverageAssociationOptionPanel(ParentPanel parentPanel) {
		super(parentPanel, null);
	}
	
	@Override
	public String getProperty() {
		return "ASSOCIATION_COVERAGE";
	}
	
	@Override
	public String getOptionLabel() {
		return "Coverage";
	}

}
