package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Stat;

import ij.process.ImageStatistics;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Intensity statistics of a set of pixels, usable wherever ImageJ's ImageStatistics is: mean,
 * stdDev (sample), min, max, median, pixelCount (also as area) plus their sum. "mean", "stdDev",
 * "sum", "min", "max", "median" and "area" read them by key.
 */
public class Statistics extends ImageStatistics implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"mean", "stdDev", "sum", "min", "max", "median", "area"};
    public double sum;

    public Statistics() {
        mean = stdDev = min = max = median = sum = Double.NaN;
    }

    public Statistics(float[] pixels) {
        setValues(pixels);
    }

    public Statistics(double[] pixels) {
        setStat(new Stat(pixels));
    }

    /** A copy of the measures ImageJ computed. */
    public Statistics(ImageStatistics is) {
        mean = is.mean;
        stdDev = is.stdDev;
        min = is.min;
        max = is.max;
        median = is.median;
        pixelCount = is.pixelCount;
        area = is.area;
        sum = is.mean * is.pixelCount;
    }

    protected final void setValues(float[] pixels) {
        double[] d = new double[pixels != null ? pixels.length : 0];
        for (int i = 0; i < d.length; i++) d[i] = pixels[i];
        setStat(new Stat(d));
    }

    private void setStat(Stat s) {
        mean = s.mean;
        stdDev = s.stdev;
        sum = s.count > 0 ? s.sum : 0;
        min = s.min;
        max = s.max;
        median = s.median;
        pixelCount = s.count;
        area = s.count;
    }

    /** A measure by label, or null for an unknown label. */
    public Object get(String key) {
        if ("mean".equals(key)) return (float) mean;
        if ("stdDev".equals(key)) return (float) stdDev;
        if ("sum".equals(key)) return (float) sum;
        if ("min".equals(key)) return (float) min;
        if ("max".equals(key)) return (float) max;
        if ("median".equals(key)) return (float) median;
        if ("area".equals(key)) return pixelCount;
        return null;
    }

    public String[] getLabels() {
        return LABELS;
    }

    // ImageStatistics is not serializable: its measures are written here.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeDouble(mean);
        out.writeDouble(stdDev);
        out.writeDouble(min);
        out.writeDouble(max);
        out.writeDouble(median);
        out.writeDouble(area);
        out.writeInt(pixelCount);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mean = in.readDouble();
        stdDev = in.readDouble();
        min = in.readDouble();
        max = in.readDouble();
        median = in.readDouble();
        area = in.readDouble();
        pixelCount = in.readInt();
    }

    @Override
    public String toString() {
        return Float.toString((float) mean);
    }
}
