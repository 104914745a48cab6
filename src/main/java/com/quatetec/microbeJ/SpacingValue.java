/*
 * Statistics over spacing values, with a second statistics object built from the angles and
 * exposed under the label "orientation". get sends "orientation" and "orientation.<sub>" to it,
 * and getLabels appends "orientation" to the parent's labels.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.value.StatValue;

import java.util.Arrays;

public class SpacingValue extends StatValue {
    private final StatValue orientation;
    
    public SpacingValue(double[] values, double[] angles) {
        super(values);
        orientation = new StatValue(angles);
        orientation.setName("orientation");
    }

    @Override
    public Object get(String label) {
        // Matching is by prefix. Without a dot, the whole orientation object is returned; with a
        // dot, everything after the first dot is passed on, so "orientation.a.b" asks it for
        // "a.b".
        if (label.startsWith("orientation")) {
            if (label.contains(".")) {
                return orientation.get(label.substring(label.indexOf(".")+1));
            }
            return orientation;
        }
        return super.get(label);
    }
    
    @Override
    public String[] getLabels() {
        String[] labels = super.getLabels();
        String[] newLabels = Arrays.copyOf(labels, labels.length+1);
        newLabels[newLabels.length-1] = "orientation";
        return newLabels;
    }
}
