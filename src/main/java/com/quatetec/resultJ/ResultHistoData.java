package com.quatetec.resultJ;

import java.util.ArrayList;

/**
 * Result data binned on a 2D grid: the first column is binned along x (bins OPTION_1, range
 * OPTION_2), the second along y (OPTION_3, OPTION_4); each cell holds a statistic of the third
 * column over the rows falling in it, or the count of those rows without a third column.
 */
public class ResultHistoData extends ResultData {

    public final ResultBin xBin;
    public final ResultBin yBin;

    public ResultHistoData(EditListTableModel model, String[] x, String serie, String group, String filter, Property parameters) {
        super(model, x, serie, group, filter, null, parameters);
        Property p = parameters != null ? parameters : new Property();
        xBin = new ResultBin(getO(0), p.getS("OPTION_2", "auto"), p.getS("OPTION_1", "auto"));
        yBin = new ResultBin(getO(1), p.getS("OPTION_4", "auto"), p.getS("OPTION_3", "auto"));
    }

    /** Position of the cell (x bin, y bin) in the array of getData. */
    public int getIndex(int x, int y) {
        // Cells are stored x-major with y varying fastest: with yBin.nbBin = 4, cell (2, 3) sits
        // at 2 * 4 + 3 = 11.
        return x * yBin.nbBin + y;
    }

    /**
     * The value of every cell for the rows of series and group: the statistic stat of their third
     * column (their count without one), null for an empty cell.
     */
    public Object[] getData(Object series, Object group, int stat) {
        // Keeps n at zero or above, since ArrayList rejects a negative capacity.
        int n = Math.max(0, xBin.nbBin * yBin.nbBin);
        ArrayList<ArrayList<Double>> cells = new ArrayList<>(n);
        for (int i = 0; i < n; i++) cells.add(new ArrayList<Double>());
        Object[] x = getO(0, series, group), y = getO(1, series, group), z = getO(2, series, group);
        // With no usable third column every cell holds a count, not a statistic.
        boolean count = z.length == 0 || allNull(z);
        // Rows beyond the shorter of the x and y columns are ignored.
        for (int i = 0; i < x.length && i < y.length; i++) {
            int ix = xBin.getIndex(x[i]), iy = yBin.getIndex(y[i]);
            // Values outside both grids are dropped, not clamped into an edge bin.
            if (ix < 0 || iy < 0 || ix >= xBin.nbBin || iy >= yBin.nbBin) continue;
            // A row with no third value still lands in its cell as NaN, which goes to the
            // statistic.
            cells.get(getIndex(ix, iy)).add(count ? 1.0 : (i < z.length && z[i] != null ? Property.toDouble(z[i]) : Double.NaN));
        }
        Object[] data = new Object[n];
        for (int i = 0; i < n; i++) {
            ArrayList<Double> c = cells.get(i);
            if (c.isEmpty()) continue;
            if (count) {
                // A count is stored as an Integer, while a statistic comes from getStatO.
                data[i] = c.size();
            } else {
                double[] v = new double[c.size()];
                for (int j = 0; j < v.length; j++) v[j] = c.get(j);
                data[i] = Result.getStatO(stat, v);
            }
        }
        return data;
    }

    private static boolean allNull(Object[] o) {
        for (Object v : o) if (v != null) return false;
        return true;
    }
}
