/*
 * Array value that, for exactly two non-null elements, adds a ratio computed by calling the first
 * element's getRatioValue with the second.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;
import java.util.Arrays;

public class RatioArrayValue extends ArrayValue implements Serializable {

    private AbstractValue ratio;
	
	public RatioArrayValue(AbstractValue[] values) {
		super(values);
		if (values.length == 2 && values[0] != null && values[1] != null) {
			ratio = values[0].getRatioValue(values[1]);
			ratio.setName("ratio");
		} 	
	}
	
	@Override
    public Object get(String unit) {
        // The ratio key applies only when a ratio exists. "ratio.x" passes "x" to the ratio, and
        // any other key falls back to ArrayValue.
        if ("ratio".equals(getFirstUnit(unit)) && ratio != null) {
            if (unit.contains(".")) {
                return ratio.get(getFollowingUnit(unit));
            } else {
                return ratio;
            }
        }
        return super.get(unit);
    }
	
    @Override
    public String[] getLabels() {
        String[] labels = super.getLabels();
        String[] extended = Arrays.copyOf(labels, labels.length + 1);
        extended[labels.length] = "ratio";
        return extended;
    }
	
}
