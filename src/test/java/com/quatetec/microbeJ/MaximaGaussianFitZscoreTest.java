package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quatetec.microbeJ.panels.MicrobeJPanel;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import ij.ImagePlus;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The z-score range of the Gaussian fit (Maxima tab, Gaussian Fit option), as the main window
 * writes it back: only the maxima whose z-score is in the range are fitted.
 */
public class MaximaGaussianFitZscoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void onlyTheMaximaInTheZscoreRangeAreFitted() throws Exception {
        // a bright spot (z-score about 20 against the image) and a dim one (about 6)
        ImagePlus imp = new ImagePlus("spots", MaximaSpotTest.spots(64, 64, new double[][]{{20.5, 20.5, 150}, {44.5, 44.5, 40}}));
        Property maxima = new Property();
        maxima.set("TOLERANCE", "20");
        maxima.set("GAUSSIAN_FIT", true);
        // From 10 with no upper bound, between the dim spot and the bright one.
        maxima.setRange("GAUSSIAN_FIT_ZSCORE_MIN", "GAUSSIAN_FIT_ZSCORE_MAX", "10-max");
        Property settings = new Property();
        settings.set("DETECTION_SUBPARTICLE", true);
        settings.set("maxima", new Property[]{maxima});
        MJ.INI_PATH = new File(folder.getRoot(), "settings.xml").getPath();
        MicrobeJPanel window = new MicrobeJPanel(null);
        window.setParameters(settings);
        Property written = window.getParameters();
        // The range survives the window's write-back; "0" and "max" are only the defaults of the
        // read.
        assertEquals("10-max", written.getArrayP("maxima", new Property[0])[0]
            .getRange("GAUSSIAN_FIT_ZSCORE_MIN", "GAUSSIAN_FIT_ZSCORE_MAX", "0", "max"));

        Experiment experiment = new Experiment("exp", written);
        experiment.run(new ImPlus(imp));
        Result spots = experiment.getResult().getResultByName("Experiment.Maxima 1");
        // Both spots are detected; the range only decides which are fitted.
        assertEquals(2, spots.size());
        for (Data m : spots.toArray()) {
            // The bright spot is at x = 20.5.
            if (m.getD("LOCATION.x", Double.NaN) < 32) {
                assertNotNull("the bright spot is fitted", m.get("GAUSSIAN"));
            } else {
                assertNull("the dim spot is not", m.get("GAUSSIAN"));
            }
        }
    }
}
