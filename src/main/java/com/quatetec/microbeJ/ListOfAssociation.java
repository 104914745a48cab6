package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AssociationCountValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The particles of one kind of affiliation, grouped by index (one group per associated list or
 * per feature setting), each group with its title and parameters.
 */
public class ListOfAssociation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How many associations a parent may keep (NB_MAX_ASSOCIATION_MODE). */
    public static final String[] FILTER_ASSOCIATION = {"*none*", "per Particle", "per Pole", "per Side"};

    public final int type;
    private final ArrayList<ArrayList<Particle>> groups = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Parameter> parameters = new ArrayList<>();

    public ListOfAssociation(int type) {
        this.type = type;
    }

    /**
     * Grows the three lists together, so every index below size() has a group, a title and a
     * parameter slot.
     */
    private void check(int index) {
        while (groups.size() <= index) {
            groups.add(new ArrayList<Particle>());
            titles.add("");
            parameters.add(null);
        }
    }

    public void add(int index, String title, ArrayList<Particle> particles, Parameter parameter) {
        if (index < 0) {
            return;
        }
        check(index);
        for (Particle p : particles) {
            // Nulls and particles already in this group are skipped, but the same particle may
            // still sit in two groups.
            if (p != null && !groups.get(index).contains(p)) {
                groups.get(index).add(p);
            }
        }
        // An empty title or a null parameter keeps the one set before.
        if (title != null && !title.isEmpty()) {
            titles.set(index, title);
        }
        if (parameter != null) {
            parameters.set(index, parameter);
        }
    }

    public boolean remove(int index, Particle particle) {
        return index >= 0 && index < groups.size() && groups.get(index).remove(particle);
    }

    /** Empties one group. */
    public void remove(int index) {
        // The group itself stays, so the indices of later groups keep their meaning.
        if (index >= 0 && index < groups.size()) {
            groups.get(index).clear();
        }
    }

    /**
     * Groups, titles and parameters are kept; only the particles are removed.
     */
    public void clear() {
        for (ArrayList<Particle> g : groups) {
            g.clear();
        }
    }

    public int size() {
        return groups.size();
    }

    /**
     * count() counts particles, while size() counts groups, empty ones included.
     */
    public int count() {
        int n = 0;
        for (ArrayList<Particle> g : groups) {
            n += g.size();
        }
        return n;
    }

    public ArrayList<Particle> getList(int index) {
        // Returns a copy, so changing it leaves the group as it is.
        return index >= 0 && index < groups.size() ? new ArrayList<>(groups.get(index)) : new ArrayList<Particle>();
    }

    public ArrayList<Particle> getList() {
        ArrayList<Particle> all = new ArrayList<>();
        for (ArrayList<Particle> g : groups) {
            all.addAll(g);
        }
        return all;
    }

    public String getTitle(int index) {
        return index >= 0 && index < titles.size() ? titles.get(index) : "";
    }

    /**
     * The name under which a particle holds this kind (Axis.setPolarity(Affiliation) names the
     * counts of its halves and sides with it): MAXIMA for the associated lists, as the particle's
     * own MAXIMA.count, otherwise the title of the first named group.
     */
    public String getTitle() {
        if (type == 0) {
            return "MAXIMA";
        }
        for (String t : titles) {
            if (t != null && !t.isEmpty()) {
                return t;
            }
        }
        return "Association";
    }

    public Parameter getParameters(int index) {
        return index >= 0 && index < parameters.size() ? parameters.get(index) : null;
    }

    public boolean isActive() {
        return count() > 0;
    }

    /**
     * Counts of the associated particles of one axis in each part of their parent, in the order of
     * Axis.getPortions: half 1, half 2, side 1, side 2. Each count carries the summed intensity.
     */
    public AssociationCountValue[] getAssociationCountValuesSortedByPortion(int axisId) {
        float[][] v = new float[4][3];
        for (Particle p : getList()) {
            Association a = p != null ? p.getAssociation() : null;
            // An association with axisId 0 or less, or a negative axisId asked for, counts for
            // every axis.
            if (a == null || (a.axisId != axisId && axisId >= 0 && a.axisId > 0)) {
                continue;
            }
            double intensity = Double.isNaN(p.getIntensity()) ? 0 : p.getIntensity();
            // Each particle is counted twice: once in a half (indicePole 1 gives half 2, otherwise
            // half 1) and once in a side (indiceSide 1 gives side 2, otherwise side 1).
            int[] slots = {a.indicePole == 1 ? 1 : 0, a.indiceSide == 1 ? 3 : 2};
            for (int s : slots) {
                v[s][0]++;
                v[s][2] += intensity;
            }
        }
        AssociationCountValue[] out = new AssociationCountValue[4];
        String[] names = {"half1", "half2", "side1", "side2"};
        for (int i = 0; i < 4; i++) {
            // Each row holds count, mean and sum of intensity, with a NaN intensity counted as 0.
            // For example, intensities 10 and 30 in half 1 give {2, 20, 40}.
            v[i][1] = v[i][0] > 0 ? v[i][2] / v[i][0] : 0;
            out[i] = new AssociationCountValue(names[i], v[i]);
        }
        return out;
    }
}
