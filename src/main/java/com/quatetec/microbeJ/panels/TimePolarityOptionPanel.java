/*
 * Passes a TimePolarityPanel to OptionCheckBoxPanel under the key "TIME_POLARITY" and the label
 * "Polarity", and reports true as its default value.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class TimePolarityOptionPanel extends OptionCheckBoxPanel 
{
  public TimePolarityOptionPanel(ParentPanel parent) 
  {
    super(parent, new TimePolarityPanel(parent));
  } 
  
  public String getProperty() 
  {
    return "TIME_POLARITY";
  } 
  
  public boolean getDefaultValue() 
  {
    return true;
  } 
  
  public String getOptionLabel() 
  {
    return "Polarity";
  } 
}
