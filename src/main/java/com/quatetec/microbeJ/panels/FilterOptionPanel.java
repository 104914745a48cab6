/*
 * Wraps a FilterPanel in an OptionCheckBoxPanel under the property key FILTER with the label
 * "Filter", and exposes the child's image filter.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImFilter;
import com.quatetec.resultJ.panels.ParentPanel;

public class FilterOptionPanel extends OptionCheckBoxPanel {

	public FilterOptionPanel(ParentPanel parent) {
		super(parent, new FilterPanel(parent));
	}
	
	@Override
	public String getProperty() {
		return "FILTER";
	}
	
	@Override
	public String getOptionLabel() {
		return "Filter";
	}
	
    
    public ImFilter getImageFilter() {
    	// instanceof is false for a null or differently typed childPanel, so callers then get
    	// null.
    	if (childPanel instanceof FilterPanel) {
    		return ((FilterPanel) childPanel).getImageFilter();
    	}
    	return null;
   }
}
