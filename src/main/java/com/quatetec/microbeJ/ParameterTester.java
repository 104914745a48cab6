/*
 * Runnable that previews detection: it finds particles in the image (or the active one) with a
 * parameter set, runs tracking, builds an overlay on a copy of an optional parent overlay and puts
 * it on the image. A particle list set beforehand is reused with the new parameters instead of
 * being detected again. The static helpers let callers get particles or an overlay without running
 * the whole task.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;

import ij.gui.Overlay;

public class ParameterTester implements Runnable {

	private final int channel;
	private final ImPlus image;
	private final Property parameter;
	private final boolean activeSlice;
	public ListOfParticle particles; 
	public Property temp;

	public ParameterTester(int channel, ImPlus image, Property parameter, boolean activeSlice) {

		this.channel = channel;
		this.image = image;
		this.parameter = parameter;
		this.activeSlice = activeSlice;
		this.particles = null; 
	}

	@Override
	public void run() {
		MJ.setLoadingState(true);
		MJ.resetEscape();
		MJ.resetDebugItems();
		ImPlus im = getImPlus(image);
		// The first run detects; later runs only pass the new parameters to the existing list.
		if(particles == null) {
			particles = getParticles(im, parameter, activeSlice);
		} else {
			particles.setParameters(parameter);
		}
		particles.doTracking();
		Overlay overlay = getOverlay(particles, parameter);
		// A positive MODE_DETECTION replaces the whole image overlay; zero or negative puts it on
		// the tester's channel only.
		if(parameter.getI("MODE_DETECTION",0)>0){
			im.setOverlay(overlay); // multi channel display
		} else {
			im.setOverlay(channel, overlay);
		}
		MJ.showDebugItems();
		MJ.showStatus("");
		MJ.setLoadingState(false);		
	}

	public void setParticles(ListOfParticle particles) {
		this.particles = particles;
	}
	
	public ListOfParticle getParticles() {
		return particles;
	}

	public static ListOfParticle getParticles(ImPlus image, Property parameter, boolean activeSlice){
		// Only a true flag forces current position, slice and frame; false leaves earlier settings
		// in the parameter, which is modified in place.
		if(activeSlice) {
			parameter.set("CURRENT_POSITION", activeSlice);
			parameter.set("CURRENT_SLICE", activeSlice);
			parameter.set("CURRENT_FRAME", activeSlice);
		}
		parameter.set("CLEAR_MEMORY", false);
		// A negative MODE_DETECTION routes to ListOfBacteria, anything else to ListOfParticle.
		ListOfParticle features = parameter.getI("MODE_DETECTION",0)<0 ? 
				ListOfBacteria.getParticles(image, parameter) : 
				ListOfParticle.getParticles(image, parameter);
		return features;
	}
	
	public static Overlay getOverlay(ListOfParticle particles, Property parameter){
		return getOverlay(particles, parameter, 255);
	}
	
	public static Overlay getOverlay(ListOfParticle particles, Property parameter, int alpha){
		Overlay parent = (Overlay) parameter.get("PARENT_OVERLAY", new Overlay());
		// The parent is duplicated so adding particles never alters it; a stored null parent falls
		// back to an empty overlay.
		Overlay overlay = parent != null ? parent.duplicate() : new Overlay();
		particles.setToOverlay(overlay);
		// Alpha below 255 returns a copy with that transparency.
		return alpha < 255 ? ListOfRoi.copyAlpha(overlay, alpha) : overlay;
	}

	public static Overlay getOverlay(ImPlus image, Property parameter, boolean active){
		return getOverlay(image, parameter, active, 255);
	}
	
	public static Overlay getOverlay(ImPlus image, Property parameter, boolean active, int alpha){
		ListOfParticle features = getParticles(getImPlus(image), parameter, active);
		return getOverlay(features, parameter, alpha);
	}
	
	public static ImPlus getImPlus(ImPlus image){
		// Images flagged as current are swapped for the currently active ImPlus.
		return image.isCurrent() ? ImPlus.getCurrentImPlus() : image;
	} 
}
