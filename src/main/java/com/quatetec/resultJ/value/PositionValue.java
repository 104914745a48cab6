/*
 * Records an absolute integer position with optional relative, start, end, reference and from-end
 * positions, each exposed by key once set. getLabels lists only the keys whose field is non-null,
 * so the label set grows as setters are called.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;
import java.util.ArrayList;

public class PositionValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public Integer relative;
    public Integer start;
    public Integer end;
    public Integer ref;
    public Integer fEnd;
    public double calibration = 1;
    
    public PositionValue(int position) {
        super(position);
    }
    
    public PositionValue(int position, int ref) {
        super(position);
        this.ref = ref;
    }
    
    
    public void setRelative(int position) {
        relative = position;
    }
    
    public void setStart(int position) {
        start = position;
    }
    
    public void setEnd(int position) {
        end = position;
    }

    public void setRef(int position) {
        ref = position;
    }
    
    public void setFromEnd(int position) {
        fEnd = position;
    }
    
    /**
     * Optional keys return null until their setter runs, while "abs" returns the constructor
     * position.
     */
    public Object get(String unit) {
        if ("abs".equals(unit)) {
            return getI();
        }
        if ("rel".equals(unit)) {
            return relative;
        }
        if ("fromEnd".equals(unit)) {
            return fEnd;
        }
        if ("start".equals(unit)) {
            return start;
        }
        if ("end".equals(unit)) {
            return end;
        }
        if ("ref".equals(unit)) {
            return ref;
        }
        return super.get(unit);      
    }
    
    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("abs");
        // Order is fixed: abs, rel, start, end, ref, fromEnd. After only setStart and setRef the
        // labels are abs, start, ref. The two-argument constructor sets ref, so it adds "ref"
        // without a setter call.
        if (relative != null) {
            labels.add("rel");
        }
        if (start != null) {
            labels.add("start");
        }
        if (end != null) {
            labels.add("end");
        }
        if (ref != null) {
            labels.add("ref");
        }
        if (fEnd != null) {
            labels.add("fromEnd");
        }
        return labels.toArray(new String[0]);
    }

}
