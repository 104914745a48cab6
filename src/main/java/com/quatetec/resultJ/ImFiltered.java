/*
 * Holds one channel image and memoizes data derived from it: filtered versions keyed by ImFilter,
 * background statistics of raw and filtered images under the parent channel's mask, and
 * auto-threshold levels keyed by method. Each cache map is created on first use, and no entry is
 * ever removed. ImFilter does not override equals, so filters are matched by instance, and two
 * filters with equal settings get separate entries.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Signal;

import ij.process.AutoThresholder;
import ij.process.ImageProcessor;

import java.util.HashMap;

public class ImFiltered {
    private final ImChannel parent;
    private final ImageProcessor source;
    private Signal background;
    private HashMap<AutoThresholder.Method, Integer> threshold;
    private HashMap<ImFilter, ImageProcessor> processed;
    private HashMap<ImFilter, Signal> pBackground;

    public ImFiltered(ImChannel parent, ImageProcessor source) {
        this.parent = parent;
        this.source = source;
    }

    public ImageProcessor getProcessor() {
        return source;
    }

    public ImageProcessor getFilteredProcessor(ImFilter filter, boolean isDarkBackground) {
        if (processed == null) {
            processed = new HashMap<>();
        }
        // A non-operating filter yields the source, which is non-null and so is never stored in
        // the map.
        ImageProcessor result = filter.isOperating() ? processed.get(filter) : source;
        if (result == null) {
            result = filter.get(source, isDarkBackground);
            processed.put(filter, result);
        }
        return result;
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }


    public Signal getBackgroundSignal() {
        if (background == null) {
            background = ImStatistics.getStatistics(source, parent.getMask(), true);
        }
        return background;
    }

    public Signal getFilteredBackgroundSignal(ImFilter filter, boolean isDarkBackground) {
        if (pBackground == null) {
            pBackground = new HashMap<>();
        }
        Signal signal = pBackground.get(filter);
        if (signal == null) {
            // Goes through getFilteredProcessor so the filtered image is shared with that cache
            // rather than filtered twice.
            signal = ImStatistics.getStatistics(getFilteredProcessor(filter, isDarkBackground), parent.getMask(), true);
            pBackground.put(filter, signal);
        }
        return signal;
    }

    public int getThreshold(AutoThresholder.Method method) {
        if (threshold == null) {
            threshold = new HashMap<>();
        }
        Integer value = threshold.get(method);
        if (value == null) {
            // Thresholds are always computed on the unfiltered source, whatever filter the caller
            // uses elsewhere.
            value = ImProcessor.getThreshold(source, method, 0, true);
            threshold.put(method, value);
        }
        return value;
    }

}
