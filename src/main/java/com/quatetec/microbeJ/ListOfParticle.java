package com.quatetec.microbeJ;

import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditList;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.FormatTable;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ImProfile;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.ListListener;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.PanelTreeNode;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.ProfileData;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.Scale2D;
import com.quatetec.resultJ.TypeParameters;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.PanelTree;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.value.IntensityValue;
import com.quatetec.resultJ.value.ProfileProcessorValue;
import com.quatetec.resultJ.value.ProfileValue;
import com.quatetec.resultJ.value.Signal;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.plugin.filter.ThresholdToSelection;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.SerializationUtils;

/**
 * The particles of one detection type over all positions (slices or frames) of an image, with
 * the parameters that detected them. It runs the detection (getParticles), associates its
 * particles to a parent list, links them over time, and gives their overlay and result table.
 */
public class ListOfParticle implements Serializable, EditList {

    private static final long serialVersionUID = 1L;

    public static final String[] SPACING_MODE_NAME = {"Default", "Pairing"};

    /**
     * The index in this list is the position. list(position) fills any gap with empty lists, so
     * entries can be empty but never missing below getNPosition().
     */
    protected ArrayList<PositionList> positions = new ArrayList<>();
    protected Parameter parameters;
    protected int index;
    protected boolean associated;
    protected ListOfParticle parent;
    protected ListOfTimeParticle timeParticles;
    protected int increment;
    protected Property properties = new Property();
    /**
     * Transient fields are not serialized, so a duplicate() copy starts without image, listeners,
     * table model, panel or format.
     */
    protected transient ImPlus image;
    protected transient ArrayList<ListListener> listeners;
    protected transient EditListTableModel model;
    protected transient ParameterPanel parametersPanel;
    protected transient FormatTable format;

    public ListOfParticle() {
        this((Property) null);
    }

    public ListOfParticle(Property properties) {
        setParameters(properties);
    }

    // ------------------------------------------------------------------ naming

    public String getLabel() {
        return getTitle();
    }

    /**
     * The title comes from the first particle found, so an empty list is called "Particle" and its
     * icon follows that name.
     */
    public String getTitle() {
        Particle p = getFirst();
        return p != null ? p.getTitle() : "Particle";
    }

    public String getTitle(int index) {
        // A negative index gives the label without a number.
        return index < 0 ? getLabel() : getLabel() + " " + index;
    }

    public String getName() {
        String t = parameters != null ? parameters.getTitle() : "";
        return t != null && !t.isEmpty() ? t : getTitle(index);
    }

    public ImageIcon getIcon() {
        return MJ.getIcon(getTitle().toLowerCase());
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private Particle getFirst() {
        for (PositionList l : positions) {
            if (l != null) {
                for (Particle p : l) {
                    if (p != null) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ parameters

    public Parameter getParameters() {
        return parameters;
    }

    public void setParameters(Parameter parameters) {
        // After this call, parameters is never null and points back to this list.
        this.parameters = parameters != null ? parameters : new Parameter();
        this.parameters.setListOfParticle(this);
    }

    /** New settings: the particles already found are filtered again with them (no new detection). */
    public void setParameters(Property properties) {
        // A Parameter is used as given and shared, not copied; any other Property is wrapped in a
        // new Parameter.
        setParameters(properties instanceof Parameter ? (Parameter) properties
            : new Parameter(properties != null ? properties : new Property()));
        if (image != null) {
            parameters.setImage(image);
        }
        // Particles already found are filtered again with the new settings; no detection runs.
        for (Particle p : toList()) {
            p.setParameters(parameters);
            p.setCategory(parameters.getShapes());
        }
    }

    public ImCalibration getCalibration() {
        return parameters.getCalibration();
    }

    /** A new number for a particle added by hand. */
    public int getIncrement() {
        // Counts on from the current size. For example, with 5 particles the next calls give 6, 7,
        // 8 until updateNames resets increment to 0.
        return ++increment + size();
    }

    // ------------------------------------------------------------------ content

    private PositionList list(int position) {
        // Creates every missing position list up to position, each indexed by its own position.
        while (positions.size() <= position) {
            PositionList l = new PositionList();
            l.setIndex(positions.size());
            positions.add(l);
        }
        return positions.get(position);
    }

    public void put(int position, Particle particle) {
        put(position, particle, true);
    }

    /** Adds a particle at a position; the list becomes the particle's list. */
    public void put(int position, Particle particle, boolean update) {
        // A null particle or a negative position is ignored without notice.
        if (particle != null && position >= 0) {
            list(position).add(particle);
            particle.list = this;
            if (update) {
                // The index is the 1-based rank within the position; updateNames later renumbers
                // across the whole list.
                particle.setIndex(list(position).size());
            }
        }
    }

    public void put(int position, ArrayList<Particle> particles) {
        for (Particle p : particles) {
            put(position, p);
        }
    }

    public void put(ListOfParticle list) {
        add(list);
    }

    public void add(int position, Particle particle) {
        put(position, particle);
    }

    public void add(int position, ArrayList<Particle> particles) {
        if (particles != null) {
            put(position, particles);
        }
    }

    /**
     * The other list's particles are moved by reference, not copied: put makes this list their
     * list. Listeners are fired once, after all positions.
     */
    public void add(ListOfParticle list) {
        if (list != null) {
            for (int z = 0; z < list.getNPosition(); z++) {
                put(z, new ArrayList<>(Arrays.asList(list.toArray(z))));
            }
        }
        fireListChanged();
    }

    /** Adds the particle drawn by hand at a position. */
    public ArrayList<Particle> add(ImPosition position, Roi roi) {
        ArrayList<Particle> out = new ArrayList<>();
        Particle p = newParticle(roi, position);
        // The drawn particle is associated to the parent list before being measured, then
        // everything is renamed.
        if (p != null) {
            p.setCategory(parameters.getShapes());
            put(position.getPosition(), p);
            out.add(p);
            updateSubListAssociation(position.getPosition());
            measure(position.getPosition(), out);
            updateNames();
            fireListChanged();
        }
        return out;
    }

    public Particle add(ImPosition position, double x, double y) {
        // Unlike a drawn outline, a point is neither associated nor measured.
        Particle p = newParticle(x, y, position);
        if (p != null) {
            p.setCategory(parameters.getShapes());
            put(position.getPosition(), p);
            updateNames();
            fireListChanged();
        }
        return p;
    }

    public Particle newParticle(Roi roi, ImPosition position) {
        return new Particle(0, "p" + getIncrement(), roi, position, getCalibration(), getParameters());
    }

    public Particle newParticle(double x, double y, ImPosition position) {
        return newParticle(Shape.getPointRoi(x, y), position);
    }

    public boolean remove(Particle particle) {
        boolean removed = false;
        for (PositionList l : positions) {
            // Looks in every position, so true means it was found in at least one.
            removed |= l != null && l.remove(particle);
        }
        return removed;
    }

    public boolean remove(Object[] objects, boolean update) {
        boolean removed = false;
        for (Object o : objects) {
            if (o instanceof Particle) {
                removed |= remove((Particle) o);
            }
        }
        if (update) {
            fireListChanged();
        }
        return removed;
    }

    public void clear() {
        for (PositionList l : positions) {
            if (l != null) {
                l.clear();
            }
        }
        // Position lists are kept, so getNPosition() does not change, but tracking is dropped.
        timeParticles = null;
    }

    public int size() {
        int n = 0;
        for (PositionList l : positions) {
            n += l != null ? l.size() : 0;
        }
        return n;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public int getNPosition() {
        return positions.size();
    }

    public Particle[] toArray() {
        return toList().toArray(new Particle[0]);
    }

    public Particle[] toArray(int position) {
        // An out-of-range position gives an empty array.
        return position >= 0 && position < positions.size() ? positions.get(position).toArray() : new Particle[0];
    }

    public ArrayList<Particle> toList() {
        ArrayList<Particle> all = new ArrayList<>();
        for (PositionList l : positions) {
            if (l != null) {
                all.addAll(l);
            }
        }
        return all;
    }

    public static Particle[] toArray(Object[] objects) {
        ArrayList<Particle> out = new ArrayList<>();
        if (objects != null) {
            for (Object o : objects) {
                if (o instanceof Particle) {
                    out.add((Particle) o);
                }
            }
        }
        return out.toArray(new Particle[0]);
    }

    public int totalRelevant() {
        int n = 0;
        for (Particle p : toList()) {
            if (p != null && p.isRelevant()) {
                n++;
            }
        }
        return n;
    }

    /** Memory used, roughly: the points of every outline. */
    public long getWeight() {
        long w = 0;
        for (Particle p : toList()) {
            DoublePolygon poly = p.getPolygon();
            // About 200 per particle plus 16 per outline point (two doubles). For example, 10
            // particles of 50 points give 10 × (200 + 800) = 10000.
            w += 200 + (poly != null ? 16L * poly.npoints : 0);
        }
        return w;
    }

    /** The particle of a position nearest to a shape (by centroid). */
    public Particle getClosestParticle(DoublePolygon polygon, int position) {
        // The polygon must be non-null; the result is null when the position holds no particle.
        FloatPoint c = polygon.getCentroid();
        Particle best = null;
        double min = Double.MAX_VALUE;
        for (Particle p : toArray(position)) {
            if (p == null) {
                continue;
            }
            // A particle that contains the centroid has distance 0. With the strict < below, the
            // first of equal distances wins.
            double d = p.contains(c.x, c.y) ? 0 : p.getDistanceToOutline(c.x, c.y);
            if (d < min) {
                min = d;
                best = p;
            }
        }
        return best;
    }

    public void setCategory(int category) {
        for (Particle p : toList()) {
            p.setCategory(category);
        }
    }

    public ListOfParticle newList() {
        return new ListOfParticle();
    }

    /** A deep copy (particles, associations and parameters). */
    public ListOfParticle duplicate() {
        // This is a full serialization round trip, so everything reachable is copied except
        // transient fields.
        return SerializationUtils.clone(this);
    }

    // ------------------------------------------------------------------ detection

    /** The list that the parameters' detection mode gives (MODE_DETECTION, Experiment.SUB_PARTICLE_TYPE). */
    public static ListOfParticle newList(Property properties) {
        int mode = properties != null ? properties.getI("MODE_DETECTION", 0) : 0;
        // Mode negative or 2 gives bacteria, 3 gives filaments, and any other value gives maxima.
        if (mode < 0 || mode == 2) {
            return new ListOfBacteria(properties);
        } else if (mode == 3) {
            return new ListOfFilament(properties);
        }
        return new ListOfMaxima(properties);
    }

    /** Runs the detection that the parameters set, on every position of the image. */
    public static ListOfParticle getParticles(ImPlus image, Property properties) {
        ListOfParticle list = newList(properties);
        list.set(image, properties);
        return list;
    }

    public void set(Object object) {
        if (object instanceof ImPlus) {
            set((ImPlus) object, parameters);
        } else if (object instanceof ImagePlus) {
            set(new ImPlus((ImagePlus) object), parameters);
        }
    }

    public void set(ImPlus image, Property properties) {
        if (properties != null && properties != parameters) {
            setParameters(properties);
        }
        setImage(image);
        // The list is cleared before the detection check, so an inactive detection leaves it
        // empty, not stale.
        clear();
        if (image == null || !parameters.isDetectionActive()) {
            return;
        }
        int channel = parameters.getI("CHANNEL_INDEX", parameters.getChannel());
        int min = parameters.getPositionMin(image);
        int max = parameters.getPositionMax(image);
        if (parameters.isCurrentPosition() || parameters.isCurrentSlice() || parameters.isCurrentFrame()) {
            // Only the current position is run; the ImPlus position is 1-based, the list positions
            // 0-based.
            min = ImPlus.getPosition(image.getImagePlus()) - 1;
            max = min + 1;
        }
        // DETECTION off (a blank edit) keeps the positions empty, for particles drawn by hand.
        boolean detection = parameters.getB("DETECTION", true);
        for (int position = min; position < max; position++) {
            MJ.showStatus(getLabel() + " detection: " + (position + 1) + "/" + max);
            ImMask mask = detection ? ImMask.getImMask(image, channel, position, parameters, 0, 0) : null;
            // A position without a mask stays empty, but the loop goes on.
            if (mask == null) {
                continue;
            }
            ArrayList<Particle> found = detect(mask);
            if (found == null) {
                // A null result stops detection for all remaining positions, as Escape does after
                // the current one is stored.
                break;
            }
            // Particles outside the bacteria are dropped before neighbours and signals are
            // computed, so they take no part in either.
            found = insideBacteria(found, mask);
            Particle.setNeighbours(found);
            ImSignal signal = new ImSignal(mask);
            // kept when the profiles may have to be read again after a later flip of the axes
            list(position).setImSignal(setSignals(found, signal) ? signal : null);
            setTypes(found);
            put(position, found);
            if (MJ.escapePressed()) {
                break;
            }
        }
        // Pads the list so getNPosition() reaches max even when detection stopped early.
        while (positions.size() < max) {
            list(positions.size());
        }
        updateNames();
        MJ.showStatus("");
    }

    /**
     * Inside bacteria only (EXCLUDE_BOUNDARY): keeps the particles whose centre lies in the bacteria
     * mask (BACTERIA_MASK) dilated by EXCLUDE_BOUNDARY_DILATE pixels; filaments cut themselves to it.
     */
    private ArrayList<Particle> insideBacteria(ArrayList<Particle> found, ImMask mask) {
        ShapeFilter shape = parameters.getShape();
        Object bacteria = parameters.get("BACTERIA_MASK");
        // Filaments are left out of this filter here.
        if (shape == null || !shape.excludeBoundary || !(bacteria instanceof ImPlus) || this instanceof ListOfFilament) {
            return found;
        }
        ImageProcessor b = ((ImPlus) bacteria).getProcessor(0, mask.getSlice(), mask.getFrame());
        if (b == null) {
            return found;
        }
        // Works on a copy, so the dilation leaves the BACTERIA_MASK image unchanged.
        b = b.duplicate();
        ImProcessor.dilate(b, shape.excludeBoundaryDilate);
        ArrayList<Particle> inside = new ArrayList<>();
        for (Particle p : found) {
            // The centre is truncated to whole pixels before being looked up.
            if (p != null && b.getPixel((int) p.getX(), (int) p.getY()) != 0) {
                inside.add(p);
            }
        }
        return inside;
    }

    /**
     * Types of the particles (TYPE_DETECTION of each one's morphology): each scheme of its TYPES gives
     * the particle, as one level of its TYPE, the type whose rule its measures meet, drawn in the
     * type's colour as the scheme's Colors mode says.
     */
    private void setTypes(ArrayList<Particle> particles) {
        for (Particle p : particles) {
            TypeParameters[] schemes = p.getShapeFilter().types;
            if (schemes.length == 0) {
                continue;
            }
            // Measures are refreshed first, so each rule reads current values.
            p.updateShapeProperty();
            Property measures = p.getProperty(null);
            for (int level = 0; level < schemes.length; level++) {
                TypeParameters t = schemes[level];
                if (t != null && t.isActive()) {
                    int k = t.getType(measures);
                    // The level is the scheme's position in TYPES; the shown label is the type
                    // index plus 1.
                    p.setType(level, new Type(k, t.getTitle(k), t.getColor(k), Integer.toString(k + 1)));
                    TypeParameters.setColorToItem(t.getColorMode(), t.getColor(k), p);
                }
            }
        }
    }

    /**
     * Intensities (SIGNAL option): each particle whose morphology asks for them is measured in
     * every channel of its position (whole particle, then its axis parts), with z-scores against
     * the background outside the detection mask, and the correlations between channels if asked.
     * Then the orientation of the axes (polarity) and the intensity profiles (PROFILE option) that
     * the morphology lists, read from pole 1 to pole 2.
     */
    private boolean setSignals(ArrayList<Particle> particles, ImSignal signal) {
        ImageProcessor[] channels = signal.getChannels();
        boolean reread = false;
        for (Particle p : particles) {
            ShapeFilter f = p != null ? p.getShapeFilter() : null;
            if (f == null || channels == null) {
                continue;
            }
            // With the intensity option off, a polarity by intensity still needs the axis parts
            // measured, so only those are read.
            boolean polarity = !f.signal.isActive() && f.polarity.isActive() && f.polarity.isIntensityActive();
            for (int c = 0; c < channels.length; c++) {
                if (channels[c] != null && f.signal.isActive()) {
                    p.setSignal(c, channels[c], f.signal, signal.getBackgroundStatistics(c));
                }
                // a polarity by intensity without the intensity option: the parts of the axes only
                for (Axis a : polarity && channels[c] != null ? p.getAxes() : new Axis[0]) {
                    a.setSignal(c, channels[c], f.signal, signal.getBackgroundStatistics(c));
                }
            }
            p.setPolarity();
            // True means profiles were read on an oriented particle, and the position's signal
            // must be kept to read them again after a flip.
            reread |= setProfiles(p, signal) && f.polarity.isActive();
            if (!f.signal.isActive()) {
                continue;
            }
            if (f.signal.isCorrelationActive()) {
                for (int c = 0; c < channels.length; c++) {
                    Signal s = p.getSignal(c);
                    float[] r = new float[channels.length];
                    for (int k = 0; s != null && k < channels.length; k++) {
                        // One row per channel. A missing channel gives NaN, and the diagonal is
                        // each channel against itself.
                        r[k] = channels[k] == null ? Float.NaN : (float) Geometry.getPearsonCoefficient(
                            Signal.getPixels(channels[c], p.getRoi()), Signal.getPixels(channels[k], p.getRoi()));
                    }
                    if (s != null) {
                        s.setCorrelation(r);
                    }
                }
            }
            p.updateShapeProperty();
        }
        return reread;
    }

    /**
     * Measures particles made by editing (cut, joined, drawn) as the detection measures the ones it
     * finds: intensity in the detection channel, signals and types; with the properties of the
     * list (EXPERIMENT) and of the result row (TITLE, RELEVANT).
     */
    private void measure(int position, ArrayList<Particle> particles) {
        int channel = parameters.getI("CHANNEL_INDEX", parameters.getChannel());
        // Without an image, no mask is built, and only the list and row properties are set.
        ImMask mask = image != null ? ImMask.getImMask(image, channel, position, parameters, 0, 0) : null;
        if (mask != null) {
            for (Particle p : particles) {
                p.setIntensity(mask.getProcessor());
            }
            setSignals(particles, new ImSignal(mask));
            setTypes(particles);
        }
        for (Particle p : particles) {
            p.properties.add(properties);
            p.getData(null);
        }
    }

    /**
     * Reads the profiles that the particle's morphology lists, from pole 1 to pole 2, and the
     * straightened images of the particle and of its features; true if any.
     */
    private boolean setProfiles(Particle p, ImSignal signal) {
        ImageProcessor[] channels = signal != null ? signal.getChannels() : null;
        ShapeFilter f = p.getShapeFilter();
        boolean any = false;
        for (ProfileParameters pp : channels != null && f != null ? f.profiles : new ProfileParameters[0]) {
            if (pp.isActive()) {
                // Stored under "PROFILE_" plus the upper-cased profile title.
                p.properties.set("PROFILE_" + pp.getTitle().toUpperCase(), getProfile(p, pp, channels, signal));
                any = true;
            }
        }
        any |= setStraighten(p, channels);
        ListOfAssociation features = p.affiliation.get(1);
        // Feature images are made but do not count toward the result.
        for (Particle x : features != null ? features.getList() : new ArrayList<Particle>()) {
            setStraighten(x, channels);
        }
        return any;
    }

    /**
     * Straighten option (of its morphology, or of its feature setting): the image of each channel
     * straightened along the particle's axis from pole 1 to pole 2, as wide as the particle plus
     * STRAIGHTEN_DILATE on each side (STRAIGHTEN), each with the positions along the axis, centred,
     * and the particle's shape; true if set.
     */
    private static boolean setStraighten(Particle p, ImageProcessor[] channels) {
        ShapeFilter f = p.getShapeFilter();
        Axis axis = p.getAxis();
        if (channels == null || f == null || !f.straighten || axis == null) {
            return false;
        }
        ImCalibration cal = p.getCalibration();
        DoublePolygon line = axis.get(Axis.MAIN).fitSplineForStraightening();
        int width = (int) Math.round(axis.getWidth() + 2 * cal.getRawDistance(f.straightenDilate));
        double length = cal.getDistance(line.getLength(false));
        // The range is centred on the middle of the axis. For example, a length of 4 gives -2 to
        // 2.
        Range range = new Range(-length / 2, length / 2);
        ImProcessor[] images = new ImProcessor[channels.length];
        for (int c = 0; c < channels.length; c++) {
            images[c] = new ImProfile(ImProcessor.straightenLine(line, channels[c], width, null), range, axis.getContourShape());
            images[c].setScale2D(new Scale2D(cal.getRawDistance(1), cal.getRawDistance(1)));
        }
        p.properties.set("STRAIGHTEN", new ProfileProcessorValue(0, images, range));
        return true;
    }

    /**
     * The profile of each channel along a line of the particle (outline, axis or extended axis),
     * the width of the line given by the profile's thickness, with the positions along it and,
     * along the axis, the curvatures (over CURVATURE_DELTA samples) and widths at each sample. The
     * positions range from the point the profile is centred on (pole 1, centre or pole 2).
     */
    private static ProfileValue getProfile(Particle p, ProfileParameters pp, ImageProcessor[] channels, ImSignal signal) {
        ProfileData data = new ProfileData(1, channels.length);
        DoublePolygon line = p.getProfile(pp.getIndex());
        DoublePolygon sampled = null;
        for (int c = 0; c < channels.length; c++) {
            Profile profile = line != null && channels[c] != null
                ? new Profile(channels[c], line, pp.getThickness(), 0, pp.getResolution()) : null;
            ImStatistics background = signal.getBackgroundStatistics();
            data.setIntensity(0, c, profile != null ? profile.getProfile() : new double[0],
                background != null ? background.getImageStatistics(c) : null);
            // The sampled line is taken from the first channel that gives a profile, and all
            // channels share it.
            sampled = sampled != null || profile == null ? sampled : profile.getPolygon();
        }
        Axis axis = p.getAxis();
        if (sampled != null && sampled.npoints > 1) {
            double length = sampled.getLength(true);
            int center = pp.isCenterActive() ? pp.getCenterFeatureIndex() : 0;
            // Centre mode 1 measures from the projection of the centre, 2 ends at pole 2 (-length
            // to 0), and anything else starts at pole 1 (0 to length).
            sampled.setRange(center == 1 ? sampled.getProjectionOrthogonal(axis != null ? axis.getCenter() : p.getCenter()).getRange()
                : center == 2 ? new Range(-length, 0) : new Range(0, length));
        }
        data.setPolygon(0, sampled, p.getCalibration());
        // A curvature delta of 0 or less falls back to Axis.DELTA_PERPENDICULAR_AXIS.
        int delta = pp.getCurvatureDelta() > 0 ? pp.getCurvatureDelta() : Axis.DELTA_PERPENDICULAR_AXIS;
        data.setShape(0, 0, pp.isCurvatureActive() && sampled != null ? Axis.getCurvatures(sampled, delta, p.getCalibration()) : null);
        data.setShape(0, 1, pp.isWidthActive() && axis != null && sampled != null ? axis.getWidths(sampled, p.getCalibration()) : null);
        return new ProfileValue(0, data);
    }

    /** Detects in one mask (the detection of this kind of list). */
    public ArrayList<Particle> detect(ImMask mask) {
        // The detection follows the runtime class, not the detection mode of the parameters.
        if (this instanceof ListOfBacteria) {
            return ListOfBacteria.get(mask);
        } else if (this instanceof ListOfFilament) {
            return ListOfFilament.get(mask);
        }
        return ListOfMaxima.get(mask);
    }

    /** Detection in a single mask, kept at the mask's position. */
    public void set(ImMask mask, Parameter parameter) {
        setParameters(parameter);
        ArrayList<Particle> found = detect(mask);
        if (found != null) {
            put(mask.getPosition(), found);
        }
    }

    /**
     * Drops the particles that overlap a better one: the higher value of the property (INTENSITY,
     * AREA or ZSCORE) is kept.
     */
    public static ArrayList<Particle> removeOverlapping(ArrayList<Particle> particles, String property) {
        ArrayList<Particle> sorted = new ArrayList<>();
        for (Particle p : particles) {
            if (p != null) {
                sorted.add(p);
            }
        }
        final String key = property != null ? property.toUpperCase() : "INTENSITY";
        // Highest value first. A NaN value sorts last, and the stable sort keeps input order among
        // equals.
        sorted.sort(new Comparator<Particle>() {
            @Override
            public int compare(Particle a, Particle b) {
                return Double.compare(value(b, key), value(a, key));
            }
        });
        ArrayList<Particle> kept = new ArrayList<>();
        // Greedy: a particle is kept only if it overlaps none already kept.
        for (Particle p : sorted) {
            boolean overlaps = false;
            for (Particle k : kept) {
                if (k.overlaps(p)) {
                    overlaps = true;
                    break;
                }
            }
            if (!overlaps) {
                kept.add(p);
            }
        }
        ArrayList<Particle> out = new ArrayList<>();
        // The kept particles come out in their input order, without nulls.
        for (Particle p : particles) {
            if (kept.contains(p)) {
                out.add(p);
            }
        }
        return out;
    }

    private static double value(Particle p, String key) {
        double v = key.contains("AREA") ? p.getArea() : key.contains("ZSCORE") ? p.getZscore() : p.getIntensity();
        return Double.isNaN(v) ? Double.NEGATIVE_INFINITY : v;
    }

    /** True when the particle count of a position lies outside the allowed range (the slice is skipped). */
    public static boolean isSliceExluded(int count, Parameter parameter, ImPosition position) {
        // The position is not read. Without sliceCount, nothing is excluded.
        return parameter != null && parameter.sliceCount != null && !parameter.sliceCount.contains(count);
    }

    /** Names the particles b1, b2... (or m1...) in position order. */
    public void updateNames() {
        int i = 1;
        for (Particle p : toList()) {
            String name = p.getName();
            // Trailing digits are stripped to keep the prefix. Without a name, the title's first
            // letter in lower case is used instead.
            String prefix = name != null && !name.isEmpty() ? name.replaceAll("[0-9]+$", "") : "";
            // Numbering runs from 1 across all positions in order, and the index is set to the
            // same number.
            p.setName((prefix.isEmpty() ? p.getTitle().substring(0, 1).toLowerCase() : prefix) + i++);
            p.setIndex(i - 1);
        }
        increment = 0;
    }

    // ------------------------------------------------------------------ mask

    /** The masks of all positions, as an image with one slice (or frame) per position. */
    public ImagePlus getMask() {
        int w = image != null ? image.getWidth() : 0, h = image != null ? image.getHeight() : 0;
        for (Particle p : toList()) {
            // The size grows to cover particles beyond the image, and the result is at least 1×1
            // with one slice.
            w = Math.max(w, p.getBounds().x + p.getBounds().width + 1);
            h = Math.max(h, p.getBounds().y + p.getBounds().height + 1);
        }
        int n = Math.max(1, getNPosition());
        ImageStack stack = new ImageStack(Math.max(1, w), Math.max(1, h));
        for (int z = 0; z < n; z++) {
            stack.addSlice(getMask(z, Math.max(1, w), Math.max(1, h)));
        }
        ImagePlus imp = new ImagePlus(getName() + " mask", stack);
        boolean frames = image != null && image.isFrameStack();
        // A frame stack gives one frame per position, otherwise one slice per position.
        imp.setDimensions(1, frames ? 1 : n, frames ? n : 1);
        return imp;
    }

    public ImageProcessor getMask(int position, int width, int height) {
        return getMask(new ArrayList<>(Arrays.asList(toArray(position))), width, height);
    }

    /** A binary mask (255 inside) of the relevant particles. */
    public static ImageProcessor getMask(ArrayList<Particle> particles, int width, int height) {
        ByteProcessor mask = new ByteProcessor(width, height);
        mask.setValue(255);
        for (Particle p : particles) {
            // Only relevant particles are drawn; a non-area outline is drawn as a line, not
            // filled.
            if (p != null && p.isRelevant() && p.getRoi() != null) {
                Roi roi = p.getRoi();
                if (roi.isArea()) {
                    mask.fill(roi);
                } else {
                    mask.draw(roi);
                }
            }
        }
        return mask;
    }

    // ------------------------------------------------------------------ association

    public boolean isAssociated() {
        return associated;
    }

    public void setAssociated(boolean associated) {
        this.associated = associated;
    }

    public ListOfParticle getParent() {
        return parent;
    }

    public void setParent(ListOfParticle parent) {
        this.parent = parent;
    }

    /** Associates a sub-particle list to the particles of this list, as list number index + 1. */
    public void addSubParticles(ListOfParticle particles) {
        particles.setAssociated(true);
        particles.setParent(this);
        // A negative index is stored as group 0.
        int type = particles.getIndex() >= 0 ? particles.getIndex() : 0;
        for (int z = 0; z < particles.getNPosition(); z++) {
            particles.updateListAssociation(z, type);
        }
    }

    /**
     * The features found on the particles, one list per feature setting of each morphology, kept
     * in step with this list (its particles removed with their parent).
     */
    public ArrayList<ListOfFeature> getFeatureLists() {
        ArrayList<ListOfFeature> lists = new ArrayList<>();
        for (ShapeFilter shape : parameters.getShapes()) {
            for (int i = 0; shape != null && shape.isActive() && shape.feature.isActive() && i < shape.feature.size(); i++) {
                FeatureParameter fp = shape.feature.get(i);
                if (!fp.getB("ACTIVE", true)) {
                    continue;
                }
                // New lists are built on each call, each one registered as a listener of this
                // list.
                ListOfFeature features = new ListOfFeature(this, 1, i);
                features.setFeatureParameters(fp);
                features.setParent(this);
                for (Particle p : toList()) {
                    ListOfAssociation a = p.affiliation.get(1);
                    // Only groups whose stored parameter is this very object, not an equal copy,
                    // are taken.
                    for (Particle f : a != null && a.getParameters(i) == fp ? a.getList(i) : new ArrayList<Particle>()) {
                        // update false keeps each feature's own index.
                        features.put(f.getPosition(), f, false);
                    }
                }
                addListListener(features);
                lists.add(features);
            }
        }
        return lists;
    }

    /** The particles of a position that no parent took. */
    public ArrayList<Particle> getNonAssociated(int position) {
        ArrayList<Particle> out = new ArrayList<>();
        for (Particle p : toArray(position)) {
            if (p != null && p.getAssociationCount() == 0) {
                out.add(p);
            }
        }
        return out;
    }

    public void updateAssociation(int associationMode, ListOfParticle parent) {
        if (parent != null) {
            setParent(parent);
            for (int z = 0; z < getNPosition(); z++) {
                updateListAssociation(z, Math.max(0, index));
            }
        }
    }

    /** Re-associates the sub-lists of this list at a position (after an edit). */
    public void updateSubListAssociation(int position) {
        for (Particle p : toArray(position)) {
            ListOfAssociation l = p.affiliation.get(0);
            if (l != null) {
                l.clear();
            }
        }
        if (parent != null) {
            updateListAssociation(position, Math.max(0, index));
        }
    }

    /**
     * Links each particle of a position to its parent in the parent list: the parent that holds it
     * (inside association) or, failing that, the nearest one within reach (outside association).
     * The parent keeps its children in its affiliation under the list index.
     */
    public void updateListAssociation(int position, int listIndex) {
        if (parent == null) {
            return;
        }
        AssociationParameter ap = parameters.association;
        // Inside association applies when asked, or when outside association is off.
        boolean inside = ap.isInsideActive() || !ap.isOutsideActive();
        Particle[] parents = parent.toArray(position);
        for (Particle p : parents) {
            // Every parent is reset and given an empty group under listIndex, so parents without
            // children count 0.
            ListOfAssociation l = p.affiliation.get(0);
            if (l != null) {
                l.remove(listIndex);
            }
            // every parent counts the particles of this list, none included
            p.affiliation.add(0, listIndex, getName(), new ArrayList<Particle>(), parameters);
        }
        for (Particle child : toArray(position)) {
            if (child == null) {
                continue;
            }
            child.clearAssociations();
            Particle best = null;
            ParentAssociation bestLink = null;
            boolean isInside = false;
            // The inside pass runs first; the outside pass is tried only when no parent holds the
            // child.
            for (int pass = 0; pass < 2 && best == null; pass++) {
                boolean outside = pass == 1;
                if ((outside && !ap.isOutsideActive()) || (!outside && !inside)) {
                    continue;
                }
                for (Particle p : parents) {
                    // Irrelevant parents take no children.
                    if (p == null || !p.isRelevant()) {
                        continue;
                    }
                    ParentAssociation pa = child.getAssociation(child.getSlice(), outside, p, 0, parameters);
                    // Within a pass, the valid link of smallest distance wins; for equal
                    // distances, the first one found wins.
                    if (pa.isValid() && (bestLink == null || pa.getDistance() < bestLink.getDistance())) {
                        bestLink = pa;
                        best = p;
                        isInside = !outside;
                    }
                }
            }
            if (best != null) {
                Association a = new Association(best, child, bestLink, isInside, ap.center, !isInside);
                child.addAssociation(a);
                setIntersectionSignal(child, a);
                ArrayList<Particle> one = new ArrayList<>();
                one.add(child);
                best.affiliation.add(0, listIndex, getName(), one, parameters);
            }
        }
        if (ap.isFilterActive()) {
            // Filtering runs only after every child has picked its parent.
            filterAssociation(parents, listIndex, ap);
        }
        for (Particle child : toArray(position)) {
            child.settleAssociation();
        }
        for (Particle p : parents) {
            if (p != null && p.setPolarity()) {
                // a polarity by the associated particles (MAXIMA.count of the halves or sides):
                // the profiles follow the flipped axes
                parent.setProfiles(p, parent.list(position).getImSignal());
            }
            ListOfAssociation l = p != null ? p.affiliation.get(0) : null;
            if (l != null) {
                // each child's rank along its parent (ASSOCIATION.location.index) and the midmost one
                ArrayList<Association> links = new ArrayList<>();
                for (Particle c : l.getList(listIndex)) {
                    if (c.getAssociation(p) != null) {
                        links.add(c.getAssociation(p));
                    }
                }
                Association.setAssociationIndex(links);
                Association.setMidMostAssociation(links);
            }
            if (p != null) {
                p.updateShapeProperty();
            }
        }
        // types on the associated particles (MAXIMA.count...) now that the parents count them
        parent.setTypes(new ArrayList<>(Arrays.asList(parents)));
        for (Particle child : toArray(position)) {
            child.updateShapeProperty();
        }
    }

    /**
     * The signal of each channel where a particle overlaps its parent (intersection section of the
     * SIGNAL option), given with its association: ASSOCIATION.intersection.ch2.mean.
     */
    private void setIntersectionSignal(Particle child, Association a) {
        SignalParameter sp = child.getShapeFilter().signal;
        Roi roi = a.getIntersectionRoi();
        // Runs only with the intersection section on, a non-empty intersection and an image.
        if (!sp.isIntersectionSectionActive() || roi == null || image == null) {
            return;
        }
        ImageProcessor[] channels = image.getChannelProcessors(child.getImPosition());
        Channel signals = new Channel();
        for (int c = 0; c < channels.length; c++) {
            signals.set(c, Boundary.getSignal(channels[c], roi, sp, null));
        }
        Signal own = signals.get(child.getChannel());
        a.setProperty("intersection", new IntensityValue(own != null ? own.mean : Double.NaN, signals));
    }

    /**
     * Keeps at most max children per parent, or per pole or per side of it (NB_MAX_ASSOCIATION_MODE
     * 2, 3): those of highest NB_MAX_ASSOCIATION_PROPERTY when one is named, else the nearest.
     */
    private void filterAssociation(Particle[] parents, int listIndex, final AssociationParameter ap) {
        final String property = ap.filterProperty != null ? ap.filterProperty.trim() : "";
        for (Particle p : parents) {
            ListOfAssociation l = p != null ? p.affiliation.get(0) : null;
            ArrayList<Particle> children = l != null ? l.getList(listIndex) : new ArrayList<Particle>();
            final Particle parentP = p;
            children.sort(new Comparator<Particle>() {
                @Override
                public int compare(Particle a, Particle b) {
                    if (!property.isEmpty()) {
                        // A child without the property sorts last.
                        return Double.compare(b.getProperty(null).getD(property, Double.NEGATIVE_INFINITY),
                            a.getProperty(null).getD(property, Double.NEGATIVE_INFINITY));
                    }
                    Association x = a.getAssociation(parentP), y = b.getAssociation(parentP);
                    // Without a property, the nearest children come first; a missing link sorts
                    // last.
                    return Double.compare(x != null ? x.dist : Double.MAX_VALUE, y != null ? y.dist : Double.MAX_VALUE);
                }
            });
            // Counts kept children per part: index 0 only with mode 1, pole or side 0/1 with modes
            // 2 or 3. For example, max 2 in mode 2 keeps the 2 best of each pole.
            int[] kept = new int[2];
            for (Particle c : children) {
                Association a = c.getAssociation(p);
                int part = a == null ? 0 : ap.filterMode == 2 ? a.indicePole : ap.filterMode == 3 ? a.indiceSide : 0;
                if (kept[part]++ >= ap.filterMaxCount) {
                    c.clearAssociations();
                    // The children sorted here are a copy, so each removal goes to the group
                    // itself.
                    l.remove(listIndex, c);
                }
            }
        }
    }

    /** Links each relevant particle to its closest relevant particle of another list (same position). */
    public void setColocalization(ListOfParticle other, ColocalizationParameter parameter) {
        for (int z = 0; z < getNPosition(); z++) {
            Particle.setSpatialAssociation(2, null, toArray(z), other.toArray(z), parameter);
        }
    }

    // ------------------------------------------------------------------ tracking

    /** Links the particles frame to frame into time particles, when tracking is on. */
    public void doTracking() {
        // Tracking needs at least two positions; otherwise any earlier tracks are dropped.
        if (parameters.isTrackingActive() && getNPosition() > 1) {
            timeParticles = new ListOfTimeParticle(this);
            timeParticles.track();
        } else {
            timeParticles = null;
        }
    }

    public ListOfTimeParticle getTimeParticles() {
        return timeParticles;
    }

    /** Writes the trajectory of each time particle into its particles. */
    public void setTimeParticle() {
        if (timeParticles != null) {
            timeParticles.update();
        }
    }

    public void updateSubTimeParticle() {
        setTimeParticle();
    }

    // ------------------------------------------------------------------ results

    public void setProperty(String key, Object value) {
        properties.set(key, value);
        for (Particle p : toList()) {
            p.setExperimentProperty(key, value);
        }
        if (timeParticles != null) {
            timeParticles.setProperty(key, value);
        }
    }

    public void setExperimentProperty(String key, Object value) {
        setProperty(key, value);
    }

    /** The result table: one row per particle (with the rows of its time particles when tracked). */
    public Result getResult(Object unit) {
        Result result = new Result(getName(), getIcon());
        for (Particle p : toList()) {
            if (p != null) {
                p.setToResult(result, unit);
            }
        }
        if (timeParticles != null) {
            result.put(timeParticles.getTitle(), timeParticles.getResult());
            if (timeParticles.lineage != null) {
                result.put("Lineage", timeParticles.lineage.getResult());
            }
        }
        return result;
    }

    /**
     * The binary output of the detection, when OUTPUT_BINARY is set: one slice per position, the
     * particles (OUTPUT_BINARY_TYPE: accepted, refused or both) filled at 255, or with their number
     * in a label map (OUTPUT_BINARY_MODE 1), at the OUTPUT_BINARY_SCALE of the image.
     */
    public ImagePlus getBinaryOutput(ImPlus image) {
        int w = image != null ? image.getWidth() : 0, h = image != null ? image.getHeight() : 0;
        // The scale never goes below 0.01; for example, 512 pixels at 0.5 give 256.
        double scale = Math.max(0.01, parameters.getD("OUTPUT_BINARY_SCALE", 1));
        boolean labels = parameters.getI("OUTPUT_BINARY_MODE", 0) == 1;
        int type = parameters.getI("OUTPUT_BINARY_TYPE", 0);
        // Without an image, the output is 1×1.
        int sw = Math.max(1, (int) Math.round(w * scale)), sh = Math.max(1, (int) Math.round(h * scale));
        ImageStack stack = new ImageStack(sw, sh);
        int label = 1;
        for (int z = 0; z < Math.max(1, getNPosition()); z++) {
            // Labels go in a 16-bit image, numbered on across all positions rather than restarting
            // per slice.
            ImageProcessor ip = labels ? new ij.process.ShortProcessor(sw, sh) : new ByteProcessor(sw, sh);
            for (Particle p : toArray(z)) {
                // Type 0 keeps relevant particles, 1 the refused ones, 2 both.
                boolean kept = type == 2 || (type == 0) == p.isRelevant();
                if (kept && p.getRoi() != null) {
                    ip.setValue(labels ? label++ : 255);
                    Roi roi = scale != 1 ? ListOfRoi.scale(p.getRoi(), scale, scale) : p.getRoi();
                    if (roi.isArea()) {
                        ip.fill(roi);
                    } else {
                        ip.draw(roi);
                    }
                }
            }
            stack.addSlice(ip);
        }
        return new ImagePlus((image != null ? image.getTitle() + "_" : "") + getName() + (labels ? "_labels" : "_mask"), stack);
    }

    /** Shows the binary output of the detection when the settings ask for it. */
    public void showAdditionalOutput(ImPlus image) {
        if (parameters.getB("OUTPUT_BINARY", false)) {
            getBinaryOutput(image).show();
        }
    }

    public void log() {
        IJ.log(getName() + " [" + size() + "]");
        for (int z = 0; z < getNPosition(); z++) {
            for (Particle p : toArray(z)) {
                IJ.log("  " + p + " area=" + p.getArea() + " relevant=" + p.isRelevant());
            }
        }
    }

    // ------------------------------------------------------------------ overlays

    public Overlay getOverlay() {
        return setToOverlay(new Overlay(), null);
    }

    public Overlay setToOverlay(Overlay overlay) {
        return setToOverlay(overlay, null);
    }

    public Overlay setToOverlay(Overlay overlay, Object unit) {
        Overlay o = overlay != null ? overlay : new Overlay();
        // Rejected particles are shown unless SHOW_REJECTED is off.
        boolean showRejected = parameters.getB("SHOW_REJECTED", true);
        for (Particle p : toList()) {
            if (p != null && (showRejected || p.isRelevant())) {
                p.setToOverlay(o, unit, false);
            }
        }
        if (timeParticles != null) {
            timeParticles.setToOverlay(o);
        }
        return o;
    }

    /** Gives each particle the colour of its type, or of its list. */
    public void updateColor() {
        java.awt.Color c = parameters.getC("COLOR_BOUNDARY", null);
        // Without COLOR_BOUNDARY, particle colours are left as they are.
        if (c != null) {
            for (Particle p : toList()) {
                p.setColor(c);
            }
        }
    }

    // ------------------------------------------------------------------ editing

    public Particle[] accept(Particle[] particles, boolean toggle) {
        for (Particle p : particles) {
            if (p != null) {
                // an irrelevant particle (disabled or rejected by the morphology) is enabled, a relevant one disabled
                boolean disable = toggle && p.isRelevant();
                p.setActive(!disable);
                if (!disable) {
                    p.setAccepted(true);
                }
                p.updateShapeProperty();
            }
        }
        fireListChanged();
        return particles;
    }

    public Particle[] segment(Particle[] particles, Roi[] rois, boolean transversal) {
        ArrayList<Particle> out = new ArrayList<>();
        for (Particle p : particles) {
            if (p == null) {
                continue;
            }
            Particle[] pieces = p.segment(rois, true);
            // Only particles cut into more than one piece are replaced; the pieces are associated
            // before being measured.
            if (pieces.length > 1) {
                int z = p.getPosition();
                remove(p);
                for (Particle q : pieces) {
                    put(z, q);
                    out.add(q);
                }
                updateSubListAssociation(z);
                measure(z, new ArrayList<>(Arrays.asList(pieces)));
            } else {
                out.add(p);
            }
        }
        updateNames();
        fireListChanged();
        return out.toArray(new Particle[0]);
    }

    /** Merges particles of one position into one, whose outline is roi (or their union). */
    public Particle[] join(Particle[] particles, Roi roi) {
        if (particles.length == 0) {
            return particles;
        }
        Particle first = particles[0];
        // A given outline wins over the union of the particles.
        Roi merged = roi != null ? roi : union(particles);
        if (merged == null) {
            return particles;
        }
        Particle q = first.toParticle(merged);
        q.setCategory(parameters.getShapes());
        // The joined particle takes the position of the first one; every particle given is removed
        // wherever it is.
        int z = first.getPosition();
        for (Particle p : particles) {
            remove(p);
        }
        put(z, q);
        updateSubListAssociation(z);
        measure(z, new ArrayList<>(Arrays.asList(q)));
        updateNames();
        fireListChanged();
        return new Particle[]{q};
    }

    /** The outline of the particles' pixels together, the gaps of a pixel between them closed. */
    private static Roi union(Particle[] particles) {
        java.awt.Rectangle b = null;
        for (Particle p : particles) {
            if (p != null && p.getRoi() != null) {
                b = b == null ? p.getRoi().getBounds() : b.union(p.getRoi().getBounds());
            }
        }
        if (b == null) {
            return null;
        }
        // A 2-pixel margin lets the dilate-then-erode close one-pixel gaps without touching the
        // edge.
        ByteProcessor mask = new ByteProcessor(b.width + 4, b.height + 4);
        mask.setValue(255);
        for (Particle p : particles) {
            if (p != null && p.getRoi() != null) {
                Roi r = (Roi) p.getRoi().clone();
                r.setLocation(r.getXBase() - b.x + 2, r.getYBase() - b.y + 2);
                mask.fill(r);
            }
        }
        mask.dilate(1, 0);
        mask.erode(1, 0);
        mask.setThreshold(255, 255, ImageProcessor.NO_LUT_UPDATE);
        // Several separate parts give a ShapeRoi, and only the largest by area is kept.
        Roi merged = new ThresholdToSelection().convert(mask);
        if (merged instanceof ShapeRoi) {
            Roi largest = null;
            for (Roi r : ((ShapeRoi) merged).getRois()) {
                if (largest == null || DoublePolygon.getArea(r) > DoublePolygon.getArea(largest)) {
                    largest = r;
                }
            }
            merged = largest;
        }
        if (merged != null) {
            // Moves the outline back from mask to image coordinates. For example, bounds at (10,
            // 20) shift it by (8, 18).
            merged.setLocation(merged.getXBase() + b.x - 2, merged.getYBase() + b.y - 2);
        }
        return merged;
    }

    public Particle[] flipPoles(Particle[] particles) {
        for (Particle p : particles) {
            if (p != null) {
                p.flipPoles();
            }
        }
        fireListOverlayChanged();
        return particles;
    }

    public Particle[] flipSides(Particle[] particles) {
        for (Particle p : particles) {
            if (p != null) {
                p.flipSides();
            }
        }
        fireListOverlayChanged();
        return particles;
    }

    /** Puts back the outline that a particle was segmented from. */
    public Particle[] resetSegmentation(Particle[] particles) {
        ArrayList<Particle> out = new ArrayList<>();
        for (Particle p : particles) {
            Particle a = p != null ? p.getAncestor() : null;
            // Each ancestor is put back once, and all pieces sharing it at that position are
            // removed.
            if (a != null && !out.contains(a)) {
                int z = p.getPosition();
                for (Particle q : toArray(z)) {
                    if (q.getAncestor() == a) {
                        remove(q);
                    }
                }
                put(z, a);
                out.add(a);
            }
        }
        updateNames();
        fireListChanged();
        return out.toArray(new Particle[0]);
    }

    /** Gives the particles a type (index) at a level, or clears it for a negative index. */
    public Particle[] setType(Particle[] particles, int level, int typeIndex, boolean permanent) {
        for (Particle p : particles) {
            if (p != null) {
                // Each call draws a random colour, and a negative index clears the type of that
                // level.
                p.setType(level, typeIndex >= 0 ? new Type(typeIndex, "Type " + (typeIndex + 1),
                    Property.getRandomColor(), "" + (typeIndex + 1), permanent) : null);
            }
        }
        fireListChanged();
        return particles;
    }

    /** Flips the side (above or below the parent) of the associations of the particles. */
    public Particle[] switchZPosition(Particle[] particles) {
        for (Particle p : particles) {
            if (p != null) {
                for (Association a : p.getAssociations()) {
                    if (a != null && a.getRelativePosition() != null) {
                        a.switchZPosition();
                    }
                }
            }
        }
        fireListOverlayChanged();
        return particles;
    }

    /** The particles grouped by position (index = position), each group in index order. */
    public static Particle[][] sortPosition(Particle[] particles) {
        int n = 0;
        for (Particle p : particles) {
            if (p != null) {
                // The number of groups is the highest position plus 1; negative positions are
                // dropped.
                n = Math.max(n, p.getPosition() + 1);
            }
        }
        ArrayList<ArrayList<Particle>> groups = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            groups.add(new ArrayList<Particle>());
        }
        for (Particle p : particles) {
            if (p != null && p.getPosition() >= 0) {
                groups.get(p.getPosition()).add(p);
            }
        }
        Particle[][] out = new Particle[n][];
        for (int i = 0; i < n; i++) {
            groups.get(i).sort(new Comparator<Particle>() {
                @Override
                public int compare(Particle a, Particle b) {
                    return Integer.compare(a.getIndex(), b.getIndex());
                }
            });
            out[i] = groups.get(i).toArray(new Particle[0]);
        }
        return out;
    }

    // ------------------------------------------------------------------ listeners

    public void addListListener(ListListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void fireListChanged() {
        if (listeners != null) {
            // Iterates over a copy, so a listener may add or remove listeners while being called.
            for (ListListener l : new ArrayList<>(listeners)) {
                l.listChanged();
            }
        }
    }

    public void fireListOverlayChanged() {
        if (listeners != null) {
            for (ListListener l : new ArrayList<>(listeners)) {
                l.listOverlayChanged();
            }
        }
    }

    // ------------------------------------------------------------------ panels

    public ParameterPanel newParameterPanel(ParentPanel parent) {
        return null;
    }

    public EditListPanel getEditPanel(boolean includeActiveFlag) {
        return new com.quatetec.microbeJ.panels.EditListOfParticlePanel(this, includeActiveFlag);
    }

    /** The node of this list in the experiment tree. */
    public PanelTreeNode getPanelTree(boolean includeActiveFlag) {
        Object panel = getEditPanel(includeActiveFlag);
        return new PanelTreeNode(getName(), panel instanceof PanelTree ? (PanelTree) panel : new PanelTree(), getIcon());
    }

    // ------------------------------------------------------------------ EditList

    @Override
    public ArrayList<? extends EditListItem> getListItem() {
        return toList();
    }

    @Override
    public void addObject(Object object) {
        if (object instanceof Particle) {
            Particle p = (Particle) object;
            put(p.getPosition(), p);
            fireListChanged();
        } else if (object instanceof Roi) {
            Roi roi = (Roi) object;
            add(ImPosition.getImPosition(roi), roi);
        }
    }

    @Override
    public void removeObject(ArrayList<Object> objects) {
        remove(objects.toArray(), true);
    }

    @Override
    public Overlay getImOverlay(ImPlus image, boolean showName) {
        // An unrelated image gets an empty overlay.
        return image == null || image.equals(this.image) || parameters.contains(image) ? getOverlay() : new Overlay();
    }

    /** The table of the list, made on first use and kept up to date with the list. */
    @Override
    public EditListTableModel getModel() {
        if (model == null) {
            model = new EditListTableModel(this);
            addListListener(model);
        }
        return model;
    }

    @Override
    public ParameterPanel getParametersPanel(ParentPanel parent) {
        parametersPanel = newParameterPanel(parent);
        if (parametersPanel != null) {
            parametersPanel.setParameters(parameters);
        }
        return parametersPanel;
    }

    @Override
    public void updateParametersPanel() {
        if (parametersPanel != null) {
            parametersPanel.setParameters(parameters);
        }
    }

    /** Resets the list: 0 runs the detection again, 1 only the morphology filters. */
    @Override
    public void reset(int mode) {
        if (parametersPanel != null) {
            // Settings in the open panel are taken before resetting.
            setParameters(parametersPanel.getParameters());
        }
        if (mode == 0 && image != null) {
            set(image, parameters);
            doTracking();
        } else {
            for (Particle p : toList()) {
                p.setParameters(parameters);
                p.setCategory(parameters.getShapes());
            }
        }
        fireListChanged();
    }

    @Override
    public int getResetModeCount() {
        return 2;
    }

    @Override
    public void updateChildList() {
        fireListChanged();
    }

    @Override
    public ImPlus[] getImages() {
        // Without its own image, the list gives the images of its parameters.
        return image != null ? new ImPlus[]{image} : parameters.getImages();
    }

    @Override
    public void setImage(ImPlus image) {
        this.image = image;
        if (image != null) {
            parameters.setImage(image);
        }
    }

    @Override
    public FormatTable getFormat() {
        if (format == null) {
            format = new FormatTable(3);
        }
        return format;
    }

    @Override
    public String toString() {
        return getName() + " [" + size() + "]";
    }
}
