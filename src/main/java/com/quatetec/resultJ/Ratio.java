package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Counter with total
 */
public class Ratio
        extends Number
        implements Serializable {

    private final int count;
    private final int total;
    public final static String NONE = "*none*";
    public final static String COUNT = "Count";
    public final static String PERCENTAGE = "Percentage";
    public final static String DEFAULT = "Ratio";
    public final static String HEATMAP = "HeatMap";
    /**
     * Only these three names are offered as modes; NONE and HEATMAP are not listed.
     */
    public final static String[] MODE_NAME = {DEFAULT, PERCENTAGE, COUNT};
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param count
     * @param total
     */
    public Ratio(int count, int total) {
        this.count = count;
        this.total = total;
    }

    /**
     * Return the count
     *
     * @return count
     */
    public int getCount() {
        return count;
    }

    /**
     * Return the total
     *
     * @return total
     */
    public int getTotal() {
        return total;
    }

    /**
     * Return the ratio
     *
     * @return ratio
     */
    public double getRatio() {
        // The cast avoids integer division, so 1 of 4 gives 0.25. A total of 0 gives NaN or
        // Infinity.
        return count / (double) total;
    }

    /**
     * Return the percentage
     *
     * @return percentage
     */
    public double getPercentage() {
        return getRatio() * 100;
    }

    /**
     * Return the info according to the name
     *
     * @param name
     * @return info
     */
    public double getInfo(String name) {
        // HEATMAP reads the plain ratio. Unknown names, including NONE and null, give NaN.
        if (COUNT.equals(name)) {
            return getCount();
        } else if (PERCENTAGE.equals(name)) {
            return getPercentage();
        } else if (DEFAULT.equals(name) || HEATMAP.equals(name)) {
            return getRatio();
        }
        return Double.NaN;
    }

    /**
     * Return an array of double
     *
     * @param array
     * @param name
     * @return double array
     */
    public static double[] toDouble(Ratio[] array, final String name) {
        double[] a = new double[array.length];
        for (int i = 0; i < array.length; i++) {
            a[i] = array[i].getInfo(name);
        }
        return a;
    }

    @Override
    public int intValue() {
        // The integer views return the count, while the float and double views return the ratio.
        return count;
    }

    @Override
    public long longValue() {
        return count;
    }

    @Override
    public float floatValue() {
        return (float) getRatio();
    }

    @Override
    public double doubleValue() {
        return getRatio();
    }
}
