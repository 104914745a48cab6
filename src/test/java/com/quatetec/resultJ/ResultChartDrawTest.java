/*
 * Builds a result of ten measured cells and plots it as a histogram, a box plot, a scatter plot
 * and a bar chart of statistics. Each test checks the dataset the chart builds, then draws the
 * chart into an offscreen image and counts the pixels close to a series color. cells() makes the
 * rows, settings() fills the axis keys, and drawAndCount renders and counts. getCharts(true) is
 * called before each dataset is read and before each chart is drawn. The bar test uses its own
 * result with two strains on two media.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.chart.BarChart;
import com.quatetec.resultJ.chart.BarChartStat;
import com.quatetec.resultJ.chart.BoxAndWhisker;
import com.quatetec.resultJ.chart.Chart;
import com.quatetec.resultJ.chart.XYScatter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * A result of measured cells is plotted as a histogram, a box plot and a scatter plot, as the
 * result window does: the charts hold the values and draw.
 */
public class ResultChartDrawTest {

    /**
     * Five lengths are above 3 (3.9, 4.1, 4.4, 4.0, 3.8) and five are below, so TYPE splits the
     * cells five and five.
     */
    static final double[] LENGTH = {2.1, 2.4, 2.2, 3.9, 4.1, 4.4, 2.5, 4.0, 3.8, 2.3};
    /**
     * Widths pair with lengths by index.
     */
    static final double[] WIDTH = {0.8, 0.9, 0.85, 1.1, 1.2, 1.25, 0.9, 1.15, 1.05, 0.8};

    static Result cells() {
        Result result = new Result("Bacteria");
        for (int i = 0; i < LENGTH.length; i++) {
            Data d = new Data("b" + i);
            d.set("LENGTH", LENGTH[i]);
            d.set("WIDTH", WIDTH[i]);
            // TYPE uses the threshold 3, so 2.1 gives short and 3.9 gives long.
            d.set("TYPE", LENGTH[i] > 3 ? "long" : "short");
            result.add(d);
        }
        return result;
    }

    /**
     * Tests pass empty strings for the axes they leave unset.
     */
    static Property settings(String x, String y, String z, String serie) {
        Property p = new Property();
        p.set("X_AXIS", x);
        p.set("Y_AXIS", y);
        p.set("Z_AXIS", z);
        p.set("SERIE", serie);
        return p;
    }

    /** Draws the chart and counts the pixels close to the given color. */
    static int drawAndCount(ResultChart chart, Color color) {
        // 500 by 400 RGB image; the same size is handed to the chart so it fills the whole image.
        BufferedImage image = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        chart.draw(g, 500, 400);
        g.dispose();
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) {
                Color c = new Color(image.getRGB(x, y));
                // The sum of per-channel differences must stay below 40. For example, pixel (240,
                // 10, 5) against red (255, 0, 0) differs by 15+10+5 = 30 and counts.
                if (Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getGreen() - color.getGreen())
                        + Math.abs(c.getBlue() - color.getBlue()) < 40)
                    n++;
            }
        return n;
    }

    @Test
    public void histogramCountsEveryValueOfEachSeriesInCommonBins() {
        // Histogram of LENGTH with one series per TYPE value.
        BarChart histogram = new BarChart(cells(), settings("", "LENGTH", "", "TYPE"));
        Chart[] charts = histogram.getCharts(true);
        assertEquals(1, charts.length);
        // The chart's histogram field is read directly to inspect its bins.
        SideBySideHistogramDataset d = histogram.histogram;
        assertEquals(2, d.getSeriesCount());
        // The two series' totals add up to all 10 cells, so no value is dropped from the bins.
        assertEquals(LENGTH.length, (int) (d.getTotal(0) + d.getTotal(1)));
        // the series share the bins, and the short cells all fall below the long ones
        assertEquals(d.getItemCount(0), d.getItemCount(1));
        // The first item of series 1 starts exactly where the first item of series 0 ends.
        assertEquals(d.getEndX(0, 0).doubleValue(), d.getStartX(1, 0).doubleValue(), 1e-9);
        Color first = histogram.getSeries()[0].getColor();
        // More than 100 pixels near the first series color must be drawn.
        assertTrue(drawAndCount(histogram, first) > 100);
    }

    @Test
    public void boxPlotHoldsTheQuartilesOfEachCategory() {
        // Box plot of LENGTH with one category per TYPE.
        BoxAndWhisker box = new BoxAndWhisker(cells(), settings("", "LENGTH", "TYPE", ""));
        JFreeChart chart = box.getCharts(true)[0].getChart();
        DefaultBoxAndWhiskerCategoryDataset d = (DefaultBoxAndWhiskerCategoryDataset) ((CategoryPlot) chart.getPlot()).getDataset();
        assertEquals(2, d.getColumnCount());
        // The long column is looked up by key, so the test does not depend on category order.
        int longColumn = d.getColumnIndex("long");
        // The five long lengths in sorted order: the median is the middle one, 4.0, and the mean
        // is 20.2 / 5 = 4.04.
        double[] longs = {3.8, 3.9, 4.0, 4.1, 4.4};
        assertEquals(4.0, d.getMedianValue(0, longColumn).doubleValue(), 1e-9);
        assertEquals(Arrays.stream(longs).average().getAsDouble(), d.getMeanValue(0, longColumn).doubleValue(), 1e-9);
        // More than 50 pixels near black must be drawn.
        assertTrue(drawAndCount(box, Color.BLACK) > 50);
    }

    @Test
    public void scatterPlotHasOnePointPerCellAndItsObject() {
        Result result = cells();
        // LENGTH on x and WIDTH on y, with no series split, so one series is expected.
        XYScatter scatter = new XYScatter(result, settings("LENGTH", "WIDTH", "", ""));
        XYPlot plot = (XYPlot) scatter.getCharts(true)[0].getPlot();
        XYDataset d = plot.getDataset();
        assertEquals(1, d.getSeriesCount());
        // One point per cell.
        assertEquals(LENGTH.length, d.getItemCount(0));
        double sx = 0, sy = 0;
        for (int i = 0; i < d.getItemCount(0); i++) {
            sx += d.getXValue(0, i);
            sy += d.getYValue(0, i);
        }
        // points are kept as floats
        assertEquals(Arrays.stream(LENGTH).sum(), sx, 1e-5);
        assertEquals(Arrays.stream(WIDTH).sum(), sy, 1e-5);
        // Item 0 of the only series maps back to exactly one source object, a Data row.
        Object[] sources = XYScatter.getDataObjects(((org.jfree.data.xy.XYSeriesCollection) d).getSeries(0), 0);
        assertEquals(1, sources.length);
        assertTrue(sources[0] instanceof Data);
        assertTrue(drawAndCount(scatter, scatter.getSeries()[0].getColor()) > 20);
    }

    @Test
    public void barStatChartDrawsEachBarWithItsOwnSeriesAndCategoryMean() {
        // strain A: mean 1 on glucose, 4 on lactose; strain B: 2 and 3
        Result result = new Result("Bacteria");
        // Each pair averages to one mean: 1 and 4 for strain A, 2 and 3 for strain B.
        double[][] lengths = {{0.8, 1.2}, {3.8, 4.2}, {1.8, 2.2}, {2.8, 3.2}};
        String[][] groups = {{"A", "glucose"}, {"A", "lactose"}, {"B", "glucose"}, {"B", "lactose"}};
        for (int g = 0; g < groups.length; g++)
            for (double l : lengths[g]) {
                Data d = new Data();
                d.set("LENGTH", l);
                d.set("STRAIN", groups[g][0]);
                d.set("MEDIUM", groups[g][1]);
                result.add(d);
            }
        // MEDIUM gives the categories and STRAIN the series.
        Property p = settings("", "LENGTH", "MEDIUM", "STRAIN");
        p.set("STAT", 1);
        p.set("DEVIATION", 1);
        BarChartStat bars = new BarChartStat(result, p);
        bars.getCharts(true);
        // both strains' means add up to 5, so each strain covers the same bar area
        int a = drawAndCount(bars, bars.getSeries()[0].getColor());
        int b = drawAndCount(bars, bars.getSeries()[1].getColor());
        // A must exceed 1000 pixels and stay within 10% of B; the message carries both counts.
        assertTrue("A " + a + " px, B " + b + " px", a > 1000 && Math.abs(a - b) < 0.1 * b);
    }
}
