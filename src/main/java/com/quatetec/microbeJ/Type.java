/*
 * Describes one named, coloured category identified by its index, with a mutable permanent flag.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ColoredLabel;

import java.awt.Color;
import java.io.Serializable;

public class Type implements Serializable
{
    public final String label;
    public final String title;
    public final Color color;
    public final int index;
    /**
     * Backs isPermanent and setPermanent.
     */
    public boolean statut;
    private static final long serialVersionUID =1L;

    public Type(int index, String title, Color color, String label)
    {
        this(index, title, color, label, false);
    }

    public Type(int index, String title, Color color, String label, boolean statut)
    {
        this.color = color;
        this.index = index;
        this.label = label;
        this.statut = statut;
        // An empty title is replaced by the index, so index 3 gives the title 3; a null title
        // throws NullPointerException.
        this.title = title.isEmpty() ? Integer.toString(index) : title;
    }

    public Color getColor()
    {
        return this.color;
    }

    public String getTitle()
    {
        return this.title;
    }

    public int getIndex()
    {
        return this.index;
    }

    public ColoredLabel getLabel()
    {
        // Builds a new ColoredLabel on every call.
        return new ColoredLabel(index, title, color);
    }

    @Override
    public String toString()
    {
        // Strips the class name from Color.toString, giving for example Red [r=255,g=0,b=0]; a
        // null colour prints [null] after the title.
        return color!=null?title+" "+color.toString().replace("java.awt.Color", ""):
            title+" [null]";
    }

    public void setPermanent(boolean statut)
    {
        this.statut = statut;
    }

    public boolean isPermanent()
    {
        return this.statut;
    }
}
