package com.quatetec.resultJ;

import ij.process.FloatProcessor;

/**
 * Laplacian of Gaussian filter: a Gaussian blur of the given sigma followed by the Laplacian,
 * scaled by sigma squared so that responses compare across sizes.
 */
public class LoG_Filter {

    /**
     * Filters in place. With invert, the sign is flipped so that bright spots give a high
     * (positive) response.
     */
    public void run(FloatProcessor fp, double sigma, boolean invert) {
        if (fp == null)
            return;
        if (sigma > 0)
            GaussianBlurS.blurFloat(fp, sigma, sigma, 0.002);
        int w = fp.getWidth(), h = fp.getHeight();
        // The neighbours are read from a copy, so values already written in place do not feed the
        // next pixels.
        float[] src = ((float[]) fp.getPixels()).clone();
        float[] dst = (float[]) fp.getPixels();
        // Sigma 2 scales by 4, or by -4 with invert. A sigma of 0 or less skips both the blur and
        // the scaling.
        double norm = (sigma > 0 ? sigma * sigma : 1) * (invert ? -1 : 1);
        for (int y = 0; y < h; y++) {
            // Indexes are clamped at the edges, so the border pixel stands in for its missing
            // neighbour.
            int ym = Math.max(0, y - 1) * w, yp = Math.min(h - 1, y + 1) * w, yc = y * w;
            for (int x = 0; x < w; x++) {
                int xm = Math.max(0, x - 1), xp = Math.min(w - 1, x + 1);
                // 4-neighbour Laplacian. It is negative at a bright spot, hence invert.
                double lap = src[yc + xm] + src[yc + xp] + src[ym + x] + src[yp + x] - 4 * src[yc + x];
                dst[yc + x] = (float) (lap * norm);
            }
        }
        // Display limits are recomputed after the pixels are overwritten.
        fp.resetMinAndMax();
    }
}
