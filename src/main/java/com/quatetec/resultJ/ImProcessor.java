/*
 * Wraps one ImageJ plane with a title, a drawing scale, links to a series and a parent, and
 * counters for cluster segmentation, and gathers static pixel tools around it. Global thresholds
 * map an AutoThresholder level, taken from a 256-bin histogram over the plane's value range, back
 * to pixel values. Local thresholds come from tiles or rank filters, and both give 255/0 masks.
 * Treatments run some filters directly and pass the other macro lines to ImageJ in their order.
 * Scoring correlates planes over four flips, projections combine resized planes pixel by pixel,
 * and the sampling tools interpolate and straighten bands. The plane itself is not serialized; its
 * pixels are written by hand and the processor is rebuilt from them together with the stored width
 * and height.
 */
package com.quatetec.resultJ;

import com.quatetec.microbeJ.Parameter;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.macro.Interpreter;
import ij.plugin.filter.RankFilters;
import ij.process.AutoThresholder;
import ij.process.Blitter;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;
import ij.process.ColorBlitter;
import ij.process.ColorProcessor;
import ij.process.FloatBlitter;
import ij.process.FloatProcessor;
import ij.process.FloodFiller;
import ij.process.ImageProcessor;
import ij.process.ShortBlitter;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An image plane with a name and a drawing scale, plus the pixel tools of the program:
 * thresholding, masks, treatments, interpolation, straightening and projections. Masks are 8-bit
 * with 255 for the objects and an inverted LUT, as ImageJ's binary images.
 */
public class ImProcessor implements Scorable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Local threshold methods (window based), after ImageJ's Auto Local Threshold. */
    public static final String[] AUTO_LOCAL_METHODS = {"Bernsen", "Contrast", "Mean", "Median", "MidGrey", "Niblack",
            "Phansalkar", "Sauvola"};
    /**
     * Prepended to each local method name by getThresholdMethods and stripped again by
     * getAutoLocalIndex; the trailing space belongs to it, so "AutoLocal Mean" maps to index 2.
     */
    public static final String AUTO_LOCAL_PREFIX = "AutoLocal ";

    /**
     * Kept out of default serialization; writeObject and readObject carry its pixel array instead.
     */
    private transient ImageProcessor ip;
    private String title;
    protected Scale2D scale2D;
    /**
     * Cached from the plane by setProcessor, 0 without a plane; readObject needs them to rebuild
     * the processor from its bare pixel array.
     */
    public int width, height;
    /**
     * Opaque links set through Scorable; the pixel code here never reads them.
     */
    private Object series, parent;
    private boolean visible = true;

    // Counters filled by the cluster segmentation when it rates this mask.
    public int cTotal, cAccepted, cRefused;
    public double cArea;
    /**
     * Transient, so the overlay from a rating is lost when the object is serialized and read back.
     */
    public transient Overlay cOverlay;

    /**
     * Starts with no plane: width and height are 0 and most instance methods return null or empty
     * results.
     */
    public ImProcessor() {
        this(null);
    }

    public ImProcessor(ImageProcessor ip) {
        setProcessor(ip);
    }

    /**
     * The one place that keeps width and height in step with the plane; assigning ip any other way
     * would leave them stale.
     */
    public void setProcessor(ImageProcessor ip) {
        this.ip = ip;
        width = ip != null ? ip.getWidth() : 0;
        height = ip != null ? ip.getHeight() : 0;
    }

    // The plane is written with the object: its size and pixel array (ImageProcessor itself is
    // not serializable).
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        // Writes title, scale, size, links, visibility and counters; series and parent are written
        // too, so Java serialization fails if they hold objects that are not serializable.
        out.defaultWriteObject();
        // The runtime type of the array (byte, short, float or int) is what readObject uses to
        // pick the processor type.
        out.writeObject(ip != null ? ip.getPixels() : null);
        // Written after the pixels; readObject must read the two in the same order.
        out.writeBoolean(ip != null && ip.isInvertedLut());
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Mirrors writeObject: default fields first, so width and height are known before the
        // pixels are wrapped.
        Object pixels = in.readObject();
        boolean inverted = in.readBoolean();
        ImageProcessor p = null;
        // A null or unrecognised array leaves the plane null; the 16-bit plane gets no colour
        // model.
        if (pixels instanceof byte[])
            p = new ByteProcessor(width, height, (byte[]) pixels);
        else if (pixels instanceof short[])
            p = new ShortProcessor(width, height, (short[]) pixels, null);
        else if (pixels instanceof float[])
            p = new FloatProcessor(width, height, (float[]) pixels);
        else if (pixels instanceof int[])
            p = new ColorProcessor(width, height, (int[]) pixels);
        // Restores the inverted LUT so masks still display objects as black.
        if (p != null && inverted)
            p.invertLut();
        ip = p;
    }

    public ImageProcessor getProcessor() {
        return ip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Dimension getDimension() {
        return new Dimension(width, height);
    }

    public Scale2D getScale2D() {
        // Without a stored scale a new 1:1 Scale2D is returned on each call and is not kept.
        return scale2D != null ? scale2D : new Scale2D(1, 1);
    }

    public void setScale2D(Scale2D scale2D) {
        this.scale2D = scale2D;
    }

    /**
     * Copies the plane, title and scale only; series, parent, visibility and counters start fresh
     * in the copy.
     */
    public ImProcessor duplicate() {
        ImProcessor p = new ImProcessor(ip != null ? ip.duplicate() : null);
        p.title = title;
        p.scale2D = scale2D != null ? scale2D.duplicate() : null;
        return p;
    }

    /** The plane of a frame: an ImProcessor holds a single plane, the same for every frame. */
    public ImProcessor getImProcessor(int frame) {
        return this;
    }

    public boolean isDarkBackground(Parameter parameter) {
        return isDarkBackground(ip, parameter);
    }

    // Cluster segmentation counts

    public void resetCount() {
        cTotal = 0;
        cAccepted = 0;
        cRefused = 0;
        cArea = 0;
        cOverlay = null;
    }

    /**
     * The outlines of the objects of this mask (its ImageJ mask when it carries one, else its
     * non-zero pixels), brought back to raw pixels by dividing by scale.
     */
    public ij.gui.Roi[] getRoisFromMask(double scale) {
        if (ip == null)
            return new ij.gui.Roi[0];
        // Any positive value counts as object, so label maps and float planes become a plain 255/0
        // plane; zero and negative values are background.
        ImageProcessor m = ip.getMask() != null ? ip.getMask() : ip;
        ByteProcessor b = new ByteProcessor(m.getWidth(), m.getHeight());
        for (int i = 0; i < b.getPixelCount(); i++)
            b.set(i, m.getf(i) > 0 ? 255 : 0);
        ContourRoi[] rois = ListOfRoi.getContourRoi(b, false, true);
        // ContourRoi.scale divides the coordinates by its factor.
        return scale != 1 ? ListOfRoi.scale(rois, scale) : rois;
    }

    // Scorable

    @Override
    public Score getScore(int method, Scorable item) {
        // Anything that is not an ImProcessor gets an empty Score.
        return item instanceof ImProcessor ? getScore(method, ip, ((ImProcessor) item).getProcessor()) : new Score();
    }

    /**
     * Score of two planes: (1 - r) / 2 with r the Pearson correlation of their pixels, the second
     * resized to the first; the orientation of the second that scores lowest is kept.
     */
    public static Score getScore(int method, ImageProcessor ip1, ImageProcessor ip2) {
        if (ip1 == null || ip2 == null)
            return new Score();
        // best starts as NaN and the test is written as !(s >= best), so the first orientation is
        // always taken; an equal later score keeps the earlier orientation.
        double best = Double.NaN;
        int orientation = 0;
        for (int o = 0; o < 4; o++) {
            ImageProcessor p2 = getProcessor(o, ip2);
            p2.setInterpolationMethod(ImageProcessor.BILINEAR);
            // The flipped copy is resized to the first plane's size so that pixels pair by index
            // in the correlation.
            double s = getScore(ip1, p2.resize(ip1.getWidth(), ip1.getHeight()));
            if (!(s >= best)) {
                best = s;
                orientation = o;
            }
        }
        return new Score(best, orientation, method);
    }

    /** (1 - r) / 2 with r the Pearson correlation of the pixels of two planes of equal size. */
    public static double getScore(ImageProcessor ip1, ImageProcessor ip2) {
        // Pixels pair by linear index, so the pairing only means something when both planes share
        // a size; the minimum count keeps indices in range.
        int n = Math.min(ip1.getPixelCount(), ip2.getPixelCount());
        double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
        int count = 0;
        for (int i = 0; i < n; i++) {
            double x = ip1.getf(i), y = ip2.getf(i);
            // NaN pixels, such as samples outside a straightened band, are left out of every sum.
            if (Double.isNaN(x) || Double.isNaN(y))
                continue;
            sx += x;
            sy += y;
            sxx += x * x;
            syy += y * y;
            sxy += x * y;
            count++;
        }
        // Fewer than two valid pairs give NaN rather than a score.
        if (count < 2)
            return Double.NaN;
        // The covariance and variances are left as sums without dividing by count, because the
        // count cancels in r. For example, x = 1,2,3 and y = 2,4,6 give cov = 28 - 72/3 = 4, vx =
        // 2, vy = 8, r = 4/4 = 1, and a score of 0.
        double cov = sxy - sx * sy / count;
        double vx = sxx - sx * sx / count, vy = syy - sy * sy / count;
        // A flat plane has no variance, so r is 0 and the score is 0.5. Scores run from 0
        // (perfectly correlated) to 1 (perfectly anti-correlated).
        double r = vx > 0 && vy > 0 ? cov / Math.sqrt(vx * vy) : 0;
        return (1 - r) / 2;
    }

    /** A copy of the plane: 0 as is, 1 flipped vertically, 2 flipped horizontally, 3 both. */
    public static ImageProcessor getProcessor(int orientation, ImageProcessor ip) {
        // Works on a duplicate so the caller's plane is never flipped.
        ImageProcessor p = ip.duplicate();
        if (orientation == 1 || orientation == 3)
            p.flipVertical();
        if (orientation == 2 || orientation == 3)
            p.flipHorizontal();
        return p;
    }

    /**
     * Pixel-wise projection of planes resized to width x height: each pixel gets the statistic
     * (a Geometry statistic index) of its values; interpolation is an ImageProcessor method.
     */
    public static ImageProcessor getProjection(int stat, ImageProcessor[] processors, int width, int height, int interpolation) {
        // The output is always float and at least 1x1.
        FloatProcessor out = new FloatProcessor(Math.max(1, width), Math.max(1, height));
        ArrayList<ImageProcessor> list = new ArrayList<>();
        for (ImageProcessor p : processors) {
            if (p != null) {
                ImageProcessor f = p.convertToFloatProcessor();
                f.setInterpolationMethod(interpolation);
                // Each plane is brought to the output size with the given interpolation; planes
                // that already match are used as converted.
                list.add(f.getWidth() == width && f.getHeight() == height ? f : f.resize(width, height));
            }
        }
        double[] values = new double[list.size()];
        // With no non-null planes the loop does nothing and the output stays all zero.
        for (int i = 0; i < out.getPixelCount() && values.length > 0; i++) {
            for (int k = 0; k < values.length; k++)
                values[k] = list.get(k).getf(i);
            // Each pixel's values are collected in input order, with null planes dropped, before
            // the statistic is taken.
            out.setf(i, (float) Geometry.getStat(stat, values));
        }
        return out;
    }

    @Override
    public ImProcessor getItem(Score score) {
        // Applies the orientation that scored best so the returned copy lines up with the item it
        // was matched to; a null score keeps orientation 0.
        ImProcessor p = new ImProcessor(ip != null ? getProcessor(score != null ? score.orientation : 0, ip) : null);
        p.title = title;
        p.scale2D = scale2D != null ? scale2D.duplicate() : null;
        return p;
    }

    @Override
    public Scorable getItem(int projection, Scorable[] items) {
        ArrayList<ImageProcessor> list = new ArrayList<>();
        // The output takes the largest width and the largest height found, which may come from
        // different planes; the smaller planes are stretched to that size.
        int w = 0, h = 0;
        for (Scorable s : items) {
            if (s instanceof ImProcessor && ((ImProcessor) s).getProcessor() != null) {
                ImageProcessor p = ((ImProcessor) s).getProcessor();
                list.add(p);
                w = Math.max(w, p.getWidth());
                h = Math.max(h, p.getHeight());
            }
        }
        // A projection index of 0 or less falls back to statistic index 1.
        ImProcessor p = new ImProcessor(getProjection(projection > 0 ? projection : 1, list.toArray(new ImageProcessor[0]), w, h,
                ImageProcessor.BILINEAR));
        // The result keeps this item's scale, not the scales of the items.
        p.setScale2D(getScale2D());
        return p;
    }

    @Override
    public void setSeries(Object series) {
        this.series = series;
    }

    @Override
    public void setParent(Object parent) {
        this.parent = parent;
    }

    @Override
    public Object getSeries() {
        return series;
    }

    @Override
    public Object getParent() {
        return parent;
    }

    @Override
    public double getSize() {
        // The cast to double comes before the multiplication, so large planes cannot overflow int.
        return (double) width * height;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by pixel area; anything that is not an ImProcessor gets -1.
        return o instanceof ImProcessor ? Double.compare(getSize(), ((ImProcessor) o).getSize()) : -1;
    }

    @Override
    public Shape draw(Graphics2D g, Rectangle2D zoom, Scale2D scale2D, Scale scale, DrawingOption option) {
        if (ip == null)
            return null;
        // The zoom rectangle is truncated to whole pixels, and a missing scale means 1:1.
        return draw(ip, g, (int) zoom.getX(), (int) zoom.getY(), (int) zoom.getWidth(), (int) zoom.getHeight(),
                scale2D != null ? scale2D : new Scale2D(1, 1), scale);
    }

    @Override
    public ImageProcessor getProcessor(int width, int height, Scale2D scale2D, DrawingOption option) {
        if (ip == null)
            return null;
        // A float copy is resized bilinearly to the requested size, at least 1x1, so the caller
        // gets a new plane.
        ImageProcessor p = ip.convertToFloatProcessor();
        p.setInterpolationMethod(ImageProcessor.BILINEAR);
        return p.resize(Math.max(1, width), Math.max(1, height));
    }

    @Override
    public Rectangle2D getBounds(DrawingOption option) {
        Scale2D s = getScale2D();
        // The bounds are centred on the origin and measured in scaled units. For example, a width
        // of 200 with scale x = 2 gives a box from -50 to 50.
        double w = width / s.x, h = height / s.y;
        return new Rectangle2D.Double(-w / 2, -h / 2, w, h);
    }

    @Override
    public Range getDrawingRange(DrawingOption option) {
        if (ip == null)
            return null;
        // Resets the display range of the held plane itself as a side effect before reading it.
        ip.resetMinAndMax();
        return new Range(ip.getMin(), ip.getMax());
    }

    /**
     * Paints a plane scaled by ratio and centred in the box, each pixel coloured by the scale (or
     * grey levels without one). Returns the painted rectangle.
     */
    public static Shape draw(ImageProcessor ip, Graphics2D g, int x, int y, int width, int height, Scale2D ratio, Scale scale) {
        int w = ip.getWidth(), h = ip.getHeight();
        BufferedImage bi;
        if (scale != null) {
            bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    float v = ip.getPixelValue(i, j);
                    // NaN pixels and paints that are not plain colours are written as 0, which is
                    // fully transparent in ARGB.
                    Paint p = Float.isNaN(v) ? null : scale.getPaint(v);
                    bi.setRGB(i, j, p instanceof Color ? ((Color) p).getRGB() : 0);
                }
            }
        } else {
            // Without a scale, ImageJ renders the plane with its own LUT and display range.
            bi = ip.getBufferedImage();
        }
        // A 100x50 plane with ratio 2 becomes 200x100; in a 300x300 box at (0,0) it lands at dx =
        // 50 and dy = 100.
        double dw = w * ratio.x, dh = h * ratio.y;
        int dx = (int) Math.round(x + (width - dw) / 2), dy = (int) Math.round(y + (height - dh) / 2);
        g.drawImage(bi, dx, dy, (int) Math.round(dw), (int) Math.round(dh), null);
        return new Rectangle(dx, dy, (int) Math.round(dw), (int) Math.round(dh));
    }

    // Thresholds

    public static String[] getThresholdMethods() {
        // The order matters: the int index taken by getThresholdedMask points into this list. It
        // holds the global ImageJ names, then "Local Default", then each prefixed local method.
        String[] global = AutoThresholder.getMethods();
        String[] list = Arrays.copyOf(global, global.length + 1 + AUTO_LOCAL_METHODS.length);
        list[global.length] = "Local Default";
        for (int i = 0; i < AUTO_LOCAL_METHODS.length; i++)
            list[global.length + 1 + i] = AUTO_LOCAL_PREFIX + AUTO_LOCAL_METHODS[i];
        return list;
    }

    public static boolean isAutoLocal(String method) {
        return getAutoLocalIndex(method) >= 0;
    }

    public static int getAutoLocalIndex(String method) {
        // The match is exact and case-sensitive after the prefix; any other text gives -1.
        if (method != null && method.startsWith(AUTO_LOCAL_PREFIX)) {
            String name = method.substring(AUTO_LOCAL_PREFIX.length());
            for (int i = 0; i < AUTO_LOCAL_METHODS.length; i++)
                if (AUTO_LOCAL_METHODS[i].equals(name))
                    return i;
        }
        return -1;
    }

    /** The global method behind a method name: "Local Otsu" gives "Otsu", a local method "Default". */
    public static String getDefaultMethod(String method) {
        // Removes "Local " anywhere in the name, so "Local Default" gives Default, while
        // "AutoLocal Mean" becomes "AutoMean", which is no ImageJ name and so also falls back to
        // Default.
        return getAutoThresholderMethod(method == null ? null : method.replace("Local ", "")).name();
    }

    /** The ImageJ method of that name, Default when there is none. */
    public static AutoThresholder.Method getAutoThresholderMethod(String name) {
        for (AutoThresholder.Method m : AutoThresholder.Method.values())
            if (m.name().equals(name))
                return m;
        // A null name matches nothing and also gives Default.
        return AutoThresholder.Method.Default;
    }

    /**
     * The threshold of a plane in pixel values, plus offset: objects are the pixels at or above
     * it on a dark background, below it on a bright one.
     */
    public static int getThreshold(ImageProcessor ip, AutoThresholder.Method method, int offset, boolean darkBackground) {
        // The offset is added in pixel units after the level has been mapped back from histogram
        // bins, and the sum is then rounded.
        return (int) Math.round(getThresholdValue(ip, method, null, 0) + offset);
    }

    private static double getThresholdValue(ImageProcessor ip, AutoThresholder.Method method, int[] histogram, double outliers) {
        double[] range = getHistogramRange(ip, outliers);
        // A supplied histogram is used as it is, but the range still comes from this plane, so its
        // 256 bins are read as covering this plane's range.
        int[] h = histogram != null ? histogram : getHistogram(ip, range[0], range[1]);
        int level = new AutoThresholder().getThreshold(method != null ? method : AutoThresholder.Method.Default, h);
        // The level is a bin index from 0 to 255, and (level + 1) bin widths gives the upper edge
        // of that bin. For 8-bit (range 0-256), level 127 gives 128. For a float range of 0-1000,
        // level 63 gives 64 * 1000 / 256 = 250.
        return range[0] + (level + 1) * (range[1] - range[0]) / 256d;
    }

    /**
     * Min and max of the pixel values; with outliers > 0 they are limited to the mean plus or
     * minus outliers standard deviations. 8-bit planes always span 0-256.
     */
    private static double[] getHistogramRange(ImageProcessor ip, double outliers) {
        // An 8-bit plane without outlier clipping uses a fixed range of 0-256, one bin per grey
        // level.
        if (ip instanceof ByteProcessor && outliers <= 0)
            return new double[]{0, 256};
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0, sum2 = 0;
        int n = 0;
        for (int i = 0; i < ip.getPixelCount(); i++) {
            double v = ip.getf(i);
            if (Double.isNaN(v))
                continue;
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
            sum2 += v * v;
            n++;
        }
        // A plane with only NaN pixels gets the range 0-1.
        if (n == 0)
            return new double[]{0, 1};
        if (outliers > 0) {
            // The variance is computed as mean of squares minus squared mean, clamped at 0 against
            // rounding error. Clipping only narrows the observed min and max.
            double mean = sum / n, sd = Math.sqrt(Math.max(0, sum2 / n - mean * mean));
            min = Math.max(min, mean - outliers * sd);
            max = Math.min(max, mean + outliers * sd);
        }
        // Integer planes get max + 1 so the top value has a bin of its own; for 16-bit values from
        // 100 to 355 the range is 256 and each integer fills one bin.
        if (ip instanceof ByteProcessor || ip instanceof ShortProcessor)
            max += 1;
        // A flat plane would give a zero bin width, so the range is widened to min + 1.
        return new double[]{min, max > min ? max : min + 1};
    }

    private static int[] getHistogram(ImageProcessor ip, double min, double max) {
        int[] h = new int[256];
        // Values outside the range, for example those clipped as outliers, are clamped into the
        // first or last bin.
        double bin = (max - min) / 256d;
        for (int i = 0; i < ip.getPixelCount(); i++) {
            double v = ip.getf(i);
            if (!Double.isNaN(v))
                h[Math.max(0, Math.min(255, (int) ((v - min) / bin)))]++;
        }
        return h;
    }

    /** A mask of the pixels at or above t (dark background) or below t (bright background). */
    private static ByteProcessor getMask(ImageProcessor ip, ImageProcessor threshold, double t, boolean dark) {
        ByteProcessor mask = new ByteProcessor(ip.getWidth(), ip.getHeight());
        for (int i = 0; i < mask.getPixelCount(); i++) {
            // With a plane of local levels, t acts as an offset added to each pixel's level;
            // without one, t is the absolute level.
            double level = threshold != null ? threshold.getf(i) + t : t;
            float v = ip.getf(i);
            // A NaN pixel fails both comparisons, so it is background whatever the background.
            mask.set(i, (dark ? v >= level : v < level) ? 255 : 0);
        }
        mask.invertLut();
        return mask;
    }

    public static ImageProcessor getThresholdedMask(ImageProcessor ip, int method, int offset, boolean darkBackground, String treatment) {
        String[] methods = getThresholdMethods();
        // An index outside the method list falls back to "Default", and a null treatment becomes
        // empty.
        String name = method >= 0 && method < methods.length ? methods[method] : "Default";
        return getThresholdedMask(ip, new ThresholdParameter(name, offset, darkBackground, treatment == null ? "" : treatment), true);
    }

    /**
     * Thresholds a plane with the settings (global, local with a window of the local radius, or
     * auto-local); the treatment is applied first when applyTreatment is set.
     */
    public static ImageProcessor getThresholdedMask(ImageProcessor ip, ThresholdParameter tp, boolean applyTreatment) {
        if (ip == null)
            return null;
        // applyTreatment works on a duplicate, so the caller's plane is not changed by the
        // treatment.
        ImageProcessor src = applyTreatment && tp.isTreatmentActive() ? applyTreatment(ip, tp.treatment) : ip;
        // Colour planes are thresholded on their 8-bit conversion.
        if (src instanceof ColorProcessor)
            src = src.convertToByteProcessor();
        // Local method names are tested before isLocal, so they never reach the tiled branch.
        if (isAutoLocal(tp.methodName))
            return getAutoLocalMask(src, tp);
        if (tp.isLocal()) {
            // Without a set radius, 40 is used, which makes 80-pixel tiles.
            int r = tp.localRadius > 0 ? tp.localRadius : 40;
            return getMask(src, getLocalThresholds(src, tp.method, r), tp.offset, tp.darkBackground);
        }
        // When the stack histogram setting is on, the shared histogram replaces this plane's own.
        int[] histogram = tp.isStackHistogram() ? tp.histogram : null;
        double t = getThresholdValue(src, tp.method, histogram, tp.outliersFactor);
        return getMask(src, null, t + tp.offset, tp.darkBackground);
    }

    /**
     * Thresholds computed in tiles of twice the radius and interpolated between tile centres, so
     * each region gets its own level.
     */
    private static FloatProcessor getLocalThresholds(ImageProcessor ip, AutoThresholder.Method method, int radius) {
        // Tiles are at least 4 pixels. For a 1000x600 plane with radius 40, the tile is 80, giving
        // nx = 13 and ny = 8; the last column of tiles is only 1000 - 960 = 40 pixels wide.
        int tile = Math.max(4, 2 * radius);
        int nx = Math.max(1, (int) Math.ceil(ip.getWidth() / (double) tile));
        int ny = Math.max(1, (int) Math.ceil(ip.getHeight() / (double) tile));
        FloatProcessor levels = new FloatProcessor(nx, ny);
        for (int j = 0; j < ny; j++) {
            for (int i = 0; i < nx; i++) {
                // Each tile crops a roi on its own duplicate, so the source plane's roi is never
                // changed.
                ImageProcessor t = ip.duplicate();
                t.setRoi(i * tile, j * tile, Math.min(tile, ip.getWidth() - i * tile), Math.min(tile, ip.getHeight() - j * tile));
                levels.setf(i, j, (float) getThresholdValue(t.crop(), method, null, 0));
            }
        }
        FloatProcessor out = new FloatProcessor(ip.getWidth(), ip.getHeight());
        for (int y = 0; y < ip.getHeight(); y++)
            for (int x = 0; x < ip.getWidth(); x++)
                out.setf(x, y, (float) levels.getInterpolatedValue((x + 0.5) / tile - 0.5, (y + 0.5) / tile - 0.5));
        return out;
    }

    /** The auto-local methods, on the 8-bit plane, with the local radius and parameters. */
    private static ImageProcessor getAutoLocalMask(ImageProcessor ip, ThresholdParameter tp) {
        // 8-bit planes are copied and other types are scaled to 0-255, so the inversion below
        // never touches the input.
        ImageProcessor b = ip instanceof ByteProcessor ? ip.duplicate() : ip.convertToByteProcessor(true);
        // On a bright background the copy is inverted, so objects are always the bright pixels and
        // every rule below tests "above".
        if (!tp.darkBackground)
            b.invert();
        // Without a set radius, 15 is used.
        double radius = tp.localRadius > 0 ? tp.localRadius : 15;
        double p1 = tp.localParameter1, p2 = tp.localParameter2;
        RankFilters rf = new RankFilters();
        FloatProcessor mean = null, var = null, min = null, max = null, median = null;
        int index = getAutoLocalIndex(tp.methodName);
        // Precondition: the method name must be one of the local names, because index -1 would
        // throw here.
        String name = AUTO_LOCAL_METHODS[index];
        // Only the filtered planes a rule needs are computed; the others stay null and are never
        // read for that rule.
        if (name.equals("Bernsen") || name.equals("Contrast") || name.equals("MidGrey")) {
            min = b.convertToFloatProcessor();
            max = b.convertToFloatProcessor();
            rf.rank(min, radius, RankFilters.MIN);
            rf.rank(max, radius, RankFilters.MAX);
        } else if (name.equals("Median")) {
            median = b.convertToFloatProcessor();
            rf.rank(median, radius, RankFilters.MEDIAN);
        } else {
            mean = b.convertToFloatProcessor();
            var = b.convertToFloatProcessor();
            rf.rank(mean, radius, RankFilters.MEAN);
            rf.rank(var, radius, RankFilters.VARIANCE);
        }
        ByteProcessor mask = new ByteProcessor(b.getWidth(), b.getHeight());
        for (int i = 0; i < mask.getPixelCount(); i++) {
            double v = b.get(i);
            boolean on;
            switch (name) {
                case "Bernsen": {
                    // When local contrast is below c (default 15), the whole neighbourhood is
                    // judged by its midpoint against 128; otherwise the pixel is judged against
                    // the midpoint. For example, lo 100 and hi 110 give contrast 10 < 15 and mid
                    // 105 < 128, so the pixel is background.
                    double c = p1 != 0 ? p1 : 15, lo = min.getf(i), hi = max.getf(i), mid = (lo + hi) / 2;
                    on = hi - lo < c ? mid >= 128 : v >= mid;
                    break;
                }
                case "Contrast":
                    // A pixel closer to its local maximum than to its local minimum is object;
                    // ties count as object.
                    on = Math.abs(max.getf(i) - v) <= Math.abs(v - min.getf(i));
                    break;
                case "MidGrey":
                    // p1 lowers the level below the local midpoint; with 0 the level is the
                    // midpoint itself.
                    on = v > (min.getf(i) + max.getf(i)) / 2 - p1;
                    break;
                case "Median":
                    on = v > median.getf(i) - p1;
                    break;
                case "Mean":
                    on = v > mean.getf(i) - p1;
                    break;
                case "Niblack": {
                    double k = p1 != 0 ? p1 : 0.2;
                    // The level is the local mean plus k (default 0.2) standard deviations, the
                    // square root of the VARIANCE filter, less p2.
                    on = v > mean.getf(i) + k * Math.sqrt(var.getf(i)) - p2;
                    break;
                }
                case "Phansalkar": {
                    // Works on values scaled to 0-1. For mean 0.5 and s = r = 0.5, the k term
                    // vanishes and the level is 0.5 * (1 + 2e^-5), about 0.507.
                    double k = p1 != 0 ? p1 : 0.25, r = p2 != 0 ? p2 : 0.5, m = mean.getf(i) / 255, s = Math.sqrt(var.getf(i)) / 255;
                    on = v / 255 > m * (1 + 2 * Math.exp(-10 * m) + k * (s / r - 1));
                    break;
                }
                default: { // Sauvola
                    double k = p1 != 0 ? p1 : 0.5, r = p2 != 0 ? p2 : 128;
                    // For mean 100 and k = 0.5, r = 128: sd 128 gives a level of 100, and sd 64
                    // gives 100 * (1 - 0.25) = 75.
                    on = v > mean.getf(i) * (1 + k * (Math.sqrt(var.getf(i)) / r - 1));
                    break;
                }
            }
            mask.set(i, on ? 255 : 0);
        }
        mask.invertLut();
        return mask;
    }

    public static boolean isDarkBackground(ImageProcessor ip, Parameter parameter) {
        // An explicit threshold setting wins over guessing from the pixels.
        if (parameter != null && parameter.threshold != null)
            return parameter.threshold.darkBackground;
        return isDarkBackground(ip);
    }

    /** True when most pixels lie below the Default threshold, i.e. objects are bright. */
    public static boolean isDarkBackground(ImageProcessor ip) {
        // Without a plane, a dark background is assumed.
        if (ip == null)
            return true;
        double t = getThresholdValue(ip, AutoThresholder.Method.Default, null, 0);
        int below = 0;
        for (int i = 0; i < ip.getPixelCount(); i++)
            if (ip.getf(i) < t)
                below++;
        // Ties count as dark: with 100 pixels and 50 below the level, the result is true.
        return below >= ip.getPixelCount() - below;
    }

    // Masks

    public static boolean isBinary(ImageProcessor ip) {
        // ImageJ's test accepts only 8-bit planes whose pixels are all 0 or 255.
        return ip instanceof ByteProcessor && ((ByteProcessor) ip).isBinary();
    }

    /**
     * A mask of the pixels whose value lies in [min, max] (0 stays background, as in label maps),
     * enlarged scale times.
     */
    public static ImageProcessor createMask(ImageProcessor ip, float min, float max, int scale) {
        ByteProcessor mask = new ByteProcessor(ip.getWidth(), ip.getHeight());
        for (int i = 0; i < mask.getPixelCount(); i++) {
            float v = ip.getf(i);
            // Zero is excluded even when [min, max] contains it, so label 0 stays background.
            mask.set(i, v != 0 && v >= min && v <= max ? 255 : 0);
        }
        mask.invertLut();
        if (scale > 1) {
            mask.setInterpolationMethod(ImageProcessor.NONE);
            // Nearest-neighbour resizing without averaging turns each pixel into a scale x scale
            // block, so the mask stays 0/255.
            return mask.resize(mask.getWidth() * scale, mask.getHeight() * scale, false);
        }
        return mask;
    }

    /** The plane with the pixels outside the mask (0 in it) set to 0. */
    public static ImageProcessor applyMask(ImageProcessor mask, ImageProcessor ip) {
        ImageProcessor out = ip.duplicate();
        if (mask == null)
            return out;
        // Where the mask is smaller than the plane, the pixels beyond it are cleared too.
        int w = Math.min(mask.getWidth(), out.getWidth()), h = Math.min(mask.getHeight(), out.getHeight());
        for (int y = 0; y < out.getHeight(); y++)
            for (int x = 0; x < out.getWidth(); x++)
                if (x >= w || y >= h || mask.get(x, y) == 0)
                    out.setf(x, y, 0);
        return out;
    }

    /** Fills the background regions that do not touch the border with the foreground value. */
    public static void fillHoles(ByteProcessor ip, int foreground, int background) {
        int w = ip.getWidth(), h = ip.getHeight();
        // Filling needs a third value. With foreground 255 and background 0 the mark is 127; when
        // the halfway value rounds down to the background value, the next value up is used.
        int mark = (foreground + background) / 2 == background ? (background + 1) & 255 : (foreground + background) / 2;
        FloodFiller ff = new FloodFiller(ip);
        ip.setColor(mark);
        // Seeds a fill at every background pixel on the four borders, so only background connected
        // to the edge gets marked; ImageJ's fill here is 4-connected.
        for (int x = 0; x < w; x++) {
            if (ip.get(x, 0) == background)
                ff.fill(x, 0);
            if (ip.get(x, h - 1) == background)
                ff.fill(x, h - 1);
        }
        for (int y = 0; y < h; y++) {
            if (ip.get(0, y) == background)
                ff.fill(0, y);
            if (ip.get(w - 1, y) == background)
                ff.fill(w - 1, y);
        }
        // Marked pixels return to background and every other pixel becomes foreground, which fills
        // the enclosed holes.
        for (int i = 0; i < w * h; i++)
            ip.set(i, ip.get(i) == mark ? background : foreground);
    }

    /** Grows the non-zero pixels of a mask by n pixels. */
    public static void dilate(ImageProcessor ip, int n) {
        if (ip != null && n > 0)
            new RankFilters().rank(ip, n, RankFilters.MAX);
    }

    /** The union of masks. */
    public static ImageProcessor merge(ByteProcessor[] masks) {
        if (masks == null || masks.length == 0)
            return null;
        // The output takes the first mask's size and pixels pair by linear index, so masks are
        // expected to share that size.
        ByteProcessor out = new ByteProcessor(masks[0].getWidth(), masks[0].getHeight());
        for (ByteProcessor m : masks)
            for (int i = 0; i < out.getPixelCount() && i < m.getPixelCount(); i++)
                if (m.get(i) != 0)
                    out.set(i, 255);
        out.invertLut();
        return out;
    }

    // Treatments and display

    /**
     * A copy of the plane processed by a treatment: ImageJ macro lines, one command per line. The
     * filters the treatment panel offers (Subtract Background, Median, Mean, Minimum, Maximum,
     * Gaussian Blur, LoG) run directly, so they work without ImageJ's menus (batch, headless);
     * other lines go to ImageJ's macro interpreter.
     */
    public static ImageProcessor applyTreatment(ImageProcessor ip, String treatment) {
        if (ip == null)
            return null;
        ImageProcessor out = ip.duplicate();
        if (treatment == null || treatment.trim().isEmpty())
            return out;
        StringBuilder macro = new StringBuilder();
        // Captures the command name, an optional first quoted option string, and the rest up to
        // the last closing parenthesis.
        java.util.regex.Pattern command = java.util.regex.Pattern.compile("run\\(\"([^\"]+)\"\\s*(?:,\\s*\"([^\"]*)\")?(.*)\\)");
        for (String line : treatment.split("\r?\n")) {
            java.util.regex.Matcher m = command.matcher(line.trim());
            String name = m.find() ? m.group(1) : "";
            // The quoted options and the trailing text are joined, so keys in either place are
            // found by getOption; lines that do not match get no name.
            String options = name.isEmpty() ? "" : (m.group(2) != null ? m.group(2) : "") + " " + m.group(3);
            // Anything not handled directly, including lines that are not run() calls, is buffered
            // for the macro interpreter.
            if (!isDirectFilter(name)) {
                macro.append(line).append('\n');
                continue;
            }
            // Flushes the buffered macro lines before the direct filter, so lines still run in the
            // order written.
            out = runMacro(out, macro.toString());
            macro.setLength(0);
            // Filters in place; LoG has no case there and is handled just below.
            applyFilter(out, name, options);
            if (name.equals("LoG...")) {
                FloatProcessor fp = out.convertToFloatProcessor();
                new LoG_Filter().run(fp, getOption(options, "size", 2), true);
                // 8-bit and 16-bit planes go back to their type with scaling; any other type stays
                // float.
                out = out instanceof ByteProcessor ? fp.convertToByteProcessor(true)
                        : out instanceof ShortProcessor ? fp.convertToShortProcessor(true) : fp;
            }
        }
        // Runs any macro lines left after the last direct filter.
        return runMacro(out, macro.toString());
    }

    private static boolean isDirectFilter(String name) {
        return Arrays.asList("Subtract Background...", "Median...", "Mean...", "Minimum...", "Maximum...", "Gaussian Blur...", "LoG...")
                .contains(name);
    }

    private static void applyFilter(ImageProcessor ip, String name, String options) {
        // Uses a radius of 2 when the options give none.
        double radius = getOption(options, "radius", 2);
        switch (name) {
            case "Subtract Background...":
                // Rolling radius defaults to 50. A whole word "light" selects a light background,
                // "sliding" the paraboloid, and "disable" turns off smoothing; no background image
                // is created and corners are corrected.
                new ij.plugin.filter.BackgroundSubtracter().rollingBallBackground(ip, getOption(options, "rolling", 50), false,
                        options.matches(".*\\blight\\b.*"), options.contains("sliding"), !options.contains("disable"), true);
                break;
            case "Median...":
                new RankFilters().rank(ip, radius, RankFilters.MEDIAN);
                break;
            case "Mean...":
                new RankFilters().rank(ip, radius, RankFilters.MEAN);
                break;
            case "Minimum...":
                new RankFilters().rank(ip, radius, RankFilters.MIN);
                break;
            case "Maximum...":
                new RankFilters().rank(ip, radius, RankFilters.MAX);
                break;
            case "Gaussian Blur...":
                double sigma = getOption(options, "sigma", 2);
                ij.plugin.filter.GaussianBlur blur = new ij.plugin.filter.GaussianBlur();
                blur.showProgress(false);
                // Same sigma in x and y, with accuracy 0.01.
                blur.blurGaussian(ip, sigma, sigma, 0.01);
                break;
            default:
                break;
        }
    }

    private static double getOption(String options, String key, double defaultValue) {
        // Matches the key at a word start followed by "=" and a number: "radius=3.5 stack" gives
        // 3.5. A malformed number such as "1.2.3" makes parseDouble throw.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + key + "=([-0-9.]+)").matcher(options);
        return m.find() ? Double.parseDouble(m.group(1)) : defaultValue;
    }

    private static ImageProcessor runMacro(ImageProcessor ip, String macro) {
        // An empty buffer leaves the plane unchanged without starting the interpreter.
        if (macro.trim().isEmpty())
            return ip;
        ImagePlus imp = new ImagePlus("treatment", ip);
        ImagePlus result = new Interpreter().runBatchMacro(macro, imp);
        // Falls back to the processor of the wrapped image when the batch macro returns no image.
        return result != null ? result.getProcessor() : imp.getProcessor();
    }

    public static void show(String title, ImageProcessor ip) {
        show(title, ip, null);
    }

    public static void show(String title, ImageProcessor ip, Overlay overlay) {
        if (ip == null)
            return;
        // Shows a duplicate, so edits in the window do not reach the caller's plane.
        ImagePlus imp = new ImagePlus(title, ip.duplicate());
        if (overlay != null)
            imp.setOverlay(overlay);
        imp.show();
    }

    public static Blitter getBlitter(ImageProcessor ip) {
        if (ip instanceof ByteProcessor)
            return new ByteBlitter((ByteProcessor) ip);
        if (ip instanceof ShortProcessor)
            return new ShortBlitter((ShortProcessor) ip);
        if (ip instanceof FloatProcessor)
            return new FloatBlitter((FloatProcessor) ip);
        // Any type that is not 8-bit, 16-bit or float is cast to a colour processor; another
        // subclass would throw ClassCastException.
        return new ColorBlitter((ColorProcessor) ip);
    }

    // Resizing

    public static ImageProcessor resize(ImageProcessor ip, int scale) {
        // Integer scaling uses the plane's current interpolation method.
        return scale == 1 ? ip : ip.resize(ip.getWidth() * scale, ip.getHeight() * scale);
    }

    public static ImageProcessor resize(ImageProcessor ip, double scale) {
        if (ip == null || scale == 1)
            return ip;
        // Each side is rounded and kept at least 1 pixel: a scale of 0.3 on a 2x2 plane gives 1x1.
        return ip.resize(Math.max(1, (int) Math.round(ip.getWidth() * scale)), Math.max(1, (int) Math.round(ip.getHeight() * scale)));
    }

    /** Bilinear resizing of a [x][y] array to width x height. */
    public static float[][] resize(float[][] values, int width, int height) {
        if (values.length == 0 || values[0].length == 0 || width <= 0 || height <= 0)
            return new float[Math.max(0, width)][Math.max(0, height)];
        // The first array index is read as x, so the array is column-major.
        FloatProcessor fp = new FloatProcessor(values);
        fp.setInterpolationMethod(ImageProcessor.BILINEAR);
        return ((FloatProcessor) fp.resize(width, height)).getFloatArray();
    }

    // Sampling

    /**
     * Bilinear value at (x, y) in ImageJ's selection coordinates, pixel i covering [i, i + 1): the
     * centre of a pixel gives its own value.
     */
    public static double getInterpolatedPixel(double x, double y, ImageProcessor ip) {
        return getInterpolatedPixel(x, y, ip, ip.getWidth(), ip.getHeight());
    }

    public static double getInterpolatedPixel(double x, double y, ImageProcessor ip, int width, int height) {
        // Shifts by half a pixel and clamps to the plane: x = 2.5 reads pixel 2 exactly, and x =
        // 3.0 reads halfway between pixels 2 and 3.
        double xs = Math.max(0, Math.min(width - 1, x - 0.5));
        double ys = Math.max(0, Math.min(height - 1, y - 0.5));
        int x0 = (int) xs, y0 = (int) ys;
        // At the last column and row the neighbour is the pixel itself, so the edges give no
        // blending beyond the plane.
        int x1 = Math.min(x0 + 1, width - 1), y1 = Math.min(y0 + 1, height - 1);
        double fx = xs - x0, fy = ys - y0;
        double top = ip.getPixelValue(x0, y0) * (1 - fx) + ip.getPixelValue(x1, y0) * fx;
        double bottom = ip.getPixelValue(x0, y1) * (1 - fx) + ip.getPixelValue(x1, y1) * fx;
        return top * (1 - fy) + bottom * fy;
    }

    public static double getInterpolatedPixel(FloatPoint p, ImageProcessor ip) {
        return p != null && ip != null ? getInterpolatedPixel(p.x, p.y, ip) : Double.NaN;
    }

    /** The values along a line, one per pixel of length, interpolated or not. */
    public static double[] getLine(ImageProcessor ip, int x1, int y1, int x2, int y2, boolean interpolate) {
        // One sample per pixel of length plus the end point: the line (0,0)-(3,4) has length 5,
        // giving 6 samples.
        int n = (int) Math.round(Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1))) + 1;
        double[] values = new double[n];
        for (int i = 0; i < n; i++) {
            double t = n > 1 ? i / (double) (n - 1) : 0;
            double x = x1 + t * (x2 - x1), y = y1 + t * (y2 - y1);
            // The +0.5 turns an integer pixel index into that pixel's centre in selection
            // coordinates.
            values[i] = interpolate ? getInterpolatedPixel(x + 0.5, y + 0.5, ip)
                    : ip.getPixelValue((int) Math.round(x), (int) Math.round(y));
        }
        // Samples outside a straightened band are NaN: they are left out.
        int k = 0;
        // Compacts the valid samples to the front in order; the copy drops the NaN tail.
        for (double v : values)
            if (!Double.isNaN(v))
                values[k++] = v;
        return Arrays.copyOf(values, k);
    }

    /**
     * The band of width lineWidth along a line, straightened: column i samples the normal to the
     * line at its point i. Samples outside the roi (when given) are NaN.
     */
    public static ImageProcessor straightenLine(DoublePolygon line, ImageProcessor ip, int lineWidth, DoublePolygon roi) {
        // The output has one column per line point and lineWidth rows, each at least 1.
        int n = line.npoints;
        int w = Math.max(1, lineWidth);
        FloatProcessor out = new FloatProcessor(Math.max(1, n), w);
        Path2D.Double area = null;
        if (roi != null && roi.npoints > 2) {
            area = new Path2D.Double();
            area.moveTo(roi.xpoints[0], roi.ypoints[0]);
            for (int i = 1; i < roi.npoints; i++)
                area.lineTo(roi.xpoints[i], roi.ypoints[i]);
            area.closePath();
        }
        for (int i = 0; i < n; i++) {
            // The tangent uses the neighbours on either side, or one side at the ends of the line.
            int a = Math.max(0, i - 1), b = Math.min(n - 1, i + 1);
            double dx = line.xpoints[b] - line.xpoints[a], dy = line.ypoints[b] - line.ypoints[a];
            double len = Math.sqrt(dx * dx + dy * dy);
            // The normal is the tangent turned 90 degrees; where neighbouring points coincide, it
            // falls back to (0, 1).
            double nx = len > 0 ? -dy / len : 0, ny = len > 0 ? dx / len : 1;
            for (int j = 0; j < w; j++) {
                // Offsets are centred on the line: a width of 5 gives -2 to 2, and a width of 4
                // gives -1.5 to 1.5.
                double d = j - (w - 1) / 2d;
                double x = line.xpoints[i] + d * nx, y = line.ypoints[i] + d * ny;
                // Samples outside the plane or the roi polygon are NaN, which getScore and getLine
                // skip.
                boolean inside = x >= 0 && y >= 0 && x < ip.getWidth() && y < ip.getHeight() && (area == null || area.contains(x, y));
                out.setf(i, j, inside ? (float) getInterpolatedPixel(x, y, ip) : Float.NaN);
            }
        }
        return out;
    }
}
