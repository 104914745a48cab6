/*
 * Multi-row intensity array labelled ch1, ch2 and so on, one label per row. Since get(String)
 * matches labels first, "ch2" returns the second row.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Range;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileIntensityArrayValue extends MultiNumberArrayValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public ProfileIntensityArrayValue(float[][] intensity, Range range) {
        super(intensity, range);
    }


    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 1; i <= getSize(); i++) {
            labels.add("ch" + i);
        }
        return labels.toArray(new String[0]);
    }

}
