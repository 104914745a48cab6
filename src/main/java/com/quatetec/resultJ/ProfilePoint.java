package com.quatetec.resultJ;

/** A sample of a profile: its index in the profile, its position (x) and its value (y). */
public class ProfilePoint extends FloatPoint {

    private static final long serialVersionUID = 1L;

    /**
     * The sample's position in the profile, kept apart from its coordinate x.
     */
    public final int index;

    public ProfilePoint(int index, double x, double y) {
        super(x, y);
        this.index = index;
    }
}
