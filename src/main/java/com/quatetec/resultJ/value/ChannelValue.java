/*
 * Float multi-value whose labels name each entry as a channel.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelValue extends FloatMultiValue implements Serializable {
    
    private static final long serialVersionUID = 1L;

    //============================== Constructor ==============================
    public ChannelValue(float[] values) {
        super(values);
    }
    
    @Override
    public String[] getLabels() {
        ArrayList<String> list = new ArrayList<>();
        // Labels are 1-based and follow getSize, so three values give ch1, ch2, ch3.
        for (int i = 0; i < getSize(); i++) list.add("ch" + (i+1));
        return list.toArray(new String[] {});
    }
    //=========================================================================

}
