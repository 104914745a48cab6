/*
 * Checkbox option that wraps a ColocalizationPanel and stores whether colocalization is enabled
 * under the "COLOCALIZATION" key.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ColocalizationOptionPanel extends OptionCheckBoxPanel 
{
	public ColocalizationOptionPanel(ParentPanel parent) {
		super(parent, new ColocalizationPanel(parent));
	}
	@Override
	public String getProperty() {
		return "COLOCALIZATION";
	}
	@Override
	public String getOptionLabel() {
		return "Colocalization";
	}
}
