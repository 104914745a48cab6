package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.Range;

/**
 * Text field for a range written "min-max" (Range.RANGE_REGEX), where each bound is a number or
 * a word such as max, e.g. "0-max", "0.5-1" or "-5--1".
 */
public class MicrobeJTextRange extends MicrobeJTextField {

    public MicrobeJTextRange() {
        super(Range.RANGE_REGEX);
    }
}
