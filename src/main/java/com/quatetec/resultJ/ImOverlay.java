/*
 * Overlay that notifies registered listeners after each overridden mutating call. In silent mode a
 * notification is only recorded in fired, and switching back to noisy sends a single catch-up
 * notification. Static helpers copy ROIs between overlays, optionally cloning, recolouring,
 * inverting colours or widening strokes.
 */
package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.util.ArrayList;

public class ImOverlay extends Overlay {

    private boolean isSilent;
    private boolean fired;
    private ArrayList<OverlayListener> overlayListener = new ArrayList<>();

    public ImOverlay() {
        super();
    }

    public ImOverlay(Roi roi) {
        super(roi);
    }

    public void add(Roi roi) {
        super.add(roi);
        fireOverlayChanged();
    }

    public void addElement(Roi roi) {
        super.addElement(roi);
        fireOverlayChanged();
    }

    public void remove(int i) {
        super.remove(i);
        fireOverlayChanged();
    }

    public void remove(Roi roi) {
        super.remove(roi);
        fireOverlayChanged();
    }

    public void clear() {
        // An empty overlay is left alone, so clearing it sends no notification.
        if (size() > 0) {
            super.clear();
            fireOverlayChanged();
        }
    }

    public void setStrokeColor(Color color) {
        super.setStrokeColor(color);
        fireOverlayChanged();
    }

    public void setFillColor(Color color) {
        super.setFillColor(color);
        fireOverlayChanged();
    }

    public void translate(int dx, int dy) {
        super.translate(dx, dy);
        fireOverlayChanged();
    }

    public void copyToOverlay(Overlay overlay) {
        // Adds the Roi objects themselves, not clones, unlike the transparency variant below.
        for (Roi roi : this.toArray()) {
            if (roi != null) {
                overlay.add(roi);
            }
        }
    }

    public void copyToOverlay(Overlay overlay, int transparency) {
        for (Roi roi : this.toArray()) {
            if (roi != null) {
                Roi newRoi = (Roi) roi.clone();
                Color color = roi.getStrokeColor();
                if (color != null) {
                    // transparency is the alpha channel, 0 to 255; the Color constructor rejects
                    // values outside that range.
                    newRoi.setStrokeColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), transparency));
                }
                overlay.add(newRoi);
            }
        }
    }

    public static Overlay copy(Overlay overlay) {
        // Returns a plain Overlay, not an ImOverlay, so it has no listeners; a null input yields
        // an empty overlay.
        Overlay _overlay = new Overlay();
        if (overlay != null) {
            for (Roi roi : overlay.toArray()) {
                if (roi != null) {
                    _overlay.add(roi);
                }
            }
        }
        return _overlay;
    }


    public static void copyOverlay(Overlay destination, Overlay source, Color color, double lineWidth) {
        if (destination == null || source == null) {
            return;
        }
        for (Roi roi : source.toArray()) {
            if (roi != null) {
                Roi newRoi = (Roi) roi.clone();
                if (color != null) {
                    newRoi.setStrokeColor(color);
                }
                // A null colour or a NaN width keeps the clone's own value.
                if (!Double.isNaN(lineWidth)) {
                    newRoi.setStrokeWidth(lineWidth);
                }
                destination.add(newRoi);
            }
        }
    }

    public static void copyOverlayInv(Overlay destination, Overlay source, double increaseLineWidth, int alpha) {
        if (destination == null || source == null) {
            return;
        }
        for (Roi sourceRoi : source.toArray()) {
            if (sourceRoi != null) {
                Roi roi = (Roi) sourceRoi.clone();
                Color color = roi.getStrokeColor();
                if (color != null) {
                    if (color.equals(RJ.TRANSPARENT)) {
                        color = Color.RED;
                    } else {
                        // Only the sign of alpha is used: negative gives opaque 255, otherwise the
                        // original alpha is kept. E.g. (10,200,255,128) with alpha -1 becomes
                        // (245,55,0,255).
                        int alpha_ = alpha < 0 ? 255 : color.getAlpha();
                        color = new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), alpha_);
                    }
                    roi.setStrokeColor(color);
                }
                // Widening applies only for a positive, non-NaN increment.
                if (!Double.isNaN(increaseLineWidth) && increaseLineWidth > 0) {
                    roi.setStrokeWidth(roi.getStrokeWidth() + increaseLineWidth);
                }
                destination.add(roi);
            }
        }
    }

    public void addOverlayListener(OverlayListener overlay) {
        overlayListener.add(overlay);
    }

    public void setSilent() {
        setSilent(true);
    }

    public void setNoisy() {
        setSilent(false);
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
        // Leaving silent mode flushes at most one pending notification, however many changes
        // occurred while silent.
        if (!isSilent) {
            if (fired) {
                fireOverlayChanged();
            }
        }
    }

    public void fireOverlayChanged() {
        // Listeners are called in registration order; fired stays true until a non-silent call
        // clears it.
        if (!isSilent) {
            for (OverlayListener overlay : overlayListener) {
                overlay.overlayChanged();
            }
            fired = false;
        } else {
            fired = true;
        }
    }
}
