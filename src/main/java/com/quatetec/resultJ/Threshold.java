/*
 * Tests a number against a bound, with the comparison chosen by type. SYMBOL, indexed by type,
 * gives the text form used by toString, such as ">=" followed by the bound.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class Threshold implements Serializable, Cloneable {

    public double value;
    public int type;
    public boolean active;
    public static final int LOWER = 0;
    public static final int HIGHER = 1;
    public static final int LOWER_OR_EQUAL = 2;
    public static final int HIGHER_OR_EQUAL = 3;
    /**
     * Order matches the type constants 0 to 3.
     */
    public static final String SYMBOL[] = new String[]{"<", ">", "<=", ">="};
    private static final long serialVersionUID = 1L;

    /**
     * The bound defaults to NaN, which makes isAccepted reject every value.
     */
    public Threshold() {
        this(Double.NaN);
    }

    public Threshold(double value) {
        this(value, HIGHER_OR_EQUAL);
    }

    public Threshold(double value, int type) {
        this.value = value;
        this.type = type;
        this.active = true;
    }

    /**
     * A NaN bound rejects everything; any type outside 0 to 2 acts as >=. Threshold(5) accepts 5
     * and 7 but rejects 4. The active flag is not consulted here.
     */
    public boolean isAccepted(double x) {
        if (Double.isNaN(value)) {
            return false;
        }
        switch (type) {
            case LOWER:
                return x < value;
            case HIGHER:
                return x > value;
            case LOWER_OR_EQUAL:
                return x <= value;
            default:
                return x >= value;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return SYMBOL[type] + RJ.d2s(value);
    }
}
