package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.ValueEvent;
import com.quatetec.resultJ.ValueListener;

import ij.IJ;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A number field next to a slider, both showing one value on a range with a step. The slider
 * holds the value divided by the step, so a range 0-1 with step 0.01 runs from 0 to 100. Moving
 * the slider or entering a number sets the value and tells the value listeners once the change
 * is done (slider released or entry committed).
 */
public class MicrobeJTextSlider extends JPanel {

    /**
     * Partial entries such as "-" or "." pass while typing; parse turns them into NaN.
     */
    private final MicrobeJTextField text = new MicrobeJTextField("[-]{0,1}[0-9]*[.]{0,1}[0-9]*");
    private final MicrobeJSlider slider;
    private final ArrayList<ValueListener> listeners = new ArrayList<ValueListener>();
    private double min = 0;
    private double max = 100;
    private double inc = 1;
    private double value = 0;
    private boolean autoAdjustBoundaryMax;
    /**
     * Set while the code moves the slider, so its change listener does not read the tick value
     * back as the value.
     */
    private boolean updating;

    public MicrobeJTextSlider() {
        this(false);
    }

    /**
     * @param centered true draws the slider track filled from zero, for ranges around zero
     */
    public MicrobeJTextSlider(boolean centered) {
        super(new BorderLayout(4, 0));
        setOpaque(false);
        slider = new MicrobeJSlider(centered);
        text.setColumns(4);
        text.setHorizontalAlignment(MicrobeJTextField.RIGHT);
        text.setPreferredSize(new Dimension(44, 20));
        add(text, BorderLayout.WEST);
        add(slider, BorderLayout.CENTER);
        slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!updating) {
                    // Ticks back to a value, e.g. tick 37 with step 0.01 gives about 0.37.
                    value = slider.getValue() * inc;
                    showText();
                    // During a drag only the text follows; listeners are told once, on release.
                    if (!slider.getValueIsAdjusting()) {
                        fireValueChanged();
                    }
                }
            }
        });
        text.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                readText();
            }
        });
        text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                readText();
            }
        });
        // Applies the default 0-100 range with step 1 to the slider.
        setRange(min, max, inc);
    }

    /**
     * Sets the bounds and the step (a step of 0 or less is taken as 1); the value is kept within
     * the new bounds.
     */
    public void setRange(double min, double max, double inc) {
        this.inc = inc > 0 ? inc : 1;
        // Bounds given in reverse are put in order, e.g. (10, 0) becomes 0-10.
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
        updating = true;
        slider.setMinimum(toTicks(this.min));
        slider.setMaximum(toTicks(this.max));
        updating = false;
        // Moves the current value into the new bounds and puts the slider on it.
        setValue(value);
    }

    /**
     * With auto-adjust on, a value above the maximum raises the maximum instead of being cut.
     */
    public void setAutoAdjustBoundaryMax(boolean b) {
        autoAdjustBoundaryMax = b;
    }

    /**
     * Sets the value, cut to the bounds (see setAutoAdjustBoundaryMax), without telling the
     * listeners.
     */
    public void setValue(double v) {
        if (Double.isNaN(v)) {
            return;
        }
        // The slider maximum grows with the value; the minimum is never moved here.
        if (v > max && autoAdjustBoundaryMax) {
            max = v;
            updating = true;
            slider.setMaximum(toTicks(max));
            updating = false;
        }
        value = Math.max(min, Math.min(max, v));
        updating = true;
        slider.setValue(toTicks(value));
        updating = false;
        showText();
    }

    /**
     * Sets the value from its text; text that is not a number leaves the value unchanged.
     */
    public void setValue(String s) {
        setValue(parse(s));
    }

    /**
     * The value rounded to the decimals of the step.
     */
    public double getValue() {
        // Takes off floating noise from ticks times step, e.g. with step 0.01 the value is rounded
        // to 2 decimals.
        return new BigDecimal(value).setScale(getDecimals(), RoundingMode.HALF_UP).doubleValue();
    }

    public void addValueListener(ValueListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
        slider.setEnabled(enabled);
    }

    private void readText() {
        double v = parse(text.getText());
        if (Double.isNaN(v)) {
            // Text that is not a number is replaced by the current value.
            showText();
        } else if (v != value) {
            setValue(v);
            fireValueChanged();
        }
    }

    private void fireValueChanged() {
        ValueEvent event = new ValueEvent(this, getValue());
        // Iterates over a copy, so a listener may add listeners while being told.
        for (ValueListener listener : new ArrayList<ValueListener>(listeners)) {
            listener.valueChanged(event);
        }
    }

    private void showText() {
        text.setText(IJ.d2s(value, getDecimals()));
    }

    private int toTicks(double v) {
        // Rounds to the nearest tick, e.g. 0.376 with step 0.01 gives 38.
        return (int) Math.round(v / inc);
    }

    private int getDecimals() {
        // Decimals of the step: 1 gives 0, 0.1 gives 1, 0.25 gives 1, 5 gives 0; the small epsilon
        // keeps exact powers of ten from getting one more.
        return Math.max(0, (int) Math.ceil(-Math.log10(inc) - 1e-9));
    }

    private static double parse(String s) {
        try {
            // Null, blank and unparseable text all give NaN, which setValue ignores.
            return s == null || s.trim().isEmpty() ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
