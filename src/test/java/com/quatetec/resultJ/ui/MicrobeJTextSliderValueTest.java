/*
 * Checks the combined slider and text field, where a typed number, a value set in code and a
 * dragged slider must agree across the text box, the slider position and getValue. Listeners must
 * hear each change once. The find helper takes the inner JTextField and JSlider from the
 * component's children, so the tests can act on them as a user would.
 */
package com.quatetec.resultJ.ui;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.SliderRange;
import com.quatetec.resultJ.ValueEvent;
import com.quatetec.resultJ.ValueListener;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Test;

public class MicrobeJTextSliderValueTest {

    /**
     * Returns the first direct child of the given class, or null; nested children are not
     * searched.
     */
    private static <T> T find(MicrobeJTextSlider s, Class<T> type) {
        for (Component c : s.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    @Test
    public void enteredNumberIsReportedToListenerAndRead() {
        // As FeaturePanel sets up its tolerance slider from a SliderRange.
        SliderRange range = new SliderRange("Tolerance", 0.0, 1.0, 0.01, 0.1);
        MicrobeJTextSlider slider = new MicrobeJTextSlider();
        // Range 0 to 1 with step 0.01 and default 0.1, so the text shows two decimals, "0.10".
        slider.setRange(range.min, range.max, range.inc);
        slider.setValue(range.defaultValue);
        final ArrayList<Double> told = new ArrayList<Double>();
        slider.addValueListener(new ValueListener() {
            @Override
            public void valueChanged(ValueEvent event) {
                told.add(((MicrobeJTextSlider) event.getSource()).getValue());
            }
        });
        JTextField text = find(slider, JTextField.class);
        assertEquals("0.10", text.getText());
        text.setText("0.37");
        // postActionEvent acts like pressing Enter in the text box.
        text.postActionEvent();
        assertEquals(0.37, slider.getValue(), 0);
        // The slider position is the value divided by the step: 0.37 / 0.01 = 37.
        assertEquals(37, find(slider, JSlider.class).getValue());
        // One commit notifies the listener exactly once.
        assertEquals(1, told.size());
        assertEquals(0.37, told.get(0), 0);
    }

    @Test
    public void valuesOutsideRangeAreCutUnlessMaximumAdjusts() {
        MicrobeJTextSlider slider = new MicrobeJTextSlider();
        slider.setRange(0, 50, 0.1);
        // 80 lies above the maximum of 50, so it is cut to 50.
        slider.setValue(80);
        assertEquals(50, slider.getValue(), 0);
        // With auto-adjust on, the text "80" raises the maximum and is kept as given.
        slider.setAutoAdjustBoundaryMax(true);
        slider.setValue("80");
        assertEquals(80, slider.getValue(), 0);
        // Non-numeric text leaves the value at 80.
        slider.setValue("abc");
        assertEquals(80, slider.getValue(), 0);
    }

    @Test
    public void movedSliderReportsOnceReleased() {
        MicrobeJTextSlider slider = new MicrobeJTextSlider(true);
        // With step 10, a slider position of -25 stands for -25 × 10 = -250.
        slider.setRange(-1000, 1000, 10);
        final ArrayList<Double> told = new ArrayList<Double>();
        slider.addValueListener(new ValueListener() {
            @Override
            public void valueChanged(ValueEvent event) {
                told.add(((MicrobeJTextSlider) event.getSource()).getValue());
            }
        });
        JSlider js = find(slider, JSlider.class);
        // While the slider is adjusting, no listener is called.
        js.setValueIsAdjusting(true);
        js.setValue(-25);
        assertEquals(0, told.size());
        // Releasing the slider reports once and writes "-250" into the text box.
        js.setValueIsAdjusting(false);
        assertEquals(-250, slider.getValue(), 0);
        assertEquals("-250", find(slider, JTextField.class).getText());
        assertEquals(1, told.size());
    }
}
