/*
 * Wraps a FilterAssociationPanel in an OptionCheckBoxPanel, naming the option "CutOff" and tying
 * it to the property key FILTER_ASSOCIATION.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class FilterAssociationOptionPanel extends OptionCheckBoxPanel {

	public FilterAssociationOptionPanel(ParentPanel parent) {
		super(parent, new FilterAssociationPanel(parent));
	}
	
	@Override
	public String getProperty() {
		return "FILTER_ASSOCIATION";
	}
	
	@Override
	public String getOptionLabel() {
		return "CutOff";
	}

	
}
