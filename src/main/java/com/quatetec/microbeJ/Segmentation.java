/*
 * Builds a padded, scaled working window around one particle. The raw ROI's bounds are widened by
 * up to OFFSET pixels on each side, clamped to the image edges. The channel is then cropped and
 * scaled to that window, and the particle's mask is drawn into it at the scaled offset.
 * getParticles then builds an ImMask over the raw processor with the same origin and scale and
 * lets the particle derive particles from it.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ListOfRoi;

import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;

public class Segmentation {

    public Particle particle;
    public Parameter parameters;
    public ImageProcessor rawProcessor;
    protected boolean darkBackground;
    public double scale;
    public Roi boundary, boundaryRaw;
    public Rectangle bounds;
    protected String defaultMethod;
    public static final int OFFSET = 8;
    /**
     * Margins actually used: the left one is min(bounds.x, 8), so bounds.x = 3 gives 3, while the
     * right one with image width 100, x = 90 and width 8 gives 100 - 98 = 2.
     */
    public int offsetX1, offsetY1, offsetX2, offsetY2;
    public ImChannel channels;

    public Segmentation(Particle particle, ImChannel channel, Parameter param,
                        boolean darkBackground) {
        this(particle, channel, param, darkBackground, param.threshold.scale);
    }

    public Segmentation(Particle particle, ImChannel channel, Parameter param,
                        boolean darkBackground, int defaultScale) {
        this.scale = defaultScale;
        this.particle = particle;
        this.parameters = param;
        this.darkBackground = darkBackground;
        defaultMethod = param.threshold.defaultMethod;
        boundaryRaw = particle.getRawRoi();
        bounds = boundaryRaw.getBounds();
        offsetX1 = Math.min(bounds.x, OFFSET);
        offsetY1 = Math.min(bounds.y, OFFSET);
        rawProcessor = channel.getProcessor();
        int width = rawProcessor.getWidth();
        int height = rawProcessor.getHeight();
        offsetX2 = Math.min(width - (bounds.x+bounds.width), OFFSET);
        offsetY2 = Math.min(height - (bounds.y+bounds.height), OFFSET);
        // The window covers the bounds plus margins, with its pixel size multiplied by
        // defaultScale.
        channels = channel.crop(bounds.x - offsetX1, bounds.y - offsetY1,
                bounds.width + offsetX1 + offsetX2,
                bounds.height + offsetY1 + offsetY2, defaultScale);
        int w = channels != null ? channels.getWidth():
                ((bounds.width + offsetX1 + offsetX2) * defaultScale);
        int h = channels != null ? channels.getHeight() :
                ((bounds.height + offsetY1 + offsetY2) * defaultScale);
        // The ROI is shifted into window coordinates by the margins and scaled to match the crop.
        boundary = ListOfRoi.scale(
                boundaryRaw, bounds, offsetX1, offsetY1, defaultScale);
        ByteProcessor tmp = new ByteProcessor(w, h);
        ImageProcessor mask = particle.getRawMask(defaultScale);
        // The particle's own mask is preferred, and the boundary's mask is used only when none
        // exists; both are pasted at the scaled margins.
        if(mask != null){
            tmp.copyBits(
                    mask, offsetX1 * defaultScale, offsetY1 * defaultScale, 3);
        }
        else if (boundary != null) {
            tmp.copyBits(boundary.getMask(),
                    offsetX1 * defaultScale, offsetY1 * defaultScale, 3);
        }
        tmp.invertLut();
        channels.setMask(tmp);
    }

    /**
     * Returns a new empty list.
     */
    public ArrayList<Particle> getParticles(){
        return new ArrayList<Particle>();
    }

    /**
     * A null ip yields an empty list. The mask origin is the window's top-left corner so its
     * coordinates line up with channels.
     */
    public ArrayList<Particle> getParticles(
            ImageProcessor ip, boolean parentStemActive) {
        ArrayList<Particle> particles = new ArrayList<Particle>();
        if (ip != null) {
            ImMask mask = new ImMask(rawProcessor, bounds.x - offsetX1,
                    bounds.y - offsetY1, scale, particle.getImPosition(),
                    parameters);
            mask.setMask(ip);
            particle.setParentStemActive(parentStemActive);
            particles = particle.get(mask);
        }
        return particles;
    }

}
