/*
 * Contract for one step that builds a mask from channel images and earlier step results.
 */
package com.quatetec.microbeJ;

import ij.process.ImageProcessor;

public interface ImMaskAction {
	public ImageProcessor getMask(ImageProcessor[] channels, ImageProcessor[] processors);
}
