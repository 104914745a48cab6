/*
 * Wraps an input stream and counts the bytes that pass through read and skip. The count, as a
 * percentage of the available() figure taken at construction, drives ImageJ's progress bar and
 * status line, redrawn only when the whole percent changes.
 */
package com.quatetec.resultJ;

import ij.IJ;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that shows in ImageJ's progress bar how much of it was read, the total being
 * what the stream had available when opened.
 */
public class ProgressInputStream extends FilterInputStream {

    private final String message;
    private final long total;
    private long read;
    private int shown = -1;

    public ProgressInputStream(InputStream in, String message) {
        super(in);
        this.message = message != null ? message : "";
        // available() may be 0 or may fail; total then stays 0, which turns off percentages while
        // bytes are still counted.
        long n = 0;
        try {
            n = in.available();
        } catch (IOException ex) {
            n = 0;
        }
        total = n;
    }

    private void progress(long n) {
        // End of stream (-1) and empty reads add nothing.
        if (n <= 0) return;
        read += n;
        if (total > 0) {
            // Capped at 100 because available() may underestimate the stream; for example, 150 of
            // 100 bytes read still shows 100%.
            int percent = (int) Math.min(100, read * 100 / total);
            if (percent != shown) {
                shown = percent;
                IJ.showProgress(percent / 100.0);
                IJ.showStatus(message + " " + percent + "%");
            }
        }
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) progress(1);
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        progress(n);
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long s = super.skip(n);
        progress(s);
        return s;
    }

    @Override
    public void close() throws IOException {
        super.close();
        IJ.showProgress(1.0);
    }
}
