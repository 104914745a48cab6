/*
 * Hands OptionCheckBoxPanel a LineageDetectionPanel on the same parent panel, labelled "Lineage"
 * and keyed by "LINEAGE".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class LineageDetectionOptionPanel extends OptionCheckBoxPanel {

	public LineageDetectionOptionPanel(ParentPanel parentPanel) {
		super(parentPanel, new LineageDetectionPanel(parentPanel));
	}

	@Override
	public String getProperty() {
		return "LINEAGE";
	}

	@Override
	public String getOptionLabel() {
		return "Lineage";
	}

}
