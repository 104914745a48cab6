/*
 * Tests the masking chain on synthetic images drawn with OvalRoi fills, so each expected count and
 * position follows from the drawn geometry. ImMask thresholds a 16-bit channel using a default
 * parameter picked by background polarity. getThresholdedMask applies global or local methods with
 * an offset, the watershed splits touching discs, fillHoles closes a ring, and getRoisFromMask
 * scales outlines back to raw pixels. Two end-to-end runs check label-map spots and a binary rod
 * measured through the main window, whose settings file goes in the temporary folder.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ThresholdParameter;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Thresholding of a channel into the particle mask and its outlines, as bacteria detection does. */
public class ImMaskThresholdTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 16-bit image: background 200, three bright cells, one of them a ring with a hole. */
    private static ImageProcessor cells(boolean brightCells) {
        // brightCells swaps which of 200 and 3000 is the background; the 10-wide disc at (90, 15),
        // painted in the background value, sits inside the 30-wide disc at (80, 5) and makes it a
        // ring.
        ShortProcessor ip = new ShortProcessor(120, 80);
        ip.setValue(brightCells ? 200 : 3000);
        ip.fill();
        ip.setValue(brightCells ? 3000 : 200);
        ip.fill(new OvalRoi(10, 10, 30, 14));
        ip.fill(new OvalRoi(60, 40, 14, 30));
        ip.fill(new OvalRoi(80, 5, 30, 30));
        ip.setValue(brightCells ? 200 : 3000);
        ip.fill(new OvalRoi(90, 15, 10, 10));
        return ip;
    }

    @Test
    public void brightCellsOnDarkBackgroundGiveOneOutlineEach() {
        // (25, 17) is the centre of the first oval, which spans x 10 to 40 and y 10 to 24; (95,
        // 20) is the centre of the ring's hole.
        ImMask mask = new ImMask(cells(true), 0, 0, 1, new ImPosition(), ImMask.getDefaultParameter(true));
        ImageProcessor m = mask.getMask();
        assertTrue(ImProcessor.isBinary(m));
        assertEquals(255, m.get(25, 17));
        assertEquals(0, m.get(2, 2));
        // The hole of the ring is background.
        assertEquals(0, m.get(95, 20));
        // Three outlines, one per cell; only the ring reports one hole.
        Roi[] rois = mask.getRoi(false, true);
        assertEquals(3, rois.length);
        int withHoles = 0;
        for (Roi r : rois)
            if (((ContourRoi) r).getHolesCount() == 1)
                withHoles++;
        assertEquals(1, withHoles);
    }

    @Test
    public void darkCellsNeedTheBrightBackgroundSetting() {
        ImMask mask = new ImMask(cells(false), 0, 0, 1, new ImPosition(), ImMask.getDefaultParameter(false));
        assertEquals(3, mask.getRoi(false, true).length);
        // With the wrong background, the background itself becomes the object.
        ImMask wrong = new ImMask(cells(false), 0, 0, 1, new ImPosition(), ImMask.getDefaultParameter(true));
        // The background of cells(false) is 3000, so the bright-cell default takes it as
        // foreground and the corner pixel comes out 255.
        assertEquals(255, wrong.getMask().get(2, 2));
    }

    /** A background ramp from 100 to 1690 with four discs 1000 above it. */
    private static ImageProcessor rampAndDiscs() {
        // Each pixel holds 100 + 10x, so x 0 gives 100 and x 159 gives 1690.
        ShortProcessor ip = new ShortProcessor(160, 60);
        for (int y = 0; y < 60; y++)
            for (int x = 0; x < 160; x++)
                ip.set(x, y, 100 + x * 10);
        // Centres at cx 10, 50, 90 and 130 give four discs spanning y 20 to 40; each disc is drawn
        // on its own byte mask, so each of its pixels gains exactly 1000.
        for (int cx = 10; cx < 160; cx += 40) {
            ByteProcessor disc = new ByteProcessor(160, 60);
            disc.setColor(255);
            disc.fill(new OvalRoi(cx, 20, 20, 20));
            for (int i = 0; i < disc.getPixelCount(); i++)
                if (disc.get(i) != 0)
                    ip.set(i, ip.get(i) + 1000);
        }
        return ip;
    }

    @Test
    public void localAndOffsetThresholds() {
        // A global level cuts the ramp, the local method follows it.
        ImageProcessor ip = rampAndDiscs();
        // The second argument is the offset, 0 here and 5000 below. A disc near x 10 peaks near
        // 1300, below the 1690 background at the right edge, so no single global level separates
        // all four discs.
        ImageProcessor local = ImProcessor.getThresholdedMask(ip, new ThresholdParameter("Local Default", 0, true, ""), false);
        assertEquals(4, ListOfRoi.getContourRoi(local, false, false).length);
        ImageProcessor global = ImProcessor.getThresholdedMask(ip, new ThresholdParameter("Default", 0, true, ""), false);
        assertTrue(ListOfRoi.getContourRoi(global, false, false).length != 4);
        // A large offset raises the level above every pixel.
        ImageProcessor none = ImProcessor.getThresholdedMask(ip, new ThresholdParameter("Default", 5000, true, ""), false);
        // The brightest pixel is about 100 + 1500 + 1000 = 2600, so any level raised by 5000
        // leaves the mask empty.
        assertEquals(0, ListOfRoi.getContourRoi(none, false, false).length);
    }

    @Test
    public void localThresholdTakesTheOffset() {
        // The local level plus a large offset is above every pixel, as for the global level.
        ImageProcessor ip = rampAndDiscs();
        ImageProcessor none = ImProcessor.getThresholdedMask(ip, new ThresholdParameter("Local Default", 5000, true, ""), false);
        assertEquals(0, ListOfRoi.getContourRoi(none, false, false).length);
    }

    @Test
    public void labelMaskKeepsTheObjectLabelledOne() {
        // Spots in "Mask" mode on a 16-bit label image holding a single object, labelled 1.
        ShortProcessor labels = new ShortProcessor(120, 80);
        // The label disc at (30, 20) with size 20 is centred on (40, 30), outside every cell of
        // cells(true), so the one spot found comes from the label map and not from the channel.
        labels.setValue(1);
        labels.fill(new OvalRoi(30, 20, 20, 20));
        ImPlus image = new ImPlus(new ImagePlus("cells", cells(true)));
        image.setMask(new ImagePlus("labels", labels), ImMask.MASK_LABELMAP);
        Property spots = new Property();
        spots.set("CHANNEL_INDEX", 0);
        spots.set("BACKGROUND", 0);
        spots.set("MODE_DETECTION", 0);
        spots.set("THRESHOLD_MODE", ImMask.MASK_MODE_USER);
        Particle[] found = ListOfParticle.getParticles(image, spots).toArray();
        assertEquals(1, found.length);
        assertEquals(40, found[0].getX(), 1);
        assertEquals(30, found[0].getY(), 1);
    }

    @Test
    public void watershedSplitsTouchingCellsAndHolesFill() {
        ByteProcessor mask = new ByteProcessor(80, 50);
        mask.setColor(255);
        mask.fill(new OvalRoi(10, 10, 30, 30));
        mask.fill(new OvalRoi(36, 10, 30, 30));
        mask.invertLut();
        assertEquals(1, ListOfRoi.getContourRoi(mask, false, false).length);
        // The two 30-wide discs at x 10 and 36 overlap from x 36 to 40 and form one blob until the
        // watershed cuts it.
        new EDMSilent().toWatershed(mask);
        assertEquals(2, ListOfRoi.getContourRoi(mask, false, false).length);

        ByteProcessor ring = new ByteProcessor(40, 40);
        ring.setColor(255);
        ring.fill(new OvalRoi(5, 5, 30, 30));
        ring.setColor(0);
        ring.fill(new OvalRoi(15, 15, 10, 10));
        // The 10-wide hole in the middle is filled to 255, while the corner outside the ring stays
        // 0.
        ImProcessor.fillHoles(ring, 255, 0);
        assertEquals(255, ring.get(20, 20));
        assertEquals(0, ring.get(1, 1));
    }

    @Test
    public void outlinesOfAMaskMadeAtScaleTwoComeBackInRawPixels() {
        // A cell of 15 raw pixels drawn at scale 2, as the cluster segmentation rates its masks.
        ByteProcessor mask = new ByteProcessor(100, 80);
        mask.setColor(255);
        mask.fill(new OvalRoi(20, 40, 30, 30));
        ImProcessor scaled = new ImProcessor(mask);
        // Scale 2 halves every coordinate: the oval at (20, 40) with width 30 comes back at (10,
        // 20) with width 15.
        Roi[] rois = scaled.getRoisFromMask(2);
        assertEquals(1, rois.length);
        assertEquals(10, rois[0].getBounds().x);
        assertEquals(20, rois[0].getBounds().y);
        assertEquals(15, rois[0].getBounds().width, 1);
    }

    @Test
    public void binaryRodGivesTheDrawnLengthAndArea() {
        // A rod 74 x 14 in pixels 0 and 255 only, at the main window's default resolution 0.5.
        ImagePlus imp = IJ.createImage("rod", "8-bit black", 256, 256, 1);
        imp.getProcessor().setValue(255);
        // A rounded rectangle 74 by 14 with corner arc 14, so radius 7: its area is 1036 minus 4
        // times (1 - π/4) times 49, about 994, and its centre is at x 23 + 37 = 60.
        imp.getProcessor().fill(new Roi(23, 43, 74, 14, 14));
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("bacteria", bacteria);
        // Saves BACKGROUND 0 as the bacteria settings, runs from the main window and reads the
        // table named Experiment.Bacteria.
        Result cells = MaximaAssociationResultTest.runFromMainWindow(folder.getRoot(), settings, imp).getResult()
            .getResultByName("Experiment.Bacteria");
        assertEquals(1, cells.size());
        Data rod = cells.toArray()[0];
        assertEquals(74, rod.getD("SHAPE.length", 0), 1);
        assertEquals(60, rod.getD("LOCATION.x", 0), 1);
        assertEquals(994, rod.getD("SHAPE.area", 0), 20);
    }
}
