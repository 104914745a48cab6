/*
 * Holds a mean intensity as the main value and reaches per-channel Signal objects through the
 * channel object by keys such as "ch2" or "ch2.mean". get() parses the number after "ch", shifts
 * it to 0-based and hands any remaining key part to that Signal.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Channel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Mean intensity of the first channel as the main value; "ch1", "ch2"... give the signal of each
 * measured channel, e.g. "ch2.mean".
 */
public class IntensityValue extends FloatValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Channel channel;

    public IntensityValue(double mean, Channel channel) {
        super(mean);
        this.channel = channel;
    }

    public Signal getSignal(int channel) {
        return this.channel != null ? this.channel.get(channel) : null;
    }

    @Override
    public Object get(String key) {
        if (key != null && key.startsWith("ch") && channel != null) {
            String first = getFirstUnit(key);
            if (first.length() > 2 && first.substring(2).matches("\\d+")) {
                // "ch2" becomes index 1. A first unit that is only "ch" or has non-digits after it
                // falls through to the parent lookup.
                Signal s = getSignal(Integer.parseInt(first.substring(2)) - 1);
                String rest = getFollowingUnit(key);
                return s == null || rest.isEmpty() ? s : s.get(rest);
            }
        }
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        // Only active channels are listed, each numbered from 1 by its position among all
        // channels, so gaps in the numbering are possible.
        if (channel != null) for (int i = 0; i < channel.getSize(); i++) if (channel.isActive(i)) labels.add("ch" + (i + 1));
        return labels.toArray(new String[0]);
    }
}
