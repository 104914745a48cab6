/*
 * Computes x and y scale factors for fitting a source size into a target size. A factor is fixed
 * where x or y is set, and is the target-over-source ratio where it is NaN. The orientation
 * decides whether the target width and height are swapped. The result is returned as a Proportion
 * that carries an inverted flag for the swapped case.
 */
package com.quatetec.resultJ;

import java.awt.Rectangle;
import java.io.Serializable;

public class Scale2D implements Serializable
{
	public final double x;
	public final double y;
	
	/**
	 * Unlike x and y it is not final, so it can be changed after construction.
	 */
	private int orientation;
	
	public static final int ORIENTATION_AUTO = 0;
	public static final int ORIENTATION_HORIZONTAL = 1;
	public static final int ORIENTATION_VERTICAL = 2;
	
	private static final long serialVersionUID = -1;

	public Scale2D()
	{
		this(Double.NaN, Double.NaN);
	}

	public Scale2D(double x, double y)
	{
		this(x, y, ORIENTATION_AUTO);
	}

	public Scale2D(int orientation)
	{
		this(Double.NaN, Double.NaN, orientation);
	}

	public Scale2D(double x, double y, int orientation)
	{
		this.x = x;
		this.y = y;
		this.orientation = orientation;
	}
	
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
	
	public int getOrientation()
	{
		return orientation;
	}
	
	public Scale2D duplicate()
	{
		return new Scale2D(x, y, orientation);
	}
	
	public Proportion getProportion(Rectangle bounds, int targetWidth, int targetHeight)
	{
		return getProportion(bounds.getWidth(), bounds.getHeight(), targetWidth, targetHeight);
	}
	
	public Proportion getProportion(Rectangle bounds, int targetWidth, int targetHeight, boolean fixedRatio)
	{
		return getProportion(bounds.getWidth(), bounds.getHeight(), targetWidth, targetHeight, fixedRatio);
	}
	
	public Proportion getProportion(double sourceWidth, double sourceHeight, int targetWidth, int targetHeight)
	{
		return getProportion(sourceWidth, sourceHeight, targetWidth, targetHeight, false);
	}
	
	public Proportion getProportion(double sourceWidth, double sourceHeight, int targetWidth, int targetHeight, boolean fixedRatio)
	{
		double scaleX;
		double scaleY;
		boolean inverted = false;
		// When both factors are fixed, the orientation is ignored entirely.
		if (!Double.isNaN(x) && !Double.isNaN(y)) {
			scaleX = x;
			scaleY = y;
		} else {
			switch (orientation) {
				case ORIENTATION_HORIZONTAL :
					// Horizontal swaps the target axes, fitting the source width to the target
					// height and the source height to the target width.
					inverted = true;
					scaleX = getXScale(sourceWidth, targetHeight);
					scaleY = getYScale(sourceHeight, targetWidth);
					break;
				case ORIENTATION_VERTICAL :
					scaleX = getXScale(sourceWidth, targetWidth);
					scaleY = getYScale(sourceHeight, targetHeight);
					break;
				default:
					scaleX = getXScale(sourceWidth, targetWidth);
					scaleY = getYScale(sourceHeight, targetHeight);
					double v = getXScale(sourceHeight, targetWidth);
					double h = getYScale(sourceWidth, targetHeight);
					// With neither factor fixed, the two products are equal in exact arithmetic,
					// so the swap matters when one factor is set. For example, x=2 with source
					// 100x400 and target 300x200 gives 2*0.5=1 unswapped against 2*2=4 swapped, so
					// the swapped pair is taken.
					if (v * h > scaleX * scaleY) {
						scaleX = v;
						scaleY = h;
						inverted = true;
					}
			}
		}
		if (fixedRatio) {
			// Both axes take the smaller factor, so the aspect ratio is kept and the result fits
			// within both target dimensions.
			scaleX = scaleY = Math.min(scaleX, scaleY);
		}
		return new Proportion(scaleX, scaleY, inverted);
	}
	
	private double getXScale(double width, double targetWidth)
	{
		// A zero source width makes the division give infinity, or NaN if the target is also zero.
		return Double.isNaN(x) ? targetWidth / width : x;
	}
	
	private double getYScale(double height, double targetHeight)
	{
		return Double.isNaN(y) ? targetHeight / height : y;
	}
	
	public String toString()
	{
		return "Scale2D[x=" + x + " y=" + y + "]";
	}
}
