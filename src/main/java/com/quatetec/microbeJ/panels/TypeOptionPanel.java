/*
 * Passes a MultiTypePanel to OptionExpandPanel under the key "TYPE_DETECTION", with the title
 * "Types Parameters" and the shorter label "Type".
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.panels.MultiTypePanel;
import com.quatetec.resultJ.panels.ParentPanel;

import javax.swing.ImageIcon;

public class TypeOptionPanel extends OptionExpandPanel
{
	public TypeOptionPanel(ParentPanel parent)
	{
		// The type panel is built on the same parent this wrapper receives.
		super(parent, new MultiTypePanel(parent));
	}

	public String getTitle()
	{
		return "Types Parameters";
	}

	public ImageIcon getIcon()
	{
		return RJ.getIcon("type_mini");
	}

	public String getProperty()
	{
		return "TYPE_DETECTION";
  }

  public String getOptionLabel()
  {
    return "Type";
  }
}
