package com.quatetec.resultJ;

/**
 * A dataset whose items are colored (or sized) through scale axes.
 */
public interface ScaleDataset {

    /**
     * The axes through which the items are colored or sized.
     */
    ListOfScaleAxis getScaleAxes();
}
