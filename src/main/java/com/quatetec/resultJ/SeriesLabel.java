/*
 * Holds a chart series label: a ColoredLabel plus an active flag, stroke thickness, shape,
 * outline, font and error color. A label is built from defaults, from a Property map or from an
 * XML element, and turned back into either form through getProperty and getElement. copy fills in
 * fields from another label, by default only those still at their default value, and copyIfSimilar
 * picks that source by matching title.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SeriesLabel extends ColoredLabel implements Serializable, Cloneable, Xmlable {
    
    /**
     * The index/name/color constructors set active, thickness, shape and outline to the defaults
     * and leave font and errorColor null.
     */
    public boolean active;
    public float  thickness;
    public int    shape;
    public Font   font;
    public int    outline;
    public Color  errorColor;
    
    /**
     * These defaults are not final, and copy compares against them, so changing them changes which
     * fields copy treats as unset.
     */
    public static float DEFAULT_THICKNESS = 1f;
    public static int DEFAULT_SHAPE       = 0;
    public static int DEFAULT_OUTLINE     = 0;
    
    public SeriesLabel() {
        this(0, "", Color.WHITE);
    }
    
    public SeriesLabel(String name, Color color) {
        this(0, name, color);
    }
    
    public SeriesLabel(int index, String name, Color color) {
        super(index, name, color);
        this.active    = true;
        this.thickness = DEFAULT_THICKNESS;
        this.shape     = DEFAULT_SHAPE;
        this.outline   = DEFAULT_OUTLINE;
    }
    
    /**
     * Each key falls back to a default when absent. Index falls back to 1 here, while the other
     * constructors use 0, and color falls back to black. FONT is cast, so a value of another type
     * under that key throws ClassCastException.
     */
    public SeriesLabel(Property p) {
        super(p.getI("INDEX", 1), p.getS("TITLE", ""), p.getC("COLOR", Color.BLACK));
        this.active     = p.getB("ACTIVE", true);
        this.thickness  = p.getF("THICKNESS", DEFAULT_THICKNESS);
        this.shape      = p.getI("SHAPE", DEFAULT_SHAPE);
        this.outline    = p.getI("OUTLINE", DEFAULT_OUTLINE);
        this.font       = (Font) p.get("FONT", null);
        this.errorColor = p.getC("ERROR");
    }
    
    public void copy(SeriesLabel sl) {
        copy(sl, false);
    }
    
    /**
     * With all false, a field is replaced only while it still holds its default or null. For
     * example, thickness 1 takes the source's 2.5, but a thickness of 3 stays. Color is compared
     * to DEFAULT_COLOR by reference. A null source leaves every field unchanged.
     */
    public void copy(SeriesLabel sl, boolean all) {
        if(sl != null) {
            if(all || color == null || color == DEFAULT_COLOR)
                this.color = sl.getColor();
            if(all || thickness == DEFAULT_THICKNESS)
                this.thickness = (float)sl.getThickness();
            if(all || shape == DEFAULT_SHAPE)
                this.shape = sl.getShape();
            if(all || outline == DEFAULT_OUTLINE)
                this.outline = sl.getOutline();
            if(all || errorColor == null)
                this.errorColor = sl.getErrorColor();
            if(all || font == null)
                this.font = sl.getFont();
        }
    }
    
    /**
     * Titles match when they are equal or both null. sl must be non-null, or getTitle throws.
     */
    public boolean isSimilar(SeriesLabel sl) {
        return this.title != null && this.title.equals(sl.getTitle()) || (this.title == null && sl.getTitle() == null);
    }
    
    /**
     * Returns the first label in array order whose title matches, or null when none match or the
     * array is empty. A null entry reached before a match throws.
     */
    public SeriesLabel findSimilar(SeriesLabel[] sls) {
        for(SeriesLabel sl:sls) {
            if(isSimilar(sl))
                return sl;
        }
        return null;
    }
    
    /**
     * When no title matches, findSimilar returns null and copy does nothing.
     */
    public void copyIfSimilar(SeriesLabel[] sls, boolean all) {
        copy(findSimilar(sls), all);
    }
    
    public Color getErrorColor() {
        return errorColor;
    }
    
    public Font getFont() {
        return font;
    }
    
    public boolean isActive() {
        return active;
    }
    
     public void setErrorColor(Color color) {
        this.errorColor = color;
    }
     
    public void setFont(Font font) {
        this.font = font;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    
    public void setThickness(double thickness) {
        this.thickness = (float)thickness;
    }
    
    public double getThickness() {
        return thickness;
    }
    
    /**
     * Builds a new stroke on each call from the current thickness, with BasicStroke's default cap
     * and join.
     */
    public BasicStroke getBasicStroke() {
        return new BasicStroke(thickness);
    }

    public void setShape(int shape) {
        this.shape = shape;
    }
    
    public int getShape() {
        return shape;
    }

    public void setOutline(int outline) {
        this.outline = outline;
    }
    
    public int getOutline() {
        return outline;
    }
    
    /**
     * The keys are the ones the Property constructor reads, so passing the result to it restores
     * these fields.
     */
    public Property getProperty() {
        Property result = new Property();
        result.set("INDEX", index);
        result.set("COLOR", color);
        result.set("TITLE", title);
        result.set("ACTIVE", Boolean.valueOf(active));
        result.set("SHAPE", shape);
        result.set("THICKNESS", thickness);
        result.set("OUTLINE", outline);
        result.set("FONT", font);
        result.set("ERROR", errorColor);
        return result;
    } 
    
    /**
     * Adds the display attributes to the element the superclass builds; getObject reads them back
     * by the same names.
     */
    @Override
    public Element getElement(Document d) {
        Element result = super.getElement(d);
        result.setAttribute("active", Boolean.toString(active));
        result.setAttribute("font", XmlParser.toString(font));
        result.setAttribute("shape", Integer.toString(shape));
        result.setAttribute("thickness", XmlParser.toString(thickness));
        result.setAttribute("outline", Integer.toString(outline));
        return result; 
    }
    
    @Override
    public Object getObject(Element e) {
        SeriesLabel result = null;
        if(e != null) {
            result = new SeriesLabel(Integer.parseInt(e.getAttribute("index")), e.getAttribute("title"), XmlParser.toColor(e.getAttribute("color")));
            result.setActive(XmlParser.toboolean(e.getAttribute("active")));
            result.setFont(XmlParser.toFont(e.getAttribute("font")));
            result.setThickness(XmlParser.todouble(e.getAttribute("thickness")));
            result.setShape(Integer.parseInt(e.getAttribute("shape")));
            result.setOutline(Integer.parseInt(e.getAttribute("outline")));
        }
        return result;
    }
}
