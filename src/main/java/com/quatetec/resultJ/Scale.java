/*
 * Contract for mapping numeric values to a Paint between an adjustable lower and upper bound, with
 * a size and listeners that are told of changes.
 */
package com.quatetec.resultJ;

import java.awt.Paint;

public interface Scale
{

	public abstract double getLowerBound();

	public abstract double getUpperBound();

	public abstract Paint getPaint(double d);

	public abstract void setLowerBound(double d);

	public abstract void setUpperBound(double d);

	public abstract void setRange(double d, double d1);

	double getSize();

	void setSize(double d);

	void addScaleListener(ScaleListener scalelistener);

	void removeScaleListener(ScaleListener scalelistener);
}
