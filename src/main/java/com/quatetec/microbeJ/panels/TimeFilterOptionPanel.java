/*
 * Passes a TimeFilterPanel, built on the same parent, to OptionCheckBoxPanel under the key
 * "TIME_FILTER" and the label "Filter".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class TimeFilterOptionPanel extends OptionCheckBoxPanel
{
	public TimeFilterOptionPanel(ParentPanel parent)
	{
		super(parent, new TimeFilterPanel(parent));
	}

	public String getProperty()
	{
		return "TIME_FILTER";
	}

	public String getOptionLabel()
	{
		return "Filter";
	}
}
