package com.quatetec.resultJ.value;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Counts of a detected list: the relevant items (the main value), all items ("total") and, when
 * tracked, the trajectories ("trajectories"). The array forms hold one such count per named list
 * ("name.total"), the main value being the sum of the relevant counts.
 */
public class ListValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final int total;
    private final int trajectories;
    private final ListValue[] lists;

    public ListValue(int relevant, int total) {
        // -1 marks an untracked list, so "trajectories" reads null and is left out of the labels.
        this(relevant, total, -1);
    }

    /** A negative trajectory count means the list was not tracked. */
    public ListValue(int relevant, int total, int trajectories) {
        super(relevant);
        this.total = total;
        this.trajectories = trajectories;
        this.lists = null;
    }

    public ListValue(String[] names, int[] relevant, int[] total) {
        this(names, relevant, total, null);
    }

    public ListValue(String[] names, int[] relevant, int[] total, int[] trajectories) {
        // The sums are static so they can run before super(); relevant, total and any trajectories
        // must be at least as long as names.
        super(sum(relevant));
        this.total = sum(total);
        this.trajectories = trajectories != null ? sum(trajectories) : -1;
        lists = new ListValue[names.length];
        for (int i = 0; i < names.length; i++) {
            lists[i] = new ListValue(relevant[i], total[i], trajectories != null ? trajectories[i] : -1);
            // A null name falls back to the 1-based position, e.g. the third list is read as
            // "3.total".
            lists[i].setName(names[i] != null ? names[i] : Integer.toString(i + 1));
        }
    }

    private static int sum(int[] a) {
        int s = 0;
        // Negative entries are skipped, so the -1 of untracked lists never lowers a sum; e.g. {3,
        // -1, 2} sums to 5.
        for (int v : a) if (v > 0) s += v;
        return s;
    }

    @Override
    public Object get(String key) {
        // The fixed keys are tried before the list names, so a list named "count", "total" or
        // "trajectories" cannot be reached by key.
        if ("count".equals(key)) return getI();
        if ("total".equals(key)) return total;
        if ("trajectories".equals(key)) return trajectories >= 0 ? (Object) trajectories : null;
        if (lists != null && key != null) {
            String first = getFirstUnit(key);
            for (ListValue l : lists) {
                if (first.equals(l.getName())) {
                    String rest = getFollowingUnit(key);
                    // Only the first unit picks the list; the rest of the key is read inside it,
                    // e.g. "a.total".
                    return rest.isEmpty() ? l : l.get(rest);
                }
            }
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        labels.add("count");
        labels.add("total");
        if (trajectories >= 0) labels.add("trajectories");
        if (lists != null) for (ListValue l : lists) labels.add(l.getName());
        return labels.toArray(new String[0]);
    }
}
