package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.ScorableContainer;

import java.awt.Color;
import java.io.Serializable;

/**
 * A colored label (e.g. a cluster of a tree) that also carries the item drawn for it.
 */
public class DrawableColorValue extends ColorValue implements Serializable, ScorableContainer {

    private static final long serialVersionUID = 1L;
    /**
     * Held as given, without a null check, and returned by getScorable.
     */
    private final Scorable item;

    public DrawableColorValue(int index, String title, Color color, Scorable item) {
        super(index, title, color);
        this.item = item;
    }

    @Override
    public Scorable getScorable() {
        return item;
    }
}
