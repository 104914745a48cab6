/*
 * Holds a fixed set of association settings, each read by key from a Property map when the object
 * is built, mostly with an explicit default for a missing key. The inside settings apply to
 * children found within the parent, the outside settings to children beyond it, and further groups
 * cover filtering, linker drawing, localisation ranges, the values to display and spacing output.
 * Association and the list code read these settings through the is/get accessors or the public
 * final fields. Because every field is final, a change of setting needs a new instance built from
 * an updated Property.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;

import java.io.Serializable;

public class AssociationParameter implements Serializable{

    public final boolean active;
    public final boolean displayed;
    public final int index;
    public final boolean inside;
    public final int insideMode;
    public final float insideTolerance;
    public final float insideZscore;
    public final Range insideAngle;
    public final Float insideDistMax;
    public final Criteria insideFilter;
    public final boolean insideExclusive;
    public final boolean insideOverlap;
    public final boolean outside;
    public final int outsideMode;
    public final float outsideDistMax;
    public final Criteria outsideFilter;
    public final Range outsideAngle;
    public final boolean outsideExclusive;
    public final boolean outsideOverlap;
    public final boolean filter;
    public final boolean bezierLinker;
    public final double bezierLinkerFactor;

    public final int filterMaxCount;
    public final int filterMode;
    public final String filterProperty;

    //display
    public final boolean distance;
    public final boolean coverage;
    public final boolean location;
    public final boolean localisation;

    //set localisation range or auto range
    public final boolean polarLocalisationAuto;
    /**
     * Ranges on |relative position| that apply when the matching auto flag is off; in auto mode
     * they are set to the full "0-max" range.
     */
    public final Range polarLocalisation;
    public final boolean midCellLocalisationAuto;
    public final Range midCellLocalisation;

    /**
     * Defaults to 0.10 when the key is missing.
     */
    public final double  midCellThreshold;

    public final int locationOrigin;
    public final boolean result;

    public final boolean center;  
    public final boolean polygon; 
    public final boolean spacing;
    public final boolean spacingList;
    public final int     spacingMode;
    public final int     resultMode;
    
    //set particle center to link point
    public final boolean setCenter;

    private final static long serialVersionUID = 1L;

    public AssociationParameter(Property p){
        active = p.getB("ASSOCIATION", false);
        displayed = p.getB("ASSOCIATION_DISPLAYED", false);
        index  = p.getI("ASSOCIATION_INDEX", 0);
        resultMode = p.getI("ASSOCIATION_RESULT_MODE", 0);
        inside = p.getB("INSIDE_ASSOCIATION", false);
        insideTolerance = p.getF("INSIDE_TOLERANCE", 0.0f);
        insideZscore = p.getF("INSIDE_ZSCORE", 0.0f);
        insideDistMax = p.getF("INSIDE_DISTMAX", 0.0f);
        insideMode    = p.getI("INSIDE_MODE", 0);
        insideFilter  = new Criteria(p.getS("INSIDE_CRITERIUM", ""));
        insideExclusive = p.getB("INSIDE_EXCLUSIVE", true);
        insideOverlap   = p.getB("INSIDE_OVERLAP", true);
        // Both angle ranges are read in degrees and converted to radians; the inside range
        // defaults to 0–0 degrees and the outside range to 0–180.
        insideAngle   = Geometry.toRadian(p.getRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", 0.0, 0.0));
        // Keys read here without a default depend on what Property returns for a missing key.
        outside = p.getB("OUTSIDE_ASSOCIATION");
        outsideDistMax = p.getF("OUTSIDE_DISTMAX", 0.0f);
        outsideMode    = p.getI("OUTSIDE_MODE");
        outsideExclusive = p.getB("OUTSIDE_EXCLUSIVE", false);
        outsideOverlap   = p.getB("OUTSIDE_OVERLAP", true);
        outsideFilter  = new Criteria(p.getS("OUTSIDE_CRITERIUM", ""));
        outsideAngle   = Geometry.toRadian(p.getRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", 0.0, 180.0));
        bezierLinker       =  p.getB("OUTSIDE_BEZIER_LINK");
        bezierLinkerFactor =  p.getD("OUTSIDE_BEZIER_FACTOR", 1.0);
        filter = p.getB("FILTER_ASSOCIATION");
        filterMaxCount = p.getI("NB_MAX_ASSOCIATION", 1);
        filterMode = p.getI("NB_MAX_ASSOCIATION_MODE");
        filterProperty = p.getS("NB_MAX_ASSOCIATION_PROPERTY");
        result = p.getB("ASSOCIATION_RESULT_LIST");
        center = p.getB("RELATIVE_TO_CENTER");

        localisation  = p.getB("LOCALISATION", false);
        String polar  = p.getS("POLAR_LOCALISATION", "auto");
        // Only the exact string "auto" turns on automatic mode; any other string is parsed as a
        // Range.
        polarLocalisationAuto = "auto".equals(polar);
        polarLocalisation = (polarLocalisationAuto) ? new Range("0-max") : new Range(polar);
        String midcell  = p.getS("MIDCELL_LOCALISATION", "auto");
        midCellLocalisationAuto = "auto".equals(midcell);
        midCellLocalisation = (midCellLocalisationAuto) ? new Range("0-max") : new Range(midcell);
        midCellThreshold       = p.getD("MIDCELL_THRESHOLD", 0.10);

        distance = p.getB("ASSOCIATION_DISTANCE", false);
        coverage = p.getB("ASSOCIATION_COVERAGE", false);
        location = p.getB("ASSOCIATION_LOCATION", true);
        polygon  = p.getB("ASSOCIATION_POLYGON", false);
        spacing  = p.getB("ASSOCIATION_SPACING", false);
        // The spacing list is only on when spacing itself is on, so setting the list flag without
        // spacing still gives false.
        spacingList = spacing && p.getB("ASSOCIATION_SPACING_LIST", false);
        spacingMode = p.getI("ASSOCIATION_SPACING_MODE", 0);
        // Origin for the relative positions computed in Association, defaulting to 0.
        locationOrigin = p.getI("ASSOCIATION_LOCATION_ORIGIN", 0);
        // Defaults to false when the key is missing.
        setCenter = p.getB("ASSOCIATION_SET_CENTER",false);
    }

    public int getLocationOrigin(){
        return locationOrigin;
    }

    public boolean isActive(){
        return active;
    }

    public boolean isDisplayed(){
        return displayed;
    }

    public boolean isLocationActive(){
        return location;
    }

    public boolean isCoverageActive(){
        return coverage;
    }

    public boolean isLocalizationActive(){
        return localisation;
    }

    public boolean isDistanceActive(){
        return distance;
    }

    public boolean isSpacingActive(){
        return spacing;
    }

    public boolean isSpacingListActive(){
        return spacingList;
    }

    public int getSpacingMode(){
        return spacingMode;
    }

    public boolean isPolygonActive(){
        return polygon;
    }

    public boolean isResultActive(){
        return result;
    }

    public boolean isInsideActive(){
        return inside;
    }

    public boolean isInsideExclusive(){
        return insideExclusive;
    }

    public boolean isOutsideActive(){
        return outside;
    }

    public boolean isFilterActive(){
        return filter;
    }

    public boolean isSetCenterActive(){
        return setCenter;
    }
}
