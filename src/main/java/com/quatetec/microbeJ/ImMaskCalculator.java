/*
 * Runs a chain of mask steps in order, each step seeing the channel images and the results of the
 * steps before it. The channels are first copied, or resized by a scale factor, so steps never
 * touch the caller's images. The result is the last step's mask, or null as soon as a step is null
 * or returns null.
 */
package com.quatetec.microbeJ;

import ij.process.ImageProcessor;

import java.util.ArrayList;

public class ImMaskCalculator {
	private final ImMaskAction[] actions;
	private final ImageProcessor[] channels;
	private final ImageProcessor[] processors;

	public ImMaskCalculator(double scale, ImageProcessor[] channels, ImMaskAction[] actions) {
		this.actions = actions;
		// Scaled sizes are truncated: at scale 0.5 a 101 x 60 image becomes 50 x 30.
		this.channels = new ImageProcessor[channels.length];
		for (int i = 0; i < channels.length; i++)
			if (scale != 1)
				this.channels[i] = channels[i].resize( 
						(int)(channels[i].getWidth() * scale),
						(int)(channels[i].getHeight() * scale));
			else
				this.channels[i] = channels[i].duplicate();
		this.processors = new ImageProcessor[actions.length];
	}

	public ImageProcessor getMask() {
		return getMask(Integer.MAX_VALUE);
	}
	
	public ImageProcessor getMask(int index) {
		ImageProcessor ip = null;
		// index is the number of steps to run, so 0 or less returns null; results stay in
		// processors after the call, so a shorter later call still holds slots filled by an
		// earlier longer one.
		int n = Math.min(index, actions.length);
		for (int i = 0; i < n; i++) {
			if (actions[i] == null) return null;
			ip = actions[i].getMask(channels, processors);
			if (ip == null) return null;
			processors[i] = ip;
		}
		return ip;
	}
	
	public static ImageProcessor getMask(double scale, ImageProcessor[] channels, ImMaskAction[] actions) {
		return getMask(Integer.MAX_VALUE, scale, channels, actions);
	}
	
	public static ImageProcessor getMask(int index, double scale, ImageProcessor[] channels, ImMaskAction[] actions) {
		ImageProcessor[] duplicates = new ImageProcessor[channels.length];
		for (int i = 0; i < channels.length; i++) {
			duplicates[i] = channels[i].duplicate();
			if (scale != 1)
				duplicates[i] = duplicates[i].resize( 
						(int)(channels[i].getWidth() * scale),
						(int)(channels[i].getHeight() * scale));
		}
		// The results list grows with each step, so step i gets an array of length i and a
		// reference to a later step fails the bounds check.
		ArrayList<ImageProcessor> processors = new ArrayList<>();
		ImageProcessor ip = null;
		int n = Math.min(index, actions.length);
		for (int i = 0; i < n; i++) {
			if (actions[i] == null) return null;
			ip = actions[i].getMask(duplicates, processors.toArray(new ImageProcessor[processors.size()]));
			if (ip == null) return null;
			processors.add(ip);
		}
		return ip;
	}
	
}
