/*
 * Multi-row position array whose rows are labelled x, y and dist instead of one-based numbers.
 * Those labels also drive name lookup in the inherited get(String).
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Range;

import java.io.Serializable;

public class PositionArrayValue extends MultiNumberArrayValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = new String[] { "x", "y", "dist" };
    public static final String DISTANCE_LABEL = LABELS[2];

    public PositionArrayValue(float[][] coords, Range range) {
        super(coords, range);
    }

    public String[] getLabels() {
        return LABELS;
    }

}
