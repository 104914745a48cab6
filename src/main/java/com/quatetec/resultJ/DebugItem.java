/*
 * Supplies a Swing panel, an ImageJ ROI and an ImPlus for one item.
 */
package com.quatetec.resultJ;

import ij.gui.Roi;

import javax.swing.JPanel;

public interface DebugItem {
  
  public JPanel getPanel();
  
  public Roi getRoi();
  
  public ImPlus getImPlus();

}
