package com.quatetec.microbeJ;

import com.quatetec.resultJ.RJ;

/**
 * The tracking tool that MJ.getTrackJInstance creates and registers as a state listener; it has
 * no window whose controls a long task would grey out.
 */
public class TrackJ implements RJ.StateListener {

    /**
     * Left empty because this tool has no controls to grey out during a long task.
     */
    @Override
    public void setLoadingState(boolean loading) {
    }
}
