/*
 * Checks the value types used as result columns: sorting of mixed numeric classes, dotted and
 * formula keys in Data, parsing and printing in Property and Range, and export of Data rows to
 * MAT-file structures. It also checks intensity figures of a region measured against a background.
 * Each test builds its inputs in place and checks numbers worked by hand.
 */
package com.quatetec.resultJ.value;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;
import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Heading;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.MatLabSaver;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.Stat;

import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.process.FloatProcessor;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Result columns as Data, ResultData and the MAT-file export use them: ordering of mixed numeric
 * values, dotted keys into nested values, computed columns, text forms and export.
 */
public class ValueColumnTest {

    @Test
    public void numericValuesSortByNumberWhateverTheirType() {
        // sortArray orders by numeric value whatever the class, giving 2, 9, 10.5; the NaN is left
        // at index 3, after them.
        Object[] column = {new FloatValue(10.5), new IntegerValue(9), new Value(2), new FloatValue(Float.NaN)};
        ResultData.sortArray(column);
        assertEquals(2.0, Property.toDouble(column[0]), 0);
        assertEquals(9.0, Property.toDouble(column[1]), 0);
        assertEquals(10.5, Property.toDouble(column[2]), 0);
        ArrayList<AbstractValue> list = new ArrayList<>(Arrays.asList(new FloatValue(2.5), new IntegerValue(3), new IntegerValue(1)));
        // The values compare by number, so the sorted order is 1, 2.5, 3.
        Collections.sort(list);
        assertEquals(1.0, Property.toDouble(list.get(0)), 0);
        assertEquals(3.0, Property.toDouble(list.get(2)), 0);
    }

    @Test
    public void dottedKeysReachNestedValuesAndFormulaColumnsCompute() {
        Data d = new Data();
        ShapeValue shape = new ShapeValue(1);
        shape.setLength(6f);
        // The Stat of 1, 2, 3 gives mean 2 and max 3, read below as floats through
        // "SHAPE.width.mean".
        shape.setWidth(new Stat(new double[]{1, 2, 3}));
        d.set("SHAPE", shape);
        d.set("COUNT", 4);
        // get returns a boxed Float, so the expected value is written 6f; a double literal would
        // not be equal as an Object.
        assertEquals(6f, d.get("SHAPE.length"));
        assertEquals(2f, d.get("SHAPE.width.mean"));
        assertEquals(3f, d.get("SHAPE.width.max"));
        assertTrue(d.keys("", true).contains("SHAPE"));

        // The name comes before '#' and the formula after it: 6 / 4 = 1.5.
        Heading ratio = new Heading("RATIO#SHAPE.length/COUNT", 0);
        assertEquals(1.5, Property.toDouble(d.getValueAt(0, ratio)), 1e-9);
        // Once computed, the result can also be read under the name RATIO.
        assertEquals(1.5, d.getD("RATIO", Double.NaN), 1e-9);
        Data parent = new Data("p1");
        parent.set("AREA", 8);
        d.setParent(parent);
        // The PARENT. prefix reads the key from the parent Data, here 8.
        assertEquals(8, new Heading("PARENT.AREA", 1).getValue(null, d));
    }

    @Test
    public void textFormsReadBackAsTheSameNumbers() {
        // 0.1f prints as "0.1", without the extra digits of float-to-double widening, and 3.0
        // prints as "3".
        assertEquals("0.1", Property.toString(0.1f));
        assertEquals("3", Property.toString(3.0));
        // Double.MAX_VALUE is written as "max" and read back from it.
        assertEquals("0-max", new Range(0, Double.MAX_VALUE).toField());
        assertEquals(Double.MAX_VALUE, new Range("0-max").max, 0);
        assertEquals(12, Property.toInt("12"));
        assertTrue(Property.isEquation("2*(3+1)"));
        assertTrue(Property.isAlphaNumeric("rod"));
        assertTrue(!Property.isNumeric("1d"));
    }

    @Test
    public void dataRowsExportToMatStructures() {
        Data d = new Data();
        d.set("NAME", new NameValue("b1"));
        ShapeValue shape = new ShapeValue(1);
        shape.setLength(6f);
        d.set("SHAPE", shape);
        Property axis = new Property("axis1");
        axis.set("width", 0.5);
        d.set("AXIS", axis);
        // Each Data row becomes an element of the struct, and nested values such as NameValue,
        // ShapeValue and Property become sub-structures.
        MLStructure s = MatLabSaver.getMLStructure("bacteria", new Data[]{d});
        assertEquals("b1", ((MLChar) ((MLStructure) s.getField("NAME", 0)).getField("name", 0)).getString(0));
        MLStructure sh = (MLStructure) s.getField("SHAPE", 0);
        assertEquals(6.0, ((MLDouble) sh.getField("length", 0)).get(0), 1e-6);
        MLStructure ax = (MLStructure) s.getField("AXIS", 0);
        assertEquals(0.5, ((MLDouble) ax.getField("width", 0)).get(0), 1e-9);
    }

    @Test
    public void signalOfARegionAgainstItsBackground() {
        FloatProcessor ip = new FloatProcessor(10, 10);
        // The left half of the image (x < 5) is 10 and the right half is 20.
        for (int y = 0; y < 10; y++) for (int x = 0; x < 10; x++) ip.setf(x, y, x < 5 ? 10 : 20);
        // The background 8, 10, 12 has mean 10 and sample standard deviation 2.
        Statistics background = ImStatistics.getStatistics(new FloatProcessor(3, 1, new float[]{8, 10, 12}), (Roi) null);
        // Roi(3,0,4,2) covers columns 3–6 and rows 0–1, 8 pixels: 4 × 10 + 4 × 20 = 120, so the
        // mean is 15.
        Signal s = new Signal(ip, new Roi(3, 0, 4, 2), 2, background);
        assertEquals(8, s.area);
        assertEquals(15, s.mean, 1e-9);
        assertEquals(120, s.sum, 1e-9);
        // The z-score is (region mean − background mean) / background deviation = (15 − 10) / 2.
        assertEquals((15 - 10) / 2.0, s.zscore, 1e-9);
        assertEquals(0.5, s.fraction, 1e-9);
        // An empty region gives area 0 and a NaN mean, not an exception.
        Signal empty = new Signal(ip, new ShapeRoi(new Area()), Double.NaN, null);
        assertEquals(0, empty.area);
        assertTrue(Double.isNaN(empty.mean));

        Channel channel = new Channel();
        channel.set(0, s);
        // The channel set at index 0 is labelled "ch1", so the keys are one-based.
        IntensityValue value = new IntensityValue(s.mean, channel);
        assertEquals(15f, value.get("ch1.mean"));
        assertArrayEquals(new String[]{"ch1"}, value.getLabels());
    }
}
