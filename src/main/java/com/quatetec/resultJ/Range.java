package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * The class Range store an interval
 */
public class Range implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * Minimum value
     */
    public double min;
    /**
     * Maximum value
     */
    public double max;
    /**
     * Whether the range is active
     */
    public boolean active;
    /**
     * Include or exclude the values from the range
     */
    public int mode;
    /**
     * Scale value
     */
    public Range scale;
    /**
     * Backup of initial value
     */
    public Range initial;
    /**
     * Range inclusif
     */
    public static final int MODE_INCLUSIF = 0;
    /**
     * Range exclusif
     */
    public static final int MODE_EXCLUSIF = 1;
    /**
     * Regex pattern for range fields
     */
    public static final String RANGE_REGEX = "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*";

    /**
     * Constructor
     */
    public Range() {
        // Both bounds start as NaN, which marks the range as undefined; the first non-NaN value
        // passed to update then sets min and max together.
        this(Double.NaN, Double.NaN);
    }

    /**
     * Constructor
     * @param string
     */
    public Range(String string) {
        this(string, MODE_INCLUSIF);
    }

    /**
     * Constructor
     * @param string
     * @param mode
     */
    public Range(String string, int mode) {
        // The string is split at the first '-' after position 0, so a leading minus belongs to
        // min: "-5-10" gives min "-5" and max "10", and "3--2" gives min "3" and max "-2". A
        // string with no separator such as "7" sets both bounds to 7. A missing max after the
        // separator, as in "5-", is passed on as "max".
        String[] r = Range.toRange(string);
        min = Property.toDouble(r[0]);
        max = Property.toDouble(r[1]);
        this.mode = mode;
        active = true;
    }

    /**
     * Constructor
     * @param min
     * @param max
     */
    public Range(double min, double max) {
        this(min, max, MODE_INCLUSIF);
    }

    /**
     * Constructor
     * @param min
     * @param max
     * @param mode
     */
    public Range(double min, double max, int mode) {
        this.min = min;
        this.max = max;
        this.mode = mode;
        active = true;
    }

    /**
     * Constructor
     * @param value centered around 0
     */
    public Range(double value) {
        // A width centred on 0: Range(10) gives [-5, 5].
        this(-value / 2, value / 2, MODE_INCLUSIF);
    }

    /**
     * Return a duplicate of this range
     * @return a duplicate of this range
     */
    public Range duplicate() {
        // Scale and initial are deep-copied recursively, so changing the copy's scale leaves this
        // range untouched.
        Range r = new Range(min, max, mode);
        r.setActive(active);
        if (scale != null) r.scale = scale.duplicate();
        if (initial != null) r.initial = initial.duplicate();
        return r;
    }

    /**
     * Constructor
     * @param values
     */
    public Range(double[] values) {
        this();
        update(values);
    }

    /**
     * Constructor
     * @param values
     */
    public Range(float[] values) {
        this();
        update(values);
    }

    /**
     * Reset the range
     */
    public void reset() {
        min = Double.NaN;
        max = Double.NaN;
    }

    /**
     * Set a reference scale
     * @param range
     */
    public void setScaleRange(Range range) {
        scale = range;
    }

    /**
     * Return the scale range or null if not defined
     * @return the scale range or null
     */
    private Range getScale() {
        return scale;
    }

    /**
     * Return the scale range
     * @return scale range or range if no scale defined
     */
    public Range getScaleRange() {
        // Without a scale this returns a new inclusive range with this range's bounds. Changing it
        // does not change this range, and it does not carry over mode, active or scale.
        return scale != null ? scale : new Range(min, max);
    }

    /**
     * Check if a value is included in the range
     * @param value
     * @return true if the value is included in the range
     */
    public boolean contains(double value) {
        // Exclusive mode accepts values outside [min, max], with the bounds themselves rejected. A
        // NaN value is rejected in both modes. A NaN bound makes every comparison false, so
        // nothing is accepted then.
        switch (mode) {
            case MODE_EXCLUSIF:
                return (!Double.isNaN(value) && (value < min || value > max));
            case MODE_INCLUSIF:
            default:
                return (!Double.isNaN(value) && value >= min && value <= max);
        }
    }

    /**
     * check if a range is included in the range
     * @param range
     * @return true if the range is included in the range
     */
    public boolean contains(Range range) {
        // A null range is rejected. In exclusive mode, a range is accepted as soon as one end
        // passes beyond the matching bound.
        switch (mode) {
            case MODE_EXCLUSIF:
                return (range != null && (range.min < min || range.max > max));
            case MODE_INCLUSIF:
            default:
                return (range != null && range.min >= min && range.max <= max);
        }
    }

    /**
     * Check if the bounds of a statistic are included in the range
     * @param stat
     * @return true if the statistic is included in the range
     */
    public boolean contains(Stat stat) {
        switch (mode) {
            case MODE_EXCLUSIF:
                return (stat != null && (stat.min < min || stat.max > max));
            case MODE_INCLUSIF:
            default:
                return (stat != null && stat.min >= min && stat.max <= max);
        }
    }

    /**
     * Define the mode for the contains methods
     * @param mode 
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Return the contains mode: MODE_EXCLUSIF
     * @return true if mode is MODE_EXCLUSIF
     */
    public boolean isExclusif() {
        return mode == MODE_EXCLUSIF;
    }

    /**
     * Multiply the bounds by a factor
     * @param factor
     */
    public void factor(double factor) {
        min *= factor;
        max *= factor;
    }

    /**
     * Update the bounds
     * @param range
     */
    public void merge(Range range) {
        update(range.min, range.max);
    }

    /**
     * Set the bounds according to the provided values
     * @param value
     */
    public final void update(double value) {
        // NaN values are ignored. While either bound is NaN, both are reset to the value, so one
        // value yields a zero-width range.
        if (!Double.isNaN(value)) {
            // Update bounds
            if (!Double.isNaN(min) && !Double.isNaN(max)) {
                if (value < min) {
                    min = value;
                } else if (value > max) {
                    max = value;
                }
            } else {
                min = max = value;
            }
        }
    }

    /**
     * Update the bounds according to the provided values
     * @param values
     */
    public final void update(double[] values) {
        update(values, values.length);
    }

    /**
     * Update the bounds according to the provided values
     * @param values
     * @param length
     */
    public final void update(double[] values, int length) {
        // The length is capped at the array size, so a larger length cannot overrun; zero or
        // negative lengths leave the bounds unchanged.
        length = Math.min(length, values.length);
        for (int i = 0; i < length; i++) {
            update(values[i]);
        }
    }

    /**
     * Update the bounds according to the provided values
     * @param values
     */
    public final void update(double[][] values) {
        for (int i = 0; i < values.length; i++) {
            update(values[i]);
        }
    }

    /**
     * Update the bounds according to the provided values
     * @param values
     */
    public final void update(float[] values) {
        update(values, values.length);
    }

    /**
     * Update the bounds according to the provided values
     * @param values
     * @param length
     */
    public final void update(float[] values, int length) {
        length = Math.min(length, values.length);
        for (int i = 0; i < length; i++) {
            update(values[i]);
        }
    }

    /**
     * Update the bounds according to the provided values
     * @param values
     */
    public final void update(float[][] values) {
        for (int i = 0; i < values.length; i++) {
            update(values[i]);
        }
    }

    /**
     * Set the bounds according to the provided range
     * @param range
     */
    public void update(Range range) {
        if (range != null) {
            update(range.min, range.max);
            // The scale is replaced by the other range's scale, even when that is null, and the
            // object is shared rather than copied.
            scale = range.getScale();
        }
    }

    /**
     * Set the bounds according to the provided values
     * @param value1
     * @param value2
     */
    public void update(double value1, double value2) {
        // The bounds are handled independently: a NaN argument leaves its bound alone, and an
        // undefined bound takes the argument directly.
        if (!Double.isNaN(value1)) {
            min = Double.isNaN(min) ? value1 : (Geometry.min(min, value1));
        }
        if (!Double.isNaN(value2)) {
            max = Double.isNaN(max) ? value2 : (Geometry.max(max, value2));
        }
    }

    /**
     * Set undefined values with the provided range
     * @param range
     */
    public void updateIfNaN(Range range) {
        updateIfNaN(range.min, range.max);
    }

    /**
     * Set undefined values
     * @param min
     * @param max
     */
    public void updateIfNaN(double min, double max) {
        // Only undefined bounds are filled; bounds that are already defined are never overwritten.
        if (Double.isNaN(this.min)) {
            this.min = min;
        }
        if (Double.isNaN(this.max)) {
            this.max = max;
        }
    }

    /**
     * Set bounds according to the provided range
     * @param range
     */
    public void set(Range range) {
        set(range.min, range.max);
        // The scale object is shared with the source range, not duplicated.
        scale = range.getScale();
    }

    /**
     * Set bounds according to the provided values
     * @param value1
     * @param value2
     */
    public void set(double value1, double value2) {
        min = value1;
        max = value2;
    }

    /**
     * Merge the bounds
     * @param rangeA
     * @param rangeB
     * @return
     */
    public static Range merge(Range rangeA, Range rangeB) {
        // The result is always inclusive and active, with no scale.
        return new Range(Geometry.min(rangeA.min, rangeB.min), Geometry.max(rangeA.max, rangeB.max));
    }

    public static Range merge(Range[] range) {
        // Starting from +Infinity and -Infinity lets the first range set both bounds.
        Range r = new Range(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (Range rr : range) {
            r.min = Geometry.min(rr.min, r.min);
            r.max = Geometry.max(rr.max, r.max);
        }
        // When no range lowered min, it falls back to 0.
        r.min = r.min != Double.POSITIVE_INFINITY ? r.min : 0;
        return r;
    }

    /**
     * Return the range amplitude
     * @return amplitude
     */
    public double getAmplitude() {
        return max - min;
    }

    /**
     * Set the range amplitude by keeping the center point
     * @param amplitude
     */
    public void setAmplitude(double amplitude) {
        // The center is kept: [2, 6] with amplitude 8 becomes [0, 8].
        double v = getCenter();
        min = v - amplitude / 2;
        max = v + amplitude / 2;
    }

    /**
     * Return the range center
     * @return center
     */
    public double getCenter() {
        return (max + min) / 2;
    }

    /**
     * Return either the minimum of the range or the provided value depending on which is greater
     * @param value
     * @return
     */
    public double getMin(double value) {
        // Clamps the value to at least min: with min 5, 3 gives 5 and 8 gives 8.
        return Math.max(value, min);
    }

    /**
     * Return either the maximum of the range or the provided value depending on which is smaller
     * @param value
     * @return
     */
    public double getMax(double value) {
        return Math.min(value, max);
    }

    /**
     * Return whether the range is active
     * @return true if the range is active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Update whether the range is active
     * @param value
     */
    public void setActive(boolean value) {
        active = value;
    }

    /**
     * Check if minimum and maximum bounds are equals
     * @return true if bounds are equals
     */
    public boolean isEqual() {
        // NaN never equals itself, so a range with a NaN bound is never equal and is always
        // operative.
        return max == min;
    }

    /**
     * Check if minimum and maximum bounds are different
     * @return true if bounds are different
     */
    public boolean isOperative() {
        return max != min;
    }

    /**
     * Check if minimum and maximum bounds are defined
     * @return true if neither minimum nor maximum are NaN
     */
    public boolean isNotNaN() {
        // A range with only one NaN bound is neither isNotNaN nor isNaN.
        return !Double.isNaN(min) && !Double.isNaN(max);
    }

    /**
     * Check if minimum and maximum bounds are not defined
     * @return true if the minimum and maximum are NaN
     */
    public boolean isNaN() {
        return Double.isNaN(min) && Double.isNaN(max);
    }

    /**
     * Resize the range
     * @param reduceStart percentage [0.0-1.0]
     * @param reduceEnd percentage [0.0-1.0]
     */
    public void resize(double reduceStart, double reduceEnd) {
        // Both new bounds are measured from the old min and amplitude, so writing min first does
        // not shift max: [10, 20] with (0.25, 0.75) gives [12.5, 17.5].
        double difference = getAmplitude();
        double start = min;
        min = start + difference * reduceStart;
        max = start + difference * reduceEnd;
    }

    /**
     * Check whether the range bounds are not positive infinity
     * @return true if not positive infinite
     */
    public boolean isPositiveFinite() {
        return !isPositiveInfinite();
    }

    /**
     * Check whether the range bounds are positive infinity
     * @return true if positive infinite
     */
    public boolean isPositiveInfinite() {
        // Double.MAX_VALUE counts as infinite, to match the [0, MAX_VALUE] default that toRange
        // uses for null entries.
        return min == 0 && (max == Double.MAX_VALUE || max == Double.POSITIVE_INFINITY);
    }

    /**
     * Check whether the range bounds are not negative infinity
     * @return true if not negative infinite
     */
    public boolean isNegativeFinite() {
        return !isNegativeInfinite();
    }

    /**
     * Check whether the range bounds are negative infinity
     * @return true if negative infinite
     */
    public boolean isNegativeInfinite() {
        return ((min == Double.NEGATIVE_INFINITY || min == -Double.MAX_VALUE) && max == 0);
    }

    /**
     * Check whether the range bounds are not infinite
     * @return true if not infinite
     */
    public boolean isFinite() {
        return !isInfinite();
    }

    /**
     * Check whether the range bounds are infinite
     * @return true for infinite
     */
    public boolean isInfinite() {
        return min == Double.NEGATIVE_INFINITY && max == Double.POSITIVE_INFINITY;
    }

    /**
     * Convert strings to ranges
     * @param range
     * @return ranges parsed from the strings
     */
    public static Range[] toRange(String[] range) {
        Range[] r = new Range[range.length];
        for (int i = 0; i < range.length; i++) {
            if (range[i] != null) {
                r[i] = new Range(range[i]);
            } else {
                // A null entry becomes [0, Double.MAX_VALUE], which isPositiveInfinite reports as
                // unbounded.
                r[i] = new Range(0.0, Double.MAX_VALUE);
            }
        }
        return r;
    }

    /**
     * Split a range string into its minimum and maximum fields
     * @param range
     * @return minimum and maximum fields
     */
    public static String[] toRange(String range) {
        String[] r = {"0", "0"};
        if (range.contains("-")) {
            // The search starts at index 1 to skip a minus sign on min: "-5" has no separator and
            // gives both bounds "-5".
            int i = range.indexOf('-', 1);
            if (i > 0) {
                String min = range.substring(0, i);
                String max = range.substring(i + 1);
                r[0] = min.length() > 0 ? min : "0";
                r[1] = max.length() > 0 ? max : "max";
            } else {
                r[1] = r[0] = range;
            }
        } else {
            r[1] = r[0] = range;
        }
        return r;
    }

    /**
     * Return the string representation of this range
     */
    public String toField() {
        // The output uses the "min-max" form that toRange(String) splits.
        return Property.toString(Double.valueOf(min)) + "-" + Property.toString(Double.valueOf(max));
    }

    /**
     * Return the string representation
     * @return string
     */
    @Override
    public String toString() {
        return "[" + toField() + "]";
    }

    /**
     * Check if a given string contains a range pattern
     * @param range
     * @return true if a range is detected
     */
    public static boolean isRange(String range) {
        // The whole string must match, not just a part of it.
        return range.matches(RANGE_REGEX);
    }

    /**
     * Normalize a value between minimum and maximum boundaries of this Range
     * @param value
     * @return normalized value
     */
    public double normalize(double value) {
        // Maps min to 0 and max to 1: with [10, 20], 15 gives 0.5. An undefined bound returns the
        // value unchanged. Zero width divides by zero and gives Infinity or NaN.
        return Double.isNaN(min) || Double.isNaN(max) ? value : (value - min) / (max - min);
    }

    /**
     * Normalize the provided array between minimum and maximum boundaries of this Range
     * @param values
     * @return normalized array
     */
    public double[] normalize(double[] values) {
        if (isNotNaN()) {
            double[] v = new double[values.length];
            for (int j = 0; j < values.length; j++) {
                v[j] = (values[j] - min) / (max - min);
            }
            return v;
        } else {
            // The same array instance is returned, not a copy.
            return values;
        }
    }

    /**
     * Normalize the provided array between minimum and maximum boundaries of this Range
     * @param values
     * @return normalized values
     */
    public double[][] normalize(double[][] values) {
        if (isNotNaN()) {
            double[][] v = new double[values.length][];
            for (int i = 0; i < values.length; i++) {
                v[i] = normalize(values[i]);
            }
            return v;
        }
        return values;
    }

    /**
     * Normalize the provided array between minimum and maximum boundaries of this Range
     * @param values
     * @return normalized values
     */
    public float[] normalize(float[] values) {
        if (isNotNaN()) {
            float[] v = new float[values.length];
            for (int j = 0; j < values.length; j++) {
                // The arithmetic is done in double and cast to float afterwards.
                v[j] = (float) ((values[j] - min) / (max - min));
            }
            return v;
        } else {
            return values;
        }
    }

    /**
     * Normalize the provided array between minimum and maximum boundaries of this Range
     * @param values
     * @return normalized values
     */
    public float[][] normalize(float[][] values) {
        if (isNotNaN()) {
            float[][] v = new float[values.length][];
            for (int i = 0; i < values.length; i++) {
                v[i] = normalize(values[i]);
            }
            return v;
        }
        return values;
    }
}
