/*
 * Wraps one outline (a SafeRoi holding an ImageJ Roi and its holes) with its image position and
 * calibration, and derives area, bounds, polygons, masks and a stem from it. Each constructor sets
 * the fields and then calls update, which reads mask, stem and edge flag from ContourRoi or
 * SectorRoi outlines and stamps the Roi with a 1-based position. Masks come from the cached Mask
 * when its scale factor matches the one asked for; otherwise they are rebuilt from the Roi and its
 * holes. Static helpers produce smoothed, circle, ellipse or densified Rois, and getBoundaryRoi
 * picks one by the AREA_MODE numbers.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Mask;
import com.quatetec.resultJ.SafeRoi;

import ij.gui.EllipseRoi;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.EllipseFitter;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.Serializable;

public class Shape implements Serializable {

    /**
     * The position getters and isPresent read this without a null check, and update reads it
     * whenever the outline is non-null, so a constructor given a non-null Roi needs a non-null
     * imPosition.
     */
    protected ImPosition imPosition; 
    protected Particle ancestor;
    protected int shapeIndex;
    /**
     * Final, but the copy constructor shares this same SafeRoi instance, so update(Roi) on either
     * copy changes the outline seen by both.
     */
    protected final SafeRoi raw;
    protected ImCalibration calibration;
    
    protected transient Rectangle bounds;
    /**
     * Cached mask; update drops it when the outline is replaced or null, and getMask uses it only
     * when its scale factor equals the one requested.
     */
    protected Mask mask; 
    /**
     * Transient, so it is null again after deserialization.
     */
    protected transient ImageProcessor maskParent;
    
    protected FloatPolygon stem;
    protected boolean useParentStem;
    protected boolean isOnEdge;

    /**
     * Indexed by the AREA_MODE values below; getBoundaryRoi switches on the same numbers.
     */
    public final static String[] AREA_MODE_NAME = {"Basic", "Smoothed", "Circle", "Ellipse"};
    public final static int AREA_MODE_BASIC = 0;
    public final static int AREA_MODE_SMOOTHED = 1;
    public final static int AREA_MODE_CIRCLE = 2;
    public final static int AREA_MODE_ELLIPSE = 3;

    public Shape(Roi roi, ImPosition imPosition, ImCalibration calibration) {
        // The Roi is cloned so that later edits to the caller's Roi do not reach this shape; a
        // null Roi is passed on as null.
        this.raw = new SafeRoi(roi != null ? (Roi) roi.clone() : roi);
        this.imPosition = imPosition;
        // A missing calibration is replaced by a default one, so later area conversion always has
        // a calibration.
        this.calibration = calibration != null ?  calibration : new ImCalibration();
        // Runs last because update needs imPosition to stamp the Roi's position.
        update();
    }

    public Shape(DoublePolygon polygon, ImPosition imPosition, ImCalibration calibration) {
        this.raw = new SafeRoi(polygon);
        this.imPosition = imPosition;
        this.calibration = calibration != null ?  calibration : new ImCalibration();
        update();
    }

    public Shape(Shape shape) {
        // raw, calibration and stem are shared with the source, not copied; only the mask is
        // duplicated. useParentStem and isOnEdge are not taken over here.
        this.raw = shape.raw;
        this.calibration = shape.calibration;
        this.imPosition = shape.imPosition;
        this.ancestor = shape.ancestor;
        this.shapeIndex = shape.shapeIndex;
        this.stem = shape.stem;
        this.maskParent = shape.maskParent;
        this.mask = shape.mask != null ? shape.mask.duplicate() : null;
        // For a ContourRoi outline, update replaces the duplicated mask with the Roi's own raw
        // mask.
        update();
    }

    public final void update() {
        update(raw.getRoi());
    }

    public void update(Roi roi) {
        if (roi != null) {
            if (roi != raw.getRoi()) { // a new outline (e.g. the convex hull) replaces the old one and its mask
                raw.setRoi(roi);
                this.mask = null;
            }
            if (roi instanceof ContourRoi) {
                setMask(((ContourRoi) roi).getRawMask());
                setStem(((ContourRoi) roi).getAxis());
                isOnEdge = ((ContourRoi) roi).isOnEdge();
            }
            else if (roi instanceof SectorRoi) {
                setStem(((SectorRoi) roi).getAxis());  
            }
            // ImageJ Roi positions are 1-based, while getPosition is treated as 0-based here;
            // isPresent uses the same +1 offset.
            roi.setPosition(getPosition()+1);
        }
        else {
            // A null outline only drops the mask; stem and edge flag keep their values.
            this.mask = null;
        }
    }
    
    public ImPosition getImPosition() {
        return this.imPosition;
    }
    
    public int getPosition() {
        return this.imPosition.getPosition();
    }
    
    public int getSlice() {
        return this.imPosition.getSlice();
    }

    public int getFrame() {
        return this.imPosition.getFrame();
    }
    
    public void setImPosition(ImPosition imPosition) {
        this.imPosition = imPosition;
    }
    
    public SafeRoi getSafeRoi() {
        return raw;
    }

    public Roi getRoi() {
        SafeRoi roi = getSafeRoi();
        return roi != null ? roi.getRoi() : null;
    }
    
    public int getHolesCount() {
        SafeRoi roi = getSafeRoi();
        return roi != null ? roi.getHolesCount() : 0;
    }

    public Roi getRawRoi() {
        return this.raw.getRoi();
    }

    public void setAncestor(Particle ancestor) {
        this.ancestor = ancestor;
    }
    
    public Particle getAncestor() {
        return ancestor;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }
    
    public int getChannel() {
        return imPosition.getChannel();
    }

    public ImCalibration getCalibration() {
        return calibration;
    }
    
    /**
     * Circle of diameter 2 centred on (x, y); for (5, 5) its bounds run from 4 to 6 on both axes.
     */
    public static Roi getPointRoi(double x, double y) {
        int width = 1;
        return new OvalRoi(x - width, y - width, width * 2, width * 2);
    }
    
    public double getArea() {
        // The pixel area from the outline is converted by the calibration; without an outline the
        // result is NaN.
        double area = getRawArea();
        if (calibration != null) {
            area = calibration.getArea(area);
        }
        return area;
    }
    
    public double getRawArea() {
        SafeRoi shapeRoi = getSafeRoi();
        if (shapeRoi != null) {
            return shapeRoi.getArea();
        }
        return Double.NaN;
    }
    
    public DoublePolygon getPolygon() {
        SafeRoi roi = getSafeRoi();
        return roi != null ? roi.getPolygon() : null;
    }

    public void setParentMask(ImageProcessor maskParent) {
        this.maskParent = maskParent;
    }
    
    public ImageProcessor getParentMask() {
        return maskParent;
    }
    
    public final void setMask(Mask mask) {
        this.mask = mask;
    }
    
    public boolean isPolyLine() {
        return SafeRoi.isPolyLine(getRoi());
    }

    public boolean isEllipse() {
        return SafeRoi.isEllipse(getRoi());
    }
    
    public boolean isPoint() {
        return SafeRoi.isPoint(getRoi());
    }

    public boolean isOnEdge() {
        return isOnEdge;
    }
    
    public Rectangle getBounds() {
        SafeRoi shapeRoi = getSafeRoi();
        return shapeRoi != null ? shapeRoi.getBounds() : new Rectangle();
    }

    private void setStem(FloatPolygon stem) {
        this.stem = stem;
    }

    public FloatPolygon getStem() {
        // The shape's own stem wins. Otherwise, when the ancestor's parent-stem flag is on and its
        // skeleton is non-empty, the first polygon of the skeleton's first Axis is returned; in
        // every other case the result is null. The ancestor's flag is checked, not this shape's
        // useParentStem.
        if (stem != null) {
            return stem;
        }
        if (ancestor != null && ancestor.isParentStemActive()) {
            if (ancestor.skeleton != null && !ancestor.skeleton.isEmpty()) {
                Axis a = ancestor.skeleton.getFirst();
                DoublePolygon p = a != null ? a.get(0) : null;
                return p != null ? p.getFloatPolygon() : null;
            }
        }
        return null;
    }
    
    public void setParentStemActive(boolean isActive) {
        this.useParentStem = isActive;
    }
    
    public boolean isParentStemActive() {
        return useParentStem;
    }

    public void setColor(Color color) {
        if (raw != null) {
            raw.setStrokeColor(color);
        }
    }

    public void setFillColor(Color color) {
        if (raw != null) {
            raw.setFillColor(color);
        }
    }
    
    public boolean isPresent(int position) {
        // A negative position matches everything; otherwise the 1-based query is compared with the
        // 0-based position, so a shape at 2 is present at 3.
        return (position < 0 || getPosition() + 1 == position);
    }
    
    public boolean isPresent(int channel, int slice, int frame) {
        // Each dimension matches if the query value is negative, if it equals the shape's value,
        // or if the shape's own value is negative.
        return (channel < 0 || getChannel() == channel || getChannel() < 0)
            && (slice   < 0 || getSlice()   == slice   || getSlice()   < 0)
            && (frame   < 0 || getFrame()   == frame   || getFrame()   < 0);
    }

    public ImageProcessor getMask() {
        return getMask(1.0);
    }

    public ImageProcessor getMask(double scaleFactor) {
        return getMask(scaleFactor, 0);
    }

    public ImageProcessor getMask(double scaleFactor, int padding) {
        // The cache is used only on an exact double match of the scale factor. Without it, masks
        // are rebuilt from the outline and its holes for scales of 1 or more, with padding passed
        // to the builder; smaller scales return null.
        if (mask == null || mask.getScaleFactor() != scaleFactor) {
            if (scaleFactor >= 1) {
                SafeRoi roi = getSafeRoi();
                return ListOfRoi.getMask(roi.getRoi(), roi.getHoles(), scaleFactor, padding);
            }
            return null;
        }
        ImageProcessor ip = mask.getProcessor();
        // A cached mask gets its padding added afterwards by extendMask.
        return padding == 0 ? ip : extendMask(ip, padding);
    }
    
    /**
     * Creates a blank processor larger by 2*padding in each dimension and ADDs the source onto it
     * at (padding, padding). A 10x8 mask with padding 2 becomes a 14x12 mask with the source
     * centred.
     */
    static ImageProcessor extendMask(ImageProcessor ip, int padding) {
        ImageProcessor newIp = ip.createProcessor(ip.getWidth()+2*padding, ip.getHeight()+2*padding);
        newIp.copyBits(ip, padding, padding, Blitter.ADD);
        return newIp;
    }
    
    public ImageProcessor getRawMask(double scaleFactor) {
        return getRawMask(scaleFactor, 0);
    }
    
    public ImageProcessor getRawMask(double scaleFactor, int padding) {
        // Always rebuilds from the outline and holes, ignoring the cache and with no lower limit
        // on the scale factor.
        return ListOfRoi.getMask(raw.getRoi(), raw.getHoles(), scaleFactor, padding);
    }

    public boolean isSubPixelResolution() {
        return getRoi().subPixelResolution();
    }
 
    public DoublePolygon[] getPolygons() {
        Roi roi = getRoi();
        // A MultiRoi yields one polygon per part; any other Roi yields a one-element array, whose
        // element is null when there is no outline.
        if (roi instanceof MultiRoi) {
            return ((MultiRoi) roi).getPolygons();
        }
        return new DoublePolygon[] {  getPolygon() };
    }
    
    public static Roi getCircleRoi(Roi roi, ShapeFilter boundarySelect, int smoothScale) {
        // boundarySelect must be non-null, since its boundaryDilate is read directly.
        return DoublePolygon.getCircleRoi(roi, boundarySelect.boundaryDilate);
    }

    public static Roi getSurroundingCircleRoi(Roi roi, ShapeFilter boundarySelect, int smoothScale) {
        return DoublePolygon.getSurroundingCircleRoi(roi, boundarySelect.boundaryDilate);
    }
    
    public static Roi fitEllipse(Roi roi) {
        Rectangle r = roi.getBounds();
        EllipseFitter ef = new EllipseFitter();
        // The Roi's mask is also set as its own mask, so the fitter measures only interior pixels;
        // the centre it returns is relative to the bounds origin, hence the r.x and r.y offsets.
        ImageProcessor ip = roi.getMask();
        ip.setMask(ip);
        ef.fit(ip, null);
        // The major-axis endpoints lie half the major length either side of the centre, along the
        // fitted angle. The y term is negated because image y points down. For major 20 and angle
        // 0, dxrad is 10 and dyrad is 0.
        double dxrad = ef.major*Math.cos(ef.angle/180*Math.PI)/2.0;
        double dyrad = -ef.major*Math.sin(ef.angle/180*Math.PI)/2.0;
        double x1 = r.x+ef.xCenter-dxrad;
        double x2 = r.x+ef.xCenter+dxrad;
        double y1 = r.y+ef.yCenter-dyrad;
        double y2 = r.y+ef.yCenter+dyrad;
        // The minor/major ratio gives the ellipse width; only the stroke colour and stroke are
        // carried over from the source Roi.
        double aspectRatio = ef.minor/ef.major;
        Roi e = new EllipseRoi(x1, y1, x2, y2, aspectRatio);
        e.setStrokeColor(roi.getStrokeColor());
        if (roi.getStroke() != null) {
            e.setStroke(roi.getStroke());
        }
        return e;
    }
    
    public static Roi getSmoothedRoi(Roi roi, ShapeFilter shapeFilter, int smoothScale, boolean isOversample) {
        // Each part is smoothed recursively and written back into the array returned by getRois,
        // and the same MultiRoi object is returned.
        if (roi instanceof MultiRoi) {
            Roi[] rois = ((MultiRoi) roi).getRois();
            for (int i = 0; i < rois.length; i++) {
                rois[i] = getSmoothedRoi(rois[i], shapeFilter, smoothScale, isOversample);
            }
            return roi;
        }
        // Polylines are returned as a clone, without smoothing.
        if (SafeRoi.isPolyLine(roi)) {
            return (Roi) roi.clone();
        }
        // With no filter the defaults are mode 0, resolution 1, no dilation and no spline fit.
        int smoothMode = shapeFilter != null ? shapeFilter.boundarySmoothMode : 0;
        // Oversampling doubles the resolution; for example, 0.5 becomes 1.0.
        double smoothResolution = shapeFilter != null ? (isOversample ? 2*shapeFilter.boundaryResolution : shapeFilter.boundaryResolution) : 1;
        double smoothDilate = shapeFilter != null ? shapeFilter.boundaryDilate : 0;
        boolean isFitSpline = shapeFilter != null && shapeFilter.isFitSplineActive();
        // A non-positive resolution or a SectorRoi gives back an unsmoothed clone.
        if (smoothResolution > 0 && !(roi instanceof SectorRoi)) {
            // fitSpline changes the caller's PolygonRoi in place before it is turned into a
            // polygon.
            if (isFitSpline && roi instanceof PolygonRoi) {
                ((PolygonRoi) roi).fitSpline();
            }
            DoublePolygon polygon = new DoublePolygon(roi);
            // small polygons always use the basic smoothing
            int mode = polygon.npoints < 50 ? 0 : smoothMode;
            // A spline-fitted polygon is not smoothed further. Mode 0 is basic smoothing; mode 1
            // is Butterworth, defaulting to order 2 and cutoff 0.1; any other mode leaves the
            // polygon unchanged.
            if (!polygon.isSplineFit()) {
                switch (mode) {
                    case 0:
                        polygon = Shape.getSmoothedPolygon( polygon, shapeFilter != null ? shapeFilter.boundarySmoothFactor : 0, smoothResolution, smoothDilate, smoothScale);
                        break;
                    case 1:
                        polygon = polygon.getButterworthSmoothedPolygon(shapeFilter != null ? shapeFilter.boundarySmoothOrder : 2, shapeFilter != null ? shapeFilter.boundarySmoothCutoff : 0.1d, smoothResolution, smoothDilate, smoothScale);
                        break;
                    default:
                        break;
                }
            }
            return polygon.getRoi(roi);
        }
        return (Roi) roi.clone();
    }

    public static DoublePolygon getSmoothedPolygon(DoublePolygon polygon, int smoothFactor, double smoothResolution, double smoothDilate, int smoothScale) {
        // Works on a duplicate and applies only when resolution > 0 and there are more than
        // 3*smoothFactor points, so factor 2 needs at least 7 points. The steps are: resample at
        // spacing 1, smooth by subdivision, simplify and spline-fit at the resolution, optionally
        // smooth with window smoothFactor*smoothScale, then optionally dilate. Otherwise the input
        // object itself is returned.
        if (smoothResolution > 0 && polygon.npoints > 3*smoothFactor) {
            DoublePolygon polygonZoom = polygon.duplicate();
            polygonZoom.interpolate(1.0);
            polygonZoom.smoothSubDivision(0.5);
            polygonZoom.simplify(0, smoothResolution);
            polygonZoom.fitSpline(smoothResolution);
            if (smoothFactor > 0) {
                polygonZoom.smooth(smoothFactor*smoothScale);
            }
            if (smoothDilate != 0) {
                polygonZoom.dilate(smoothDilate);
            }
            return polygonZoom;
        }
        return polygon;
    }
 
    public Roi getCorrectedRoi(int pixelBorder) {
        return getCorrectedRoi(getRoi(), pixelBorder);
    }
    
    /**
     * Densifies the outline so that no step is longer than pixelBorder. Ovals come back as the
     * very same object.
     */
    public static Roi getCorrectedRoi(Roi roi, int pixelBorder) {
        if (roi.getType() == Roi.OVAL) {
            // Oval
            return roi;
        }
        if (!roi.subPixelResolution()) {
            Polygon polygon = roi.getPolygon();
            Polygon newPolygon = new Polygon();
            
            // In the integer path, the first point is appended when the ends are more than 1 pixel
            // apart.
            if (Geometry.getDist(polygon.xpoints[0], polygon.ypoints[0],
                        polygon.xpoints[polygon.npoints - 1], polygon.ypoints[polygon.npoints - 1]) > 1) {
                polygon.addPoint(polygon.xpoints[0], polygon.ypoints[0]);
            }
            // For each edge i to j (j wraps to 0), points are added at fractions k/n for k = 0, 1,
            // ... below n. An edge of length 10 with pixelBorder 4 gives n = 2.5 and points at 0,
            // 0.4 and 0.8 of the edge, rounded to pixels. Shorter edges keep only their start
            // point.
            for (int i = 0; i < polygon.npoints; i++) {
                int j = i < polygon.npoints - 1 ? i + 1 : 0;
                double d = Geometry.getDist(polygon.xpoints[i], polygon.ypoints[i], polygon.xpoints[j], polygon.ypoints[j]);
                if (d > pixelBorder) {
                    double n = d / (double) pixelBorder;
                    for (double k = 0; k < n; k++) {
                        newPolygon.addPoint((int) (double) Math.round(polygon.xpoints[i]*(1-(k/n)) + polygon.xpoints[j]*(k/n))
                                        , (int) (double) Math.round(polygon.ypoints[i]*(1-(k/n)) + polygon.ypoints[j]*(k/n)));
                    }
                } else {
                    newPolygon.addPoint(polygon.xpoints[i], polygon.ypoints[i]);
                }
            }
            // The integer path always produces a POLYGON, copying only stroke colour, name and
            // position.
            Roi newRoi = new PolygonRoi(newPolygon, Roi.POLYGON );
            newRoi.setStrokeColor(roi.getStrokeColor());
            newRoi.setName(roi.getName());
            newRoi.setPosition(roi.getPosition());
            return newRoi;
        } else {
            // The sub-pixel path keeps the original Roi type and double coordinates; it relies
            // only on the j wrap to close the outline.
            DoublePolygon newPolygon = new DoublePolygon(roi.getType());
            DoublePolygon polygon = new DoublePolygon(roi);
            
            for (int i = 0; i < polygon.npoints; i++) {
                int j = i < polygon.npoints - 1 ? i + 1 : 0;
                double d = Geometry.getDist(polygon.xpoints[i], polygon.ypoints[i], polygon.xpoints[j], polygon.ypoints[j]);
                if (d > pixelBorder) {
                    double n = d / (double) pixelBorder;
                    for (double k = 0; k < n; k++) {
                        newPolygon.addPoint(polygon.xpoints[i]*(1-(k/n)) + polygon.xpoints[j]*(k/n), polygon.ypoints[i]*(1-(k/n)) + polygon.ypoints[j]*(k/n));
                    }
                } else {
                    newPolygon.addPoint(polygon.xpoints[i], polygon.ypoints[i]);
                }
            }
            return newPolygon.getRoi(roi.getName(), roi.getPosition(), roi.getStrokeColor());
        }
    }
    
    public static Roi getBoundaryRoi(DoublePolygon polygon, int areaMode, int position, Color color) {
        // areaMode follows the AREA_MODE values, and position is 0-based, so it becomes position+1
        // on the Roi. Smoothed mode uses factor 2, resolution 0.5, dilate 0.5 and scale 1; circle
        // mode uses no dilation; ellipse mode keeps only the stroke colour. Unknown modes fall
        // back to basic.
        switch (areaMode) {
            case 1:
                return Shape.getSmoothedPolygon(polygon, 2, 0.5, 0.5, 1).getRoi("", position + 1, color);

            case 2:
                return DoublePolygon.getCircleRoi(polygon.getRoi("", position + 1, color), 0.0);

            case 3:
                return Shape.fitEllipse(polygon.getRoi("", position + 1, color));

            default:
            case 0:
                return polygon.getRoi("", position + 1, color);
        }
    }
}
