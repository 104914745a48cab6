package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.Range;

/**
 * Text field for a range written "min-max" (Range.RANGE_REGEX), where each bound is a number or
 * a word such as max, e.g. "0-max", "0.5-1" or "-5--1"; a single bound ("100") stands for both,
 * as Range.toRange reads it.
 */
public class MicrobeJTextRange extends MicrobeJTextField {

    /**
     * Either a full range or one bound: an optional minus, letters or digits, then optional
     * decimals, e.g. "100", "-2.5" or "max".
     */
    public static final String RANGE = "(" + Range.RANGE_REGEX + ")|([-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*)";

    public MicrobeJTextRange() {
        super(RANGE);
    }
}
