package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch window runs the saved settings on every image of a folder and writes one .res file
 * per image, which reads back with its bacteria.
 */
public class BatchWindowRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void batchWritesOneResultFilePerImage() throws Exception {
        File images = folder.newFolder("images");
        for (int n = 1; n <= 2; n++) {
            ImagePlus imp = IJ.createImage("cells" + n, "8-bit black", 200, 200, 1);
            imp.getProcessor().setValue(200);
            for (int i = 0; i < n + 1; i++) {
                imp.getProcessor().fill(new OvalRoi(20 + i * 50, 30 + i * 40, 40, 14));
            }
            IJ.saveAsTiff(imp, new File(images, "cells" + n + ".tif").getPath());
        }
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        MJ.INI_PATH = new File(folder.getRoot(), "settings.xml").getPath();
        settings.save(MJ.INI_PATH);

        File[] written = MJ.getBatchJInstance().run(images.getPath());

        assertEquals(2, written.length);
        for (int n = 1; n <= 2; n++) {
            File res = new File(images, "cells" + n + ".res");
            assertTrue(res.exists());
            Result result = Result.load(res.getPath());
            assertNotNull(result);
            assertEquals(n + 1, result.getChilds()[0].size());
        }
    }
}
