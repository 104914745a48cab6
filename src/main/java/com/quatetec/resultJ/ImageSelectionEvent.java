package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.gui.Toolbar;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * A selection made with the mouse on an image, from the press (s) to the release (e): a click
 * selects at a point, a drag selects with the image's roi. Positions are in image pixels; a
 * handler that used the event consumes it.
 */
public class ImageSelectionEvent {

    /** A press and release closer than this (screen pixels) count as a click. */
    public static final int CLICK_DISTANCE = 3;
    protected final MouseEvent start;
    protected final MouseEvent end;
    /** Image the selection was made on. */
    protected final ImagePlus imgSource;
    /** Current 1-based channel, slice and frame of the selection (the image itself). */
    protected final ImagePlus position;
    /** A Point2D for a click, else the roi drawn. */
    protected final Object selection;
    private final FloatPoint startPosition;
    private final FloatPoint endPosition;
    private boolean consumed;

    public ImageSelectionEvent(MouseEvent s, MouseEvent e) {
        this.start = s;
        // Without a release the press is both ends, so the event is a click at the press.
        this.end = e != null ? e : s;
        // The release's canvas wins. Without any canvas the current image is used and positions
        // stay in event coordinates.
        ImageCanvas canvas = end.getSource() instanceof ImageCanvas ? (ImageCanvas) end.getSource()
                : start.getSource() instanceof ImageCanvas ? (ImageCanvas) start.getSource() : null;
        imgSource = canvas != null ? canvas.getImage() : WindowManager.getCurrentImage();
        // This is the image itself, so it shows the image's position when read, not when the
        // selection was made.
        position = imgSource;
        startPosition = toImage(canvas, start);
        endPosition = toImage(canvas, end);
        Roi roi = imgSource != null ? imgSource.getRoi() : null;
        // A click, or a drag with no roi on the image, selects at the start point.
        selection = isPoint() || roi == null ? new Point2D.Double(startPosition.x, startPosition.y) : roi;
    }

    private static FloatPoint toImage(ImageCanvas canvas, MouseEvent m) {
        return canvas != null ? new FloatPoint(canvas.offScreenXD(m.getX()), canvas.offScreenYD(m.getY()))
                : new FloatPoint(m.getX(), m.getY());
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public boolean isPoint() {
        // This compares event (screen) coordinates, so the tolerance does not change with zoom.
        // Press (10,10) and release (12,11) is a click, release (13,10) is not.
        return Math.abs(start.getX() - end.getX()) < CLICK_DISTANCE && Math.abs(start.getY() - end.getY()) < CLICK_DISTANCE;
    }

    public FloatPoint getStartPosition() {
        return startPosition;
    }

    public ImagePlus getImageSource() {
        return imgSource;
    }

    public int getClickCount() {
        return end.getClickCount();
    }

    public boolean isShiftDown() {
        return end.isShiftDown();
    }

    public boolean isAltDown() {
        return end.isAltDown();
    }

    /** True when the current ImageJ tool has this name. */
    public boolean isTool(String name) {
        // A null name never matches.
        return name != null && name.equals(Toolbar.getToolName());
    }

    public boolean isParticleSelector() {
        return isTool("Particle selector");
    }

    public Roi getActiveRoi() {
        return imgSource != null ? imgSource.getRoi() : null;
    }

    public void setRoi(Roi roi) {
        if (imgSource != null) imgSource.setRoi(roi);
    }

    public void resetRoi() {
        if (imgSource != null) imgSource.deleteRoi();
    }

    /** The 0-based channel, position, slice and frame the selection was made at. */
    public ImPosition getActiveImPosition() {
        if (imgSource == null) return new ImPosition();
        // ImageJ counts channel, position, slice and frame from 1, so each is lowered by one.
        return new ImPosition(new ImPlus(imgSource), imgSource.getChannel() - 1, ImPlus.getPosition(imgSource) - 1,
                imgSource.getSlice() - 1, imgSource.getFrame() - 1);
    }

    /** Moves the image to its next position: the next frame of a time-lapse, else the next slice. */
    public void incrementPosition() {
        if (imgSource == null) return;
        // Frames take precedence. At the last frame or slice nothing changes; there is no
        // wrap-around.
        if (ImPlus.isFrameStack(imgSource)) {
            if (imgSource.getFrame() < imgSource.getNFrames()) imgSource.setT(imgSource.getFrame() + 1);
        } else if (imgSource.isHyperStack() || imgSource.getNChannels() > 1) {
            if (imgSource.getSlice() < imgSource.getNSlices()) imgSource.setZ(imgSource.getSlice() + 1);
        } else if (imgSource.getCurrentSlice() < imgSource.getStackSize()) {
            imgSource.setSlice(imgSource.getCurrentSlice() + 1);
        }
    }
}
