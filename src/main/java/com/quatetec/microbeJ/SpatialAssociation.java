/*
 * Pairs a Particle with a Distance so that an associated particle can be handled as an Item.
 * Nearly every method passes straight through to the wrapped particle, while the distance is used
 * only by getLinkRoi to draw a colored link line.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Result;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;

/**
 * SpatialAssociation help to simplify the display of colocalized Particles
 */
public class SpatialAssociation implements Serializable, Item {

	/**
	 * Both references are final and set once by the constructor, so an instance always stays bound
	 * to the same particle and distance.
	 */
	public final Particle particle;
	public final Distance distance;
	
	public SpatialAssociation (Particle particle, Distance distance){
		this.particle = particle;
		this.distance = distance;
	}

	public String getTitle(){
		return particle.getTitle();
	}
	public boolean isRelevant(){
		return particle.isRelevant();
	}
	public Particle getParticle(){
		return particle;
	}
	public Distance getDistance(){
		return distance;
	}
	public Association getAssociation(){
		// Unlike the other pass-through methods, this one checks particle for null and returns
		// null in that case.
		return (particle != null ? particle.getAssociation() : null);
	}
	public void setProperty(Object group, String property, Object value){
		particle.setProperty(group, property, value);
	}
	public Association updateAssociation(Particle source){
		return particle.updateAssociation(source);
	}
	public boolean isRelevant(Object group){
		return particle.isRelevant(group);
	}	
	public Result setToResult(Result result, Object group){
		return particle.setToResult(result, group);
	}
	public boolean isVisible(Object group){
		return particle.isVisible(group);
	}	
	public Overlay setToOverlay(Overlay overlay, Object group, boolean anaglyph){
		return particle.setToOverlay(overlay, group, anaglyph);
	}
	public void setColocalization(){
		particle.setColocalization();
	}
	public void setImPosition(ImPosition imPosition){
		particle.setImPosition(imPosition);
	}
	
	public Roi getLinkRoi(Particle source){
		Color color = distance.getColor();
		// A link is drawn only when the distance has a color with alpha above 0 and isNotZero
		// holds; otherwise null comes back, so callers must accept null.
		if (color != null && color.getAlpha() > 0 && distance.isNotZero()){
			// The line is built by the source particle passed in, not by the wrapped one, from the
			// distance's start and end points.
			Roi roi = source.getLinkRoi(distance.getStart(), distance.getEnd());
			if (roi != null) roi.setStrokeColor(color);
			return roi;
		}
		return null;
	}
}
