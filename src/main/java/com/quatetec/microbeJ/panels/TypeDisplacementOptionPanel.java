/*
 * Passes a TypeDisplacementPanel to OptionExpandPanel under the key "TYPE_DISPLACEMENT", with
 * "Type of Movement" as both title and label.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class TypeDisplacementOptionPanel extends OptionExpandPanel
{
	public TypeDisplacementOptionPanel(ParentPanel parent)
	{
		super(parent, new TypeDisplacementPanel(parent));
	}

	public String getTitle()
	{
		return "Type of Movement";
	}

	public String getProperty()
	{
		return "TYPE_DISPLACEMENT";
  }

  public String getOptionLabel()
  {
    return "Type of Movement";
  }

  /**
   * Both queries forward to the child panel, and they answer false when childPanel is null or not
   * a TypeDisplacementPanel.
   */
  public boolean isCenterActive()
  {
    return (childPanel instanceof TypeDisplacementPanel) ? ((TypeDisplacementPanel)childPanel).isCenterActive() : false;
  }

  public boolean isTypeDisplacementAdvancedActive()
  {
    return (childPanel instanceof TypeDisplacementPanel) ? ((TypeDisplacementPanel)childPanel).isTypeDisplacementAdvancedActive() : false;
  }
}
