/*
 * Shape option checkbox stored under SHAPE_FIT, handing a new ShapePanel on the same parent to the
 * superclass and reporting output level 2.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ContourOptionPanel extends OptionCheckBoxPanel {
	
	public ContourOptionPanel(ParentPanel parentPanel) {
		super(parentPanel, new ShapePanel(parentPanel));     
	}
	
	@Override
	public String getProperty() {
		return "SHAPE_FIT";
	}
	
	@Override
	public String getOptionLabel() {
		return "Shape";
	}
	
	@Override
	public int getLevelOutput() {
		return 2;
	}

}
