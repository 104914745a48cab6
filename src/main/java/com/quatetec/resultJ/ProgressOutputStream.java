/*
 * Wraps an output stream and counts the bytes as each write goes through. It shows their share of
 * the expected weight on ImageJ's progress bar and status line, redrawn only when the whole
 * percent changes; close fills the bar.
 */
package com.quatetec.resultJ;

import ij.IJ;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that shows in ImageJ's progress bar how much of the expected size (weight, in
 * bytes; 0 when unknown) was written.
 */
public class ProgressOutputStream extends FilterOutputStream {

    private final String message;
    private final long weight;
    private long written;
    private int shown = -1;

    public ProgressOutputStream(OutputStream out, String message, long weight) {
        super(out);
        this.message = message != null ? message : "";
        this.weight = weight;
    }

    private void progress(long n) {
        written += n;
        if (weight > 0) {
            // Capped at 100 when more than the weight is written; for example, 30 of 200 bytes
            // gives 15%.
            int percent = (int) Math.min(100, written * 100 / weight);
            if (percent != shown) {
                shown = percent;
                IJ.showProgress(percent / 100.0);
                IJ.showStatus(message + " " + percent + "%");
            }
        }
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        progress(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Writing to out directly, not through super, avoids FilterOutputStream's per-byte loop
        // through write(int), which would count the bytes twice.
        out.write(b, off, len);
        progress(len);
    }

    @Override
    public void close() throws IOException {
        super.close();
        IJ.showProgress(1.0);
    }
}
