/*
 * Holds a copied array of pulses with its time window and resolution, and uses the pulse count as
 * the integer value. Gaps between consecutive pulse times are summarised in a StatValue named
 * interval.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Pulse;
import com.quatetec.resultJ.PulseNumber;

import java.io.Serializable;
import java.util.Arrays;

public class PulseValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String LABELS[] = new String[] {"count", "interval", "duration"};
    private final Pulse[] pulses;
    private final StatValue interval;
    private final double start;
    private final double end;
    private final double resolution;
    
    public PulseValue(double start, double end, double resolution, Pulse[] pulses) {
        super(pulses.length);
        this.pulses = Arrays.copyOf(pulses, pulses.length);
        this.start = start;
        this.end = end;
        this.resolution = resolution;
        double[] intervals = new double[0];
        // Fewer than two pulses leave the interval array empty. Times 1.0, 3.0 and 6.0 give
        // intervals 2.0 and 3.0.
        if (pulses.length > 0) {
        	if (pulses.length > 1) {
        		intervals = new double[pulses.length - 1];
        		for (int i = 1; i < pulses.length; i++) {
        			intervals[i - 1] = pulses[i].time - pulses[i - 1].time;
        		}
        	}
        }
        interval = new StatValue(intervals);
        interval.setName("interval");
    }
    
    @Override
    public Object get(String unit) {

    	if ("count".equals(unit)) {
    		return getI();
    	}
        if ("start".equals(unit)) {
            return start;
        }
        if ("end".equals(unit)) {
            return end;
        }
    	// Any key starting with "interval" matches. The part after the first dot goes to the
    	// StatValue, so "interval.x" asks it for "x", while "interval" alone returns the StatValue
    	// itself.
    	if (unit.startsWith("interval")) { 
    		if (unit.contains(".")) {
    			return interval.get(unit.substring(unit.indexOf(".") + 1));
    		} else {
    			return interval;
    		}
    	}
		return super.get(unit);
	}
    
    public Pulse[] getPulses() {
        return pulses;
    }
    
    public PulseNumber getPulseNumber() {
        // Builds a new PulseNumber from the stored window, resolution and pulses on each call.
        return new PulseNumber(start, end, resolution, pulses);
    }
    
    @Override
    public String[] getLabels() {
    	return LABELS;
    }

}
