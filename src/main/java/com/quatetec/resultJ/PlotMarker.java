/*
 * Describes one JFreeChart marker: a single value line, an interval, or a category. It holds a
 * location (range axis, domain axis or both), a layer, a color, a label and a stroke thickness.
 * The value is kept as text, and type decides how that text is read. The type is set by the
 * constructor used, or derived from the text by setValue. Markers can be saved to a Property and
 * rebuilt from one, and setToPlot turns the description into a JFreeChart marker on an XYPlot.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;

import javax.swing.Icon;

import org.jfree.chart.plot.CategoryMarker;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.Layer;

public class PlotMarker implements Serializable {

    private boolean active;
    private int location;
    private int type;
    private int layer;
    private Color color;
    private String label;
    private String value;
    private double thickness;
    public static final int RANGE_AXIS = 0;
    public static final int DOMAIN_AXIS = 1;
    public static final int BOTH_AXIS = 2;
    public static final int LAYER_BACKGROUND = 0;
    public static final int LAYER_FOREGROUND = 1;
    public static final int VALUE_MARKER = 0;
    public static final int RANGE_MARKER = 1;
    public static final int CATEGORY_MARKER = 2;
    private static final long serialVersionUID = 1L;

    public PlotMarker(final int location, final int layer, final double value, final Color color) {
        this.type = VALUE_MARKER;
        this.active = true;
        this.location = location;
        this.layer = layer;
        this.value = Property.toString(Double.valueOf(value));
        this.color = color;
        this.label = "";
        this.thickness = 1;
    }
    
    public PlotMarker(final int location, final int layer, final Range range, final Color color) {
        this.type = RANGE_MARKER;
        this.active = true;
        this.location = location;
        this.layer = layer;
        // Stored as "min-max" text, which setToPlot passes to new Range.
        this.value = range.min + "-" + range.max;
        this.color = color;
        this.label = "";
        this.thickness = 1;
    }

    public PlotMarker(final Property property) {
        // A null property is treated as empty, so every field takes its default.
        final Property p = property != null ? property : new Property();
        active = p.getB("ACTIVE", true);
        location = p.getI("LOCATION", 0);
        layer = p.getI("LAYER", 0); 
        thickness = p.getD("THICKNESS", 1.0); 
        // A missing TYPE reads as −1, and the type is then derived from the value text by
        // setValue.
        type = p.getI("TYPE", -1); 
        value = p.getS("VALUE", "0"); 
        if(type < 0)
            setValue(value);
        color = p.getC("COLOR", Color.RED);
        label = p.getS("LABEL", "");
    }

    /**
     * ACTIVE is not written, so a marker rebuilt from this Property is always active.
     */
    public Property getProperty() {
        final Property p = new Property();
        p.set("LOCATION", location);
        p.set("LAYER", layer);
        p.set("COLOR", color);
        p.set("LABEL", label);
        p.set("TYPE", type);
        p.set("VALUE", value);
        p.set("THICKNESS", thickness);
        return p;
    }
    
    /**
     * Picks the range or both-axes icon, and the domain icon for any other location.
     */
    public Icon getIcon() {
        final String n = "ValueMarker";
        switch(location){
            case RANGE_AXIS:
                return RJ.getIcon("range_"+n);
            case BOTH_AXIS:
                return RJ.getIcon("both_"+n);
            default:
               return RJ.getIcon("domain_"+n);
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(final Color color) {
        this.color = color;
    }

    public double getThickness() {
        return thickness;
    }

    public void setThickness(final double thickness) {
        this.thickness = thickness;
    }

    public String getValue() {
        return value;
    }

    /**
     * Always resets the type from the text, so a category marker becomes a range or value marker
     * here. Being final keeps the constructor's call to it from reaching an override.
     */
    public final void setValue(String value) {
        type = Range.isRange(value) ? RANGE_MARKER : VALUE_MARKER;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(final int layer) {
        this.layer = layer;
    }

    public void setLayerBackground(final boolean b) {
        this.layer = (b) ? LAYER_BACKGROUND : LAYER_FOREGROUND;
    }

    public boolean isLayerBackground() {
        return layer == LAYER_BACKGROUND;
    }

    /**
     * Does nothing when the marker is inactive or the plot is null.
     */
    public void setToPlot(final XYPlot plot) {
         if (!active || plot == null)
            return;
         Marker m = null;
         // An unknown type leaves m null, so nothing is added to the plot.
         switch(type){
            case VALUE_MARKER:
                m = new ValueMarker(Property.toDouble(value));
                m.setStroke(new BasicStroke((float)thickness));
                break;    
            case RANGE_MARKER:
                Range r = new Range(value);
                m = new IntervalMarker(r.min, r.max);
                // Interval markers draw their thickness on the outline. Category markers get no
                // stroke set.
                m.setOutlineStroke(new BasicStroke((float)thickness));
                break;
            case CATEGORY_MARKER:
                m = new CategoryMarker(value);
                break;
         }    
         if (m != null) {
            m.setPaint(color);
            if (label != null && !label.isEmpty()){
                m.setLabel(label);
            }
            final Layer l = (layer == LAYER_BACKGROUND) ? Layer.BACKGROUND : Layer.FOREGROUND;
            // A location outside 0–2 builds the marker but adds it to no axis.
            switch (location) {
                case RANGE_AXIS:
                    plot.addRangeMarker(m, l);
                    break;
                case DOMAIN_AXIS:
                    plot.addDomainMarker(m, l);
                    break;
                case BOTH_AXIS:
                    // The same marker object is added to both axes.
                    plot.addDomainMarker(m, l);
                    plot.addRangeMarker(m, l);
                    break;
            }
        }
    }

    /**
     * Compares location, layer, value text, color, label and thickness. Active and type are not
     * compared.
     */
    @Override
    public boolean equals(final Object object) {
        if (object instanceof PlotMarker) {
            final PlotMarker m = (PlotMarker) object;
            if (m.getLocation() != location)
                return false;
            if (m.getLayer() != layer)
                return false;
            if (!m.getValue().equals(value))
                return false;
            if (!m.getColor().equals(color))
                return false;
            if (!m.getLabel().equals(label))
                return false;
            if (m.getThickness() != thickness)
                return false;
            return true;
        }
        return false;
    }
}
