/*
 * Callback receiving a thickness picked in a ThicknessSwatch.
 */
package com.quatetec.resultJ;

public interface ThicknessListener {
	
	public void handleThickness(double thickness);

}
