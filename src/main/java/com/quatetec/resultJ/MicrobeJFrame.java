/*
 * Operations a frame exposes: its parameter sets, control refresh, visibility, memory release,
 * template toggle and the shown image.
 */
package com.quatetec.resultJ;

public interface MicrobeJFrame {

  public Property getDetectionParameters();

  public Property getParameters();

  public void refreshControls();
  
  public boolean isShowing();
  
  public void clearMemory();
  
  public void setTemplateActive(boolean active);
  
  public void setImage(ImPlus imp);
}
