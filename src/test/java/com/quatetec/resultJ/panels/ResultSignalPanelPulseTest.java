package com.quatetec.resultJ.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Pulse;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.chart.PulseChart;
import com.quatetec.resultJ.value.PulseValue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The signal panel of a result whose tracks hold a pulse train (a flag): its pulse chart is drawn
 * in its own (horizontal) orientation, the only one in which it draws the pulses.
 */
public class ResultSignalPanelPulseTest {

    @Test
    public void thePulseTrainOfATrackIsDrawn() {
        Result tracks = new Result("Trajectories");
        for (int i = 0; i < 2; i++) {
            Data d = new Data();
            d.set("NAME", "t" + (i + 1));
            // Each track holds one pulse, shifted by 4 from track to track, so the two tracks
            // differ.
            d.set("FLAG", new PulseValue(0, 20, 2, new Pulse[]{new Pulse(4 + 4 * i, 8)}));
            tracks.add(d);
        }
        ResultSignalPanel panel = new ResultSignalPanel(tracks, true);
        assertTrue(panel.isPanelActive(tracks.getModel()));
        com.quatetec.resultJ.Property p = panel.getParameters();
        // Orientation 1 is what the panel chooses by itself. It is left unchanged because it is
        // the only orientation in which pulses draw.
        assertEquals(1, p.getI("ORIENTATION", 0));
        p.set("X_AXIS", "FLAG");
        panel.setParameters(p);
        ResultChart chart = panel.getChart();
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        chart.draw(image.createGraphics(), 400, 300);
        // The dataset has one column per track.
        assertEquals(2, ((PulseChart) chart).chart.getCategoryPlot().getDataset().getColumnCount());
        // the pulse lines, in the blue of the first series, above the legend
        int drawn = 0;
        for (int x = 0; x < 400; x++) {
            // Stopping at y = 250 keeps the legend rows at the bottom out of the count.
            for (int y = 0; y < 250; y++) {
                int rgb = image.getRGB(x, y);
                // A pixel counts as blue when its blue channel exceeds its red channel by more
                // than 60.
                drawn += (rgb & 0xFF) - (rgb >> 16 & 0xFF) > 60 ? 1 : 0;
            }
        }
        assertTrue(drawn > 300);
    }
}
