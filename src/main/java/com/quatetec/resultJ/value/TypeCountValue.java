package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Property;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Number of items (the main value) with their count per type. counts[level][type] holds the
 * items of each type index at each type level; with one level the types read directly as "1",
 * "2"... (1-based), with more levels as "level.type", e.g. "2.1".
 */
public class TypeCountValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final CountMultiValue[] levels;

    public TypeCountValue(int value, int[][] counts) {
        super(value);
        int n = counts != null ? counts.length : 0;
        levels = new CountMultiValue[n];
        for (int i = 0; i < n; i++) {
            // A null level counts as a level with no types.
            levels[i] = new CountMultiValue(counts[i] != null ? counts[i] : new int[0]);
            levels[i].setName(Integer.toString(i + 1));
        }
    }

    @Override
    public Object get(String key) {
        // With one level, the type keys read directly, so "1" is type 1, not level 1; a miss falls
        // through to super.get().
        if (key != null && levels.length == 1) {
            Object o = levels[0].get(key);
            if (o != null) return o;
        } else if (key != null && levels.length == 0 && getI() == 0 && Property.isNumeric(getFirstUnit(key))) {
            // no item at all: none of any type (the types come from the items counted)
            return 0;
        } else if (key != null && levels.length > 1) {
            // With several levels, the first unit picks the level and the rest picks the type;
            // "2.1" is type 1 of level 2.
            String first = getFirstUnit(key);
            for (CountMultiValue level : levels) {
                if (first.equals(level.getName())) {
                    String rest = getFollowingUnit(key);
                    return rest.isEmpty() ? level : level.get(rest);
                }
            }
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        // One level lists its types; several levels list only the level numbers.
        if (levels.length == 1) return levels[0].getLabels();
        ArrayList<String> labels = new ArrayList<>();
        for (CountMultiValue level : levels) labels.add(level.getName());
        return labels.toArray(new String[0]);
    }
}
