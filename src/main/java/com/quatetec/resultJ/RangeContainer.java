package com.quatetec.resultJ;

/** Exposes range object */
public interface RangeContainer {
    
    /**
     * Accessor to the range
     *
     * @return range
     */
    public Range getRange();
}
