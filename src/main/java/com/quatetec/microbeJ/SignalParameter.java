/*
 * Holds the signal-measurement options, read once from a Property by key with defaults; only the
 * active flag can change afterwards. The query methods combine active with option flags. The
 * correlation, raw, section, orientation, intersection and membrane queries require active, while
 * the pole, side, half and body queries return their flag alone.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

public class SignalParameter implements Serializable {
    private boolean active;
    public final double zscore;
    public final int scale;
    public final double resolution;
    public final double dilate;
    public final boolean ratio;
    public final boolean correlation;
    public final boolean region;
    public final boolean regionPole;
    public final boolean regionHalf;
    public final boolean regionSide;
    public final boolean regionMembrane;
    public final boolean regionIntersection;
    public final boolean regionBody;
    public final double regionMembraneThickness;
    public final int regionMembraneMode;
    public final boolean rawPixel;
    public final boolean texture;
    public final int textureStep;
    public final int textureAngle;
    public final boolean textureSymetry;
    public final boolean textureScaling;
    private final static long serialVersionUID = 1L;

    public SignalParameter() {
        this(new Property());
    }
 
    public SignalParameter(Property property) {
        // A null property means every option takes its default.
        Property p= property != null ? property : new Property();
        this.active = p.getB("SIGNAL", false);
        this.zscore = p.getD("SIGNAL_ZSCORE", 2);
        this.resolution = p.getD("SIGNAL_RESOLUTION", 1);
        this.dilate = p.getD("SIGNAL_DILATE", 0);
        // A resolution below 1 is inverted and rounded, so 0.25 gives 4 and 0.3 gives 3; a
        // resolution of 1 or more, or of 0 or less, gives 1.
        this.scale = this.resolution > 0 && this.resolution < 1 ? (int) Math.round(1/this.resolution) : 1;

        // With SIGNAL_OPTIONS off, ratio, correlation, region and rawPixel are false whatever
        // their keys say; the region sub-flags are still read directly.
        boolean advanced = p.getB("SIGNAL_OPTIONS", true);
        this.ratio = advanced && p.getB("SIGNAL_RATIO", false);
        this.correlation = advanced && p.getB("SIGNAL_CORRELATION", false);
        this.region = advanced && p.getB("SIGNAL_REGION", false);
        this.rawPixel =  advanced && p.getB("SIGNAL_RAW", false);
        this.regionPole = p.getB("SIGNAL_REGION_POLE", false);
        this.regionSide = p.getB("SIGNAL_REGION_SIDE", false);
        this.regionHalf = p.getB("SIGNAL_REGION_HALF", false);
        this.regionMembrane = p.getB("SIGNAL_REGION_MEMBRANE", false);
        this.regionIntersection = p.getB("SIGNAL_REGION_INTERSECTION", false);
        this.regionBody = p.getB("SIGNAL_REGION_BODY", false);
        this.regionMembraneThickness = p.getD("SIGNAL_REGION_MEMBRANE_THICKNESS", 1);
        this.regionMembraneMode = p.getI("SIGNAL_REGION_MEMBRANE_MODE", 0);
        // texture is not read from the property, so isTextureActive is false for every instance,
        // while the other texture settings are still loaded.
        this.texture  = false;
        this.textureStep = p.getI("SIGNAL_TEXTURE_STEP", 1);
        this.textureAngle = p.getI("SIGNAL_TEXTURE_ANGLE", 0);
        this.textureSymetry = p.getB("SIGNAL_TEXTURE_SYMETRY", false);
        this.textureScaling = p.getB("SIGNAL_TEXTURE_SCALING", true);
    }
    
    public void setActive(boolean active) {
        this.active = active;
    }
    
    public boolean isActive() {
        return active;
    }

    public boolean isCorrelationActive() {
        return active && correlation;
    }
    
    public boolean isRawActive() {
        return active && rawPixel;
    }
    
    public boolean isSectionActive() {
        return active && region;
    }
    
    public boolean isSectionOrientationActive() {
        return active && (regionSide || regionHalf);
    }
    
    public boolean isPoleSectionActive() {
        return regionPole;
    }
    
    public boolean isSideSectionActive() {
        return regionSide;
    }
    
    public boolean isHalfSectionActive() {
        return regionHalf;
    }

    public boolean isBodySectionActive() {
        return regionBody;
    }
    
    public boolean isIntersectionSectionActive() {
        // Intersection and membrane regions both need active and region to be set as well as their
        // own flag.
        return isSectionActive() && regionIntersection;
    }
    
    public boolean isMembraneRegionActive() {
        return isSectionActive() && regionMembrane;
    }
    
    public boolean isPeripheryInward() {
        return regionMembraneMode == 0;
    }
    
    public double getThicknessPeriphery() {
        // The sign encodes the direction: mode 0 gives a positive thickness and any other mode a
        // negative one, so thickness 1.5 with mode 1 gives -1.5.
        return isPeripheryInward() ? regionMembraneThickness : -regionMembraneThickness;
    }
    
    public boolean isTextureActive() {
        return texture;
    }
}
