/*
 * Builds three oval particles, turns them into a Result, and nests it under an image row of an
 * Experiment result. It checks the nested rows, the raw table view and each row's parent link. The
 * experiment is then stored as a .res file and loaded back, and headings and every value are
 * compared as text. Finally the loaded result is saved as a .mat file and read with JMatIO to
 * check the structure sizes.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.microbeJ.Particle;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.MLStructure;

import ij.gui.OvalRoi;

import java.io.File;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A Result made from a list of particles, attached under an image row as Experiment.setResult
 * does, shows one table row per particle and comes back the same from its .res file.
 */
public class ResultFromParticlesRoundTripTest {

    /**
     * A fresh directory is made for the .res and .mat files and removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void particlesResultShowsTableAndReloadsFromResFile() throws Exception {
        ListOfParticle list = new ListOfParticle();
        // Ovals at x 10, 50 and 90 with widths 20, 25 and 30, all stored under key 0.
        for (int i = 0; i < 3; i++) {
            list.put(0, new Particle(0, "P" + i, new OvalRoi(10 + 40 * i, 10, 20 + 5 * i, 30), new ImPosition(), null, null));
        }
        Result particles = list.getResult(null);
        Result sub = new Result();
        // The wrapper result holds the particles result under its own name.
        sub.put(particles.getName(), particles);
        Result experiment = new Result("Experiment");
        Data image = new Data();
        image.set("NAME", "image1");
        // The image row is added with the wrapper as its child result.
        experiment.add(image, sub);

        // The nested result is found by the dotted path Experiment.<particles name>.
        Result child = experiment.getResultByName("Experiment." + particles.getName());
        assertEquals(3, child.size());
        Property p = new Property();
        p.set("HEADING", child.getModel().getActiveLabel(true));
        ResultRaw raw = new ResultRaw(child, p);
        // getComponent builds the view before its table model is read.
        raw.getComponent();
        DefaultTableModel shown = raw.dataModel;
        assertEquals(3, shown.getRowCount());
        int area = Arrays.asList(child.getModel().getActiveLabel(true)).indexOf("SHAPE.area");
        assertTrue("a SHAPE.area column", area >= 0);
        // The third particle's parent row is the image row named image1.
        assertEquals("image1", child.toArray()[2].getParent().get("NAME"));

        String path = new File(folder.getRoot(), "exp.res").getPath();
        assertTrue(experiment.store(path, false));
        Result back = Result.load(path);
        assertNotNull(back);
        assertEquals("Experiment", back.getName());
        Result backChild = back.getResultByName("Experiment." + particles.getName());
        assertEquals(3, backChild.size());
        assertEquals("image1", backChild.toArray()[1].getParent().get("NAME"));
        String[] headings = child.getModel().getActiveLabel(true);
        assertEquals(Arrays.asList(headings), Arrays.asList(backChild.getModel().getActiveLabel(true)));
        // Values come indexed as [heading][row].
        Object[][] before = child.getModel().getValues(headings), after = backChild.getModel().getValues(headings);
        for (int h = 0; h < headings.length; h++) {
            for (int r = 0; r < 3; r++) {
                // Values are compared as text, so the stored number types need not match exactly;
                // the heading names any failing column.
                assertEquals(headings[h], Property.toString(before[h][r]), Property.toString(after[h][r]));
            }
        }
        assertEquals(Property.toString(child.toArray()[2].get("SHAPE.area")), Property.toString(backChild.toArray()[2].get("SHAPE.area")));

        String mat = new File(folder.getRoot(), "exp.mat").getPath();
        back.save(mat);
        // The top-level variable Experiment is read as a struct.
        MLStructure struct = (MLStructure) new MatFileReader().read(new File(mat), MatFileReader.HEAP_BYTE_BUFFER).get("Experiment");
        // One struct element, for the single image row.
        assertEquals(1, struct.getM());
        // The particles field of that element holds three elements, one per particle.
        assertEquals(3, ((MLStructure) struct.getField(particles.getName(), 0)).getM());
    }
}
