/*
 * Holds an image profile together with a Range and an optional ContourShape, and compares or
 * merges such profiles in a shared frame. When both profiles carry a contour, the second contour
 * is taken in each of four orientations, and both images are warped through
 * ImShapeChannel.getWarpProcessor onto a common straightened polygon before scoring; the lowest
 * score is kept. Merging several profiles first sizes a shared canvas with getMaxAspect, warps
 * each image onto a reference contour built from all of them, then projects the warped images into
 * one new ImProfile. Without contours, images are compared or projected as they are.
 */
package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.awt.Dimension;
import java.util.Arrays;

public class ImProfile extends ImProcessor implements java.io.Serializable, RangeContainer
{
    private static final long serialVersionUID = -6667757649240118129L;
    private final Range range;
    /**
     * May be null; scoring and merging then work on the unwarped images.
     */
    private final ContourShape shape;

    public ImProfile()
    {
        super();
        this.range = new Range();
        this.shape = null;
    }

    public ImProfile(ImageProcessor ip, Range range)
    {
        this(ip, range, null);
    }

    public ImProfile(ImageProcessor ip, Range range, ContourShape shape)
    {
        super(ip);
        this.range = range;
        this.shape = shape;
    }

    public ContourShape getShape()
    {
        return shape;
    }

    @Override
    public Range getRange()
    {
        return range;
    }

    @Override
    public ImProcessor getItem(Score score)
    {
        // A null score is treated as orientation 0; the image, range and contour are all turned to
        // the same orientation so they stay consistent with each other.
        int orientation = (score != null) ? score.orientation : 0;
        ImageProcessor ip = getProcessor(orientation, getProcessor());
        Range r = getRange(orientation, range);
        ScorableShape contour = (shape != null) ? shape.getItem(orientation) : null;
        ImProfile item = new ImProfile(ip, r, (ContourShape) contour);
        if (scale2D != null) item.setScale2D(scale2D.duplicate());

        return item;
    }

    /**
     * For orientations 2 and 3 the range is mirrored: the new Range is built from -max and |min|,
     * so min -3, max 5 gives arguments -5 and 3. Any other orientation, and a null range, return
     * the given object unchanged.
     */
    public static Range getRange(int orientation, Range range)
    {
        if (range != null)
        {
            switch (orientation)
            {
                case 2:
                case 3:
                    return new Range(-range.max, Math.abs(range.min));
                default:
                    return range;
            }
        }
        return range;
    }

    @Override
    public Score getScore(int method, Scorable item)
    {
        // Scorables of any other type get an empty Score.
        if (item instanceof ImProfile)
        {
            return getScore(method, this, (ImProfile) item);
        }
        return new Score();
    }

    public static Score getScore(int method, ImProfile item1, ImProfile item2)
    {
        if (item1 != null && item2 != null)
        {
            // Only method 0 with contours on both sides uses the orientation search; every other
            // case scores the raw processors directly.
            if (method == 0 && item1.shape != null && item2.shape != null)
            {
                ImProfile[] items = new ImProfile[]{item1, item2};
                ContourShape[] shapes = new ContourShape[2];
                ImageProcessor[] processors = new ImageProcessor[2];
                Scale2D[] scales = new Scale2D[2];
                Range[] ranges = new Range[2];
                for (int i = 0; i < 2; i++)
                {
                    shapes[i] = items[i].getShape();
                    processors[i] = items[i].getProcessor();
                    scales[i] = items[i].getScale2D();
                    ranges[i] = items[i].getRange();
                }
                // The shared canvas and scale come from the unrotated inputs and are computed
                // once, so all four orientation trials warp to the same size and scale.
                Aspect aspect = getMaxAspect(processors, scales, ranges);
                double minScore = Double.MAX_VALUE;
                Score bestScore = new Score();
                // Each pass turns item2's contour and image to orientation i while item1 stays
                // fixed; passing a null reference makes getWarpProcessors derive one from both
                // contours. Ties keep the earlier orientation, and if no score is below
                // Double.MAX_VALUE the default Score is returned.
                for (int i = 0; i < 4; i++)
                {
                    shapes[1] = (ContourShape) item2.shape.getItem(i);
                    processors[1] = getProcessor(i, item2.getProcessor());
                    ImageProcessor[] warp = getWarpProcessors(processors, shapes, null, scales, aspect.dim, aspect.scale);
                    double score = getScore(warp[0], warp[1]);
                    if (score < minScore)
                    {
                        minScore = score;
                        bestScore = new Score(minScore, i, method);
                    }
                }
                return bestScore;
            }
            return getScore(method, item1.getProcessor(), item2.getProcessor());
        }
        else
        {
            return new Score();
        }
    }

    @Override
    public Scorable getItem(int projection, Scorable[] profiles)
    {
        // A projection of zero or less falls back to type 1.
        int projectionType = (projection > 0) ? projection : 1;
        int used = 0;

        // copy ranges, dimensions and magnification from ImProfile and store
        ContourShape[] contours = new ContourShape[profiles.length];
        ImageProcessor[] processors = new ImageProcessor[profiles.length];
        Scale2D[] scales = new Scale2D[profiles.length];
        Range[] ranges = new Range[profiles.length];
        // Entries that are not ImProfile are skipped, so the four arrays are filled densely from
        // index 0 and used counts the kept entries.
        for (Scorable p : profiles)
        {
            if (p instanceof ImProfile)
            {
                ImProfile profile = (ImProfile) p;
                contours[used] = profile.getShape();
                processors[used] = profile.getProcessor();
                scales[used] = profile.getScale2D();
                ranges[used] = profile.getRange();
                used++;
            }
        }

        // The arrays are trimmed to "used" first, so getMaxAspect reads only the slots filled
        // from ImProfile entries.
        contours = Arrays.copyOf(contours, used);
        processors = Arrays.copyOf(processors, used);
        scales = Arrays.copyOf(scales, used);
        ranges = Arrays.copyOf(ranges, used);

        Aspect aspect = getMaxAspect(processors, scales, ranges);
        ContourShape contour = null;
        ImageProcessor projIp;
        // The first kept profile decides the path: with a contour, every image is warped onto a
        // reference contour made from all contours before projecting; otherwise the unwarped
        // images are projected on the largest canvas.
        if (contours[0] != null)
        {
            contour = (contours[0] != null) ? (ContourShape) contours[0].getItem(1, contours) : null;
            ImageProcessor[] warpIp = getWarpProcessors(processors, contours, contour, scales, aspect.dim, aspect.scale);
            projIp = getProjection(projectionType, warpIp, aspect.dim.width, aspect.dim.height, 0);
        }
        else
        {
            projIp = getProjection(projectionType, processors, aspect.dim.width, aspect.dim.height, 0);
        }
        // The result takes the range and scale that getMaxAspect picked from the widest and
        // tallest inputs.
        ImProfile item = new ImProfile(projIp, aspect.range, contour);
        item.setScale2D(aspect.scale);

        return item;
    }

    public static ImageProcessor[] getWarpProcessors(ImageProcessor[] processors, ContourShape[] profiles, ContourShape reference, Scale2D[]
            scales, Dimension dim, Scale2D scale)
    {
        ImageProcessor[] warp = new ImageProcessor[processors.length];
        if (processors.length > 0 && profiles.length > 0)
        {

            // Without a given reference, one is derived from the first contour and the whole array
            // through getItem(1, ...).
            if (reference == null)
            {
                reference = (ContourShape) profiles[0].getItem(1, profiles);
            }
            // Side and pole counts are the maxima over the reference and every contour, so each
            // straightened polygon has the same point count and the points pair up by index in the
            // affine fit.
            int side = reference.getSideWireCount();
            int pole = reference.getPoleWireCount();
            for (ContourShape p : profiles)
            {
                side = Math.max(p.getSideWireCount(), side);
                pole = Math.max(p.getPoleWireCount(), pole);
            }
            // processors and scales need at least as many entries as profiles. If either
            // processors or profiles is empty, the result is an array of nulls with the length of
            // processors.
            for (int i = 0; i < profiles.length; i++)
            {
                DoublePolygon srcPolygon = profiles[i].getStraightenPolygon(side, pole);
                DoublePolygon dstPolygon = reference.getStraightenPolygon(side, pole);
                warp[i] = ImShapeChannel.getWarpProcessor(processors[i], srcPolygon, dstPolygon, dim, scales[i], scale);
            }
        }

        return warp;
    }

    public static DoublePolygon getStraightenPolygon(ContourShape profile1, ContourShape profile2)
    {
        // Samples profile2 with side and pole counts large enough for both contours, the same rule
        // getWarpProcessors applies across a whole array.
        int side = Math.max(profile1.getSideWireCount(), profile2.getSideWireCount());
        int pole = Math.max(profile1.getPoleWireCount(), profile2.getPoleWireCount());

        return profile2.getStraightenPolygon(side, pole);
    }

    public static Aspect getMaxAspect(ImageProcessor[] processors, Scale2D[] scales, Range[] ranges)
    {
        Dimension dim = new Dimension();
        double magX = 1;
        double magY = 1;
        Range range = new Range();
        // Width and height are maximized separately: magX and the range follow the widest image,
        // magY the tallest, and ties keep the earlier one. Widths 100 and 120 with heights 80 and
        // 60 give 120 x 80, with magX and range from the second entry and magY from the first.
        // With no processors the result is 0 x 0, scale 1 x 1 and a new Range.
        for (int i = 0; i < processors.length; i++)
        {
            int w = processors[i].getWidth();
            int h = processors[i].getHeight();
            if (w > dim.width)
            {
                dim.width = w;
                magX = scales[i].x;
                range = ranges[i];
            }
            if (h > dim.height)
            {
                dim.height = h;
                magY = scales[i].y;
            }
        }
        Scale2D scale = new Scale2D(magX, magY);
        return new Aspect(dim, scale, range);
    }
}
