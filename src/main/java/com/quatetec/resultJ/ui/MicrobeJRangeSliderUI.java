/*
 * Adds a second thumb, for the upper value of a RangeSlider, to the flat slider look. The base UI
 * sizes and places the lower thumb, and these overrides then give the upper thumb rectangle the
 * same size and put it at the upper value along the track. Painting and mouse handling read both
 * rectangles. The track listener replaces the base one, so presses and drags move whichever thumb
 * was hit, and the slider is marked as adjusting while a thumb is dragged.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.RangeSlider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Two-thumb look of RangeSlider: the lower thumb stands at the value, the upper one at value plus
 * extent, and the track between them is drawn darker. Either thumb can be dragged; a click on the
 * track moves the nearer thumb there.
 */
public class MicrobeJRangeSliderUI extends MicrobeJSliderUI {

    /**
     * The same slider as the base class field, kept with its RangeSlider type to reach the upper
     * value.
     */
    private final RangeSlider range;
    /**
     * Kept in step with thumbRect by calculateThumbSize and calculateThumbLocation.
     */
    private final Rectangle upperThumbRect = new Rectangle();

    public MicrobeJRangeSliderUI(RangeSlider slider) {
        super(slider, false);
        this.range = slider;
    }

    private boolean isHorizontal() {
        return slider.getOrientation() == JSlider.HORIZONTAL;
    }

    @Override
    protected void calculateThumbSize() {
        super.calculateThumbSize();
        upperThumbRect.setSize(thumbRect.width, thumbRect.height);
    }

    @Override
    protected void calculateThumbLocation() {
        super.calculateThumbLocation();
        if (isHorizontal()) {
            // Centres the thumb on the value's pixel: with width 10 and position 150, it spans x
            // 145 to 154.
            upperThumbRect.x = xPositionForValue(range.getUpperValue()) - upperThumbRect.width / 2;
            upperThumbRect.y = trackRect.y;
        } else {
            upperThumbRect.x = trackRect.x;
            upperThumbRect.y = yPositionForValue(range.getUpperValue()) - upperThumbRect.height / 2;
        }
    }

    @Override
    public void paintTrack(Graphics g) {
        Rectangle t = trackRect;
        g.setColor(RJ.BORDER);
        if (isHorizontal()) {
            g.fillRect(t.x, t.y + t.height / 2 - 1, t.width, 2);
        } else {
            g.fillRect(t.x + t.width / 2 - 1, t.y, 2, t.height);
        }
        g.setColor(slider.isEnabled() ? Color.GRAY : RJ.BORDER);
        if (isHorizontal()) {
            int a = thumbRect.x + thumbRect.width / 2;
            int b = upperThumbRect.x + upperThumbRect.width / 2;
            // Darkens only the span between the two thumb centres; min and abs keep the width
            // positive whichever thumb is further along.
            g.fillRect(Math.min(a, b), t.y + t.height / 2 - 1, Math.abs(b - a), 2);
        } else {
            int a = thumbRect.y + thumbRect.height / 2;
            int b = upperThumbRect.y + upperThumbRect.height / 2;
            g.fillRect(t.x + t.width / 2 - 1, Math.min(a, b), 2, Math.abs(b - a));
        }
    }

    @Override
    public void paintThumb(Graphics g) {
        paintThumb(g, thumbRect, slider.isEnabled());
        paintThumb(g, upperThumbRect, slider.isEnabled());
    }

    @Override
    protected BasicSliderUI.TrackListener createTrackListener(JSlider slider) {
        return new RangeTrackListener();
    }

    /**
     * Drags the thumb under the pointer: the lower one through setValue, the upper one through
     * setUpperValue, which both keep lower at or below upper.
     */
    private class RangeTrackListener extends BasicSliderUI.TrackListener {

        private boolean lowerDragging;
        private boolean upperDragging;
        private int offset;

        @Override
        public void mousePressed(MouseEvent e) {
            if (!slider.isEnabled()) {
                return;
            }
            if (slider.isRequestFocusEnabled()) {
                slider.requestFocus();
            }
            boolean upper = upperThumbRect.contains(e.getX(), e.getY());
            boolean lower = thumbRect.contains(e.getX(), e.getY());
            if (upper && lower) {
                // Stacked thumbs: the upper one can only move down when it sits at the maximum.
                upper = range.getUpperValue() < slider.getMaximum();
                lower = !upper;
            }
            // A press off both thumbs jumps one thumb to the pressed value. The lower thumb moves
            // only when it is at least as near and the value does not pass the upper one. With
            // lower 20 and upper 60, a press at 30 moves the lower thumb, and a press at 45 moves
            // the upper one.
            if (!upper && !lower) {
                int v = valueAt(e, 0);
                if (Math.abs(v - slider.getValue()) <= Math.abs(v - range.getUpperValue()) && v <= range.getUpperValue()) {
                    range.setValue(v);
                } else {
                    range.setUpperValue(v);
                }
                return;
            }
            Rectangle r = upper ? upperThumbRect : thumbRect;
            // Distance from the pointer to the thumb centre, subtracted from later positions so
            // the thumb does not jump under the pointer.
            offset = isHorizontal() ? e.getX() - r.x - r.width / 2 : e.getY() - r.y - r.height / 2;
            upperDragging = upper;
            lowerDragging = lower;
            // Stays true until mouseReleased clears it.
            slider.setValueIsAdjusting(true);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (lowerDragging || upperDragging) {
                lowerDragging = false;
                upperDragging = false;
                slider.setValueIsAdjusting(false);
            }
            slider.repaint();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (!slider.isEnabled() || !(lowerDragging || upperDragging)) {
                return;
            }
            int v = valueAt(e, offset);
            if (lowerDragging) {
                // Only the lower thumb is clamped here, to the upper value.
                range.setValue(Math.min(v, range.getUpperValue()));
            } else {
                range.setUpperValue(v);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
        }

        /**
         * Converts the pointer position, minus the grab offset, to a value along the slider's
         * axis.
         */
        private int valueAt(MouseEvent e, int shift) {
            return isHorizontal() ? valueForXPosition(e.getX() - shift) : valueForYPosition(e.getY() - shift);
        }
    }
}
