package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.TrajectoryValue;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.PositionValue;

import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * One particle followed over time: its particle at each frame (a trajectory), with the links of a
 * lineage (parent track and the tracks born from it at a division).
 */
public class TimeParticle implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How a trajectory is cut into phases (SUBRUN_MODE); 0 uses no delta. */
    public static final String[] PHASE_MODE = {"*none*", "Displacement", "Rotation", "Property"};
    /** How the pole of a tracked cell is kept from frame to frame (TIME_POLARITY_MODE). */
    public static final String[] POLARITY_MODE = {"Position", "Motion", "Old pole", "New pole"};

    public String name;
    public int start = Integer.MAX_VALUE, end = -1, lifeSpan;
    public int childIndex, lineageIndex, divisionIndex;
    public String lineageName = "";
    public boolean lineageActive = true;
    public TimeParticle lineageParent;
    public ArrayList<TimeParticle> lineageChilds = new ArrayList<>();
    public Property properties = new Property();
    private final ArrayList<Particle> particles = new ArrayList<>();
    private final ListOfTimeParticle list;

    public TimeParticle(String name, ListOfTimeParticle list) {
        this.name = name;
        this.list = list;
        properties.set("NAME", name);
    }

    /** Adds the particle of a frame (its position). */
    public void add(Particle particle) {
        particles.add(particle);
        particle.setTimeParticle(this);
        start = Math.min(start, particle.getPosition());
        end = Math.max(end, particle.getPosition());
        lifeSpan = end - start + 1;
    }

    public boolean remove(Particle particle) {
        boolean removed = particles.remove(particle);
        start = Integer.MAX_VALUE;
        end = -1;
        for (Particle p : particles) {
            start = Math.min(start, p.getPosition());
            end = Math.max(end, p.getPosition());
        }
        lifeSpan = particles.isEmpty() ? 0 : end - start + 1;
        return removed;
    }

    public int size() {
        return particles.size();
    }

    public Particle[] toArray() {
        return particles.toArray(new Particle[0]);
    }

    public Particle getFirst() {
        return particles.isEmpty() ? null : particles.get(0);
    }

    public Particle getLast() {
        return particles.isEmpty() ? null : particles.get(particles.size() - 1);
    }

    /** The particle at a frame, or null. */
    public Particle get(int frame) {
        for (Particle p : particles) {
            if (p.getPosition() == frame) {
                return p;
            }
        }
        return null;
    }

    public Parameter getParameters() {
        return list != null ? list.getParameters() : new Parameter();
    }

    public ImCalibration getCalibration() {
        return getParameters().getCalibration();
    }

    public String getTitle() {
        Particle p = getFirst();
        return "Trajectories_" + (p != null ? p.getTitle() : "Particle");
    }

    public ImageIcon getIcon() {
        return MJ.getIcon("trajectory");
    }

    public void setProperty(String key, Object value) {
        properties.set(key, value);
    }

    /** The total distance covered (calibrated). */
    public double getDistance() {
        double d = 0;
        for (int i = 1; i < particles.size(); i++) {
            d += new TimePoint(i - 1, particles.get(i - 1)).getDist(new TimePoint(i, particles.get(i)));
        }
        return getCalibration().getDistance(d);
    }

    /** Writes each particle's place in the trajectory (name, frame, step length) into the particle. */
    public void update() {
        ImCalibration cal = getCalibration();
        for (int i = 0; i < particles.size(); i++) {
            Particle p = particles.get(i);
            TrajectoryValue t = new TrajectoryValue(p.getName());
            t.parent = name;
            t.isFirst = i == 0;
            t.isLast = i == particles.size() - 1;
            PositionValue frame = new PositionValue(p.getPosition());
            frame.setRelative(p.getPosition() - start);
            t.frame = frame;
            if (i > 0) {
                t.direction = Math.toDegrees(Math.atan2(p.getY() - particles.get(i - 1).getY(), p.getX() - particles.get(i - 1).getX()));
            }
            p.setProperty("TRAJECTORY", t);
            p.setProperty("TRACK", name);
        }
        properties.set("FRAME_START", start + 1);
        properties.set("FRAME_END", end + 1);
        properties.set("LIFESPAN", lifeSpan);
        properties.setNotNaN("DISTANCE", getDistance());
        double time = cal.getTime(Math.max(1, lifeSpan - 1));
        properties.setNotNaN("VELOCITY", lifeSpan > 1 && time > 0 ? getDistance() / time : Double.NaN);
    }

    /** One row for the trajectory, with the rows of its particles when asked. */
    public Result setToResult(Result result, boolean includeParticles) {
        update();
        Data data = new Data(properties);
        Particle first = getFirst();
        if (first != null) {
            data.setImage(first.getImage());
        }
        Overlay o = new Overlay();
        setToOverlay(o);
        data.setOverlay(o);
        if (includeParticles) {
            Result sub = new Result(first != null ? first.getTitle() : "Particle", first != null ? first.getIcon() : null);
            for (Particle p : particles) {
                p.setToResult(sub, this);
            }
            result.add(data, sub);
        } else {
            result.add(data);
        }
        return result;
    }

    /** The path of the trajectory through the particle centres. */
    public Overlay setToOverlay(Overlay overlay) {
        Overlay o = overlay != null ? overlay : new Overlay();
        if (particles.size() > 1) {
            float[] xs = new float[particles.size()], ys = new float[particles.size()];
            for (int i = 0; i < particles.size(); i++) {
                xs[i] = (float) particles.get(i).getX();
                ys[i] = (float) particles.get(i).getY();
            }
            PolygonRoi path = new PolygonRoi(xs, ys, Roi.POLYLINE);
            path.setStrokeColor(getParameters().tracking.colorTrajectory);
            path.setName(name);
            o.add(path);
        }
        return o;
    }

    /** The trajectory and, from its last particle, links to the first particle of each child. */
    public Overlay setLineageToOverlay(Overlay overlay) {
        Overlay o = setToOverlay(overlay);
        Particle last = getLast();
        for (TimeParticle child : lineageChilds) {
            Particle first = child.getFirst();
            if (last != null && first != null) {
                Line link = new Line(last.getX(), last.getY(), first.getX(), first.getY());
                link.setStrokeColor(getParameters().tracking.lineageLinkerColor);
                o.add(link);
            }
            child.setLineageToOverlay(o);
        }
        return o;
    }

    // ------------------------------------------------------------------ lineage

    /**
     * Finds the tracks born from this one: tracks that start on the frame after its end with their
     * first particle within the lineage distance of its last particle. They become its children
     * and are searched in turn.
     */
    public void setLineage(ArrayList<TimeParticle> all, boolean fixed) {
        Particle last = getLast();
        if (last == null) {
            return;
        }
        double max = getParameters().tracking.distanceRawLineage;
        if (fixed) {
            for (TimeParticle t : all) {
                Particle first = t != null ? t.getFirst() : null;
                if (t == null || t == this || !t.lineageActive || t.lineageParent != null || first == null
                    || t.start != end + 1) {
                    continue;
                }
                double d = Math.hypot(first.getX() - last.getX(), first.getY() - last.getY());
                if (Double.isNaN(max) || d <= max || last.contains(first.getX(), first.getY())) {
                    t.lineageParent = this;
                    t.lineageActive = false;
                    lineageChilds.add(t);
                    t.childIndex = lineageChilds.size();
                }
            }
        }
        for (TimeParticle child : lineageChilds) {
            child.setLineage(all, fixed);
        }
    }

    public void setLineageIndex(int index, String name) {
        lineageIndex = index;
        lineageName = name;
        int k = 1;
        for (TimeParticle child : lineageChilds) {
            child.setLineageIndex(index + 1, name + "." + k++);
        }
    }

    public void setDivisionIndex(int index) {
        divisionIndex = index;
        for (TimeParticle child : lineageChilds) {
            child.setDivisionIndex(index + 1);
        }
    }

    /** This track and all the tracks born from it. */
    public ArrayList<TimeParticle> getLineage() {
        ArrayList<TimeParticle> out = new ArrayList<>();
        out.add(this);
        for (TimeParticle child : lineageChilds) {
            out.addAll(child.getLineage());
        }
        return out;
    }

    // ------------------------------------------------------------------ hit tests

    public boolean contains(ImPlus image) {
        return getParameters().contains(image);
    }

    public boolean contains(ImagePlus image) {
        return getParameters().contains(image);
    }

    public boolean contains(double x, double y, int frame) {
        Particle p = get(frame);
        return p != null && p.contains(x, y);
    }

    public boolean contains(double x, double y, int channel, int frame, int slice) {
        for (Particle p : particles) {
            if ((frame < 0 || p.getFrame() == frame) && (slice < 0 || p.getSlice() == slice) && p.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOverlapped(DoublePolygon polygon, int frame) {
        Particle p = get(frame);
        return p != null && polygon.contains(p.getX(), p.getY());
    }

    public boolean isOverlapped(DoublePolygon polygon, int channel, int frame, int slice) {
        for (Particle p : particles) {
            if ((frame < 0 || p.getFrame() == frame) && (slice < 0 || p.getSlice() == slice)
                && polygon.contains(p.getX(), p.getY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name + " [" + (start + 1) + "-" + (end + 1) + "]";
    }
}
