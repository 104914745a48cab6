package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Paint;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Maps values between a lower and an upper bound to the colors of a LUT, in a number of bins.
 * Settings: LUT name (ResultChart.LUT_NAME, "user" is a ramp to the user color), bin count (0 or
 * less: 256 levels), LUT mode (0 normal, 1 inverted), background mode (0 the default background
 * color, 1 the first LUT color), whether the background color is one of the scale's colors, and a
 * background value painted with the background color.
 */
public class ColorScale implements Scale, Serializable {

    private double lower, upper, size;
    private String lut;
    private int bin, lutMode, backgroundMode;
    private boolean backgroundIncluded;
    /**
     * NaN never compares equal, so no value gets the background colour until one is set.
     */
    private double backgroundValue = Double.NaN;
    private Color userColor, defaultBackgroundColor = Color.WHITE;
    /**
     * Built lazily and dropped by setLut, setLutMode and setUserColor. Being transient, it is
     * rebuilt after deserialization; listeners are lost then.
     */
    private transient Color[] colors;
    private transient ArrayList<ScaleListener> listeners;
    private static final long serialVersionUID = 1L;

    public ColorScale(double lower, double upper, String lut, int bin, int lutMode, int backgroundMode,
            boolean backgroundIncluded, double size, Color userColor) {
        this.lower = lower;
        this.upper = upper;
        this.lut = lut;
        this.bin = bin;
        this.lutMode = lutMode;
        this.backgroundMode = backgroundMode;
        this.backgroundIncluded = backgroundIncluded;
        this.size = size;
        // A null user colour becomes grey here only; setUserColor does not do this.
        this.userColor = userColor != null ? userColor : Color.GRAY;
    }

    /** The 256 colors of the LUT, inverted in LUT mode 1. */
    public Color[] getColors() {
        if (colors == null) {
            Color[] c = "user".equals(lut) ? ramp(userColor) : ResultChart.getLut(lut);
            colors = new Color[c.length];
            for (int i = 0; i < c.length; i++)
                colors[i] = lutMode == 1 ? c[c.length - 1 - i] : c[i];
        }
        return colors;
    }

    private static Color[] ramp(Color c) {
        Color[] r = new Color[256];
        for (int i = 0; i < 256; i++)
            r[i] = new Color(c.getRed() * i / 255, c.getGreen() * i / 255, c.getBlue() * i / 255);
        return r;
    }

    /**
     * NaN has no paint (null: an item without value keeps its series paint, a map cell is left
     * empty) and the background value gets the background color. Other values are
     * clamped to the bounds and put in one of the bins; the bins spread over the whole LUT, or over
     * the LUT without its first (background) color when the background is not included.
     */
    @Override
    public Paint getPaint(double value) {
        if (Double.isNaN(value))
            return null;
        if (value == backgroundValue)
            return getBackgroundColor();
        Color[] c = getColors();
        // An empty or reversed range puts every value in the lowest bin.
        double t = upper > lower ? (value - lower) / (upper - lower) : 0;
        t = Math.max(0, Math.min(1, t));
        int first = backgroundIncluded ? 0 : 1;
        int levels = bin > 0 ? bin : c.length - first;
        // t = 1 would give k = levels, so it is clamped to the last bin.
        int k = Math.min(levels - 1, (int) Math.floor(t * levels));
        // Example: 256 colours, background excluded, 5 bins gives indices 1, 65, 128, 192 and 255.
        // A single level always takes the last colour.
        int index = levels > 1 ? first + (int) Math.round(k * (c.length - 1 - first) / (double) (levels - 1)) : c.length - 1;
        return c[index];
    }

    /** Background mode 1: the first LUT color; mode 0: the default background color. */
    public Color getBackgroundColor() {
        // In LUT mode 1 the first colour is the last one of the LUT.
        return backgroundMode == 1 ? getColors()[0] : defaultBackgroundColor;
    }

    @Override
    public double getLowerBound() { return lower; }

    @Override
    public double getUpperBound() { return upper; }

    @Override
    public void setLowerBound(double d) { setRange(d, upper); }

    @Override
    public void setUpperBound(double d) { setRange(lower, d); }

    @Override
    public void setRange(double d, double d1) {
        // Bounds given in reverse order are swapped.
        lower = Math.min(d, d1);
        upper = Math.max(d, d1);
        fireColorChanged();
    }

    @Override
    public double getSize() { return size; }

    @Override
    public void setSize(double d) { size = d; fireColorChanged(); }

    public String getLut() { return lut; }

    public void setLut(String lut) { this.lut = lut; colors = null; fireColorChanged(); }

    public int getBin() { return bin; }

    public void setBin(int bin) { this.bin = bin; fireColorChanged(); }

    public int getLutMode() { return lutMode; }

    public void setLutMode(int mode) { lutMode = mode; colors = null; fireColorChanged(); }

    public int getBackgroundMode() { return backgroundMode; }

    public void setBackgroundMode(int mode) { backgroundMode = mode; fireColorChanged(); }

    public boolean isBackgroundIncluded() { return backgroundIncluded; }

    public void setBackgroundIncluded(boolean b) { backgroundIncluded = b; fireColorChanged(); }

    public void setBackgroundValue(double value) { backgroundValue = value; fireColorChanged(); }

    public Color getUserColor() { return userColor; }

    public void setUserColor(Color color) { userColor = color; colors = null; fireColorChanged(); }

    public void setDefaultBackgroundColor(Color color) { defaultBackgroundColor = color; fireColorChanged(); }

    @Override
    public void addScaleListener(ScaleListener listener) {
        if (listeners == null)
            listeners = new ArrayList<ScaleListener>();
        // A listener is added once at most.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void removeScaleListener(ScaleListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    protected void fireColorChanged() {
        if (listeners != null)
            for (ScaleListener l : new ArrayList<ScaleListener>(listeners))
                l.colorChanged();
    }
}
