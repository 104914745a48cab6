/*
 * Contract for an object edited in a list: criterion matching, an active state, a table row built
 * from property names, drawing onto an overlay, and hit tests by point, by polygon overlap and by
 * image.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.Overlay;

public interface EditableObject {

	public boolean fitCriterium(String criterium);

	public boolean isActive();

	public void setActive(boolean status);

	public Object[] getRowModel(String[] properties);

	public Overlay setToOverlay(Overlay overlay, boolean showName);

	public boolean isOverlapped(DoublePolygon polygon, int slice);

	public boolean contains(double x, double y, int slice);

	public boolean contains(ImPlus image);

	public boolean contains(ImagePlus image);

}
