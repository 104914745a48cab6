package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ColoredLabel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The colored labels of an item at each level (e.g. its type per type level). The main value is
 * the titles joined by "/", "1", "2"... give each level as a ColorValue ("1.label", "1.color").
 */
public class MultiColorValue extends StringValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final ColorValue[] values;

    public MultiColorValue(ColoredLabel[] labels) {
        // A null array gives no levels and an empty main value.
        int n = labels != null ? labels.length : 0;
        values = new ColorValue[n];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A null label leaves its slot null and adds nothing to the title, but later levels
            // keep their position; labels {a, null, c} give keys "1" and "3" and the titles of a
            // and c joined by "/".
            if (labels[i] == null) continue;
            values[i] = new ColorValue(labels[i]);
            values[i].setName(Integer.toString(i + 1));
            if (sb.length() > 0) sb.append("/");
            sb.append(labels[i].title);
        }
        set(sb.toString());
    }

    @Override
    public Object get(String key) {
        if (key != null) {
            String first = getFirstUnit(key);
            for (ColorValue v : values) {
                // Null slots are skipped so a gap never matches a key.
                if (v != null && first.equals(v.getName())) {
                    String rest = getFollowingUnit(key);
                    return rest.isEmpty() ? v : v.get(rest);
                }
            }
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        // Labels follow the levels that exist, so they can skip numbers.
        for (ColorValue v : values) if (v != null) labels.add(v.getName());
        return labels.toArray(new String[0]);
    }
}
