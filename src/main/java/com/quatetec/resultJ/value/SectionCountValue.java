package com.quatetec.resultJ.value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Counts per section of a cell (e.g. per pole), named name; the main value is their sum and each
 * count reads as prefix + its 1-based number ("polar1", "polar2") or as the number alone.
 */
public class SectionCountValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final int[] counts;
    private final String prefix;

    public SectionCountValue(String name, int[] counts, String prefix) {
        super(sum(counts));
        // Copied, so later changes to the caller's array leave the counts alone; null gives no
        // sections and a sum of 0.
        this.counts = counts != null ? Arrays.copyOf(counts, counts.length) : new int[0];
        this.prefix = prefix != null ? prefix : "";
        setName(name);
    }

    private static int sum(int[] counts) {
        int s = 0;
        if (counts != null) for (int c : counts) s += c;
        return s;
    }

    @Override
    public Object get(String key) {
        if (key != null) {
            // The prefix is optional when reading: with prefix "polar", both "polar2" and "2" give
            // counts[1]. An empty prefix leaves every key as it is.
            String k = key.startsWith(prefix) ? key.substring(prefix.length()) : key;
            if (k.matches("\\d+")) {
                int i = Integer.parseInt(k) - 1;
                // Numbers out of range fall through to super.get().
                if (i >= 0 && i < counts.length) return counts[i];
            }
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) labels.add(prefix + (i + 1));
        return labels.toArray(new String[0]);
    }
}
