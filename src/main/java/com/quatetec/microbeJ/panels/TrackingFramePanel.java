/*
 * Hands a TimeParticlePanel to OptionFramePanel under the title "Tracking Parameters", and
 * forwards selection and axis state to it.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.panels.ParentPanel;

import javax.swing.ImageIcon;

public class TrackingFramePanel extends OptionFramePanel 
{
  public TrackingFramePanel(ParentPanel parent) 
  {
    super(parent, new TimeParticlePanel(parent));
  }
  
  public String getTitle() 
  {
    return "Tracking Parameters";
  } 
  
  public ImageIcon getIcon() 
  {
    return MJ.getIcon("tracking_inactive");
  }
  
  /**
   * Each forwarding method checks the child's type first. If childPanel is null or another type,
   * the setters do nothing and isSelected returns false.
   */
  public void setSelected(boolean selected) 
  {
    if (childPanel instanceof TimeParticlePanel)
      ((TimeParticlePanel)childPanel).setSelected(selected);
  }
  
  public boolean isSelected() 
  {
    return (childPanel instanceof TimeParticlePanel) ? ((TimeParticlePanel)childPanel).isSelected() : false;
  }
  
  public void setAxisActive(boolean active)
  { 
    if (childPanel instanceof TimeParticlePanel)
      ((TimeParticlePanel)childPanel).setAxisActive(active);
  }    
}
