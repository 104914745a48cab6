package com.quatetec.resultJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;

import com.quatetec.resultJ.clustering.ClusterizationColumnTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.rosuda.REngine.Rserve.RConnection;

/**
 * An R script of a result template runs through Rserve and its "output" becomes a column of the
 * result rows. The test starts a local Rserve when none answers, and stops the one it started.
 */
public class ResultRScriptColumnTest {

    /**
     * True only when this class started Rserve, so a server that was already running is left
     * alone.
     */
    private static boolean started;

    @BeforeClass
    public static void startRserve() throws Exception {
        if (answers()) return;
        // waitFor waits only for the R process. The server is then polled up to 50 times, 100 ms
        // apart, which is 5 s at most.
        new ProcessBuilder("R", "--slave", "--no-save", "-e", "Rserve::Rserve(args='--no-save')")
                .redirectErrorStream(true).redirectOutput(File.createTempFile("rserve", ".log")).start().waitFor();
        for (int i = 0; i < 50 && !answers(); i++) Thread.sleep(100);
        started = answers();
    }

    private static boolean answers() {
        try {
            // RConnection uses its default host and port; any failure to connect counts as no
            // server.
            new RConnection().close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @AfterClass
    public static void stopRserve() {
        if (!started) return;
        try {
            // each connection is a child of the server; the child ends its parent, the server
            RConnection c = new RConnection();
            // Field 4 of /proc/self/stat is the parent pid, so this works on Linux only; an error
            // is ignored in the catch below.
            c.voidEval("tools::pskill(as.integer(strsplit(readLines('/proc/self/stat'), ' ')[[1]][4]))");
            c.close();
        } catch (Exception e) {
            // already gone
        }
    }

    @Test
    public void templateScriptWritesItsOutputIntoTheRows() {
        // Skipped rather than failed when no Rserve answers.
        assumeTrue("Rserve available", answers());
        Result result = new Result("Cells");
        for (int i = 1; i <= 4; i++) {
            Data d = new Data();
            d.set("AREA", (double) i);
            result.add(d);
        }
        Property script = new Property();
        script.set("NAME", "DOUBLE");
        script.set("HEADINGS", new String[]{"AREA"});
        // vector1 holds the AREA values and output becomes the DOUBLE column, one value per row.
        script.set("INSTRUCTIONS", new String[]{"# twice the area", "output <- vector1 * 2"});
        Property settings = new Property();
        settings.set("R_SCRIPTS", new Property[]{script});
        ClusterizationColumnTest.applySettings(result, settings);

        Object[][] values = result.getModel().getValues(new String[]{"AREA", "DOUBLE"});
        for (int i = 0; i < 4; i++) {
            assertEquals(2 * Property.toDouble(values[0][i]), Property.toDouble(values[1][i]), 1e-9);
        }
    }
}
