/*
 * Wraps an array of image processors, one of which is the primary value. Callers can pick a
 * processor by a "chN" key or by its name. All processors can be written into a MATLAB structure
 * through MatLabSaver.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.MatLabSaver;
import com.quatetec.resultJ.MatLable;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLStructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ProcessorValue extends AbstractValue implements Serializable, MatLable {

    private static final long serialVersionUID = 1L;
    private final ImProcessor[] processors;
    
    public ProcessorValue(ImProcessor[] processors) {
    	this(0, processors);
    }
   
    public ProcessorValue(int index, ImProcessor[] processors) {
        // An index past the array, or a null array, leaves the primary value null; a null array
        // also becomes an empty processors array.
        super(processors != null && processors.length > index ? processors[index] : null);
        this.processors = processors != null ? Arrays.copyOf(processors, processors.length) : new ImProcessor[0];
    }


    public Object get(String unit) {
    	// Channel keys are one-based: "ch1" returns processors[0], while "ch0" or one past the end
    	// returns null.
    	if (unit.startsWith("ch") && processors.length > 0) {
    		int i = Integer.parseInt(unit.substring(2)) - 1;
    		return i >= 0 && i < processors.length ? processors[i] : null;
    	}
        for (int i = 0; i < processors.length; i++) {
            if (unit.equals(processors[i].getName())) {
                return processors[i];
            }
        }
        return super.get(unit);        
    }
    
    public ImProcessor getP() {
    	return (ImProcessor) get();
    }
    
    
    public ImProcessor[] getImProcessors() {
        return processors;
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        // A processor with no name is labelled by its one-based channel key and null entries are
        // skipped, so there can be fewer labels than processors.
        if (processors.length >= 1) {
            for (int i = 0; i < processors.length; i++) {
                if (processors[i] != null) {
                	if(processors[i].getName() != null) { 
                		labels.add(processors[i].getName());
                	} else{
                		labels.add("ch"+(i+1));
                	}
                }
            }
        }
        return labels.toArray(new String[0]);
    }
    
    
    public MLArray getMLArray(String name) {
		// The outer 1x1 struct holds field "ch", a processors.length-by-1 struct whose element i
		// carries field "pixel" with channel i's pixel data.
		MLStructure s = new MLStructure(name, new int[] {1, 1});
		MLStructure images = new MLStructure(name, new int[] {processors.length, 1});
		for (int i = 0; i < processors.length; i++) {
			MLArray items = 
				MatLabSaver.getMLArray("ch"+(i+1),	processors[i].getProcessor());
			images.setField("pixel", items, i);
		}
		s.setField("ch", images, 0);
  		return s;
	}

}
