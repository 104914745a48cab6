package com.quatetec.resultJ;

import java.util.ArrayList;
import java.util.Arrays;

import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

/**
 * Box-and-whisker dataset that also holds the p-values of a statistical test between every pair of
 * categories. The values of a category are the raw values of its BoxAndWhiskerDataItems, pooled
 * over the series.
 */
public class StatBoxAndWhiskerCategoryDataset extends DefaultBoxAndWhiskerCategoryDataset implements PValueContainer {

    /**
     * Not serialized with the dataset.
     */
    private transient PValue[][] pValues = new PValue[0][0];
    private static final long serialVersionUID = 1L;

    /**
     * Computes the p-value of the test (PValue.STAT_*) for every pair of categories; tails and
     * alpha go to PValue.getPValue. Categories without raw values get no p-value.
     */
    public void setStat(int test, int tails, double alpha) {
        int n = getColumnCount();
        // Replaced on every call. Only the upper triangle (i < j) is filled, and getPValue orders
        // its indices to match.
        pValues = new PValue[n][n];
        double[][] values = new double[n][];
        for (int c = 0; c < n; c++)
            values[c] = getValues(c);
        for (int i = 0; i < n; i++)
            for (int j = i + 1; j < n; j++)
                if (values[i].length > 0 && values[j].length > 0) {
                    double p = PValue.getPValue(test, values[i], values[j], tails, alpha);
                    pValues[i][j] = new PValue(p, getColumnKey(i).toString(), getColumnKey(j).toString());
                }
    }

    /** The raw values of a category over all series. */
    public double[] getValues(int column) {
        double[] all = new double[0];
        for (int r = 0; r < getRowCount(); r++) {
            BoxAndWhiskerItem item = getItem(r, column);
            // instanceof also rejects a null cell. Other item types carry only summary statistics
            // and add no values.
            if (item instanceof BoxAndWhiskerDataItem) {
                double[] v = ((BoxAndWhiskerDataItem) item).getValues();
                int k = all.length;
                // Values are appended in row order.
                all = Arrays.copyOf(all, k + v.length);
                System.arraycopy(v, 0, all, k, v.length);
            }
        }
        return all;
    }

    /** The p-value between two categories (in either order), or null. */
    public PValue getPValue(int column1, int column2) {
        int i = Math.min(column1, column2), j = Math.max(column1, column2);
        // Out-of-range indices give null instead of throwing.
        return i >= 0 && j < pValues.length ? pValues[i][j] : null;
    }

    @Override
    public PValue[] getPValues() {
        ArrayList<PValue> list = new ArrayList<PValue>();
        for (PValue[] row : pValues)
            for (PValue p : row)
                if (p != null)
                    list.add(p);
        return list.toArray(new PValue[0]);
    }

    /** The largest upper whisker end over all items (NaN when empty). */
    public double getMaxRegularValue() {
        double max = Double.NaN;
        for (int r = 0; r < getRowCount(); r++)
            for (int c = 0; c < getColumnCount(); c++) {
                Number v = getMaxRegularValue(r, c);
                // Null and NaN whisker ends are skipped; the first valid one seeds max.
                if (v != null && !Double.isNaN(v.doubleValue()))
                    max = Double.isNaN(max) ? v.doubleValue() : Math.max(max, v.doubleValue());
            }
        return max;
    }

    @Override
    public void clear() {
        super.clear();
        // The old p-values belong to categories that are now gone.
        pValues = new PValue[0][0];
    }
}
