/*
 * Gives access to the image, channel processors and background statistics that belong to one mask.
 * Channels and background statistics are computed on first request from the mask's image and
 * position, then cached. Both caches are transient, so they are rebuilt after deserialization, and
 * nothing is cached while the image is null.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.value.Statistics;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;

public class ImSignal implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ImMask mask;
	private transient ImageProcessor[] channels;
	private transient ImStatistics background;

	public ImSignal(ImMask mask) {
		this.mask = mask;
	}
	
	public ImPlus getImPlus() {
		return mask.getImPlus();
	}
	
	public ImMask getMask() {
		return mask;
	}
	
	public ImageProcessor[] getChannels() {
		ImPlus imp = getImPlus();
		if (channels == null && imp != null) 
			channels = imp.getChannelProcessors(mask.getImPosition());
		return channels;
	}
	
	public ImStatistics getBackgroundStatistics() {
		ImPlus imp = getImPlus();
		if (background == null && imp != null) {
			ImageProcessor mip = mask.getMask();
			ImageProcessor bg = null;
			if (mip != null) {
				// Clearing the roi makes resize take the whole mask; inverting swaps 0 and 255, so
				// the pixels outside the mask become the set ones passed for measurement.
				mip.setRoi((Roi)null);
				bg = mip.resize(imp.getWidth(), imp.getHeight());
				bg.invert();
			}
			background = imp.getImStatistics(mask.getImPosition(), bg);
		}
		return background;
	}

	public Statistics getBackgroundStatistics(int index) {
		ImStatistics stats = getBackgroundStatistics();
		return stats != null ? stats.getImageStatistics(index) : null;
	}
	
}
