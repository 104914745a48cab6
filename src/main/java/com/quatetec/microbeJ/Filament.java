/*
 * Models a particle traced as a line, whose skeleton axis rather than its outline drives display,
 * linking and association. setFilamentRoi derives a styled polyline from the profile and caches
 * it. Boundary updates and settled associations rebuild it, and the inside/outside tests, merging
 * and splitting all work on that cached polyline. Links start at the first point of the nearest
 * skeleton axis and may curve as a Bezier. settleAssociation writes those links back into the
 * axis, so the filament extends to meet what it is associated with. Point and object containment
 * always report false.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.SafeRoi;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Filament extends Particle implements Cloneable, Serializable {

    /**
     * Cached, styled copy of the profile polyline; null when none can be built, which makes
     * getFilamentRoi return null.
     */
    private SafeRoi filamentRoi;

    private static final long serialVersionUID = 1L;

    /**
     * Name is f plus the particle's name without its first character; for example p12 becomes f12.
     */
    public Filament(Particle particle) {
        this((particle != null) ? "f" + particle.getName().substring(1) : "", particle);
    }

    public Filament(String name, Particle particle) {
        this(name, particle, particle.getParameters());
    }

    public Filament(String name, Roi roi, ImPosition imPosition, ImCalibration imCalibration, Parameter parameters) {
        super(4, name, roi, imPosition, imCalibration, parameters);
    }

    public Filament(String name, Shape shape, Parameter parameters) {
        super(4, name, shape, parameters);
    }

    @Override
    public void setAccessoryRoi() {
        setFilamentRoi();
    }

    /**
     * Same rebuild as in Fiber, except that first-time styling comes from the long-axis display
     * settings; earlier colour and stroke are kept on later rebuilds.
     */
    public Roi setFilamentRoi() {
        Color color = (filamentRoi != null) ? filamentRoi.getStrokeColor() : getDisplayFilter().longAxis.getColor();
        BasicStroke stroke = (filamentRoi != null) ? filamentRoi.getStroke() : getDisplayFilter().longAxis.getStroke();
        Roi roi = getProfileRoi(2);
        if (roi != null) {
            roi.setStrokeColor(color);
            roi.setStroke(stroke);
            filamentRoi = new SafeRoi(roi);
            setAccessoryRoi("filament", filamentRoi);
        } else {
            filamentRoi = null;
        }
        return roi;
    }

    public Roi getFilamentRoi() {
        return (filamentRoi != null) ? filamentRoi.getRoi() : null;
    }

    @Override
    public void updateBoundary(Roi roi) {
        // A null ROI is ignored; the filament ROI is rebuilt only after the new boundary is
        // stored.
        if (roi != null) {
            super.updateBoundary(roi);
            setAccessoryRoi();
        }
    }

    @Override
    public Overlay getOverlayBoundary(boolean setSelected, boolean setModValue) {
        Display displayFilter = getDisplayFilter();
        Overlay overlay = new Overlay();
        if (filamentRoi != null) {
            addToOverlay(filamentRoi.getRoi(), overlay, displayFilter.longAxis.isActive(), setSelected, setModValue, displayFilter.longAxis.getStroke(), displayFilter.rejected.getColor());
        }
        addToOverlay(getRoi(), overlay, displayFilter.boundary.isActive(), setSelected, setModValue, displayFilter.boundary.getStroke(), displayFilter.rejected.getColor());
        return overlay;
    }

    @Override
    public DoublePolygon getLinkPolygon(double x, double y) {
        return getLinkPolygon(x, y, x, y);
    }
 
    @Override
    public DoublePolygon getLinkPolygon(double x, double y, double _x, double _y) {
        DoublePolygon link = new DoublePolygon(Roi.POLYLINE);
        DoublePolygon axis = skeleton.getNearestAxisPolygon(new FloatPoint(x, y));
        boolean useBezier = true;
        double x1 = axis.xpoints[0];
        double y1 = axis.ypoints[0];
        link.addPoint(x1, y1);
        if (useBezier && x != _x && y != _y && axis.npoints > 1) {
            double x2 = (axis.npoints > 0) ? axis.xpoints[1] : Double.NaN;
            double y2 = (axis.npoints > 0) ? axis.ypoints[1] : Double.NaN;
            if (Geometry.getDist(x1, y1, x, y) > Geometry.getDist(x1, y1, x2, y2) && Geometry.getDist(x1, y1, x, y) > Geometry.getDist(x, y, _x, _y)) {
                // The control points reflect the second axis point through the start, and (_x, _y)
                // through (x, y). The curve thus leaves along the extended axis direction and
                // arrives in line with (_x, _y). Example: axis (0,0),(1,0) gives first control
                // point (-1,0).
                link.addBezierPoint(2 * x1 - x2, 2 * y1 - y2, 2 * x - _x, 2 * y - _y, x, y);
            } else {
                link.addPoint(x, y);
            }
        } else {
            link.addPoint(x, y);
        }
        link.setPosition(getSlice(), getFrame());
        return link;
    }

    @Override
    public void settleAssociation() {
        for (Association association : getAssociations()) {
            if (association != null && skeleton != null && association.link != null) {
                DoublePolygon link = association.link.duplicate();
                link.reverse();
                Axis axis = skeleton.getNearestAxis(link.getLast());
                link.concatenate(axis.get(0));
                link.interpolate(1);
                axis.setAxis(link);
                skeleton.update();
                setFilamentRoi();
            }
        }
    }

    @Override
    public ParentAssociation getInsideAssociation(int slice, double x, double y, double radiusDisp, Parameter parameters) {
        return getInsideAssociation(slice, getFilamentRoi(), x, y, radiusDisp, parameters);
    }

    @Override
    public ParentAssociation getOutsideAssociation(int slice, double x, double y, double radiusDisp, Parameter parameters) {
        return getOutsideAssociation(slice, getFilamentRoi(), x, y, radiusDisp, parameters);
    }

    @Override
    public ParentAssociation getAssociation(int slice, boolean useMean, Particle particle, double radiusDisp, Parameter parameters) {
        if (particle != null) {
            if (skeleton != null) {
                DoublePolygon extremities = skeleton.getAllExtremities();
                if (extremities.npoints > 0) {
                    ParentAssociation association[] = new ParentAssociation[extremities.npoints];
                    double distance = Double.MAX_VALUE;
                    int idx = -1;
                    for (int i = 0; i < extremities.npoints; i++) {
                        association[i] = useMean ? particle.getOutsideAssociation(slice, extremities.xpoints[i], extremities.ypoints[i], radiusDisp, parameters)
                                : particle.getInsideAssociation(slice, extremities.xpoints[i], extremities.ypoints[i], radiusDisp, parameters);
                        if (association[i].isValid() && association[i].getDistance() < distance) {
                            distance = association[i].getDistance();
                            idx = i;
                        }
                    }
                    if (idx >= 0) {
                        return association[idx];
                    }
                }
            }
        }
        return new ParentAssociation();
    }

    /**
     * Only Filament entries that have a filament polyline contribute; nulls and other particles
     * are skipped. The polylines are joined and interpolated, and a null join gives a null ROI.
     */
    public Roi getRoiMerge(Particle[] particles) {
        ArrayList<DoublePolygon> polygons = new ArrayList<>();
        for (Particle particle : particles) {
            if (particle != null && (particle instanceof Filament)) {
                Roi roi = ((Filament) particle).getFilamentRoi();
                if (roi != null) {
                    polygons.add(new DoublePolygon(roi));
                }
            }
        }
        DoublePolygon polygon = DoublePolygon.concatenate(polygons);
        if (polygon != null) {
            polygon.interpolate(1);
            return polygon.getRoi();
        }
        return null;
    }

    @Override
    public Particle[] segment(Roi[] roi, boolean checkPolygons) {
        ArrayList<DoublePolygon> polygons = new ArrayList<>();
        polygons.add(new DoublePolygon(getFilamentRoi()));
        for (Roi r : roi) {
            if (r != null) {
                ArrayList<DoublePolygon> otherPolygons = new ArrayList<>();
                DoublePolygon poly = new DoublePolygon(r);
                for (DoublePolygon p : polygons) {
                    otherPolygons.addAll(Arrays.asList(p.segment(poly)));
                }
                polygons = otherPolygons;
            }
        }
        ArrayList<Particle> particles = new ArrayList<>();
        for (DoublePolygon polygon : polygons) {
            Shape shape = new Shape(polygon, getImPosition(), getCalibration());
            particles.add(new Filament("", shape, getParameters()));
        }
        return particles.toArray(new Particle[0]);
    }

    @Override
    public ListOfFilament newList() {
        return new ListOfFilament();
    }

    @Override
    public Particle toParticle(Roi shape) {
        return new Filament("", shape, getImPosition(), getCalibration(), getParameters());
    }

    @Override
    public ArrayList<Particle> get(ImMask mask) {
        return ListOfFilament.get(mask, this);
    }

    @Override
    public String getTitle() {
        return "Filament";
    }

    /**
     * Filaments never contain objects or points, so both tests report false.
     */
    public boolean isInside(Particle object, double radiusDisp, boolean useAssociation) {
        return false;
    }

    @Override
    public boolean isInside(double _x, double _y, double _z) {
        return false;
    }

    @Override
    public ArrayList<Particle> toParticle(Roi[] shape) {
        ArrayList<Particle> object = new ArrayList<>();
        for (Roi roi : shape) {
            if (roi != null) {
                object.add(new Filament("", roi, getImPosition(), getCalibration(), getParameters()));
            }
        }
        return object;
    }

    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        return (Filament) super.clone();
    }

}
