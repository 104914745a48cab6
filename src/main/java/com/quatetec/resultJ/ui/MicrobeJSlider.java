package com.quatetec.resultJ.ui;

import javax.swing.JSlider;

/**
 * Slider drawn with MicrobeJSliderUI.
 */
public class MicrobeJSlider extends JSlider {

    /**
     * Not final: the JSlider constructor reads it through updateUI before this constructor sets
     * it, while it is still false.
     */
    private boolean centered;

    public MicrobeJSlider() {
        this(false);
    }

    /**
     * @param centered true fills the track from zero rather than from the minimum
     */
    public MicrobeJSlider(boolean centered) {
        super();
        this.centered = centered;
        setOpaque(false);
        updateUI();
    }

    @Override
    public void updateUI() {
        // Called by the JSlider constructor before the flag is set, then again by this one.
        setUI(new MicrobeJSliderUI(this, centered));
    }
}
