package com.quatetec.resultJ;

/**
 * A range with a label, shown before the value when the range is drawn on an overlay.
 */
public class LabelRange extends Range {

    private final String label;
    private static final long serialVersionUID = 1L;

    public LabelRange(String label, double min, double max) {
        super(min, max);
        this.label = label;
    }

    public LabelRange(String label, Range range) {
        super(range.min, range.max, range.mode);
        // The active flag is copied too; the three-argument constructor does not take it.
        this.active = range.active;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
