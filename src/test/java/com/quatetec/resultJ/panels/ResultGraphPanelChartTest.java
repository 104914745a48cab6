/*
 * Fills a result with 30 rows and asks the chart panel for a histogram, a box plot and a scatter
 * plot by class name and axis headings. Each built chart is checked for its class and data size,
 * drawn into an image, and counted for non-white pixels. Each one is then added to the result,
 * giving three views.
 */
package com.quatetec.resultJ.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The chart panel of the result window builds the chosen chart (histogram, box plot, scatter
 * plot) on the measures of the result and adds it to the result as a view that draws.
 */
public class ResultGraphPanelChartTest {

    @Test
    public void histogramBoxAndScatterOfResultMeasuresDraw() {
        Result result = new Result("Cells");
        for (int i = 0; i < 30; i++) {
            Data d = new Data();
            // AREA cycles through seven values from 10 to 19, LENGTH rises from 2.0 to 4.9, and
            // TYPE alternates a and b to group the box plot.
            d.set("AREA", 10.0 + (i % 7) * 1.5);
            d.set("LENGTH", 2.0 + i * 0.1);
            d.set("TYPE", i % 2 == 0 ? "a" : "b");
            result.add(d);
        }
        ResultGraphPanel panel = new ResultGraphPanel(result, true);
        // Each row gives the chart class suffix and then the X, Y and Z headings, with empty
        // strings where the chart gets no heading.
        String[][] charts = {{"BarChart", "", "AREA", ""}, {"BoxAndWhisker", "", "AREA", "TYPE"}, {"XYScatter", "AREA", "LENGTH", ""}};
        for (String[] c : charts) {
            Property p = new Property();
            p.set("CLASS", ResultGraphPanel.CHART_PACKAGE + c[0]);
            p.set("X_AXIS", c[1]);
            p.set("Y_AXIS", c[2]);
            p.set("Z_AXIS", c[3]);
            panel.setParameters(p);
            assertEquals(c[0], panel.getChartName());
            ResultChart chart = panel.getChart();
            assertEquals(c[0], chart.getClass().getSimpleName());
            // Each chart holds one entry per row, 30 in all.
            assertEquals(30, chart.getResultData().getO(1).length);
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 400, 300);
            chart.draw(g, 400, 300);
            g.dispose();
            int drawn = 0;
            // Counts pixels that differ from the white background filled in before drawing.
            for (int y = 0; y < 300; y++) for (int x = 0; x < 400; x++) if (image.getRGB(x, y) != Color.WHITE.getRGB()) drawn++;
            assertTrue(c[0] + " draws", drawn > 2000);
            // Adds the current chart to the result as a view; after three charts the template
            // holds three.
            panel.addChart();
        }
        assertEquals(3, result.getResultTemplate().size());
    }
}
