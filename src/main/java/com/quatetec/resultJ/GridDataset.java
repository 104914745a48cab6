package com.quatetec.resultJ;

import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Values of the cells of a grid: row keys run along the range axis, column keys along the domain
 * axis, both in the order they were added. Cell values may carry the objects they come from
 * (ObjectContainer, e.g. MultiNumber).
 */
public class GridDataset extends DefaultCategoryDataset {

    /**
     * -1: by default no value text is written in the cells.
     */
    private int precision = -1;
    private static final long serialVersionUID = 1L;

    public GridAxis createDomainAxis(String label) {
        return new GridAxis(label);
    }

    public GridAxis createRangeAxis(String label) {
        return new GridAxis(label);
    }

    /** Lets the dataset attach what it draws on the axes (trees) once the plot exists. */
    public void configurePlot(GridPlot plot) {
    }

    /** Decimals of the values written in the cells; negative writes none. */
    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
        // The GridPlot listens to its dataset, so a new precision triggers a redraw.
        fireDatasetChanged();
    }
}
