/*
 * Holds one Signal per channel index in an array that grows on demand. Empty slots are null and
 * count as inactive. setCorrelation gives each active signal a row of pairwise Pearson
 * coefficients computed over pixels in ROIs. setRatio sets mean ratios between matching channels
 * of two Channel objects.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Signal;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.Arrays;

public class Channel implements Serializable {
	
	protected Signal[] signal;
	
	public Channel() {
		this(5);
	}

	/**
	 * The array length is the channel count reported by getSize, including empty slots.
	 */
	public Channel(int size) {
		this.signal = new Signal[size];
	}

	public Signal get(int channel) {
		return isActive(channel) ? signal[channel] : null;
	}

	public Roi getRoi(int channel) {
		return isActive(channel) ? signal[channel].getRoi() : null;
	}

	public void set(int channel, Signal signal) {
		// The array grows to channel + 1 slots, so set(7, s) on size 5 gives length 8. Negative
		// indices are ignored.
		if (channel >= this.signal.length) {
			this.signal = Arrays.copyOf(this.signal, channel + 1);
		}
		if (channel >= 0 && channel < this.signal.length) {
			this.signal[channel] = signal;
		}
	}
	
	public boolean isActive(int channel) {
		return channel >= 0 && channel < signal.length && signal[channel] != null;
	}
	
	public int getSize() {
		return signal.length;
	}
	
	public Signal[] toArray() {
		// Null slots are replaced with new Signal objects so the result has no nulls; the non-null
		// entries are the stored Signal objects themselves.
		Signal[] array = new Signal[signal.length];
		for (int i=0; i < signal.length; i++) {
			array[i] = signal[i] != null ? signal[i] : new Signal();
		}
		return array;
	}
	
	public void setCorrelation(ImageProcessor[] ip) {
		int n = ip.length;
		// With fewer than two images nothing is computed. n follows the image count, and getRoi
		// returns null past the end of the signal array.
		if (n > 1) {
			float[][] r = new float[n][n];
			for (int i = 0; i < n; i++) {
				Roi roi = getRoi(i);
				// The diagonal is 1. Each pair (i, j) with j > i is computed once, over channel
				// i's Roi, and mirrored into r[j][i]. A channel without a Roi computes none of its
				// own pairs.
				r[i][i] = 1;
				if (roi != null) {
					if (i < n - 1) {
						for (int j = i + 1; j < n; j++) {
							double pearson = Geometry.getPearsonCoefficient(ImPlus.getPixelList(ip[i], ip[j], roi, 0, 0));
							r[i][j] = (float)pearson;
							r[j][i] = (float)pearson;
						}
					}
				}
			}
			for (int i = 0; i < n; i++) {
				Signal signal = get(i);
				if (signal != null) {
					signal.setCorrelation(r[i]);
				}
			}
		}
	}
	
	public void setRatio(Channel channel) {
		if (channel != null) {
			// The other channel's array is padded with nulls or truncated to this length, so both
			// arrays line up index by index.
			Signal s1[] = Arrays.copyOf(channel.signal, signal.length);
			for (int i=0; i < signal.length; i++) {
				if (signal[i] != null && s1[i] != null) {
					// Means of 4 and 2 give ratios of 2 here and 0.5 on the other side.
					signal[i].setRatio(signal[i].mean / s1[i].mean);
					// Writes into the other channel's signals; its empty slots are null and
					// skipped.
					s1[i].setRatio(s1[i].mean / signal[i].mean);
				}
			}
		}
	}
}
