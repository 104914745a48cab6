/*
 * Operations a result display offers to read and set background colors and refresh item colors.
 */
package com.quatetec.resultJ;

import java.awt.Color;

public interface ResultDisplay {

	public Color getBackgroundColor();
	public void setBackgroundColor(Color color);
	public void setPlotBackgroundColorActive(boolean activePlotBackgroundColor);
	public void updateItemColor();

}
