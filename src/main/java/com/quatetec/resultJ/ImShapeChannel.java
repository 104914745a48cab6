/*
 * Keeps a set of per-channel images that share one scale and canvas size, plus a landmark polygon
 * in scaled units about the image center. Landmark polygons are turned into pixel positions by
 * scaling and shifting to the canvas center, then paired point by point to fit an mpicbg affine
 * model, and each image is resampled through the inverse mapping with bilinear interpolation. The
 * static helpers apply the same fit to single images, and getCurvedProcessor uses it section by
 * section to bend an image along a polygon. A failed fit is reported through RJ.showError and
 * yields null.
 */
package com.quatetec.resultJ;

import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import mpicbg.ij.InverseTransformMapping;
import mpicbg.ij.Mapping;
import mpicbg.models.Point;
import mpicbg.models.PointMatch;

public class ImShapeChannel implements java.io.Serializable
{
    private static final long serialVersionUID = -3806982507730107664L;
    /**
     * Entries may be null and stay null through duplicate and getImShapeChannel.
     */
    private final ImProcessor[] channels;
    public final Scale2D scale;
    public final Dimension dimension;
    /**
     * Read by getPoints; a null polygon yields the points of a new empty DoublePolygon.
     */
    public DoublePolygon polygon;

    public ImShapeChannel(ImProcessor[] channels)
    {
        // Each non-null channel is duplicated, and scale and dimension are read from the last
        // non-null one; with none, the defaults are scale 1 x 1 and a 0 x 0 canvas.
        this.channels = new ImProcessor[channels.length];
        ImProcessor ip = null;
        if (channels.length > 0)
        {
            for (int i = 0; i < channels.length; i++)
            {
                if (channels[i] != null)
                {
                    ip = channels[i];
                    this.channels[i] = ip.duplicate();
                }
            }
        }
        this.scale = (ip != null) ? ip.getScale2D() : new Scale2D(1, 1);
        this.dimension = (ip != null) ? ip.getDimension() : new Dimension(0, 0);
    }

    public ImShapeChannel(ImProcessor[] channels, Scale2D scale, Dimension dim)
    {
        // Keeps the given array itself and the given scale and dimension objects, so later changes
        // to them show through in this object.
        this.channels = channels;
        this.scale = scale;
        this.dimension = dim;
    }

    public ImShapeChannel duplicate()
    {
        // Builds the copy from each channel's duplicate(), the scale's duplicate() and a new
        // Dimension; null channels stay null, and the polygon is not carried over.
        ImProcessor[] ips = new ImProcessor[channels.length];
        for (int i = 0; i < channels.length; i++)
        {
            ips[i] = (channels[i] != null) ? channels[i].duplicate() : null;
        }
        return new ImShapeChannel(ips, this.scale.duplicate(), new Dimension(this.dimension));
    }

    public ImShapeChannel getImShapeChannel(int frame)
    {
        ImProcessor[] processors = new ImProcessor[this.channels.length];
        for (int c = 0; c < this.channels.length; c++)
        {
            // Each non-null channel is reduced to the given frame; as in duplicate, the polygon is
            // left unset on the new object.
            if (this.channels[c] != null) processors[c] = this.channels[c].getImProcessor(frame);
        }
        return new ImShapeChannel(processors, this.scale.duplicate(), new Dimension(this.dimension));
    }

    public DoublePolygon getPolygon()
    {
        return polygon;
    }

    public void setPolygon(DoublePolygon points)
    {
        this.polygon = points;
    }

    public Point[] getPoints()
    {
        return getPoints(polygon, dimension);
    }

    public Point[] getPoints(DoublePolygon polygon, Dimension dimension)
    {
        return getPoints(polygon, dimension, scale);
    }

    public static Point[] getPoints(DoublePolygon polygon, Dimension dimension, Scale2D scale)
    {
        return getPolygon(polygon, dimension, scale).toPoints();
    }

    /**
     * Turns a polygon from scaled units about the center into pixel coordinates: multiply by the
     * scale, then shift by half the canvas. A point (2, -1) with scale 10 x 10 on a 100 x 50
     * canvas becomes (20, -10), then (70, 15). removeDoublon then runs on the result; a null
     * polygon gives a new empty DoublePolygon.
     */
    public static DoublePolygon getPolygon(DoublePolygon polygon, Dimension dimension, Scale2D scale)
    {
        if (polygon != null)
        {
            DoublePolygon item = polygon.duplicate();
            item.scale(scale.x, scale.y);
            double offsetX = dimension.getWidth() / 2;
            double offsetY = dimension.getHeight() / 2;
            item.translate(offsetX, offsetY);
            item.removeDoublon();
            return item;
        }
        return new DoublePolygon();
    }

    public void draw(Graphics2D g2d, int x, int y, int width, int height, int channel, Proportion size, Scale scale)
    {
        ImageProcessor ip = getProcessor(channel);
        if (ip != null)
        {
            // The ratios compare the requested size per unit with this object's own scale on each
            // axis; the image is turned right before drawing.
            double ratioX = size.x / this.scale.x;
            double ratioY = size.y / this.scale.y;
            Scale2D ratio = new Scale2D(ratioX, ratioY);
            ImProcessor.draw(ip.rotateRight(), g2d, x, y, width, height, ratio, scale);
        }
    }

    public int size()
    {
        return channels.length;
    }

    public ImageProcessor getProcessor(int channel)
    {
        // Out-of-range indices and null channels both give null.
        if (channel >= 0 && channel < channels.length)
        {
            return (channels[channel] != null) ? channels[channel].getProcessor() : null;
        }
        return null;
    }

    public Rectangle2D getArea()
    {
        return getArea(dimension);
    }

    public Rectangle2D getArea(Dimension dim)
    {
        // Width comes from the canvas height and height from the canvas width, each divided by the
        // scale, so the axes are swapped; the rectangle is centered on the origin. A 200 x 100
        // canvas with scale 2 x 4 gives width 50 and height 50, so the rectangle (-25, -25, 50,
        // 50).
        double width = dim.height / this.scale.x;
        double height = dim.width / this.scale.y;
        return new Rectangle2D.Double(-width / 2, -height / 2, width, height);
    }

    public ImageProcessor[] getWarpProcessors(DoublePolygon dstPolygon, Dimension dstDimension)
    {
        ImageProcessor[] processors = new ImageProcessor[channels.length];
        // Source points use this object's polygon, dimension and scale; destination points use the
        // given polygon and dimension but still this object's scale.
        Point[] srcPoints = getPoints();
        Point[] dstPoints = getPoints(dstPolygon, dstDimension);

        // Points are paired by index up to the shorter list, so both polygons must list
        // corresponding landmarks in the same order; extra points are ignored.
        int l = Math.min(srcPoints.length, dstPoints.length);
        java.util.List<PointMatch> candidates = new ArrayList<PointMatch>();
        for (int i = 0; i < l; ++i)
            candidates.add(new PointMatch(srcPoints[i], dstPoints[i]));
        mpicbg.models.AffineModel2D model = new mpicbg.models.AffineModel2D();
        try
        {
            // fit throws when there are too few pairs or they are degenerate for an affine model;
            // both cases report through RJ.showError and return null for the whole result, not an
            // array of nulls.
            model.fit(candidates);
        }
        catch (mpicbg.models.NotEnoughDataPointsException ex)
        {
            RJ.showError("ImShapeChannel : Not enough landmarks selected to find a transformation model.", ex);
            return null;
        }
        catch (mpicbg.models.IllDefinedDataPointsException ex)
        {
            RJ.showError("ImShapeChannel : The set of landmarks is ill-defined in terms of the desired transformation.", ex);
            return null;
        }
        // The inverse mapping walks the target pixels and samples the source at the model's
        // inverse of each position.
        Mapping mapping = new InverseTransformMapping<mpicbg.models.AffineModel2D>(model);

        int interpolation = ImageProcessor.BILINEAR;
        if (interpolation == ImageProcessor.BILINEAR)
        {
            for (int i = 0; i < channels.length; i++)
            {
                // A null channel entry, like a null processor, leaves its output null.
                ImageProcessor source = (channels[i] != null) ? channels[i].getProcessor() : null;
                if (source != null)
                {
                    source.setInterpolationMethod(interpolation);
                    // Each output is a new processor of the source's type sized to dstDimension,
                    // whatever the source's own size.
                    processors[i] = source.createProcessor(dstDimension.width, dstDimension.height);
                    mapping.mapInterpolated(source, processors[i]);
                }
            }
        }
        else
        {
            for (int i = 0; i < channels.length; i++)
            {
                ImageProcessor source = channels[i].getProcessor();
                if (source != null)
                {
                    processors[i] = source.createProcessor(dstDimension.width, dstDimension.height);
                    mapping.map(source, processors[i]);
                }
            }
        }

        return processors;
    }

    public static ImageProcessor getWarpProcessor(ImageProcessor source, DoublePolygon srcPolygon, DoublePolygon dstPolygon,
                                                  Dimension dstDim, Scale2D srcScale, Scale2D dstScale)
    {
        // The source polygon is centered on the source image's own size and scaled by srcScale,
        // while the target is centered on dstDim and scaled by dstScale, so images of different
        // size and calibration land on one canvas.
        Dimension srcDim = new Dimension(source.getWidth(), source.getHeight());
        DoublePolygon src = getPolygon(srcPolygon, srcDim, srcScale);
        DoublePolygon dst = getPolygon(dstPolygon, dstDim, dstScale);
        Point[] srcPoints = src.toPoints();
        Point[] dstPoints = dst.toPoints();
        int l = Math.min(srcPoints.length, dstPoints.length);
        java.util.List<PointMatch> candidates = new ArrayList<PointMatch>();
        for (int i = 0; i < l; ++i)
            candidates.add(new PointMatch(srcPoints[i], dstPoints[i]));
        mpicbg.models.AffineModel2D model = new mpicbg.models.AffineModel2D();
        try
        {
            model.fit(candidates);
        }
        catch (mpicbg.models.NotEnoughDataPointsException ex)
        {
            RJ.showError("ImShapeChannel.getWarpProcessor : Not enough landmarks selected to find a transformation model.", ex);
            return null;
        }
        catch (mpicbg.models.IllDefinedDataPointsException ex)
        {
            RJ.showError("ImShapeChannel.getWarpProcessor : The set of landmarks is ill-defined in terms of the desired transformation.", ex);
            return null;
        }
        Mapping mapping = new InverseTransformMapping<mpicbg.models.AffineModel2D>(model);
        ImageProcessor processor;
        int interpolation = ImageProcessor.BILINEAR;
        if (interpolation == ImageProcessor.BILINEAR)
        {
            source.setInterpolationMethod(interpolation);
            processor = source.createProcessor(dstDim.width, dstDim.height);
            mapping.mapInterpolated(source, processor);
        }
        else
        {
            processor = source.createProcessor(dstDim.width, dstDim.height);
            mapping.map(source, processor);
        }

        // The result carries the target polygon as its ROI.
        if (processor != null)
            processor.setRoi(dst.getRoi());

        return processor;
    }

    public static ImageProcessor getCurvedProcessor(ImageProcessor processor, DoublePolygon xPolygon, DoublePolygon yPolygon)
    {
        // Both input polygons are changed in place: xPolygon's first y becomes the image height
        // and its last y zero, and yPolygon's two end points are replaced below.
        Dimension dim = new Dimension(processor.getWidth(), processor.getHeight());
        xPolygon.ypoints[0] = dim.height;
        xPolygon.ypoints[xPolygon.npoints - 1] = 0;
        // wire is the y distance between the first two xPolygon points after that change.
        double wire = Math.abs(xPolygon.ypoints[0] - xPolygon.ypoints[1]);

        // The first yPolygon point is replaced by getProjectionPoint from points 1 and 0, with
        // angle PI and length wire minus their current distance; the last point is replaced the
        // same way from the points at -2 and -1.
        FloatPoint p0 = DoublePolygon.getProjectionPoint(yPolygon.getPoint(1), yPolygon.getPoint(0), Math.PI,
                                                         wire - Geometry.getDist(yPolygon.getPoint(1), yPolygon.getPoint(0)));
        yPolygon.xpoints[0] = p0.x;
        yPolygon.ypoints[0] = p0.y;

        FloatPoint p1 = DoublePolygon.getProjectionPoint(yPolygon.getPoint(-2), yPolygon.getPoint(-1), Math.PI,
                                                         wire - Geometry.getDist(yPolygon.getPoint(-2), yPolygon.getPoint(-1)));
        yPolygon.xpoints[yPolygon.npoints - 1] = p1.x;
        yPolygon.ypoints[yPolygon.npoints - 1] = p1.y;

        // Each of the npoints - 1 xPolygon edges gives one section pair, cut by getSection at the
        // image width.
        DoublePolygon[] xPolygons = new DoublePolygon[xPolygon.npoints - 1];
        DoublePolygon[] yPolygons = new DoublePolygon[xPolygon.npoints - 1];

        Range range = new Range();
        Range rangeY = new Range();
        for (int i = 0; i < xPolygon.npoints - 1; i++)
        {
            xPolygons[i] = xPolygon.getSection(i, dim.width);
            yPolygons[i] = yPolygon.getSection(i, dim.width);
            for (int j = 0; j < xPolygons[i].npoints; j++)
            {
                // range gathers the x offsets and rangeY the y offsets of yPolygon's section
                // points from the image center.
                range.update(yPolygons[i].xpoints[j] - (dim.width / 2));
                rangeY.update(yPolygons[i].ypoints[j] - (dim.height / 2));
            }
        }
        // The new canvas is twice the largest absolute offset on each axis, rounded up, so it
        // holds every section around the center; x offsets from -40 to 55.3 give width ceil(110.6)
        // = 111.
        Dimension dstDim = new Dimension((int) Math.ceil(Math.max(Math.abs(range.min), Math.abs(range.max)) * 2),
                                         (int) Math.ceil(Math.max(Math.abs(rangeY.min), Math.abs(rangeY.max)) * 2));
        ImageProcessor ip0 = processor.createProcessor(dstDim.width, dstDim.height);
        Blitter blitter = ImProcessor.getBlitter(ip0);
        // Integer halves center the source on the larger canvas: a 100-wide image on a 111-wide
        // canvas gets offsetX 55 - 50 = 5.
        int offsetX = (dstDim.width / 2) - (dim.width / 2);
        int offsetY = (dstDim.height / 2) - (dim.height / 2);
        blitter.copyBits(processor, offsetX, offsetY, Blitter.ADD);

        ImageProcessor curved = processor.createProcessor(dstDim.width, dstDim.height);
        blitter = ImProcessor.getBlitter(curved);

        for (int i = 0; i < xPolygons.length; i++)
        {
            // Sections are shifted by the same offsets so they index the enlarged canvas.
            xPolygons[i].translate(offsetX, offsetY);
            yPolygons[i].translate(offsetX, offsetY);
            // Each section is warped on its own and masked to its target polygon. The pieces are
            // then summed, so overlapping section edges add up. getAffineTransformation returns
            // null if its fit fails, and that section is then skipped.
            ImageProcessor ip = getAffineTransformation(ip0, xPolygons[i], yPolygons[i]);
            if (ip == null)
                continue;
            Roi roi = yPolygons[i].getRoi();
            ip.setColor(0);
            ip.fillOutside(roi);
            blitter.copyBits(ip, 0, 0, Blitter.ADD);
        }
        // The result's threshold is set to the source's min and max, without updating the lookup
        // table.
        ImageStatistics stats = ImageStatistics.getStatistics(processor, ImageStatistics.MIN_MAX, null);
        curved.setThreshold(stats.min, stats.max, ImageProcessor.NO_LUT_UPDATE);

        return curved;
    }

    /**
     * Fits an affine model from the polygons' points, paired by index, and resamples source onto a
     * new image of its own size; a failed fit reports the error and returns null.
     */
    public static ImageProcessor getAffineTransformation(ImageProcessor source, DoublePolygon srcPolygon, DoublePolygon dstPolygon)
    {
        Point[] srcPoints = srcPolygon.toPoints();
        Point[] dstPoints = dstPolygon.toPoints();

        int l = Math.min(srcPoints.length, dstPoints.length);
        java.util.List<PointMatch> candidates = new ArrayList<PointMatch>();
        for (int i = 0; i < l; ++i)
            candidates.add(new PointMatch(srcPoints[i], dstPoints[i]));
        mpicbg.models.AffineModel2D model = new mpicbg.models.AffineModel2D();
        try
        {
            model.fit(candidates);
        }
        catch (mpicbg.models.NotEnoughDataPointsException ex)
        {
            RJ.showError("ImShapeChannel.getWarpProcessor : Not enough landmarks selected to find a transformation model.", ex);
            return null;
        }
        catch (mpicbg.models.IllDefinedDataPointsException ex)
        {
            RJ.showError("ImShapeChannel.getWarpProcessor : The set of landmarks is ill-defined in terms of the desired transformation.", ex);
            return null;
        }
        Mapping mapping = new InverseTransformMapping<mpicbg.models.AffineModel2D>(model);
        ImageProcessor processor;
        int interpolation = ImageProcessor.BILINEAR;
        if (interpolation == ImageProcessor.BILINEAR)
        {
            source.setInterpolationMethod(interpolation);
            processor = source.createProcessor(source.getWidth(), source.getHeight());
            mapping.mapInterpolated(source, processor);
        }
        else
        {
            processor = source.createProcessor(source.getWidth(), source.getHeight());
            mapping.map(source, processor);
        }

        return processor;
    }

    public Dimension getDimension()
    {
        return this.dimension;
    }

    public Scale2D getScale()
    {
        return this.scale;
    }
}
