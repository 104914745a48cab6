/*
 * Integer value counting active items out of a stored total; get answers "active" and the empty
 * key with the active count, and "total" with the total.
 */
package com.quatetec.resultJ.value;

public class CountValue extends IntegerValue {
    
    public final int total;
    public static final String[] LABELS = {"active", "total"};
    private static final long serialVersionUID = 1L;

    //============================== Constructor ==============================
    public CountValue(int active) {
        // The one-argument form sets the total equal to the active count.
        this(active, active);
    }
    
    public CountValue(int active, int total) {
        super(active);
        this.total = total;
    }
    
    @Override
    public Object get(String key) {
        if (key != null) {
            if (key.isEmpty()) return get();
            if ("active".equals(key)) return get();
            // The int total is returned boxed as an Integer.
            if ("total".equals(key)) return total;
        }
        return super.get(key);
    }
    
    @Override
    public String[] getLabels() {
        return LABELS;
    }
    //=========================================================================

}
