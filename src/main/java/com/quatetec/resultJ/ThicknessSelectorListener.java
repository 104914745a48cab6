/*
 * Callback fired by ThicknessSelector with each newly selected thickness.
 */
package com.quatetec.resultJ;

public interface ThicknessSelectorListener {

	public void selectThickness(double value);
}
