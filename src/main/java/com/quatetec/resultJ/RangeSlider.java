package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJRangeSliderUI;

import javax.swing.JSlider;

/**
 * The slider value is the lower bound and value plus extent is the upper bound. Doubles are stored
 * as integers scaled by factor.
 */
public class RangeSlider
        extends JSlider {

    private double factor = 1.0;

    /**
     * Constructor
     */
    public RangeSlider() {
        this(1.0);
    }

    /**
     * Constructor
     * @param factor
     */
    public RangeSlider(double factor) {
        super();
        setFactor(factor);
        initSlider();
        setUI(new MicrobeJRangeSliderUI(this));
    }

    /**
     * Set the factor
     * @param factor
     */
    public final void setFactor(double factor) {
        this.factor = factor;
    }

    /**
     * Derive the factor from the provided increment
     * @param increment
     */
    public final void setIncrement(double increment) {
        // An increment of 0.01 gives a factor of 100, so 1.23 is stored as 123.
        factor = 1.0 / increment;
    }

    /**
     * Initializes the slider
     */
    private void initSlider() {
        setOrientation(HORIZONTAL);
    }
    
    /**
     * Update the slider
     */
    @Override
    public void updateUI() {
        // The custom UI is installed again so a look-and-feel update does not replace it.
        setUI(new MicrobeJRangeSliderUI(this));
        updateLabelUIs();
    }
    
    /**
     * Get lower bound
     * @return lower bound value
     */
    @Override
    public int getValue() {
        return super.getValue();
    }

    /**
     * Get lower bound
     *
     * @return lower bound value
     */
    public double getLowerDoubleValue() {
        return getValue() / factor;
    }

    /**
     * Set lower bound
     *
     * @param newValue
     */
    public void setLowerDoubleValue(double newValue) {
        // Rounding limits precision to 1/factor.
        setValue((int) Math.round(newValue * factor));
    }

    /**
     * Set lower bound
     * @param newValue
     */
    @Override
    public void setValue(int newValue) {
        // Moves the lower thumb while keeping the upper one fixed. With value 10 and extent 20
        // (upper 30), setValue(15) gives extent 15 and the upper value stays at 30.
        int oldValue = getValue();
        if (oldValue == newValue) {
            return;
        }
        int oldExtent = getExtent();
        // change value and extent to fit range lower and upper bounds
        if (newValue < getMinimum()) {
            newValue = getMinimum();
        } else {
            int upperValue = oldValue + oldExtent;
            if (newValue > upperValue) {
                newValue = upperValue;
            }
        }
        int newExtent = oldExtent + oldValue - newValue;
        // Value and extent are set in one call, so listeners see a single change.
        getModel().setRangeProperties(newValue, newExtent, getMinimum(), getMaximum(), getValueIsAdjusting());
    }
    

    /**
     * Set minimum
     * @param min
     */
    public void setDoubleMinimum(double min) {
        super.setMinimum((int) Math.round(min * factor));
    }

    /**
     * Set maximum
     * @param max
     */
    public void setDoubleMaximum(double max) {
        super.setMaximum((int) Math.round(max * factor));
    }

    /**
     * Get maximum
     * @return maximum
     */
    public double getDoubleMaximum() {
        return super.getMaximum() / factor;
    }

    /**
     * Get minimum
     * @return minimum
     */
    public double getDoubleMinimum() {
        return super.getMinimum() / factor;
    }

    /**
     * Get upper range value
     *
     * @return upper range value
     */
    public int getUpperValue() {
        return getValue() + getExtent();
    }

    /**
     * Get upper range value
     *
     * @return upper range value
     */
    public double getUpperDoubleValue() {
        return getUpperValue() / factor;
    }

    /**
     * Set upper range value
     *
     * @param newValue
     */
    public void setUpperDoubleValue(double newValue) {
        setUpperValue((int) Math.round(newValue * factor));
    }

    /**
     * Set upper range value
     *
     * @param newValue
     */
    public void setUpperValue(int newValue) {
        int value = getValue();
        newValue -= value;
        // The extent is clamped to at least 0 and so that the upper value never exceeds the
        // maximum.
        int extent = Math.min(Math.max(0, newValue), getMaximum() - value);
        setExtent(extent);
    }
}
