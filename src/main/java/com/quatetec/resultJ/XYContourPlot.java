/*
 * Before its items are drawn, paints a colored image over the plot background. The ContourDataset
 * is sampled at one cell per pixel of the data area over the current axis ranges. The first scale
 * axis turns each sample into a color. Plots whose dataset is not a ContourDataset, or that have
 * no scale axis or no contour values, keep the plain background.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import ij.process.ImageProcessor;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * XY plot drawing, behind its items, the contour map of its ContourDataset (the point counts
 * interpolated over the visible area) colored through the dataset's first scale axis.
 */
public class XYContourPlot extends XYPlot {

    private static final long serialVersionUID = 1L;

    public XYContourPlot(ContourDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        super(dataset, domainAxis, rangeAxis, renderer);
    }

    @Override
    public void drawBackground(Graphics2D g2, Rectangle2D area) {
        super.drawBackground(g2, area);
        if (!(getDataset() instanceof ContourDataset))
            return;
        ContourDataset dataset = (ContourDataset) getDataset();
        ScaleAxis axis = dataset.getScaleAxes() != null ? dataset.getScaleAxes().get(0) : null;
        // The image matches the area rounded to whole pixels, so an area under half a pixel wide
        // or high draws nothing.
        int w = (int) Math.round(area.getWidth()), h = (int) Math.round(area.getHeight());
        if (axis == null || dataset.getContValues() == null || w <= 0 || h <= 0)
            return;
        // The current axis bounds are used, so the map follows zooming and panning.
        Range x = new Range(getDomainAxis().getLowerBound(), getDomainAxis().getUpperBound());
        Range y = new Range(getRangeAxis().getLowerBound(), getRangeAxis().getUpperBound());
        ImageProcessor ip = dataset.getContourProcessor(x, y, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < w; i++)
            for (int j = 0; j < h; j++) {
                // Image row j reads processor row h - 1 - j, so the processor's rows appear upside
                // down in the picture.
                Paint p = axis.getPaint(ip.getf(i, h - 1 - j));
                // A non-Color paint leaves that pixel fully transparent, and the background shows
                // through.
                if (p instanceof Color)
                    image.setRGB(i, j, ((Color) p).getRGB());
            }
        g2.drawImage(image, (int) Math.round(area.getX()), (int) Math.round(area.getY()), null);
    }
}
