/*
 * Links a child particle to a parent particle and derives everything about that link in
 * setRelativePosition: the linker polygon and its length, the child's position in the parent's
 * frame, a polar/midcell/betwixt class and, when asked for, the parent–child intersection and
 * coverage. The constructor fixes the parent anchor points in coordParent and then calls
 * setRelativePosition, so the derived fields are filled as soon as the object exists. Location,
 * distance and localization value objects are built lazily, cached in transient fields, and merged
 * by getProperties according to the child's AssociationParameter. Static helpers work on whole
 * lists of associations: they count localisation types, sort by reference distance and number the
 * entries, and flag the single midcell association nearest the center.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AssociationDistanceValue;
import com.quatetec.microbeJ.value.AssociationLocalizationValue;
import com.quatetec.microbeJ.value.AssociationLocationValue;
import com.quatetec.microbeJ.value.AssociationValue;
import com.quatetec.microbeJ.value.LocalizationTypeCountValue;
import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.ColoredLabel;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RelativePolygon;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.value.StringValue;

import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class is used to create a link between the boxes of two different
 * populations
 */
public class Association implements Serializable {

    /**
     * linkRoi wraps the final linker polygon and stays null when that link has one point or fewer;
     * intersectionRoi is only set when the parent/child intersection has more than two points.
     */
    private SafeRoi linkRoi, intersectionRoi;
    /**
     * Share of the parent polygon area covered by its intersection with the child; it stays NaN
     * unless setRelativePosition found an intersection with more than two points.
     */
    public double coverage;
    public Channel intersectionSignal;

    private final Particle parentParticle;      //parent particle 
    private final Particle childParticle;       //child particle

    private Property        properties;
    /**
     * Transient caches, so they are rebuilt on first use after deserialization;
     * setAssociationIndex clears location so that it is recreated with the new index.
     */
    private transient AssociationLocationValue   location;
    private transient AssociationDistanceValue   distance;
    private transient AssociationLocalizationValue   localization;

    public boolean relativeToCenter;
    /**
     * Parent anchor points: point 0 is the parent-association center and the optional point 1 is
     * its reference point; setRelativePosition uses the two-point link form whenever npoints is
     * greater than 1.
     */
    public DoublePolygon coordParent;
    public DoublePolygon link;

    /**
     * Linker length plus, for outside associations, the straight gap from the link end to the
     * reference point projected on the parent.
     */
    public double dist;
    /**
     * Alternative distance that starts as NaN; getDistCorrelation returns it instead of dist once
     * it holds a number.
     */
    public double distT;
    public boolean inside;
    public int aClass;
    /**
     * Holds POLAR, MIDCELL, BETWIXT or UNDEFINED; getLocalisationTypeCount uses it as an index
     * into LOCALISATION_NAME, so the constants must keep matching that array's order.
     */
    private int  localisationType;
    private boolean isMidMost;
    public int indicePole;  //only set for Bacteria
    public int indiceSide;  //only set for Bacteria
    public int axisId;      //only set for Bacteria
    public boolean above;
    public int type;
    /**
     * abs is the first point of the link polygon and ref its last; when the parent is not
     * relevant, both are set to the child's center.
     */
    public FloatPoint abs;
    public FloatPoint ref;
    private RelativePosition position;
    private RelativePolygon[] polygons;
    public ColoredLabel typeLabel;

    /**
     * These values also serve as indexes into LOCALISATION_NAME, for example BETWIXT = 2 selects
     * "betwixt".
     */
    public static final int POLAR    = 0;
    public static final int MIDCELL  = 1;
    public static final int BETWIXT  = 2;
    public static final int UNDEFINED   = 3;

    public static final String[] LOCALISATION_NAME = {"polar", "midcell", "betwixt", "undefined"};

    /**
     * Indexes into POINT_REFERENCE, for example REF_POLE1 = 1 selects "Pole1".
     */
    public static final int REF_MIDCELL = 0;
    public static final int REF_POLE1   = 1;
    public static final int REF_POLE2   = 2;

    public static final String[] POINT_REFERENCE = new String[]{"Center","Pole1","Pole2"};

    private static final long serialVersionUID = 1L;

    public Association(Particle parentParticle, Particle childParticle, ParentAssociation parentAssociation,
                       boolean isInside, boolean relativeToCenter, boolean setReferencePoint){
        this.relativeToCenter = relativeToCenter;
        this.inside = isInside;

        // distT and coverage start as NaN so that later code can tell they were never computed.
        this.type = MIDCELL;
        this.above = true;
        this.distT = Double.NaN;
        this.coverage = Double.NaN;
        
        this.parentParticle = parentParticle;
        this.childParticle  = childParticle;

        localisationType = UNDEFINED;

        // The center is always point 0; the reference point is appended only when the caller asks
        // for it and the parent association has it active.
        this.coordParent = new DoublePolygon();
        this.coordParent.addPoint(parentAssociation.getCenter());
        if (setReferencePoint && parentAssociation.isReferenceActive())
            this.coordParent.addPoint(parentAssociation.getReference());

        // Runs the full computation at once, so link, dist, position and the localisation are
        // ready straight after construction.
        setRelativePosition();
    }

    //--------------------------------------------------------------------------

    public final void setRelativePosition(){
        // Reset first, so a parent that is not relevant leaves the association UNDEFINED.
        localisationType = UNDEFINED;
        if(parentParticle.isRelevant()) {
            AssociationParameter param = childParticle.getParameters().association;

            // With two anchor points the link runs between the center and the reference point,
            // otherwise it starts from the center alone; for example coordParent (10,10),(20,10)
            // takes the four-coordinate form.
            link = (coordParent.npoints >1 ) ?  
                        childParticle.getLinkPolygon(coordParent.xpoints[0],coordParent.ypoints[0],
                                                     coordParent.xpoints[1],coordParent.ypoints[1]) :
                        childParticle.getLinkPolygon(coordParent.xpoints[0],coordParent.ypoints[0]);

            // The base distance is the link length; the link's two end points become abs and ref.
            dist  = link.getLength(true);
            abs = link.getFirst();
            ref = link.getLast();

            // Expresses the link start in the parent's coordinate frame, using the origin chosen
            // in the child's parameters.
            position = parentParticle.getRelativePosition(this.abs, param.getLocationOrigin());
            // Builds one relative polygon per child polygon, and only when polygon output is on;
            // otherwise polygons keeps its earlier value, which is null for a fresh object.
            if (param.isPolygonActive()) {
                ArrayList<RelativePolygon> list = new ArrayList<>();
                for(DoublePolygon poly : childParticle.getPolygons())
                    list.add(parentParticle.getRelativePolygon(poly, param.getLocationOrigin()));

                polygons = list.toArray(new RelativePolygon[0]);
            }

            // For outside associations this adds the gap between the link end and the position's
            // reference point; for example ref (5,0) and position.ref (8,4) add 5.
            dist += (inside) ?  0 : Geometry.getDist(ref.x,ref.y, position.ref.x,position.ref.y);

            // Inside associations replace the link with one that ends at the projected reference
            // point, while dist keeps the value computed from the earlier link.
            if (inside)
                link = childParticle.getLinkPolygon(position.ref.x, position.ref.y);

            // Pole index is 0 when distCenter is non-negative, otherwise 1; side index is 0 when
            // the relative y is non-negative, otherwise 1.
            if (parentParticle instanceof Bacteria) {
                this.indicePole = (position.distCenter >= 0) ? 0 : 1;
                this.indiceSide = (position.rel.y  >= 0) ? 0 : 1;
                this.axisId     = position.axisId;
            }

            // Localisation is judged at the child point for inside associations and at the link
            // end (ref) for outside ones.
            RelativePosition refPosition = (inside) ? this.position : parentParticle.getRelativePosition(this.ref, param.getLocationOrigin());
            double pos  = Math.abs(refPosition.position);
            // The automatic midcell limit follows the parent's proportions: width 1 and length 4
            // give 1.1 × 1 / 4 = 0.275, so |position| ≤ 0.275 counts as midcell.
            double midCellLimit  = 1.1*refPosition.width / refPosition.length;
            // Automatic limits apply when localization is off or the polar setting is "auto"; that
            // single flag decides whether both tests below use automatic or configured limits.
            boolean auto = ((! param.isLocalizationActive()) || param.polarLocalisationAuto);
            // Polar is tested first and wins over midcell; a position that matches neither is
            // BETWIXT.
            if ((auto && refPosition.isPolar()) || (! auto && param.polarLocalisation.contains(pos))){
                localisationType = POLAR;
            }
            else if ((auto && pos <= midCellLimit) || (! auto && param.midCellLocalisation.contains(pos))){
                localisationType = MIDCELL;
            }
            else{
                localisationType = BETWIXT;
            }

            link.setStrokeWidth(0.0);
            // A link of a single point gives no linker ROI.
            linkRoi = (link.npoints >1 ) ?  new SafeRoi(link.getRoi()) : null;
            // a feature keeps its overlap with the parent too, which its Bond colour fills
            if(childParticle.getShapeFilter().isIntersectionActive() || param.isCoverageActive() || childParticle instanceof Feature) {
                // Coverage is the intersection area over the parent area, for example 30 / 120 =
                // 0.25; a missing polygon or an intersection of two or fewer points leaves
                // intersectionRoi and coverage unchanged.
                DoublePolygon poly1 = parentParticle.getPolygon();
                DoublePolygon poly2 = childParticle.getPolygon();
                if (poly1 != null && poly2 != null) {
                    DoublePolygon intersection = poly1.intersection(poly2);
                    if (intersection != null && intersection.npoints > 2) {
                        intersectionRoi = new SafeRoi(intersection.getRoi());
                        coverage = intersection.getArea() / poly1.getArea();
                    }
                }
            }
        }else{
            // With no relevant parent, no link, position or localisation is computed here, and
            // both end points collapse onto the child's center.
            this.abs = this.ref = new FloatPoint(childParticle.getX(),childParticle.getY());
        }
    }

    //--------------------------------------------------------------------------

    public boolean hasParent(){
        return parentParticle != null;
    }

    public Particle getParent(){
        return parentParticle;
    }

    public Particle getChild() {
        return childParticle;
    }

    //--------------------------------------------------------------------------

    public Roi getLinkerRoi() {
        return (linkRoi != null) ? linkRoi.getRoi() : null;
    }

    public Roi getIntersectionRoi() {
        return (intersectionRoi != null) ? intersectionRoi.getRoi() : null;
    }

    //--------------------------------------------------------------------------

    public RelativePosition getRelativePosition(){
        return position;
    }

    public RelativePolygon[] getRelativePolygons(){
        return polygons;
    }

    //--------------------------------------------------------------------------

    public AssociationLocationValue getLocationValue() {
        // Built once and then reused; setAssociationIndex sets the field back to null so the next
        // call reflects the new index.
        if (this.location == null) this.location = new AssociationLocationValue(this);
        return this.location;
    }

    //--------------------------------------------------------------------------

    public AssociationDistanceValue getDistanceValue() {
        // Built from the position present at the first call and reused after that.
        if (this.distance == null) this.distance = new AssociationDistanceValue(position);
        return this.distance;
    }

    //--------------------------------------------------------------------------

    public AssociationLocalizationValue getLocalizationValue() {
        if (this.localization == null) this.localization = new AssociationLocalizationValue(this);
        return this.localization;
    }

    //--------------------------------------------------------------------------

    public StringValue getProperties() {
        // Starts from the parent's label for this child, or an empty label when there is no
        // parent, then attaches each value group only if the child's association parameters enable
        // it, and finally appends custom properties added with setProperty.
        AssociationValue propertyValue = (parentParticle != null)? parentParticle.getParentLabel(childParticle) : new AssociationValue("");
        AssociationParameter param = childParticle.getParameters().association;
        if (param.isLocationActive())
            propertyValue.setLocation(this.getLocationValue());
        if (param.isDistanceActive())
            propertyValue.setDistance(this.getDistanceValue());
        if (param.isLocalizationActive())
            propertyValue.setLocalization(this.getLocalizationValue());
        if (properties != null)
            propertyValue.add(properties);
        if (typeLabel != null) {}

        return propertyValue;
    }

    //--------------------------------------------------------------------------

    public void setZPosition(boolean above) {
        // Also passes the flag to position, so position must be non-null, which means the parent
        // must have been relevant when setRelativePosition ran.
        this.above = above;
        position.setZPosition(this.above);
    }

    //--------------------------------------------------------------------------

    public void switchZPosition() {
        setZPosition(!above);
    }

    //--------------------------------------------------------------------------

    public void setType(int type, String name, Color color) {
        typeLabel = new ColoredLabel(name, color);
        this.type = type;
    }

    //--------------------------------------------------------------------------

    public double getDistCorrelation() {
        return (Double.isNaN(distT)) ? dist : distT;
    }

    //--------------------------------------------------------------------------

    public void setProperty(String name, Object value) {
        // The property map is created on first use, so associations without custom properties
        // carry none.
        if (properties == null)
            properties = new Property();
        properties.set(name, value);
    }

    //--------------------------------------------------------------------------

    public double getDist(Association asso, boolean preferRelativePosition) {
        // Measures either in parent-relative coordinates or in absolute image coordinates; the
        // result is NaN when the other association is null or when either side lacks the required
        // point.
        if (asso != null) {
            if (preferRelativePosition)
                return (position != null && asso.position != null) ? Geometry.getDist(position.rel.x, position.rel.y, asso.position.rel.x, asso.position.rel.y) : Double.NaN;
            else
                return (abs != null && asso.abs != null) ? Geometry.getDist(abs.x, abs.y, asso.abs.x, asso.abs.y) : Double.NaN;
        }
        return Double.NaN;
    }

    //--------------------------------------------------------------------------

    public boolean isPolar(){
        return (localisationType == POLAR);
    }

    //--------------------------------------------------------------------------

    public boolean isMidCell(){
        return (localisationType == MIDCELL);
    }

    //--------------------------------------------------------------------------

    public boolean isBetwixt(){
        return (localisationType == BETWIXT);
    }

    //--------------------------------------------------------------------------

    public boolean isUndefined(){
        return (localisationType == UNDEFINED);
    }

    //--------------------------------------------------------------------------

    public int getLocalisation(){
        return this.localisationType;
    }

    //================================== STATIC MEMBERS ========================
    
    public static ArrayList<String> getListProperty(){
        // Property names exposed for the parent side; each one gets the prefix "PARENT.", so
        // "distance.pole1" becomes "PARENT.distance.pole1".
        String[] array = new String[]{"name", "id", "location", "location.cartesian", "location.cartesian.x","location.cartesian.y",
                                      "location.othogonal", "location.othogonal.x", "location.othogonal.y", "location.othogonal.z",
                                      "location.normalized", "location.normalized.x", "location.normalized.y", "location.normalized.z",
                                      "location.cylindrical", "location.cylindrical.a","location.cylindrical.p", "location.cylindrical.r",
                                      "location.cylindrical.b", "location.cylindrical.l","location.cylindrical.t",
                                      "distance", "distance.center", "distance.pole1", "distance.pole2", "distance.side1", "distance.side2",
                                      "distance.axis",  "distance.linker","localization", "localization.title",
                                      "localization.index", "localization.side", "localization.center", "localization.inside",
                                      "localization.outside", "localization.axis", "localization.pole",
                                      "localization.midcell", "localization.polar",
                                      "localization.betwixt", "localization.tip"
                };

        ArrayList<String> list = new ArrayList<>();
        for(String a : array) list.add("PARENT."+a);

        return list;
    }

    //--------------------------------------------------------------------------

    public static LocalizationTypeCountValue getLocalisationTypeCount(ArrayList<Association> list){
        // Keeps one counter per LOCALISATION_NAME entry, indexed by the localisation constant; for
        // example two polar and one undefined association give [2,0,0,1]. The list must not
        // contain nulls.
        int counter[] = new int[LOCALISATION_NAME.length];
        Arrays.fill(counter, 0);

        for(Association asso : list) counter[asso.getLocalisation()]++;

        return new LocalizationTypeCountValue(counter);
    }

    //--------------------------------------------------------------------------
    
    public static boolean isLocalizationActive(ArrayList<Association> list){
        // Returns true as soon as any non-null association has a localisation other than
        // UNDEFINED; an empty list gives false.
        for(Association asso : list) {
            if (asso != null && ! asso.isUndefined()) return true;
        }
        return false;
    }

    //--------------------------------------------------------------------------
    
    public static void setAssociationIndex(ArrayList<Association> list){
        // sort list according RelativePosition.distRef ascending mode
        Collections.sort(list, new Comparator<Association>() {
            @Override
            public int compare(Association a1, Association a2) {
                // When either association or its position is null the comparator returns -1, so
                // those entries are not ordered by distance.
                RelativePosition p1 = (a1 == null) ? null : a1.getRelativePosition();
                RelativePosition p2 = (a2 == null) ? null : a2.getRelativePosition();
                return (p1 != null && p2 != null) ? Double.compare(p1.getDistRef(), p2.getDistRef()) : -1;
            }
        });

        // Indexes start at 1 and advance only for associations that have a position, while nb is
        // the full list size including skipped entries; a list of 3 with one null gets indexes 1
        // and 2 with nb 3.
        int index =1;
        int nb = list.size();

        for(Association asso : list) {
          if (asso != null){
            RelativePosition position = asso.getRelativePosition();
            if (position != null){
                position.setIndex(index++, nb);
                // Drops the cached location value so that it is rebuilt with the new index.
                asso.location = null;
            }
          }
        }
    }

    //--------------------------------------------------------------------------

    public static void setMidMostAssociation(ArrayList<Association> list){
        Association midMost = null;
        double minDist = Double.NaN;
        double dist;

        int index =1;

        for(Association asso : list) {
          if (asso != null){
            RelativePosition position = asso.getRelativePosition();
            // Every non-null association is cleared first, so at most one ends up flagged.
            asso.setMidmost(false);
            if (position != null){
                dist = Math.abs(position.distCenter);
                index++;
                // Among positions marked midcell, the smallest |distCenter| wins, and ties keep
                // the earlier entry because the test is strict; with distCenter -0.3 and 0.2, the
                // 0.2 entry is chosen.
                if (position.isMidcell && (Double.isNaN(minDist) || ( dist < minDist))) {
                    minDist = dist;
                    midMost = asso;
                }
            }
          }
        }
        // When no association is midcell, none is flagged.
        if(midMost != null)
            midMost.setMidmost(true);
    }

    //--------------------------------------------------------------------------

    public void setMidmost(boolean midmost){
        isMidMost = midmost;
    }

    //--------------------------------------------------------------------------

    public boolean isMidmost(){
        return isMidMost;
    }
}
