/*
 * Reads orientation settings from a Property for two dimensions, index 0 longitudinal and index 1
 * lateral. The settings are a master flag, an ascending sign per dimension (default true) and a
 * semicolon-separated property list per dimension. Every derived flag is fixed at construction, so
 * setActive changes only the master flag and leaves the intensity and contact flags as they were
 * computed.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

public class PolarityParameters implements Serializable {

    private static final long serialVersionUID = 1L;
    public boolean active;
    public final boolean[] aSign;
    public final String[][] aProperty;
    public final boolean[] aActive;
    public final boolean aIntensity;
    public final boolean aContact;
    public final boolean aPortion;

    public static final String[] PORTION_LABELS = {"h1", "h2", "s1", "s2"};

    public PolarityParameters() {
        this(new Property());
    }

    public PolarityParameters(Property parameter) {
        if (parameter == null) {
            parameter = new Property();
        }

        active = parameter.getB("ORIENTATION", false);
        aSign = new boolean[2];
        aSign[0] = parameter.getB("ORIENTATION_LONGITUDINAL_SIGN", true);
        aSign[1] = parameter.getB("ORIENTATION_LATERAL_SIGN", true);

        String[] s = new String[2];
        s[0] = parameter.getS("ORIENTATION_LONGITUDINAL", "");
        s[1] = parameter.getS("ORIENTATION_LATERAL", "");

        aActive = new boolean[2];
        aProperty = new String[2][];
        boolean a = false;
        for (int i = 0; i < 2; i++) {
            // A dimension is active only when its list string is non-empty. An inactive dimension
            // gets an empty array rather than null, and "A;B" gives the two entries A and B.
            aActive[i] = !s[i].isEmpty();
            a |= aActive[i];
            aProperty[i] = aActive[i] ? s[i].split(";") : new String[]{};
        }
        // The portion flag is set when either dimension has a list, independent of the master
        // flag.
        aPortion = a;
        // Intensity and contact are looked up across both dimensions' lists, and only while the
        // master flag is on at construction.
        if (active) {
            aIntensity = ShapeFilter.contains(aProperty, "INTENSITY");
            aContact = ShapeFilter.contains(aProperty, "CONTACT");
        } else {
            aIntensity = false;
            aContact = false;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * dimension must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException, as do the
     * other per-dimension getters.
     */
    public boolean isAscending(int dimension) {
        return aSign[dimension];
    }

    public boolean isLongitudinalAscending() {
        return aSign[0];
    }

    public boolean isLateralAscending() {
        return aSign[1];
    }

    public boolean isLongitudinalActive() {
        return aActive[0];
    }

    public boolean isLateralActive() {
        return aActive[1];
    }

    public boolean isActive(int dimension) {
        return aActive[dimension];
    }

    public String[] getProperties(int dimension) {
        return aProperty[dimension];
    }

    public String[] getLongitudinalProperties() {
        return aProperty[0];
    }

    public String[] getLateralProperties() {
        return aProperty[1];
    }

    public boolean isIntensityActive() {
        return aIntensity;
    }

    public boolean isPortionActive() {
        return aPortion;
    }

    public boolean isContactActive() {
        return aContact;
    }


}
