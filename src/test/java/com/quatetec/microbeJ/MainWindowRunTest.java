package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeFalse;

import com.quatetec.resultJ.EditTreeFrame;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.OvalRoi;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window, as the plug-in's command opens it, runs on the current image and shows the
 * result window with one bacterium per bright ellipse.
 */
public class MainWindowRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runDetectsTheEllipsesAndOpensTheResultWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        if (IJ.getInstance() == null) {
            new ImageJ(ImageJ.NO_SHOW);
        }
        ImagePlus imp = IJ.createImage("cells", "8-bit black", 256, 256, 1);
        imp.getProcessor().setValue(200);
        for (int i = 0; i < 4; i++) {
            imp.getProcessor().fill(new OvalRoi(30 + i * 45, 40 + i * 40, 44, 16));
        }
        imp.show();
        // The settings that the window reads at its start: bright cells on a dark background.
        Property bacteria = new Property();
        bacteria.set("BACKGROUND", 0);
        Property settings = new Property();
        settings.set("bacteria", bacteria);
        MJ.INI_PATH = new File(folder.getRoot(), "settings.xml").getPath();
        settings.save(MJ.INI_PATH);

        new Commands().run("main");
        MicrobeJ window = null;
        for (int i = 0; i < 100 && (window == null || !window.isShowing()); i++) {
            Thread.sleep(100);
            window = MJ.getMicrobeJInstance();
        }
        window.run();

        Result result = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f instanceof EditTreeFrame) {
                result = (Result) ((EditTreeFrame) f).getList();
            }
        }
        assertNotNull("no result window", result);
        Result cells = result.getChilds()[0];
        assertEquals(4, cells.size());
        // the settings that ran are kept for the next start
        assertEquals(0, Property.load(MJ.INI_PATH).getP("bacteria").getI("BACKGROUND", 1));
    }
}
