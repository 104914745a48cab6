/*
 * Prepares a segmentation mask by drawing selected particles' outlines onto it with value 0, so
 * the drawn lines split touching objects before particles are extracted. With the
 * featureSegmentation flag set, every non-null particle is drawn. Otherwise only particles whose
 * shape filter has segmentation active and that are not relevant to the parent are drawn.
 * Polylines are extended and closed polygons are dilated on a copy, then scaled into mask
 * coordinates.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ListOfRoi;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class FeatureSegmentation extends Segmentation {

    public static final double WIDTH = 1.0;
    public boolean useAxis;

    public FeatureSegmentation(Particle parent, ImChannel channels, Parameter parameters, boolean falseImage) {
        this(parent, null, channels, parameters, falseImage);
    }

    public FeatureSegmentation(Particle parent, ArrayList<Particle> particles, ImChannel channels, Parameter parameters, boolean falseImage) {
        this(parent, particles, channels, parameters, falseImage, false);
    }

    public FeatureSegmentation(Particle parent, ArrayList<Particle> particles, ImChannel channels, Parameter parameters, boolean falseImage, boolean featureSegmentation) {
        super(parent, channels, parameters, falseImage);
        ImageProcessor ip = this.channels.getMask();
        ip.setValue(0.0);
        useAxis = false;
        if (particles != null) {
            for (Particle p : particles) {
                if (p != null) {
                    if (featureSegmentation || (p.getShapeFilter().isSegmentationActive() && !p.isRelevant(parent))) {
                        DoublePolygon polygon = p.getPolygon();
                        if (polygon.isPolyline()) {
                            // Open lines are lengthened by twice the scale, and closed outlines
                            // are dilated by one scale unit so the cut lies outside the particle.
                            polygon = polygon.extend(scale * 2.0);
                        } else {
                            polygon = polygon.duplicate();
                            polygon.dilate(scale * 1.0);
                        }
                        Roi roi = ListOfRoi.scale(polygon.getRoi(), bounds, offsetX1, offsetY1, scale);
                        if (roi != null) {
                            ShapeFilter sf = p.getShapeFilter();
                            // Line width is the filter's maxima thickness times scale, or half the
                            // scale when there is no filter.
                            double w = sf != null ? sf.maximaSegmentationThickness * scale : 0.5 * scale;
                            roi.setStrokeWidth(w);
                            ip.draw(roi);
                        }
                        // Axis use is switched on if any drawn particle asks for it and never
                        // switched back off.
                        useAxis = useAxis || p.getParameters().featureSegmentationAxis;
                    }
                }
            }
        }
        if (parent != null) {
            parent.setSegmentationActive(true);
        }
    }

    @Override
    public ArrayList<Particle> getParticles() {
        return getParticles(1);
    }

    public ArrayList<Particle> getParticles(int min) {
        ArrayList<Particle> particles = getParticles(channels.getMask(), useAxis);
        // The list is returned only when its size exceeds min. With the default min of 1, at least
        // two particles are needed, so a mask that was not split yields an empty list.
        return particles.size() > min ? particles : new ArrayList<>();
    }

    /**
     * Same width as the constructor uses for a particle with a shape filter, but it returns 0.0
     * rather than half the scale when the particle or its filter is null.
     */
    public final double getFeatureWidth(Particle p) {
        if (p != null) {
            ShapeFilter sf = p.getShapeFilter();
            if (sf != null) {
                return sf.maximaSegmentationThickness * scale;
            }
        }
        return 0.0;
    }
}
