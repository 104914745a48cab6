package com.quatetec.resultJ;

/**
 * A dotted key split at its first dot: "distance.mean" has the root "distance" and the rest
 * "mean".
 */
public class Key {

    public final String root;
    public final String rest;

    public Key(String key) {
        String k = key != null ? key : "";
        // Only the first dot splits: "a.b.c" has root "a" and rest "b.c". A null key gives empty
        // root and rest.
        int pos = k.indexOf('.');
        root = pos >= 0 ? k.substring(0, pos) : k;
        rest = pos >= 0 ? k.substring(pos + 1) : "";
    }

    public boolean rootEquals(String name) {
        return root.equals(name);
    }

    /** The value itself for a key without rest, else its part named by the rest. */
    public Object get(Headable value) {
        if (value == null) return null;
        // The whole rest, "b.c" included, is passed to get.
        return rest.isEmpty() ? value : value.get(rest);
    }

    @Override
    public String toString() {
        return rest.isEmpty() ? root : root + "." + rest;
    }
}
