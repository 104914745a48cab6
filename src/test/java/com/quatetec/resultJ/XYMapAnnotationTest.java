/*
 * Draws value maps into small images with XYMapAnnotation.draw, using ProfilePaintScale color
 * scales, and checks pixel colors for where cells land, for blending between cells and for adding
 * channel maps drawn over the same cell.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.jfree.chart.plot.PlotOrientation;
import org.junit.Test;

public class XYMapAnnotationTest {

    /**
     * Draws one map over the whole 20×20 image with a grays scale from 0 to 10, where 0 comes out
     * black and 10 white. The tests pass mode 0 for plain cells and 1 for blending.
     */
    static BufferedImage draw(double[][] map, int mode) {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Scale grays = new ProfilePaintScale(0, 10, "grays", 0, 0, 0, true, 20, Color.GRAY);
        XYMapAnnotation.draw(g, new double[][][]{map}, new Rectangle2D.Double(0, 0, 20, 20), new Scale[]{grays},
                PlotOrientation.VERTICAL, mode);
        g.dispose();
        return image;
    }

    @Test
    public void mapCellsAreDrawnWithXToTheRightAndYUpwards() {
        // map[ix][iy]: the cell at x 1, y 0 is 10, the others 0
        BufferedImage image = draw(new double[][]{{0, 0}, {10, 0}}, 0);
        // A 2×2 map gives cells 10 px wide. Pixel (15,15) is in the right half and the lower half,
        // which is y index 0, so it is cell (1,0) = 10 and shows white. (15,5) is y index 1 and
        // (5,15) is x index 0; both are 0 and show black.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(15, 15));
        assertEquals(Color.BLACK.getRGB(), image.getRGB(15, 5));
        assertEquals(Color.BLACK.getRGB(), image.getRGB(5, 15));
    }

    @Test
    public void interpolationBlendsBetweenCellCentres() {
        // Two cells along x with centres at pixels 5 and 15; blending makes the gray rise from
        // left to right.
        BufferedImage image = draw(new double[][]{{0}, {10}}, 1);
        // Masking with 0xFF keeps the blue channel, which equals the others for grays: the left
        // edge is 0 and the right edge 255.
        int left = image.getRGB(0, 10) & 0xFF, middle = image.getRGB(10, 10) & 0xFF, right = image.getRGB(19, 10) & 0xFF;
        assertTrue(left < middle && middle < right);
        assertEquals(0, left);
        assertEquals(255, right);
    }

    @Test
    public void channelMapsOverTheSameCellAreAdded() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Scale red = new ProfilePaintScale(0, 1, "red", 0, 0, 0, true, 20, Color.GRAY);
        Scale green = new ProfilePaintScale(0, 1, "green", 0, 0, 0, true, 20, Color.GRAY);
        // Both maps hold 1, the top of their 0–1 scales. Full red plus full green over the same
        // cell adds to yellow.
        XYMapAnnotation.draw(g, new double[][][]{{{1}}, {{1}}}, new Rectangle2D.Double(0, 0, 10, 10), new Scale[]{red, green},
                PlotOrientation.VERTICAL, 0);
        g.dispose();
        assertEquals(Color.YELLOW.getRGB(), image.getRGB(5, 5));
    }
}
