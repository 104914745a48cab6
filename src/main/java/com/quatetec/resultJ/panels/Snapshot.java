package com.quatetec.resultJ.panels;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;

/**
 * Snapshot of an image as shown: the displayed plane with its overlay burned in, as a new RGB
 * image.
 */
public class Snapshot {

    private ImagePlus last;

    /**
     * Takes a snapshot of ImageJ's current image; null without one.
     */
    public ImagePlus take() {
        return take(WindowManager.getCurrentImage());
    }

    public ImagePlus take(ImagePlus imp) {
        if (imp == null) {
            return null;
        }
        ImagePlus flat = imp.flatten();
        flat.setTitle("Snapshot of " + imp.getTitle());
        flat.setCalibration(imp.getCalibration());
        last = flat;
        return flat;
    }

    /**
     * Takes and shows a snapshot of the current image.
     */
    public void show() {
        ImagePlus snap = take();
        if (snap != null) {
            snap.show();
        } else {
            IJ.noImage();
        }
    }

    /**
     * The last snapshot taken.
     */
    public ImagePlus getLast() {
        return last;
    }
}
