/*
 * Convex Hull option checkbox stored under CONVEXHULL, built with the one-argument superclass
 * constructor, so no detail panel is passed.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ConvexHullOptionPanel extends OptionCheckBoxPanel {	
	
	public ConvexHullOptionPanel(ParentPanel parentPanel) {
		super(parentPanel);
	}
	
	@Override
	public String getProperty() {
		return "CONVEXHULL";
	}
	
	@Override
	public String getOptionLabel() {
		return "Convex Hull";
	}

}
