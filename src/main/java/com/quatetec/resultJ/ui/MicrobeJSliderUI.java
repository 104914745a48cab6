package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Flat slider: a thin track and a small square thumb. The part of the track up to the thumb is
 * drawn darker; a centred slider darkens it from zero (or the nearest bound) instead of from the
 * minimum, which suits offsets that can be negative.
 */
public class MicrobeJSliderUI extends BasicSliderUI {

    private final boolean centered;

    public MicrobeJSliderUI(JSlider slider, boolean centered) {
        super(slider);
        this.centered = centered;
    }

    @Override
    public void paintTrack(Graphics g) {
        Rectangle t = trackRect;
        boolean h = slider.getOrientation() == JSlider.HORIZONTAL;
        g.setColor(RJ.BORDER);
        if (h) {
            g.fillRect(t.x, t.y + t.height / 2 - 1, t.width, 2);
        } else {
            g.fillRect(t.x + t.width / 2 - 1, t.y, 2, t.height);
        }
        // The fill starts at 0 held within the bounds, e.g. -10..10 from 0, 5..20 from 5, -20..-5
        // from -5.
        int origin = centered ? Math.max(slider.getMinimum(), Math.min(slider.getMaximum(), 0)) : slider.getMinimum();
        g.setColor(slider.isEnabled() ? Color.GRAY : RJ.BORDER);
        if (h) {
            int a = xPositionForValue(origin);
            int b = xPositionForValue(slider.getValue());
            // min and abs let the fill run either way from the origin, e.g. left of zero for
            // negative values.
            g.fillRect(Math.min(a, b), t.y + t.height / 2 - 1, Math.abs(b - a), 2);
        } else {
            int a = yPositionForValue(origin);
            int b = yPositionForValue(slider.getValue());
            g.fillRect(t.x + t.width / 2 - 1, Math.min(a, b), 2, Math.abs(b - a));
        }
    }

    @Override
    public void paintThumb(Graphics g) {
        paintThumb(g, thumbRect, slider.isEnabled());
    }

    /**
     * Draws one thumb in the given rectangle.
     */
    protected void paintThumb(Graphics g, Rectangle r, boolean enabled) {
        // A square 4 pixels smaller than the short side, centred; e.g. an 11x19 rectangle gives a
        // 7-pixel square at offset (2, 6).
        int s = Math.min(r.width, r.height) - 4;
        int x = r.x + (r.width - s) / 2;
        int y = r.y + (r.height - s) / 2;
        g.setColor(Color.WHITE);
        g.fillRect(x, y, s, s);
        g.setColor(enabled ? Color.DARK_GRAY : RJ.BORDER);
        // drawRect covers one pixel more than its size, so s - 1 keeps the outline on the filled
        // square.
        g.drawRect(x, y, s - 1, s - 1);
    }

    @Override
    public void paintFocus(Graphics g) {
    }
}
