/*
 * Writes small time-lapse TIFF files to temporary folders and opens them as ImPlus in three ways:
 * one file through Experiment.getImage, a folder of images as fields, and an ImagePlus already in
 * memory. The tests check dimensions, how positions map to frames or slices, which stack plane a
 * position reads, the calibration a Parameter takes from the image, and that pixels stay readable
 * after flush and duplicate.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.Parameter;

import ij.IJ;
import ij.ImagePlus;
import ij.measure.Calibration;
import ij.process.ImageProcessor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The program's image: opened from a file or a folder, its dimensions, positions and calibration. */
public class ImPlusImageFileTest {

    /** A 2-channel, 5-frame time-lapse of 40x30 pixels, 0.1 µm per pixel, 2 s per frame. */
    private static File writeTimeLapse(File dir, String name, int value) {
        // The stack has 2 channels, 1 slice and 5 frames at 16 bits, and 1-based plane i is filled
        // with value + i, so plane 8 of "cells.tif" holds 108.
        ImagePlus imp = IJ.createHyperStack(name, 40, 30, 2, 1, 5, 16);
        for (int i = 1; i <= imp.getStackSize(); i++)
            imp.getStack().getProcessor(i).set(value + i);
        Calibration cal = imp.getCalibration();
        // The calibration is written into the TIFF, so the reopened image carries 0.1 micron per
        // pixel and 2 s per frame.
        cal.pixelWidth = cal.pixelHeight = 0.1;
        cal.setUnit("micron");
        cal.frameInterval = 2;
        cal.setTimeUnit("s");
        File file = new File(dir, name);
        IJ.saveAsTiff(imp, file.getPath());
        return file;
    }

    @Test
    public void imageFromFileGivesItsPlanesAndCalibrationToTheDetection() throws Exception {
        File dir = Files.createTempDirectory("implus").toFile();
        File file = writeTimeLapse(dir, "cells.tif", 100);

        ImPlus image = Experiment.getImage("exp1", file, new Property());
        assertNotNull(image);
        assertEquals("exp1", image.getTitle());
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
        assertEquals(2, image.getNChannels());
        assertEquals(5, image.getNFrames());
        // Positions run over the frames of a time-lapse.
        assertTrue(image.isFrameStack());
        assertEquals(5, image.getNPositions());
        // Frames and slices are 0-based here, so position 3 is frame 3 and the only slice, 0.
        assertEquals(3, image.getFrameFromPosition(3));
        assertEquals(0, image.getSliceFromPosition(3));
        // Channel 1, frame 3 is stack plane 2 * 3 + 2 = 8.
        ImageProcessor[] channels = image.getChannelProcessors(new ImPosition(image, 0, 3, 0, 3));
        assertEquals(2, channels.length);
        assertEquals(108, channels[1].get(0, 0));

        // The detection settings take the calibration of the image.
        Parameter parameter = new Parameter();
        parameter.setImage(image);
        ImCalibration cal = parameter.getCalibration();
        // At 0.1 µm per pixel, 10 px is 1.0 µm and 10 µm is 100 px; frame 3 at 2 s per frame is 6
        // s.
        assertEquals(1.0, cal.getDistance(10.0), 1e-9);
        assertEquals(100, cal.getRawDistance(10.0), 1e-9);
        assertEquals(6.0, cal.getTime(3), 1e-9);
        // The unit was saved as "micron" and is shown as µm.
        assertEquals("\u00B5m", cal.getFormattedUnit());

        // A flushed image is opened again when needed; a duplicate opens its own copy.
        ImPlus copy = image.duplicate();
        image.flush();
        // Channel 0 of frame 3 is plane 2 * 3 + 1 = 7, which holds 107 whether read after flush or
        // from the duplicate.
        assertEquals(107, image.getProcessor(0, 0, 3).get(0, 0));
        assertEquals(107, copy.getProcessor(0, 0, 3).get(0, 0));
        // The image has only channels 0 and 1, so channel 2 gives null.
        assertNull(image.getProcessor(2, 0, 0));
    }

    @Test
    public void folderOfImagesGivesOneFieldPerImage() throws Exception {
        File dir = Files.createTempDirectory("implusdir").toFile();
        writeTimeLapse(dir, "a.tif", 10);
        writeTimeLapse(dir, "b.tif", 50);
        // The text file does not count as an image, so the folder gives two fields.
        new File(dir, "notes.txt").createNewFile();
        assertTrue(ImPlus.containsImages(dir));
        assertFalse(ImPlus.containsImages(Files.createTempDirectory("empty").toFile()));

        ImPlus folder = new ImPlus(dir.getPath());
        assertEquals(2, folder.getNFields());
        folder.setField(1);
        // Field 1 reads "b.tif", whose first plane holds 50 + 1, and field 0 reads "a.tif" with 10
        // + 1.
        assertEquals(51, folder.getProcessor(0, 0, 0).get(0, 0));
        folder.setField(0);
        assertEquals(11, folder.getProcessor(0, 0, 0).get(0, 0));
    }

    @Test
    public void imageInMemoryIsKeptByDuplicateAndFlush() {
        ImagePlus imp = IJ.createImage("z", "8-bit black", 20, 10, 4);
        ImPlus image = new ImPlus(imp);
        assertFalse(image.isCurrent());
        // A plain stack: positions run over its slices.
        assertFalse(image.isFrameStack());
        // This stack has 4 slices and no frames, so position 2 maps to slice 2.
        assertEquals(4, image.getNPositions());
        assertEquals(2, image.getSliceFromPosition(2));
        image.flush();
        assertNotNull(image.duplicate().getImagePlus());
        // After flush the image built in memory still returns the ImagePlus it was made from, and
        // a duplicate still has one.
        assertEquals(imp, image.getImagePlus());
    }
}
