/*
 * Contract for one row of an editable list: active, visible and selected states, values read by
 * key, row or heading, a sorting value and an index, colors, and drawing the item onto an image
 * overlay.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.Overlay;

import java.awt.Color;
import java.util.Set;

public interface EditListItem {

	public boolean fit(Criteria criteria);

	public boolean isItemActive();

	public boolean isItemVisible();

	public void setItemVisible(boolean isVisible);

	public boolean isChildOf(String field);

	public boolean setItemActive(boolean status);

	public Set<String> keys();

	/**
	 * Values can be written by row number or by heading, and read by column index together with a
	 * heading.
	 */
	public void setValueAt(int row, Object value);

	public void setValueAt(Heading label, Object value);

	public Object getValueAt(int columnIndex, Heading label);

	public ImPlus[] getImages();

	public void setItemColor(Color color);

	public void setItemFillColor(Color color);

	public Overlay getItemOverlay();

	/**
	 * Both overlay setters take an Overlay and return one, so a caller can pass the result on to
	 * the next item.
	 */
	public Overlay setItemToOverlay(Overlay overlay);

	public Overlay setSelectedItemToOverlay(Overlay overlay);

	public boolean contains(ImPlus image);

	public boolean contains(ImagePlus image);

	/**
	 * Selection is tested either against a polygon or against a width and height, always at a
	 * given x, y and z.
	 */
	public boolean isItemSelected(int x, int y, int z, DoublePolygon polygon);

	public boolean isItemSelected(int x, int y, int z, double width, double height);

	public void setIndex(int index);

	public int getIndex();

	public void setSortingValue(double value);

	public double getSortingValue();

	public void set(String key, Object object);

	public Object get(String key);

	public Property getProperty();
}
