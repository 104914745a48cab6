/*
 * Keeps feature particles that are each attached to a particle of a parent list. When a region is
 * added, it is split into simple regions. Each one is matched to the closest parent particle and
 * to the nearest axis of that particle's skeleton. The feature parameters then build the features,
 * which are also recorded in that particle's affiliation under this list's type and index.
 * Removing features clears them from those affiliations. As a list listener, the class drops
 * features whose associated parent no longer exists in the parent list.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.EditListOfFeaturePanel;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListListener;
import com.quatetec.resultJ.panels.EditListPanel;

import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ListOfFeature extends ListOfParticle implements Serializable, ListListener {
	
	private final ListOfParticle pParticles; // reference to the particle list
	private FeatureParameter fParameters;
	/**
	 * Slot of this list inside each particle's affiliation for the given type; used both when
	 * adding and removing features.
	 */
	private final int fIndex; // current feature index
	private final int type;
	public ListOfFeature(ListOfParticle pParticles, int type, int fIndex) {
		super();
		this.pParticles = pParticles;
		this.type = type;
		this.fIndex = fIndex; 
	}
	
	/**
	 * Only a FeatureParameter enables feature creation; any other kind is stored as plain
	 * parameters and newFeatures then returns nothing.
	 */
	public void setFeatureParameters(Parameter parameters) {
		setParameters(parameters);
		if(parameters instanceof FeatureParameter) fParameters = (FeatureParameter) parameters;
	}
	
	public FeatureParameter getFeatureParameters() {
		return fParameters;
	}
	
	public String getLabel() {
		String kind = "Feature";
		if(fParameters != null) kind = fParameters.getFeatureInstance().getTitle();
		return kind;
	}

	@Override
	public EditListPanel getEditPanel(boolean all) {
		return new EditListOfFeaturePanel(this, all);
	}

	@Override
	public ArrayList<Particle> add(ImPosition position, Roi roi) {
		// Features are stored under the frame position of the region, and the same list is
		// returned to the caller.
		ArrayList<Particle> particles = getFeatures(position, roi);
		add(position.getPosition(), particles);
		return particles;
	}
	
	private ArrayList<Particle> getFeatures(ImPosition position, Roi roi) {
		ArrayList<Particle> features = new ArrayList<>();
		// Composite ShapeRoi regions are split into their sub-regions recursively; a composite
		// that is not a ShapeRoi yields no features.
		switch(roi.getType()) {
		  case Roi.COMPOSITE:
			  if(roi instanceof ShapeRoi) {
			    ShapeRoi sRoi = (ShapeRoi) roi;
			    Roi[] rois = sRoi.getRois();
			    for (Roi r : rois) features.addAll(getFeatures(position, r));
			  }
			  break;
			case Roi.POINT:
			  DoublePolygon line = new DoublePolygon(roi);
			  // A multi-point region is split into one PointRoi per point, so a region with 3
			  // points gives 3 separate feature lookups; a single point goes straight to
			  // newFeatures.
			  if(line.npoints > 1) {
			    for (int i = 0; i < line.npoints; i++) {
                    PointRoi point = new PointRoi(line.xpoints[i], line.ypoints[i]);
				    features.addAll(getFeatures(position, point));
			    }
			  } else features.addAll(newFeatures(roi, position));
			  break;
			default:
			  features.addAll(newFeatures(roi, position));
		}
		return features;
	}
	
	private ArrayList<Particle> newFeatures(Roi roi, ImPosition position) {
		ArrayList<Particle> features = new ArrayList<>();
	    // Returns an empty list when parameters or the parent list are missing, or when no
	    // particle, skeleton or axis is found.
	    if(fParameters != null && pParticles != null) {
	      DoublePolygon feature = new DoublePolygon(roi);
	      Particle p = pParticles.getClosestParticle(feature, position.getPosition());
	      if(p != null) {
	        Skeleton skeleton = p.getSkeleton();
	        if(skeleton != null) {
	          Axis axis = skeleton.getNearestAxis(feature);
              if(axis != null) {
                Feature[] v = fParameters.getFeatures(p.getChannels(), axis, roi);
            	features.addAll(Arrays.asList(v));
            	// The same list that is returned is registered in the particle's affiliation.
            	p.affiliation.add(type, fIndex, fParameters.getTitle(), features, fParameters);
              }
	        }
	      }
	    }
	    return features;
	}
	
	@Override
	public boolean remove(Object[] o, boolean b) {
	  if(pParticles != null) {
	    for (Object object : o) {
	      if(object instanceof Particle) {
	    	// Each removed feature is taken out of the association slot of every parent particle,
	    	// before the list itself drops it.
	    	Particle[] particles = pParticles.toArray();
	    	for (Particle particle : particles) {
	    	  ListOfAssociation association = particle.affiliation.get(type);
              if(association != null) {
                if(association.remove(fIndex, (Particle) object)) {}
              }
	    	}
	      }
	    }
	  }
	  return super.remove(o, b);
	}
	
	@Override
	public void listChanged() {
	  // Runs when the parent list changes; any feature whose association parent is no longer in
	  // that list is removed through remove, so affiliations are cleared too.
	  ArrayList<Particle> particles = pParticles.toList();
	  ArrayList<Particle> remove = new ArrayList<>();
	  for(Particle feature : toArray()) {
	    for(Association a : feature.getAssociations()) {
	      if(a.hasParent()) {
	        if(!particles.contains(a.getParent())) remove.add(feature);
	      }
	    }
	  }
	  remove(remove.toArray(new Particle[0]), true);
	}
	
	@Override
	public void listUpdated() {}
	
	@Override
	public void listOverlayChanged() {}
	
}
