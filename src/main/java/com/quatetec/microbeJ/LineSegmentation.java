/*
 * Prepares a particle for segmentation by cutting its mask along given lines. The constructor
 * scales each line into the segmentation's frame and draws it onto the channel mask in value 0,
 * and getParticles splits the cut mask into particles, passing the septum flag on.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ListOfRoi;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class LineSegmentation extends Segmentation {
	public Roi[] lines;
	public static final int SCALE = 2;
	public boolean septum;

	public LineSegmentation(
			Particle particle, 
			Roi[] lines, 
			ImChannel channel,
			Parameter parameter, 
			boolean invert,
			boolean septum) {
		super(particle, channel, parameter, invert, SCALE);
		ImageProcessor mask = channels.getMask();
		mask.setValue(0);
		this.lines = lines;
		this.septum = septum;
		// A line with stroke width 0 is drawn 1 pixel wide when scale exceeds 1, else 1.5; a set
		// width is multiplied by scale, so 3 becomes 6 at scale 2.
		double scaledStroke = scale > 1 ? 1 : 1.5;
		if (this.lines != null)
			for (Roi line : this.lines) {
				Roi scaled = ListOfRoi.scale(line, bounds, offsetX1, offsetY1, scale);
				if (scaled == null) continue;
				double strokeWidth = line.getStrokeWidth();
				scaled.setStrokeWidth(strokeWidth == 0 ? scaledStroke : strokeWidth * scale); 
				mask.draw(scaled);
			}
	}
	
	public ArrayList<Particle> getParticles() {
		return getParticles(channels.getMask(), septum);
	}
}
