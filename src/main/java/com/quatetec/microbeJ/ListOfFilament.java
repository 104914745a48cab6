/*
 * Builds Filament particles from the shapes of a mask and stores only Filament objects. When the
 * mask has no binary processor and the shape tolerance is positive, a mask is derived from
 * detected maxima instead. Boundary exclusion can attach a dilated bacteria mask to each shape.
 * Each filament is then categorized and, if accepted, its axis is corrected. Pressing escape
 * aborts detection, and the static methods then return null instead of a partial list.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.MaximaPanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class ListOfFilament extends ListOfParticle implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public ListOfFilament() {
		this(null);
	}
	
	public ListOfFilament(Property property) {
		super(property);
	}
	
	@Override
    public void put(int position, ArrayList<Particle> particles) {
	  for (Particle particle : particles) {
        // Null entries are skipped, and plain particles are wrapped in a new Filament before being
        // passed to the single-particle put.
        if(particle != null) put(position, (particle instanceof Filament)? particle: new Filament(particle));
      }
    }
	
    public static ArrayList<Particle> get(ImMask mask) {
	  return get(mask, null);
	}
	
	public static ArrayList<Particle> get(ImMask mask, Particle particle) {
      int position = mask.getPosition();
	  Parameter parameter = mask.parameters;
      ImageProcessor p = mask.getProcessor();
      ImageProcessor b = mask.getMaskProcessor();
      ShapeFilter st = parameter.getShape();
      // Without a binary mask, a maxima list detected with the same parameters supplies one, sized
      // like the image at the same position.
      if(b == null && st.tolerance > 0) {
        ListOfMaxima list = new ListOfMaxima();
        list.set(mask, parameter);
        list.setCategory(1);
        b = list.getMask(position, p.getWidth(), p.getHeight());
      }
      ArrayList<Particle> filaments = new ArrayList<>();
      if(b != null) {
        ImageProcessor mP = null;
        // The boundary mask is the processor at index 0 for the mask's slice and frame, dilated by
        // excludeBoundaryDilate, and then given to every shape as its parent mask.
        if(st.excludeBoundary) {
          ImPlus m = (ImPlus) parameter.get("BACTERIA_MASK");
          if(m != null) {
            mP = m.getProcessor(0, mask.getSlice(), mask.getFrame());
            if(mP != null) ImProcessor.dilate(mP, st.excludeBoundaryDilate);
          }
        }
        ArrayList<Particle> cParticles = getFilament(mask, mP);
        // A null result means escape was pressed while building shapes, and it is passed on to the
        // caller.
        if(cParticles == null) return null;
        for (Particle filament : cParticles) {
          if(filament instanceof Filament) {
            Filament f = (Filament) filament;
            // The category is set first so that isAccepted reflects the shape filters; only
            // accepted filaments get axis correction, using the original image processor.
            f.setCategory(parameter.getShapes());
            if(f.isAccepted() && st.axisCorrection) f.updateAxis(p, st);
            filaments.add(f);
          }
          if(MJ.escapePressed()) return null;
        }
      }
      return filaments;
	}
	
	/** Returns the filaments built from the shapes of a mask **/
	private static ArrayList<Particle> getFilament(ImMask mask, ImageProcessor maskBoundary) { 
		Shape[] shapes = mask.getShape();
		ArrayList<Particle> filaments = new ArrayList<>();
		for (Shape shape : shapes) {
		  // Shapes with a raw area of 1 or less, such as single pixels, produce no filament.
		  if(shape.getRawArea() > 1) {
		    shape.setParentMask(maskBoundary);
		    filaments.add(new Filament("", shape, mask.parameters));
		    if(MJ.escapePressed()) return null;
		  }
		}
		return filaments;
	}

	@Override
	public String getLabel() {
		return "Filament";
	}

	@Override
	public ListOfFilament newList() {
		return new ListOfFilament();
	}
	
	@Override
	public ParameterPanel newParameterPanel(ParentPanel parent) {
		return new MaximaPanel(parent, parameters.association.isDisplayed());
	}

	@Override
	public Particle newParticle(Roi roi, ImPosition position) {
		// New filaments are named "f" followed by the list's increment counter.
		return new Filament("f" + getIncrement(), new Shape(roi, position, getCalibration()), getParameters());
	}
	
	@Override
	public ListOfFilament duplicate() {
		// Makes a deep copy through Java serialization, so every field reachable from the list
		// must be serializable.
		return SerializationUtils.clone(this);
	}
	
}
