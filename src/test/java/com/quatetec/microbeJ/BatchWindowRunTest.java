/*
 * Tests the batch runner from start to finish. Each test builds a folder of two TIFF images with a
 * known number of bright ellipses, saves a settings file at the path held in MJ.INI_PATH, and runs
 * the batch instance on that folder. The first test checks for one .res file per image whose first
 * child result holds that image's cell count. The second adds a result template with a single NAME
 * view, then checks for a per-image view file and a merged table.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultRaw;
import com.quatetec.resultJ.ResultTemplate;
import com.quatetec.resultJ.Template;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch window runs the saved settings on every image of a folder and writes one .res file
 * per image, which reads back with its bacteria; a result template's views of each image go to
 * the folder's template folder, their tables merged into one.
 */
public class BatchWindowRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A folder of two images: cells1.tif with 2 bright ellipses, cells2.tif with 3. */
    private File images() throws Exception {
        File images = folder.newFolder("images");
        for (int n = 1; n <= 2; n++) {
            ImagePlus imp = IJ.createImage("cells" + n, "8-bit black", 200, 200, 1);
            imp.getProcessor().setValue(200);
            // Image n gets n + 1 ellipses of 40 x 14, each 50 px right of and 40 px below the one
            // before: cells1 gets ellipses at (20, 30) and (70, 70), and cells2 adds a third at
            // (120, 110), so none of them touch.
            for (int i = 0; i < n + 1; i++) {
                imp.getProcessor().fill(new OvalRoi(20 + i * 50, 30 + i * 40, 40, 14));
            }
            // The .tif names matter, because the batch output is checked under the same base names
            // (cells1.res, cells2#...).
            IJ.saveAsTiff(imp, new File(images, "cells" + n + ".tif").getPath());
        }
        return images;
    }

    @Test
    public void batchWritesOneResultFilePerImage() throws Exception {
        File images = images();
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        // The batch call takes only the folder, so these settings reach it through this file; the
        // path must be set and the file saved before run.
        MJ.INI_PATH = new File(folder.getRoot(), "settings.xml").getPath();
        settings.save(MJ.INI_PATH);

        // The two files are only counted here; the loop below finds each .res by its image name,
        // next to the image in the same folder.
        File[] written = MJ.getBatchJInstance().run(images.getPath());

        assertEquals(2, written.length);
        for (int n = 1; n <= 2; n++) {
            File res = new File(images, "cells" + n + ".res");
            assertTrue(res.exists());
            Result result = Result.load(res.getPath());
            assertNotNull(result);
            // The first child of the loaded result is taken as the bacteria list, so its size must
            // equal the ellipse count n + 1: 2 for cells1 and 3 for cells2.
            assertEquals(n + 1, result.getChilds()[0].size());
        }
    }

    @Test
    public void batchWithATemplateWritesTheViewsOfEachImageAndMergesTheirTables() throws Exception {
        File images = images();
        Property view = new Property();
        view.set("HEADING", new String[]{"NAME"});
        ResultTemplate cells = new ResultTemplate();
        cells.setName("Experiment.Bacteria");
        cells.add(new ResultRaw(view));
        Template template = new Template();
        template.add(cells);
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        settings.set("TEMPLATE", true);
        // TEMPLATE switches the template on, and RESULT_TEMPLATE holds the one raw view, on
        // Experiment.Bacteria, with the single heading NAME.
        settings.set("RESULT_TEMPLATE", template);
        MJ.INI_PATH = new File(folder.getRoot(), "settings.xml").getPath();
        settings.save(MJ.INI_PATH);

        MJ.getBatchJInstance().run(images.getPath());

        // Views are written to a folder named Template.FOLDER_NAME inside the image folder, one
        // file per image named image#view, plus a #merge# file that joins all images.
        File views = new File(images, Template.FOLDER_NAME);
        assertTrue(new File(views, "cells2#Data(NAME).csv").exists());
        // one header, then the cells of both images
        assertEquals(1 + 2 + 3, Files.readAllLines(new File(views, "#merge#Data(NAME).csv").toPath()).size());
    }
}
