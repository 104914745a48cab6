package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The particles affiliated to one particle, by kind: 0 the particles of associated lists, 1 the
 * features found along its axis, 2 its chains or sectors. Each kind is a ListOfAssociation.
 */
public class Affiliation implements Serializable {

    private static final long serialVersionUID = 1L;

    private ListOfAssociation[] lists = new ListOfAssociation[0];

    public void add(int type, int index, String title, ArrayList<Particle> particles, Parameter parameter) {
        // Negative kinds are ignored.
        if (type < 0) {
            return;
        }
        // The array grows to type + 1 on demand, so lower kinds never added stay null: a first add
        // of kind 2 gives three slots, 0 and 1 null.
        if (type >= lists.length) {
            lists = Arrays.copyOf(lists, type + 1);
        }
        if (lists[type] == null) {
            lists[type] = new ListOfAssociation(type);
        }
        lists[type].add(index, title, particles, parameter);
    }

    public ListOfAssociation get(int type) {
        // Out of range gives null; count and getList turn that into 0 and a new empty list.
        return type >= 0 && type < lists.length ? lists[type] : null;
    }

    /** The number of particles of a kind. */
    public int count(int type) {
        ListOfAssociation l = get(type);
        return l != null ? l.count() : 0;
    }

    public ArrayList<Particle> getList(int type) {
        ListOfAssociation l = get(type);
        return l != null ? l.getList() : new ArrayList<Particle>();
    }

    /** The kinds that hold particles. */
    public ListOfAssociation[] toArray() {
        ArrayList<ListOfAssociation> out = new ArrayList<>();
        for (ListOfAssociation l : lists) {
            if (l != null) {
                out.add(l);
            }
        }
        return out.toArray(new ListOfAssociation[0]);
    }

    /** The particles of a kind and index whose outline is within radius of (x, y), nearest first. */
    public Particle[] toArray(int type, int index, final double x, final double y, double radius) {
        ListOfAssociation l = get(type);
        ArrayList<Particle> out = new ArrayList<>();
        if (l != null) {
            for (Particle p : l.getList(index)) {
                if (p != null && distance(p, x, y) <= radius) {
                    out.add(p);
                }
            }
        }
        // The distance is recomputed on every comparison, not cached per particle.
        Collections.sort(out, new Comparator<Particle>() {
            @Override
            public int compare(Particle a, Particle b) {
                return Double.compare(distance(a, x, y), distance(b, x, y));
            }
        });
        return out.toArray(new Particle[0]);
    }

    /**
     * Zero for a point inside the outline, so containing particles sort first. When the outline
     * distance is NaN the centre distance is used instead.
     */
    private static double distance(Particle p, double x, double y) {
        if (p.contains(x, y)) {
            return 0;
        }
        double d = p.getDistanceToOutline(x, y);
        FloatPoint c = p.getCenter();
        return Double.isNaN(d) ? c.getDist(new FloatPoint(x, y)) : d;
    }
}
