package com.quatetec.resultJ;

/**
 * Grid whose cells are colored (and sized) through scale axes: value i of a cell through scale
 * axis i.
 */
public class ScaleGridDataset extends GridDataset implements ScaleDataset {

    private final ListOfScaleAxis axes;
    private static final long serialVersionUID = 1L;

    public ScaleGridDataset(ListOfScaleAxis axes) {
        // A null list is replaced by an empty one, so getScaleAxes never returns null here.
        this.axes = axes != null ? axes : new ListOfScaleAxis();
    }

    @Override
    public ListOfScaleAxis getScaleAxes() {
        return axes;
    }

    /** Sets the cell at column xKey (domain) and row yKey (range). */
    public void addValue(MultiNumber value, String xKey, String yKey) {
        // The cast selects the inherited Number overload; without it this method would call
        // itself. That overload takes the row (yKey) before the column (xKey).
        addValue((Number) value, yKey, xKey);
    }
}
