/*
 * Holds a line width as a float, readable from a BasicStroke, and makes a ThicknessIcon that
 * previews it.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Stroke;

import javax.swing.Icon;

public class Thickness {

	private float value;
	
	public Thickness(double value) {
		this.value = (float) value;
	}
	
	/**
	 * Any stroke that is not a BasicStroke leaves the value at 0.
	 */
	public Thickness(Stroke stroke) {
		if (stroke instanceof BasicStroke) {
			value = (stroke instanceof BasicStroke) ? ((BasicStroke) stroke).getLineWidth() : 0f;
		}
	}
	
	public double getValue() {
		return value;
	}
	
	public void setValue(double value) {
		this.value = (float) value;
	}
	
	public Icon getIcon() {
		return new ThicknessIcon(value);
	}

}
