package com.quatetec.microbeJ;

import ij.plugin.filter.EDM;

/**
 * ImageJ's Euclidean distance map and watershed, used without dialog on masks in place: toEDM
 * turns a binary mask into its distance map, toWatershed cuts touching objects apart.
 */
public class EDMSilent extends EDM {

    /**
     * No passes are counted for the ImageJ progress bar.
     */
    public EDMSilent() {
        setNPasses(0);
    }
}
