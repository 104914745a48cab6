package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.ColorValue;

import java.awt.Color;
import java.io.Serializable;

/**
 * A group of items found by a clusterization, with its index and color. Its value (the index,
 * named and colored) is what the items of the group get in their cluster column.
 */
public class Cluster implements Serializable {

    protected int index;
    protected Color color;
    private Object[] parents = new Object[0];
    private static final long serialVersionUID = 1L;

    public Cluster() {
    }

    /** A cluster of the given items (result rows). */
    public Cluster(int index, Object[] parents) {
        this.index = index;
        // Parents are never null, so getObject and getParents need no null check.
        this.parents = parents != null ? parents : new Object[0];
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isDefinedColor() {
        return color != null;
    }

    public Object getObject() {
        return parents.length > 0 ? parents[0] : null;
    }

    public Object getObject(int stat) {
        // stat is ignored; every statistic gives the first parent.
        return getObject();
    }

    /** The items (result rows) of the cluster. */
    public Object[] getParents() {
        return parents;
    }

    public AbstractValue getValue() {
        // The index is both the value and the name: index 3 gives "3" with the cluster's color,
        // which may be null.
        return new ColorValue(index, Integer.toString(index), color);
    }
}
