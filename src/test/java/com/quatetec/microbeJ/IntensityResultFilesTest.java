/*
 * Runs an experiment with the intensity option on BacteriaPolarityTest's image and follows the
 * result through both file formats. The result is stored as .res and loaded back, and the channel
 * 2 mean is compared as text. The reloaded result is then saved as .mat and read with JMatIO to
 * check the type of ANALYSIS_TIME. Both files go in a temporary folder.
 */
package com.quatetec.microbeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The result of a run with the intensity option goes to a .res file that reads back with its
 * intensities, and to a MATLAB file where a single value (the analysis time) is a number.
 */
public class IntensityResultFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void intensityRunReloadsFromResAndExportsToMat() throws Exception {
        Property bacteria = BacteriaPolarityTest.bacteria("");
        bacteria.set("OPTION", true);
        bacteria.set("SIGNAL", true);
        Property settings = new Property();
        settings.set("DETECTION_BACTERIA", true);
        settings.set("bacteria", bacteria);
        Experiment experiment = new Experiment("intensity", settings);
        experiment.run(BacteriaPolarityTest.image());
        Result result = experiment.show(false);
        // The first row of the first child list holds the mean of channel 2.
        Object ch2 = result.getChilds()[0].toArray()[0].get("INTENSITY.ch2.mean");
        assertNotNull(ch2);

        String res = new File(folder.getRoot(), "run.res").getPath();
        assertTrue(result.store(res, false));
        Result back = Result.load(res);
        assertNotNull("the .res file reads back", back);
        // Comparing through Property.toString checks the value by its text form, whatever type the
        // reload gives it.
        assertEquals(Property.toString(ch2), Property.toString(back.getChilds()[0].toArray()[0].get("INTENSITY.ch2.mean")));

        String mat = new File(folder.getRoot(), "run.mat").getPath();
        back.save(mat);
        // The MATLAB struct is looked up under the result's name.
        MLStructure struct = (MLStructure) new MatFileReader().read(new File(mat), MatFileReader.HEAP_BYTE_BUFFER).get(back.getName());
        assertTrue(struct.getField("ANALYSIS_TIME", 0) instanceof MLDouble);
    }
}
