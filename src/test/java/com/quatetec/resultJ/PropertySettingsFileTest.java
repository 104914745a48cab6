/*
 * Writes a Property tree to an XML file, loads it back, and checks that every kind of stored value
 * returns equal. The kinds covered are text, boolean, numbers, color, font, arrays, a range,
 * nested properties and a property array. A second test checks that a saved Parameter loads back
 * as a Parameter, and that loading a missing file gives null. A third evaluates Criteria
 * expressions against a Data row holding numbers, text and a shape value with a nested statistic.
 */
package com.quatetec.resultJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Parameter;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings tree saved to its XML file and read back, as MicrobeJPanel.setParameters(path)
 * reads it, and the filter criteria evaluated on properties.
 */
public class PropertySettingsFileTest {

    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedSettingsLoadWithTheSameValues() throws Exception {
        Property p = new Property();
        // The space in the path checks that text with spaces survives the file.
        p.set("BATCH_FOLDER", "/data/run 1");
        p.set("DETECTION_BACTERIA", true);
        p.set("MAXIMA_NB", 2);
        p.set("TOLERANCE", 12.5);
        // 0.1f is compared with delta 0, so the file must give back the same float, not a double
        // close to it.
        p.set("THICKNESS", 0.1f);
        // Color.equals compares alpha as well, so the alpha of 50 must be stored too.
        p.set("COLOR_BOUNDARY", new Color(255, 200, 0, 50));
        p.set("LABEL_FONT", new Font("SansSerif", Font.BOLD, 12));
        // The null middle element must come back as null, not as an empty string.
        p.set("TITLE", new String[]{"a", null, "c"});
        p.set("OCCURENCE", new int[]{1, 2});
        p.set("COLOR", new Color[]{Color.red});
        // The text "2-max" is split into two keys. After loading, DIST_MIN reads 2 and DIST_MAX
        // reads Double.MAX_VALUE.
        p.setRange("DIST_MIN", "DIST_MAX", "2-max");
        Property bacteria = new Property("bacteria");
        bacteria.set("CHANNEL", 1);
        bacteria.set("ACTIVE", false);
        p.set("bacteria", bacteria);
        Property m1 = new Property("m1");
        m1.set("TOLERANCE", 50);
        // The second nested property holds no values, only its name m2.
        p.set("maxima", new Property[]{m1, new Property("m2")});

        File f = new File(tmp.getRoot(), "settings.xml");
        // save reports success with true.
        assertTrue(p.save(f.getPath()));
        Property q = Property.load(f.getPath());

        // Each default passed to a getter differs from the stored value, so a key lost in the file
        // fails the assert instead of passing on the default.
        assertEquals("/data/run 1", q.getS("BATCH_FOLDER", ""));
        assertTrue(q.getB("DETECTION_BACTERIA", false));
        assertEquals(2, q.getI("MAXIMA_NB", 1));
        assertEquals(12.5, q.getD("TOLERANCE", 0), 0);
        assertEquals(0.1f, q.getF("THICKNESS", 0), 0);
        assertEquals(new Color(255, 200, 0, 50), q.getC("COLOR_BOUNDARY", Color.GREEN));
        assertEquals(new Font("SansSerif", Font.BOLD, 12), q.get("LABEL_FONT", null));
        assertArrayEquals(new String[]{"a", null, "c"}, (String[]) q.get("TITLE", new String[0]));
        assertArrayEquals(new int[]{1, 2}, (int[]) q.get("OCCURENCE", new int[0]));
        assertArrayEquals(new Color[]{Color.red}, (Color[]) q.get("COLOR", new Color[0]));
        // NaN defaults make a missing range fail both asserts.
        Range r = q.getRange("DIST_MIN", "DIST_MAX", Double.NaN, Double.NaN);
        assertEquals(2, r.min, 0);
        assertEquals(Double.MAX_VALUE, r.max, 0);
        assertEquals(1, q.getP("bacteria").getI("CHANNEL", 0));
        // The default array has length 1, so a lost array cannot pass the length check of 2.
        Property[] maxima = q.getArrayP("maxima", new Property[1]);
        assertEquals(2, maxima.length);
        assertEquals(50, maxima[0].getI("TOLERANCE", 0));
        // The name of a nested property survives the file.
        assertEquals("m2", maxima[1].getName());

        // the detection settings built from the loaded tree see the stored values
        Parameter detection = new Parameter(q.getP("bacteria"));
        // A Parameter built from the loaded subtree reads the stored channel 1 and the inactive
        // flag.
        assertEquals(1, detection.getChannel());
        assertFalse(detection.isDetectionActive());
    }

    @Test
    public void savedParameterComesBackAsParameterWithItsCachesRebuilt() throws Exception {
        Parameter p = new Parameter();
        p.set("CHANNEL", 2);
        File f = new File(tmp.getRoot(), "detection.xml");
        assertTrue(p.save(f.getPath()));
        Property q = Property.load(f.getPath());
        // The loaded object is a Parameter, not a plain Property, so its own getters work on it.
        assertTrue(q instanceof Parameter);
        assertEquals(2, ((Parameter) q).getChannel());
        // A missing file gives null rather than an exception.
        assertNull(Property.load(new File(tmp.getRoot(), "missing.xml").getPath()));
    }

    @Test
    public void criteriaReadTheValuesOfTheProperty() {
        Data d = new Data();
        d.set("AREA", new com.quatetec.resultJ.value.FloatValue(3.5));
        d.set("COUNT", 4);
        d.set("TYPE", "rod cell");
        // The mean of 1, 2 and 3 is exactly 2, so SHAPE.width.mean>=2 is tested at its boundary.
        Stat width = new Stat(new double[]{1, 2, 3});
        com.quatetec.resultJ.value.ShapeValue shape = new com.quatetec.resultJ.value.ShapeValue(1);
        shape.setWidth(width);
        d.set("SHAPE", shape);
        // COUNT is 4, so COUNT<=4 holds and COUNT>4 does not, while AREA 3.5 passes AREA>2 in
        // both.
        assertTrue(d.fit(new Criteria("AREA>2 && COUNT<=4")));
        assertFalse(d.fit(new Criteria("AREA>2 && COUNT>4")));
        // The pattern rod* matches "rod cell".
        assertTrue(d.fit(new Criteria("TYPE='rod*'")));
        assertFalse(d.fit(new Criteria("TYPE='coccus'")));
        assertTrue(d.fit(new Criteria("SHAPE.width.mean>=2")));
        // An empty criteria accepts the row.
        assertTrue(d.fit(new Criteria("")));
    }
}
