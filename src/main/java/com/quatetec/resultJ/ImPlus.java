package com.quatetec.resultJ;

import com.quatetec.resultJ.value.NameValue;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.io.Opener;
import ij.measure.Calibration;
import ij.plugin.MontageMaker;
import ij.plugin.RGBStackMerge;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The image the program works on. It is either ImageJ's current image, an image file (opened on
 * demand with ImageJ's opener, or through Bio-Formats when it is installed and the file holds
 * several series), a folder of images (one field per file) or an image held in memory.
 * <p>
 * A position is the index along the stack dimension that is analysed one plane at a time: the
 * frame in a time-lapse, the slice otherwise. Channels, slices, frames and positions are 0-based.
 */
public class ImPlus implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] IMAGE_EXTENSIONS = {".tif", ".tiff", ".png", ".jpg", ".jpeg", ".gif", ".bmp",
            ".zip", ".dcm", ".fits", ".pgm", ".lsm", ".nd2", ".czi", ".lif", ".oib", ".oif", ".ims", ".vsi", ".dv"};

    /**
     * Transient, so pixels are never serialized: after deserialization the image is opened again
     * from its path, folder or current image, and an image held only in memory is gone.
     */
    private transient ImagePlus imp;
    private transient ImagePlus maskImp;
    private boolean current;
    private String path;
    private String folder;
    private String title;
    /**
     * 0-based index into the sorted image files of the folder.
     */
    private int field;
    private int serie;
    private boolean virtual;
    /**
     * Set only for images opened here; flush releases nothing else.
     */
    private boolean opened;
    private int maskType;
    public boolean isHyperstack;

    /** ImageJ's current image, taken when needed. */
    public ImPlus() {
        current = true;
    }

    /** An image file, or a folder of images, opened on demand. */
    public ImPlus(String path) {
        current = false;
        // Any path that is not a directory, including one that does not exist, is taken as a file.
        // The title is the last name either way.
        if (path != null && new File(path).isDirectory())
            folder = path;
        else
            this.path = path;
        title = path != null ? new File(path).getName() : null;
    }

    public ImPlus(ImagePlus imp) {
        current = false;
        setImagePlus(imp);
    }

    private ImPlus(ImPlus src) {
        current = src.current;
        path = src.path;
        folder = src.folder;
        title = src.title;
        field = src.field;
        serie = src.serie;
        virtual = src.virtual;
        maskImp = src.maskImp;
        maskType = src.maskType;
        // An image with no file behind it is shared, as it cannot be opened again.
        if (path == null && folder == null) {
            imp = src.imp;
            isHyperstack = src.isHyperstack;
        }
    }

    private void setImagePlus(ImagePlus imp) {
        this.imp = imp;
        if (imp != null) {
            // More than 3 dimensions, e.g. channels and frames, count as a hyperstack even when
            // ImageJ does not flag one.
            isHyperstack = imp.isHyperStack() || imp.getNDimensions() > 3;
            // A title already set, e.g. the file name, is kept.
            if (title == null)
                title = imp.getTitle();
        }
    }

    /** A copy with the same settings, which opens its own image when it comes from a file. */
    public ImPlus duplicate() {
        return new ImPlus(this);
    }

    public static ImPlus getCurrentImPlus() {
        ImagePlus imp = WindowManager.getCurrentImage();
        return imp != null ? new ImPlus(imp) : null;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isFolder() {
        return folder != null;
    }

    /** Opens the image if it is not open yet. */
    public void load() {
        // Once set, the image stays until flush. A current image is taken at the first load and
        // kept, since opened stays false and flush leaves it.
        if (imp != null)
            return;
        if (current) {
            setImagePlus(WindowManager.getCurrentImage());
            return;
        }
        String file = path;
        if (folder != null) {
            File[] files = getImageFiles(new File(folder));
            // An out-of-range field loads nothing: imp stays null and the getters below return 0
            // or null.
            file = field >= 0 && field < files.length ? files[field].getPath() : null;
        }
        if (file == null)
            return;
        // Bio-Formats is tried first for files with several series. The ImageJ opener handles the
        // rest, and virtual opening applies only to .tif and .tiff.
        ImagePlus img = openSerie(file, serie);
        if (img == null)
            img = virtual && file.toLowerCase().matches(".*\\.tiff?") ? IJ.openVirtual(file) : new Opener().openImage(file);
        if (img != null) {
            opened = true;
            setImagePlus(img);
        }
    }

    /** Releases the pixels of an image opened from a file; it is opened again when needed. */
    public void flush() {
        if (imp != null && opened) {
            // An image shown in a window keeps its pixels; only this reference is dropped.
            if (imp.getWindow() == null)
                imp.flush();
            imp = null;
            opened = false;
        }
    }

    public ImagePlus getImagePlus() {
        load();
        return imp;
    }

    public String getTitle() {
        // May open the image just to read its title.
        if (title == null && getImagePlus() != null)
            title = imp.getTitle();
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public void setDefaultSerie(int serie) {
        // Flushing makes the next load open the new series.
        if (serie != this.serie) {
            flush();
            this.serie = serie;
        }
    }

    /** Number of series to analyse one by one: Bio-Formats series, 1 without Bio-Formats. */
    public int getLoadingSeriesCount() {
        // Without a path (folder, current or in-memory image) this is 1. Otherwise the file is
        // read by Bio-Formats on every call.
        return path != null ? Math.max(1, getSeriesCount(path)) : 1;
    }

    /** Turns this image into a folder of images, one field per image file. */
    public void setFolder(String folder) {
        // The image is flushed before the path is dropped, so one opened here is released. The
        // next load then opens field 0.
        flush();
        this.current = false;
        this.folder = folder;
        this.path = null;
        this.field = 0;
        imp = null;
    }

    public int getNFields() {
        // The folder is listed again on every call.
        return folder != null ? getImageFiles(new File(folder)).length : 1;
    }

    public void setField(int field) {
        // The same field does not reopen the image; load still runs, so the image is opened when
        // it is not yet.
        if (folder != null && field != this.field) {
            flush();
            this.field = field;
        }
        load();
    }

    public static boolean containsImages(File dir) {
        return dir != null && dir.isDirectory() && getImageFiles(dir).length > 0;
    }

    public static File[] getImageFiles(File dir) {
        // listFiles gives null for a non-directory or an I/O error, which yields no files.
        File[] files = dir.listFiles();
        if (files == null)
            return new File[0];
        ArrayList<File> list = new ArrayList<>();
        for (File f : files)
            if (f.isFile() && !f.isHidden() && isImageFile(f.getName()))
                list.add(f);
        File[] result = list.toArray(new File[0]);
        // Sorting by path keeps field indexes the same between calls. The order is by characters,
        // so "img10" comes before "img2".
        Arrays.sort(result);
        return result;
    }

    public static boolean isImageFile(String name) {
        // Extensions match case-insensitively, so ".TIF" is an image.
        String n = name.toLowerCase();
        for (String ext : IMAGE_EXTENSIONS)
            if (n.endsWith(ext))
                return true;
        return false;
    }

    // Bio-Formats is optional: it is reached by reflection when installed.
    private static int getSeriesCount(String file) {
        // Throwable also covers a missing Bio-Formats (class not found or linkage errors); any
        // failure counts as one series.
        try {
            Class<?> readerClass = Class.forName("loci.formats.ImageReader");
            Object reader = readerClass.newInstance();
            readerClass.getMethod("setId", String.class).invoke(reader, file);
            int count = (Integer) readerClass.getMethod("getSeriesCount").invoke(reader);
            readerClass.getMethod("close").invoke(reader);
            return count;
        } catch (Throwable e) {
            return 1;
        }
    }

    private ImagePlus openSerie(String file, int serie) {
        // Single-series files are left to ImageJ's opener. The series count means an extra
        // Bio-Formats read of the file on every load.
        if (getSeriesCount(file) <= 1)
            return null;
        try {
            Class<?> optClass = Class.forName("loci.plugins.in.ImporterOptions");
            Object options = optClass.newInstance();
            optClass.getMethod("setId", String.class).invoke(options, file);
            optClass.getMethod("setVirtual", boolean.class).invoke(options, virtual);
            // Only the requested 0-based series is imported, and the first image returned is used.
            optClass.getMethod("setSeriesOn", int.class, boolean.class).invoke(options, serie, true);
            Method open = Class.forName("loci.plugins.BF").getMethod("openImagePlus", optClass);
            ImagePlus[] imps = (ImagePlus[]) open.invoke(null, options);
            return imps != null && imps.length > 0 ? imps[0] : null;
        } catch (Throwable e) {
            return null;
        }
    }

    // Dimensions

    public int getWidth() {
        // These getters open the image when needed and give 0 when there is none.
        return getImagePlus() != null ? imp.getWidth() : 0;
    }

    public int getHeight() {
        return getImagePlus() != null ? imp.getHeight() : 0;
    }

    public int getNChannels() {
        return getImagePlus() != null ? imp.getNChannels() : 0;
    }

    public int getNSlices() {
        return getImagePlus() != null ? imp.getNSlices() : 0;
    }

    public int getNFrames() {
        return getImagePlus() != null ? imp.getNFrames() : 0;
    }

    public boolean isFrameStack() {
        return isFrameStack(getImagePlus());
    }

    /** True when the image has several frames: positions then run over time. */
    public static boolean isFrameStack(ImagePlus imp) {
        return imp != null && imp.getNFrames() > 1;
    }

    /**
     * True when the image has several channels and a single slice and frame: there is then a
     * single position and any ROI applies.
     */
    public boolean isChannelStack() {
        return getImagePlus() != null && imp.getNChannels() > 1 && imp.getNSlices() == 1 && imp.getNFrames() == 1;
    }

    public int getNPositions() {
        if (getImagePlus() == null)
            return 0;
        // With 3 channels, 5 slices and 10 frames there are 10 positions; with 1 frame there are
        // 5.
        return isFrameStack(imp) ? imp.getNFrames() : imp.getNSlices();
    }

    /** Slice of a position: the position itself in a z-stack, the current slice in a time-lapse. */
    public int getSliceFromPosition(int position) {
        if (getImagePlus() == null)
            return 0;
        // getSlice is 1-based, hence the -1. A time-lapse with one slice always uses slice 0.
        return isFrameStack(imp) ? (imp.getNSlices() > 1 ? imp.getSlice() - 1 : 0) : position;
    }

    public int getFrameFromPosition(int position) {
        return isFrameStack(getImagePlus()) ? position : 0;
    }

    /** The 1-based current position of an image: its frame in a time-lapse, else its slice. */
    public static int getPosition(ImagePlus imp) {
        if (imp == null)
            return 1;
        if (isFrameStack(imp))
            return imp.getFrame();
        // A plain stack without channels uses its stack index; hyperstacks and multichannel images
        // use their z index.
        return imp.isHyperStack() || imp.getNChannels() > 1 ? imp.getSlice() : imp.getCurrentSlice();
    }

    // Calibration

    public ImCalibration getImCalibration() {
        // A new calibration read from the image on every call, so a manual calibration is not seen
        // here.
        ImCalibration cal = new ImCalibration(getImagePlus());
        return cal;
    }

    public String getShortLengthUnit() {
        return getImCalibration().getShortUnit();
    }

    public String getTimeUnit() {
        return getImCalibration().getTimeUnit();
    }

    public NameValue getValue() {
        return new NameValue(getTitle());
    }

    /** The name of a field: its file's name in a folder of images, the title otherwise. */
    public NameValue getValue(int field) {
        File[] files = folder != null ? getImageFiles(new File(folder)) : new File[0];
        // Outside a folder, or for an out-of-range field, the title is used.
        return field >= 0 && field < files.length ? new NameValue(files[field].getName()) : getValue();
    }

    // Pixels

    /** Processor of a channel, slice and frame (0-based), or null when out of the image. */
    public ImageProcessor getProcessor(int channel, int slice, int frame) {
        return getProcessor(getImagePlus(), channel, slice, frame);
    }

    public static ImageProcessor getProcessor(ImagePlus imp, int channel, int slice, int frame) {
        // Each 0-based index is checked against its dimension, so an out-of-image plane gives null
        // instead of an exception.
        if (imp == null || channel < 0 || channel >= imp.getNChannels() || slice < 0 || slice >= imp.getNSlices()
                || frame < 0 || frame >= imp.getNFrames())
            return null;
        int index = imp.getStackIndex(channel + 1, slice + 1, frame + 1);
        ImageProcessor ip = imp.getStack().getProcessor(index);
        // The image's calibration table makes getPixelValue return calibrated values.
        ip.setCalibrationTable(imp.getCalibration().getCTable());
        return ip;
    }

    /** Processor of a channel at the slice and frame shown by ImageJ. */
    public ImageProcessor getCurrentProcessor(int channel) {
        if (getImagePlus() == null)
            return null;
        // The displayed slice and frame are 1-based, hence the -1.
        return getProcessor(channel, imp.getSlice() - 1, imp.getFrame() - 1);
    }

    public ImageProcessor[] getChannelProcessors(ImPosition position) {
        int n = getNChannels();
        ImageProcessor[] ips = new ImageProcessor[n];
        for (int c = 0; c < n; c++)
            ips[c] = getProcessor(c, position.getSlice(), position.getFrame());
        return ips;
    }

    public ImProcessor getImProcessor(ImPosition position) {
        // A negative channel, e.g. -1 for the mask, reads channel 0.
        ImageProcessor ip = getProcessor(Math.max(0, position.getChannel()), position.getSlice(), position.getFrame());
        ImProcessor p = new ImProcessor(ip);
        p.setTitle(getTitle());
        return p;
    }

    /**
     * Projection of the slices of a channel and frame: each pixel gets the statistic (a
     * Geometry statistic index) of its values along z.
     */
    public ImProcessor getZImProcessor(int channel, int frame, int method) {
        int n = getNSlices();
        ImageProcessor first = getProcessor(channel, 0, frame);
        if (first == null)
            return new ImProcessor((ImageProcessor) null);
        int w = first.getWidth(), h = first.getHeight();
        float[][] planes = new float[n][];
        // Planes are read as floats, so the statistic works at any bit depth.
        for (int z = 0; z < n; z++)
            planes[z] = (float[]) getProcessor(channel, z, frame).convertToFloatProcessor().getPixels();
        float[] out = new float[w * h];
        double[] values = new double[n];
        for (int i = 0; i < out.length; i++) {
            for (int z = 0; z < n; z++)
                values[z] = planes[z][i];
            out[i] = (float) Geometry.getStat(method, values);
        }
        ImageProcessor proj = new ij.process.FloatProcessor(w, h, out);
        // The result goes back to 8 or 16 bits without scaling, so values outside that range are
        // clipped. RGB or 16-bit sources come back as 16-bit.
        if (!(first instanceof ij.process.FloatProcessor))
            proj = first instanceof ij.process.ByteProcessor ? proj.convertToByteProcessor(false)
                    : proj.convertToShortProcessor(false);
        ImProcessor p = new ImProcessor(proj);
        p.setTitle(getTitle());
        return p;
    }

    /** Defines a mask image (binary or label map) to use in place of thresholding. */
    public void setMask(ImagePlus mask, int maskType) {
        this.maskImp = mask;
        this.maskType = maskType;
    }

    public int getMaskType() {
        return maskType;
    }

    /**
     * The mask at a position: from the mask image when one is set, else the image itself at the
     * position's channel (the image then is the mask).
     */
    public ImageProcessor getMaskProcessor(ImPosition position) {
        if (maskImp != null) {
            // The channel is clamped into the mask image, and slice and frame only on the high
            // side. A one-slice mask thus serves every slice.
            int c = Math.min(Math.max(0, position.getChannel()), maskImp.getNChannels() - 1);
            return getProcessor(maskImp, c, Math.min(position.getSlice(), maskImp.getNSlices() - 1),
                    Math.min(position.getFrame(), maskImp.getNFrames() - 1));
        }
        // Without a mask image, the image itself is read at the channel, with a negative channel
        // giving 0.
        return getProcessor(Math.max(0, position.getChannel()), position.getSlice(), position.getFrame());
    }

    /** Statistics of every channel at a position, restricted to the mask when one is given. */
    public ImStatistics getImStatistics(ImPosition position, ImageProcessor mask) {
        return new ImStatistics(getChannelProcessors(position), mask);
    }

    /**
     * The pairs of pixel values of two processors inside a ROI, the ROI shifted by (dx, dy) in the
     * second one: row 0 holds the first processor's values, row 1 the second's.
     */
    public static float[][] getPixelList(ImageProcessor ip1, ImageProcessor ip2, Roi roi, int dx, int dy) {
        // Without a ROI the whole of the first processor is used.
        Rectangle r = roi != null ? roi.getBounds() : new Rectangle(0, 0, ip1.getWidth(), ip1.getHeight());
        ImageProcessor mask = roi != null ? roi.getMask() : null;
        float[] a = new float[r.width * r.height];
        float[] b = new float[a.length];
        int n = 0;
        for (int y = 0; y < r.height; y++) {
            for (int x = 0; x < r.width; x++) {
                int x1 = r.x + x, y1 = r.y + y, x2 = x1 + dx, y2 = y1 + dy;
                // Mask indexes are relative to the ROI bounds. A pair is dropped when either pixel
                // falls outside its image: with dx = 2, the last 2 columns of a full-width ROI are
                // dropped.
                if ((mask == null || mask.get(x, y) != 0) && x1 >= 0 && y1 >= 0 && x1 < ip1.getWidth()
                        && y1 < ip1.getHeight() && x2 >= 0 && y2 >= 0 && x2 < ip2.getWidth() && y2 < ip2.getHeight()) {
                    a[n] = ip1.getPixelValue(x1, y1);
                    b[n++] = ip2.getPixelValue(x2, y2);
                }
            }
        }
        // Both rows are trimmed to the n pairs kept, so they have the same length.
        return new float[][]{Arrays.copyOf(a, n), Arrays.copyOf(b, n)};
    }

    // Selection and overlay

    public Roi getRoi() {
        return getImagePlus() != null ? imp.getRoi() : null;
    }

    /** The selection for a channel: the image's selection when it lies on that channel or on all. */
    public Roi getRoi(int channel) {
        Roi roi = getRoi();
        // A C position of 0 means all channels. A single-channel image keeps the ROI whatever its
        // position.
        if (roi != null && roi.getCPosition() > 0 && roi.getCPosition() != channel + 1 && getNChannels() > 1)
            return null;
        return roi;
    }

    public void setRoi(Roi roi) {
        if (getImagePlus() != null) {
            if (roi == null)
                imp.deleteRoi();
            else
                imp.setRoi(roi);
        }
    }

    public void setOverlay(Overlay overlay) {
        if (getImagePlus() != null)
            imp.setOverlay(overlay);
    }

    /** Shows the overlay on one channel only. */
    public void setOverlay(int channel, Overlay overlay) {
        if (overlay != null && getNChannels() > 1) {
            // The ROIs of the given overlay are changed in place, keeping their z and t positions.
            for (Roi roi : overlay.toArray())
                roi.setPosition(channel + 1, roi.getZPosition(), roi.getTPosition());
        }
        setOverlay(overlay);
    }

    public void resetOverlay() {
        setOverlay(null);
    }

    /** True when the image is shown in a window. */
    public boolean isShowing() {
        // Does not load the image.
        return imp != null && imp.getWindow() != null && imp.getWindow().isShowing();
    }

    /** True when the image holds the channel (0-based); channel -1 stands for the mask image. */
    public boolean isChannelActive(int channel) {
        if (channel < 0)
            return maskImp != null;
        return channel < getNChannels();
    }

    /** True when the channel (or the mask, channel -1) at the current plane is a binary image. */
    public boolean isBinary(int channel) {
        if (channel < 0)
            return maskImp != null && ImProcessor.isBinary(maskImp.getProcessor());
        return ImProcessor.isBinary(getCurrentProcessor(channel));
    }

    /**
     * Shows (show set) or hides, on the displayed plane, the objects that the threshold method
     * (with offset and background) finds in a channel, or the mask (channel -1), as a red overlay.
     */
    public void setThreshold(int channel, boolean show, String method, int offset, boolean darkBackground) {
        if (getImagePlus() == null)
            return;
        if (!show) {
            resetOverlay();
            return;
        }
        ImageProcessor mask;
        if (channel < 0) {
            // The mask image is read at channel 0. Its slice and frame are the displayed ones,
            // clamped to its last, then made 0-based.
            mask = maskImp != null ? getProcessor(maskImp, 0, Math.min(imp.getSlice(), maskImp.getNSlices()) - 1,
                    Math.min(imp.getFrame(), maskImp.getNFrames()) - 1) : null;
        } else {
            // A composite image is switched to the channel being thresholded, so the overlay
            // matches what is shown.
            if (imp.isComposite())
                imp.setC(channel + 1);
            ImageProcessor ip = getCurrentProcessor(channel);
            mask = ip != null ? ImProcessor.getThresholdedMask(ip, new ThresholdParameter(method, offset, darkBackground, ""), false) : null;
        }
        if (mask == null)
            return;
        ij.process.ColorProcessor red = new ij.process.ColorProcessor(mask.getWidth(), mask.getHeight());
        // Mask pixels that are not 0 become red. Zero transparency and 0.5 opacity leave the image
        // visible, and the overlay replaces any other.
        for (int i = 0; i < mask.getPixelCount(); i++)
            red.set(i, mask.get(i) != 0 ? 0xff0000 : 0);
        ij.gui.ImageRoi roi = new ij.gui.ImageRoi(0, 0, red);
        roi.setZeroTransparent(true);
        roi.setOpacity(0.5);
        setOverlay(new Overlay(roi));
    }

    // Tools on ImageJ images, used to combine channels and stacks

    /**
     * One image per channel holding the planes of the range (1-based positions, stepped by
     * increment; the current plane only when range is null), cropped around the selection to the
     * crop size when given, and bleach-corrected (mode 1: each plane scaled to the first plane's
     * mean intensity).
     */
    public static ImagePlus[] getCStack(ImagePlus image, Range range, int increment, Rectangle crop, int bleachCorrection) {
        int nc = image.getNChannels();
        boolean frames = isFrameStack(image);
        int n = frames ? image.getNFrames() : image.getNSlices();
        // Without a range only the current position is taken, as a 1-based index.
        int start = getPosition(image), end = start;
        if (range != null) {
            // a range past the last plane keeps the last plane
            start = (int) Math.min(n, Math.max(1, range.min));
            // A max that is infinite or NaN runs to the last plane, and end is never below start,
            // so at least one plane is taken. With 10 planes, 3..∞ gives 3..10 and 12..15 gives
            // 10..10.
            end = (int) Math.max(start, Math.min(n, Double.isInfinite(range.max) || Double.isNaN(range.max) ? n : range.max));
        }
        increment = Math.max(1, increment);
        Rectangle r = null;
        if (crop != null) {
            Roi roi = image.getRoi();
            Rectangle b = roi != null ? roi.getBounds() : new Rectangle(0, 0, image.getWidth(), image.getHeight());
            int cx = b.x + b.width / 2, cy = b.y + b.height / 2;
            // The box is centred on the selection bounds, or on the image, and clipped to the
            // image, so near an edge it can be smaller than asked. For an image 100 wide, a centre
            // of 90 and a width of 40, the box runs from 70 to 100, 30 wide.
            r = new Rectangle(cx - crop.width / 2, cy - crop.height / 2, crop.width, crop.height)
                    .intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        }
        ImagePlus[] result = new ImagePlus[nc];
        for (int c = 0; c < nc; c++) {
            ImageStack stack = null;
            double refMean = Double.NaN;
            for (int p = start; p <= end; p += increment) {
                // In a time-lapse the displayed slice is kept; otherwise the displayed frame is
                // kept.
                int z = frames ? image.getSlice() : p;
                int t = frames ? p : image.getFrame();
                ImageProcessor ip = image.getStack().getProcessor(image.getStackIndex(c + 1, z, t)).duplicate();
                if (r != null) {
                    ip.setRoi(r);
                    ip = ip.crop();
                }
                if (bleachCorrection == 1) {
                    double mean = ip.getStatistics().mean;
                    // Each channel's first plane sets its own reference. Planes with a zero mean
                    // are left as they are.
                    if (Double.isNaN(refMean))
                        refMean = mean;
                    else if (mean > 0)
                        ip.multiply(refMean / mean);
                }
                // The stack takes the size of the first cropped plane; every plane gets the same
                // crop.
                if (stack == null)
                    stack = new ImageStack(ip.getWidth(), ip.getHeight());
                // Each plane is labelled with its 1-based position.
                stack.addSlice("" + p, ip);
            }
            ImagePlus imp = new ImagePlus(image.getTitle() + "_c" + (c + 1), stack);
            imp.setCalibration(image.getCalibration().copy());
            if (image.isComposite())
                imp.setLut(((CompositeImage) image).getChannelLut(c + 1));
            else if (!(imp.getProcessor() instanceof ij.process.ColorProcessor))
                imp.getProcessor().setLut(image.getProcessor().getLut());
            imp.setDisplayRange(image.getDisplayRangeMin(), image.getDisplayRangeMax());
            // setC changes the channel shown by the source image so that each channel's own
            // display range can be read.
            if (image.isComposite()) {
                ((CompositeImage) image).setC(c + 1);
                imp.setDisplayRange(image.getDisplayRangeMin(), image.getDisplayRangeMax());
            }
            result[c] = imp;
        }
        return result;
    }

    /** A montage of the stack: mode 1 auto grid, 2 one column, 3 one row. */
    public static ImagePlus getStackMontage(ImagePlus imp, int mode) {
        int n = imp.getStackSize();
        // For 10 planes in mode 1, 4 columns (ceil of √10) and 3 rows.
        int columns = mode == 2 ? 1 : mode == 3 ? n : (int) Math.ceil(Math.sqrt(n));
        int rows = (int) Math.ceil(n / (double) columns);
        // Scale 1, planes 1 to n in steps of 1, no border, no labels.
        ImagePlus montage = new MontageMaker().makeMontage2(imp, columns, rows, 1.0, 1, n, 1, 0, false);
        montage.setCalibration(imp.getCalibration().copy());
        return montage;
    }

    /**
     * A kymograph of the stack: each plane is reduced to one column (horizontal: time along x) or
     * one row holding the statistic (a Geometry statistic index) across the plane, widened to
     * scaling pixels per plane.
     */
    public static ImageProcessor getStackKymograph(ImageStack stack, int stat, boolean horizontal, double scaling) {
        int n = stack.getSize();
        int w = stack.getWidth(), h = stack.getHeight();
        // Horizontal gives an n × h image, each row of a plane reduced across its width; vertical
        // gives w × n.
        int len = horizontal ? h : w;
        int across = horizontal ? w : h;
        ij.process.FloatProcessor k = horizontal ? new ij.process.FloatProcessor(n, h) : new ij.process.FloatProcessor(w, n);
        double[] values = new double[across];
        for (int p = 0; p < n; p++) {
            ImageProcessor ip = stack.getProcessor(p + 1);
            for (int i = 0; i < len; i++) {
                for (int j = 0; j < across; j++)
                    values[j] = horizontal ? ip.getPixelValue(j, i) : ip.getPixelValue(i, j);
                float v = (float) Geometry.getStat(stat, values);
                if (horizontal)
                    k.setf(p, i, v);
                else
                    k.setf(i, p, v);
            }
        }
        ImageProcessor result = k;
        // No interpolation, so each plane becomes a band of repeated pixels: 20 planes at scaling
        // 3 give 60.
        if (scaling > 0 && scaling != 1) {
            result.setInterpolationMethod(ImageProcessor.NONE);
            result = horizontal ? result.resize((int) Math.round(n * scaling), h) : result.resize(w, (int) Math.round(n * scaling));
        }
        ImageProcessor ref = stack.getProcessor(1);
        // Converted back to the first plane's type without scaling, so values are clipped to its
        // range.
        if (ref instanceof ij.process.ByteProcessor)
            return result.convertToByteProcessor(false);
        if (ref instanceof ij.process.ShortProcessor)
            return result.convertToShortProcessor(false);
        return result;
    }

    public static ImagePlus resize(ImagePlus imp, double ratioW, double ratioH, int method) {
        int w = (int) Math.round(imp.getWidth() * ratioW);
        int h = (int) Math.round(imp.getHeight() * ratioH);
        ImageStack stack = imp.getStack();
        ImageStack out = new ImageStack(w, h);
        for (int i = 1; i <= stack.getSize(); i++) {
            ImageProcessor ip = stack.getProcessor(i);
            // With true, ImageJ averages pixels when shrinking.
            ip.setInterpolationMethod(method);
            out.addSlice(stack.getSliceLabel(i), ip.resize(w, h, true));
        }
        // createImagePlus carries over the calibration, which is then adjusted below.
        ImagePlus result = imp.createImagePlus();
        result.setStack(imp.getTitle(), out);
        result.setDimensions(imp.getNChannels(), imp.getNSlices(), imp.getNFrames());
        Calibration cal = result.getCalibration();
        // The pixel size is divided by the ratio so calibrated sizes stay the same: 0.5 µm per
        // pixel doubled becomes 0.25.
        cal.pixelWidth /= ratioW;
        cal.pixelHeight /= ratioH;
        Overlay overlay = imp.getOverlay();
        if (overlay != null) {
            Overlay o = new Overlay();
            for (Roi roi : overlay.toArray())
                o.add(ListOfRoi.scale(roi, ratioW, ratioH));
            result.setOverlay(o);
        }
        return result;
    }

    /**
     * RGB composites of the channel images. display[i][c] tells whether channel c goes into
     * composite i; without it, one composite per channel and one of all channels are made.
     */
    public static ImagePlus[] getComposite(ImagePlus[] channels, boolean[][] display) {
        int nc = channels.length;
        if (display == null) {
            // For 3 channels, 4 composites: one per channel and one of all. A single channel gives
            // just one.
            display = new boolean[nc > 1 ? nc + 1 : 1][nc];
            for (int c = 0; c < nc; c++) {
                display[c][c] = true;
                display[display.length - 1][c] = true;
            }
        }
        ArrayList<ImagePlus> list = new ArrayList<>();
        for (boolean[] d : display) {
            ArrayList<ImagePlus> selected = new ArrayList<>();
            // Short rows ignore the channels they lack. A row selecting nothing is skipped, so
            // there can be fewer composites than rows.
            for (int c = 0; c < nc && c < d.length; c++)
                if (d[c] && channels[c] != null)
                    selected.add(channels[c]);
            if (selected.isEmpty())
                continue;
            ImagePlus rgb = toRGB(selected.toArray(new ImagePlus[0]));
            if (rgb != null)
                list.add(rgb);
        }
        return list.toArray(new ImagePlus[0]);
    }

    private static ImagePlus toRGB(ImagePlus[] channels) {
        ImagePlus first = channels[0];
        int n = first.getStackSize();
        ImageStack out = new ImageStack(first.getWidth(), first.getHeight());
        for (int i = 1; i <= n; i++) {
            int[] rgb = new int[first.getWidth() * first.getHeight()];
            for (ImagePlus channel : channels) {
                // A channel with fewer planes repeats its last one.
                ImageProcessor ip = channel.getStack().getProcessor(Math.min(i, channel.getStackSize())).duplicate();
                if (!(ip instanceof ij.process.ColorProcessor))
                    ip.setLut(channel.getProcessor().getLut());
                // The channel's display range and LUT decide its RGB colours, as on screen.
                ip.setMinAndMax(channel.getDisplayRangeMin(), channel.getDisplayRangeMax());
                int[] px = (int[]) ip.convertToRGB().getPixels();
                for (int k = 0; k < rgb.length && k < px.length; k++) {
                    int a = rgb[k], b = px[k];
                    // Channels add per component, clamped at 255: red 200 plus red 100 gives 255.
                    int r = Math.min(255, ((a >> 16) & 255) + ((b >> 16) & 255));
                    int g = Math.min(255, ((a >> 8) & 255) + ((b >> 8) & 255));
                    int bl = Math.min(255, (a & 255) + (b & 255));
                    rgb[k] = (r << 16) | (g << 8) | bl;
                }
            }
            out.addSlice(first.getStack().getSliceLabel(i), new ij.process.ColorProcessor(first.getWidth(), first.getHeight(), rgb));
        }
        ImagePlus result = new ImagePlus(first.getTitle(), out);
        result.setCalibration(first.getCalibration().copy());
        return result;
    }

    /**
     * Joins images: mode 1 stacks them vertically, 2 side by side, 0 as channels of one image.
     */
    public static ImagePlus combine(String title, ImagePlus[] images, int mode) {
        ImagePlus result;
        if (mode == 0) {
            // Mode 0 with one image gives a copy of it.
            result = images.length > 1 ? RGBStackMerge.mergeChannels(images, true) : images[0].duplicate();
        } else {
            int w = 0, h = 0, n = 1;
            for (ImagePlus imp : images) {
                // Mode 2 adds widths and mode 1 adds heights; the other side takes the largest
                // image.
                w = mode == 2 ? w + imp.getWidth() : Math.max(w, imp.getWidth());
                h = mode == 1 ? h + imp.getHeight() : Math.max(h, imp.getHeight());
                n = Math.max(n, imp.getStackSize());
            }
            ImageStack out = new ImageStack(w, h);
            Overlay overlay = new Overlay();
            for (int i = 1; i <= n; i++) {
                // The canvas takes the type of the first image. Only an RGB canvas converts the
                // pieces; otherwise they are inserted as they are.
                ImageProcessor canvas = images[0].getProcessor().createProcessor(w, h);
                int x = 0, y = 0;
                for (ImagePlus imp : images) {
                    ImageProcessor ip = imp.getStack().getProcessor(Math.min(i, imp.getStackSize()));
                    if (ip instanceof ij.process.ColorProcessor != canvas instanceof ij.process.ColorProcessor)
                        ip = canvas instanceof ij.process.ColorProcessor ? ip.convertToRGB() : ip;
                    canvas.insert(ip, x, y);
                    // Overlays are copied once, on the first plane, each ROI shifted by its
                    // image's offset.
                    if (i == 1 && imp.getOverlay() != null) {
                        for (Roi roi : imp.getOverlay().toArray()) {
                            Roi clone = (Roi) roi.clone();
                            Rectangle b = roi.getBounds();
                            clone.setLocation(b.x + x, b.y + y);
                            overlay.add(clone);
                        }
                    }
                    if (mode == 2)
                        x += imp.getWidth();
                    else
                        y += imp.getHeight();
                }
                out.addSlice("" + i, canvas);
            }
            result = new ImagePlus(title, out);
            if (overlay.size() > 0)
                result.setOverlay(overlay);
        }
        // The result takes the calibration of the first image.
        result.setCalibration(images[0].getCalibration().copy());
        result.setTitle(title);
        return result;
    }

    /** A hyperstack whose channels are the given images, shown in the given composite mode. */
    public static ImagePlus getHyperStack(String title, ImagePlus[] channels, boolean composite, int mode) {
        ImagePlus imp = RGBStackMerge.mergeChannels(channels, true);
        // When merging gives nothing, the first channel's copy is used.
        if (imp == null)
            imp = channels[0].duplicate();
        if (composite && imp instanceof CompositeImage)
            ((CompositeImage) imp).setMode(mode);
        imp.setTitle(title);
        return imp;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
