package com.quatetec.resultJ;

import com.quatetec.resultJ.value.MultiNumberArrayValue;

import java.io.Serializable;

/**
 * Shape profiles along an outline: row 0 the curvature and row 1 the width.
 */
public class ProfileShapeArrayValue extends MultiNumberArrayValue implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Order matches the rows of shape. getLabels returns this array itself, so changing an entry
     * would change the labels of every instance.
     */
    public static final String[] LABELS = new String[]{"curvature", "width"};

    public ProfileShapeArrayValue(float[][] shape, Range range) {
        super(shape, range);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
