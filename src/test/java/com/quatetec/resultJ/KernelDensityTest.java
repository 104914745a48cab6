/*
 * Checks the kernel density estimates in one and two dimensions against properties every density
 * has: total area one, and highest values where the samples cluster. Samples come from seeded
 * Random generators, so each run draws the same numbers and the tolerances hold the same way every
 * time. The one-dimensional test also checks the violin outline and the regular range of a box
 * item built from values. The two-dimensional test builds its density from a Property of settings,
 * once raw and once normalised.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** Density estimates that the density charts and violin plots draw. */
public class KernelDensityTest {

    @Test
    public void oneDimensionalDensityIntegratesToOneAndPeaksAtTheMode() {
        // Seed 3 fixes the 400 draws.
        Random random = new Random(3);
        double[] values = new double[400];
        for (int i = 0; i < values.length; i++)
            values[i] = 5 + 2 * random.nextGaussian();
        // The range -15 to 25 reaches ten standard deviations on each side of 5, so the cut-off
        // tails add nothing measurable to the integral. 801 sample points are asked for and
        // returned.
        FloatPoint[] kde = new KernelDensity1D(values, new Range(-15, 25), 801).getKDEValues();
        assertEquals(801, kde.length);
        double integral = 0, peakX = 0, peak = 0;
        // The loop starts at 1 so each step pairs a point with the one before it.
        for (int i = 1; i < kde.length; i++) {
            // Trapezoid rule: the step width times the mean of the two neighbouring heights.
            integral += (kde[i].x - kde[i - 1].x) * (kde[i].y + kde[i - 1].y) / 2;
            if (kde[i].y > peak) {
                peak = kde[i].y;
                peakX = kde[i].x;
            }
        }
        assertEquals(1, integral, 0.01);
        // A tolerance of 0.6 leaves room for the sample's mode drifting from the true mean of 5.
        assertEquals(5, peakX, 0.6);
        // The violin outline of a box item spans the values with 100 density samples.
        DoublePolygon violin = new BoxAndWhiskerDataItem(values, 0, 0, 0, 0, 0, 0, 0, 0, null, 0).getRawPolygon();
        // The outline is expected to have exactly 100 points.
        assertEquals(100, violin.npoints);
        // Its regular range, within which jitter and swarm plots draw the values, holds them all.
        double[] areas = {285.67836888791226, 606.679691608093, 998.6858078367077};
        BoxAndWhiskerDataItem item = new BoxAndWhiskerDataItem(areas, 0, 0, 0, 0, 0, 0, 0, 0, null, 0);
        // The minimum regular value is at most the smallest value and the maximum is at least the
        // largest, so no value falls outside the range where jitter and swarm plots place points.
        assertTrue(item.getMinRegularValue().doubleValue() <= areas[0]);
        assertTrue(item.getMaxRegularValue().doubleValue() >= areas[2]);
    }

    @Test
    public void twoDimensionalDensityIntegratesToOneOrPeaksAtOneWhenNormalised() {
        // Seed 5 fixes the 300 points.
        Random random = new Random(5);
        FloatPoint[] points = new FloatPoint[300];
        for (int i = 0; i < points.length; i++)
            points[i] = new FloatPoint(10 + random.nextGaussian(), -4 + 3 * random.nextGaussian());
        Property p = new Property();
        p.set("DENSITY_RESOLUTION", 100);
        // Normalisation is off, so the map should hold a true density.
        p.set("DENSITY_NORMALIZE", false);
        KernelDensity2D density = new KernelDensity2D(points, new DensityParameters(p));
        double[][] map = density.getMap();
        // The area's width divided by the first dimension, times its height divided by the second,
        // gives one cell's area. Summing each value times that area is a Riemann sum of the
        // density.
        double cell = density.getArea().getWidth() / map.length * density.getArea().getHeight() / map[0].length;
        double sum = 0;
        for (double[] column : map)
            for (double v : column)
                sum += v * cell;
        assertEquals(1, sum, 1e-6);
        // Denser near the centre of the cloud than far out.
        assertTrue(density.getValue(10, -4) > 5 * density.getValue(12.5, 4));

        // The same Property is changed and a new DensityParameters and KernelDensity2D are built
        // from it, so only the normalisation differs from the first map.
        p.set("DENSITY_NORMALIZE", true);
        double max = 0;
        for (double[] column : new KernelDensity2D(points, new DensityParameters(p)).getMap())
            for (double v : column)
                max = Math.max(max, v);
        // With normalisation the highest cell is exactly 1.
        assertEquals(1, max, 1e-9);
    }
}
