/*
 * Gives eight cells a 20-point SHAPE profile, lets a TreeChart cluster them with a seed path in
 * its options, and then types one cell with a seed-mode type scheme that reads that path,
 * expecting type 1.
 */
package com.quatetec.resultJ.chart;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.NumberArray;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.TypeParameters;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A tree chart whose options name a seed file stores the seeds of its clusters there, and a
 * type scheme in seed mode reads that file to type the cells.
 */
public class TreeChartSeedFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theTreeSeedsTypeTheCells() {
        Result result = new Result("Bacteria");
        // Every profile is sin(k/3) shifted by 0.01*i, so any two cells differ by at most 0.07 at
        // each point.
        for (int i = 0; i < 8; i++) {
            Double[] v = new Double[20];
            for (int k = 0; k < v.length; k++) {
                v[k] = Math.sin(k / 3.0) + 0.01 * i;
            }
            Data d = new Data("b" + i);
            d.set("SHAPE", new NumberArray(v));
            result.add(d);
        }
        String seeds = new File(folder.getRoot(), "shapes").getPath();
        Property options = new Property();
        options.set("X_AXIS", "SHAPE");
        options.set("TREE_SEED_PATH", seeds);
        options.set("TREE_THRESHOLD", 1.0);
        // Building the charts writes the cluster seeds to the seeds path, which the scheme below
        // reads.
        new TreeChart(result, options).getCharts(true);

        Property scheme = new Property();
        // TYPE_MODE 2 types a property by comparing its SEED_PROPERTY value with the seeds stored
        // at SEED_PATH.
        scheme.set("TYPE_MODE", 2);
        scheme.set("SEED_PATH", seeds);
        scheme.set("SEED_PROPERTY", "SHAPE");
        Property cell = new Property();
        cell.set("SHAPE", result.toArray()[0].get("SHAPE"));
        assertEquals(1, new TypeParameters(scheme).getType(cell));
    }
}
