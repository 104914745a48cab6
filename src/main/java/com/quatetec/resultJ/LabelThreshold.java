package com.quatetec.resultJ;

/**
 * A threshold with a label, shown before the value when the threshold is drawn on an overlay.
 */
public class LabelThreshold extends Threshold {

    private final String label;
    private static final long serialVersionUID = 1L;

    /**
     * Value and type go to Threshold unchanged. The label is kept as given.
     */
    public LabelThreshold(String label, double value, int type) {
        super(value, type);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
