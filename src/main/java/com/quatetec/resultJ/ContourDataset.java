/*
 * Bins scattered (x, y) points into a grid of counts and turns those counts into a float image by
 * distance-weighted interpolation. setRawValues takes the x and y ranges from the data, stores the
 * non-empty grid cells from getContingencyValues and clears the cached image. getContourProcessor
 * rebuilds that image through getShepardInterpValues and getInterpValue only when the requested
 * ranges or size differ from the last build, and it pushes the image's min and max into the data
 * range of axis 0. Callers must supply raw values before asking for an image.
 */
package com.quatetec.resultJ;

import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.Arrays;

public class ContourDataset extends XYScaleSeriesCollection
        implements ScaleDataset {

    /**
     * Three parallel rows: x centres, y centres and point counts, holding entries only for grid
     * cells that contain at least one point.
     */
    private double[][] contValues;
    /**
     * Cached interpolated image; null forces the next getContourProcessor call to rebuild it.
     */
    public FloatProcessor interpolatedProcessor;
    /**
     * The ranges and size used for the cached image, compared on each request to decide whether to
     * rebuild.
     */
    private Range xRangeTemp, yRangeTemp;
    private int widthTemp, heightTemp;
    private static final long serialVersionUID = 1L;

    public ContourDataset(ListOfScaleAxis axes) {
        super(axes);
    }

    public ContourDataset(ListOfScaleAxis axes, double xMin, double xMax, double yMin, double yMax) {
        super(axes);
        setXRange(new Range(xMin, xMax));
        setYRange(new Range(yMin, yMax));
    }

    /**
     * Row 0 of xyValues holds x values and row 1 holds y values; the grid then has xCount by
     * yCount cells spanning the data's own extent. The cache is cleared because the next request
     * may repeat the old ranges and size while the data has changed.
     */
    public void setRawValues(double[][] xyValues, int xCount, int yCount) {
        Range xRange = Geometry.range(xyValues[0]);
        Range yRange = Geometry.range(xyValues[1]);
        setXRange(xRange);
        setYRange(yRange);
        this.contValues = getContingencyValues(xRange, yRange,
                xCount, yCount, xyValues[0], xyValues[1]);
        this.interpolatedProcessor = null;
    }

    public double[][] getContValues() {
        return contValues;
    }

    /**
     * Builds or reuses the image at width by height and then resizes it by scale, so the cache key
     * ignores scale.
     */
    public ImageProcessor getContourProcessor(Range xRange, Range yRange, int width, int height, double scale) {
        return ImProcessor.resize(getContourProcessor(xRange, yRange, width, height), scale);
    }

    public ImageProcessor getContourProcessor(Range xRangeTemp, Range yRangeTemp, int widthTemp, int heightTemp) {

        // areEqual compares ranges by their min and max values, so a new Range object with the
        // same bounds still reuses the cache.
        if (interpolatedProcessor == null || !areEqual(xRangeTemp, this.xRangeTemp) || !areEqual(yRangeTemp, this.yRangeTemp)
                || widthTemp != this.widthTemp || heightTemp != this.heightTemp) {
            interpolatedProcessor = new FloatProcessor(getShepardInterpValues(xRangeTemp, yRangeTemp,
                    widthTemp, heightTemp, contValues));
            // The data range of axis 0 is updated only when the image is rebuilt.
            axes.updateDataRange(0, new Range(interpolatedProcessor.getMin(), interpolatedProcessor.getMax()));
            this.xRangeTemp = xRangeTemp;
            this.yRangeTemp = yRangeTemp;
            this.widthTemp = widthTemp;
            this.heightTemp = heightTemp;
        }
        return interpolatedProcessor;
    }

    /**
     * A null on either side, including both null, counts as unequal, which forces a rebuild.
     */
    public static boolean areEqual(Range range1, Range range2) {
        if (range1 == null || range2 == null) {
            return false;
        }
        return range1.min == range2.min && range1.max == range2.max;
    }

    public static double[][] getContingencyValues(Range xRange, Range yRange,
            int xCount, int yCount, double[] xValues, double[] yValues) {

        int[][] counts = new int[xCount][yCount];
        // Maps a coordinate to a cell index. For example, with xCount 11 and range 0..10 the
        // factor is 1, so x = 3.4 goes to cell 3 and x = 3.5 rounds to cell 4.
        double xAdjust = (xCount - 1) / (xRange.max - xRange.min);
        double yAdjust = (yCount - 1) / (yRange.max - yRange.min);

        for (int p = 0; p < xValues.length; p++) {
            // The bounds are inclusive, so a value equal to max maps to index xCount - 1; points
            // outside either range are dropped.
            if (xValues[p] >= xRange.min && xValues[p] <= xRange.max
                    && yValues[p] >= yRange.min && yValues[p] <= yRange.max) {
                int x = (int) Math.round(xAdjust * (xValues[p] - xRange.min));
                int y = (int) Math.round(yAdjust * (yValues[p] - yRange.min));
                counts[x][y]++;
            }
        }

        // Sized for the case where every cell is filled, then trimmed to the p filled entries
        // below.
        double[][] contValues = new double[3][xCount * yCount];

        int p = 0;
        for (int x = 0; x < xCount; x++) {
            for (int y = 0; y < yCount; y++) {
                if (counts[x][y] > 0) {
                    // Converts the cell index back to its centre coordinate; with a factor of 1,
                    // cell 3 gives x = 3.0.
                    contValues[0][p] = xRange.min + x / xAdjust;
                    contValues[1][p] = yRange.min + y / yAdjust;
                    contValues[2][p] = counts[x][y];
                    p++;
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            contValues[i] = Arrays.copyOf(contValues[i], p);
        }
        return contValues;
    }

    public static float[][] getShepardInterpValues(
            Range xRange, Range yRange,
            int width, int height, double[][] contValues) {
        return getShepardInterpValues(xRange, yRange, width, height,
                contValues[0], contValues[1], contValues[2]);
    }

    /**
     * Pixel (x, y) samples the point (xRange.min + x * xStep, yRange.min + y * yStep), so max
     * itself is never sampled. With width 100 over 0..10, the step is 0.1 and the last column sits
     * at 9.9. The exponent is fixed at 2.
     */
    public static float[][] getShepardInterpValues(Range xRange, Range yRange,
            int width, int height, double[] xCenterArray, double[] yCenterArray, double[] valArray) {

        double pow = 2;
        // The largest distance between any two centres becomes the cutoff radius for every pixel.
        double max = getMaximalDistance(xCenterArray, yCenterArray);
        double xStep = (xRange.max - xRange.min) / width;
        double yStep = (yRange.max - yRange.min) / height;
        float[][] interpolatedValue = new float[width][height];

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                double xPos = xRange.min + x * xStep;
                double yPos = yRange.min + y * yStep;
                interpolatedValue[x][y] = (float) getInterpValue(xPos, yPos, xCenterArray,
                        yCenterArray, valArray, pow, max);
            }
        }
        return interpolatedValue;
    }

    /**
     * Compares every pair of points, so the cost is quadratic; fewer than two points gives 0.
     */
    public static double getMaximalDistance(double[] xValues, double[] yValues) {
        double max = 0;
        for (int i = 0; i < xValues.length - 1; i++) {
            for (int j = i + 1; j < xValues.length; j++) {
                double dist = Geometry.getDist(xValues[i], yValues[i], xValues[j], yValues[j]);
                max = Math.max(max, dist);
            }
        }
        return max;
    }

    /**
     * Each centre closer than max gets the weight (max - dist)^pow, and the result is the weighted
     * mean. For example, with max 10, a centre at distance 2 with value 4 gets weight 64 and one
     * at distance 8 with value 1 gets weight 4, so the result is 260 / 68 ≈ 3.82. The method
     * returns 0 when no centre lies within max, which includes the case max = 0.
     */
    public static double getInterpValue(double xCurve, double yCurve,
            double[] xCenterArray, double[] yCenterArray, double[] valArray, double pow, double max) {
        double norm = 0;
        double value = 0;
        for (int p = 0; p < xCenterArray.length; p++) {
            double dist = Geometry.getDist(xCurve, yCurve, xCenterArray[p], yCenterArray[p]);
            if (dist < max) {
                double w = Math.pow(max - dist, pow);
                norm += w;
                value += valArray[p] * w;
            }
        }
        return (norm > 0) ? value / norm : 0;
    }
}
