/*
 * Contract for items that paint into a Graphics2D inside a zoom rectangle, render to an ImageJ
 * ImageProcessor, and report their bounds and drawing range for a DrawingOption.
 */
package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public interface Drawable {

	public Shape draw(Graphics2D g, Rectangle2D zoom, Scale2D scale2D, Scale scale, DrawingOption option);
  public ImageProcessor getProcessor(int type, int zoom, Scale2D scale2D, DrawingOption option);
  public Rectangle2D getBounds(DrawingOption option);
	public Range getDrawingRange(DrawingOption option);

}
