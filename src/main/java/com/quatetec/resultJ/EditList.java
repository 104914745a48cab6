/*
 * Contract for a list of editable objects behind a table panel. EditListPanelTool asks it for a
 * parameter panel and a reset mode count, calls reset with a mode, and calls updateParametersPanel
 * when the parameter window is deactivated or closes.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import ij.gui.Overlay;

import java.util.ArrayList;

public interface EditList {
	public ArrayList<? extends EditListItem> getListItem();
	public void addObject(Object object);
	public void removeObject(ArrayList<Object> objects);
	public Overlay getImOverlay(ImPlus image, boolean showName);
	public EditListTableModel getModel();
	public ParameterPanel getParametersPanel(ParentPanel parent);
	public void updateParametersPanel();
	public void reset(int mode);
	/**
	 * A count above 1 makes EditListPanelTool build a reset button driven by the mouse wheel
	 * instead of a plain one.
	 */
	public int getResetModeCount();
	public void updateChildList();
	public ImPlus[] getImages();
	public void setImage(ImPlus image);
	public FormatTable getFormat();
}
