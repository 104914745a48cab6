/*
 * Holds one p-value between two labelled categories, together with how it is drawn: visibility,
 * colour and line thickness. The static getPValue computes a p-value for two samples with Apache
 * Commons Math. A new PValue starts visible, grey and 0.5 thick.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import org.apache.commons.math3.stat.inference.MannWhitneyUTest;
import org.apache.commons.math3.stat.inference.TTest;
import org.apache.commons.math3.stat.ranking.NaNStrategy;
import org.apache.commons.math3.stat.ranking.TiesStrategy;

public class PValue {

    /**
     * Array positions match the STAT_ constants, so STATISTIC_TEST_NAME[STAT_MANN_WHITNEY] is
     * "MannWhitney".
     */
    public static final String[] STATISTIC_TEST_NAME = new String[] {"*none*", "t-Test", "paired t-Test", "MannWhitney"};

    public static final int STAT_NONE = 0;
    public static final int STAT_MANN_WHITNEY = 3;
    public static final int STAT_T_TEST = 1;
    public static final int STAT_T_TEST_PAIRED = 2;

    private boolean visible;
    private final double value;
    private final String label1;
    private final String label2;
    private Color color;
    private float thickness;

    public PValue(double value, String label1, String label2) {
        this.value = value;
        this.visible = true;
        this.label1 = label1;
        this.label2 = label2;
        this.color = Color.GRAY;
        this.thickness = 0.5f;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public double getValue() {
        return value;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public float getThickness() {
        return thickness;
    }

    /**
     * A new stroke is built on each call, so a thickness change shows on the next call.
     */
    public Stroke getStroke() {
        return new BasicStroke(thickness);
    }

    /**
     * Index 0 gives the first label; any other index, including a negative one, gives the second.
     */
    public String getCategoryLabel(int index) {
        return index == 0 ? label1 : label2;
    }

    /**
     * Returns NaN for STAT_NONE or any unknown test index, and also when a test throws after the
     * error has been shown.
     */
    public static double getPValue(int test, double[] xData, double[] yData, int tails, double alpha) {
        double pValue = Double.NaN;
        switch (test) {
            case STAT_MANN_WHITNEY :
                // NaN entries are dropped before ranking, and tied values share their average
                // rank.
                MannWhitneyUTest mwt = new MannWhitneyUTest(NaNStrategy.REMOVED, TiesStrategy.AVERAGE);
                try {
                    pValue = mwt.mannWhitneyUTest(xData, yData);
                } catch (Exception e) {
                    RJ.showError("ResulTestStat.MannWhitneyUTest:" + e, e);
                }
                // The library result is two-sided, so halving gives the one-tailed value: 0.08
                // becomes 0.04. A NaN left by a failed test stays NaN.
                if (tails == 1) pValue/=2.0;
                break;
            case STAT_T_TEST :
            case STAT_T_TEST_PAIRED :
                TTest tt = new TTest();
                double w1 = NormalityTest.shapiro_wilk_statistic(xData, true);
                double w2 = NormalityTest.shapiro_wilk_statistic(yData, true);
                double p1 = NormalityTest.shapiro_wilk_pvalue(w1, xData.length);
                double p2 = NormalityTest.shapiro_wilk_pvalue(w2, yData.length);
                // The t-tests run only if both samples pass a Shapiro-Wilk check, with each
                // normality p-value above alpha. With alpha 0.05, p1 0.20 and p2 0.03, the result
                // stays NaN.
                if (p1 > alpha && p2 > alpha) {
                    try {
                        if (test == STAT_T_TEST) {
                            // This is the unpaired two-sided t-test without an equal-variance
                            // assumption; the paired branch needs samples of equal length.
                            pValue = tt.tTest(xData, yData);
                        } else {
                            pValue = tt.pairedTTest(xData, yData);
                        }
                    } catch (Exception e) {
                        RJ.showError("ResulTestStat.TTest:" + e, e);
                    }
                }
                break;
        }
        return pValue;
    }
}
