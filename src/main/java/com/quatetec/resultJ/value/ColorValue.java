/*
 * Value whose main value is a ColoredLabel holding an index, a title and a color, optionally with
 * extra properties. The constructors chain down to one that wraps a new ColoredLabel and merges
 * the given Property; the defaults are index 0, an empty title and black. get answers "label",
 * "color" and "index" from the label and otherwise looks in the property. toString shows only the
 * title.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ColoredLabel;
import com.quatetec.resultJ.Property;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.Icon;

public class ColorValue extends AbstractValue implements Serializable {
    public static final String[] LABELS = {"label", "color", "index"};
    private static final long serialVersionUID = 1L;
    
    //================================ Constructor ============================
    public ColorValue() {
        this(Color.black);
    }
        
    public ColorValue(Color color) {
        this("", color);
    }
    
    public ColorValue(String title, Color color) {
        this(title, color, null);
    }

    public ColorValue(String title, Color color, Property property) {
        this(0, title, color, property);
    }
    
    public ColorValue(int index, String title, Color color) {
        this(index, title, color, null);
    }

    public ColorValue(int index, String title, Color color, Property property) {
        this(new ColoredLabel(index, title, color), property);
    }
    
    public ColorValue(ColoredLabel colorLabel) {
        this(colorLabel, null);
    }
    
    public ColorValue(ColoredLabel colorLabel, Property property) {
        super(colorLabel);
        // add ignores a null or empty property, so constructors that pass null create no property.
        add(property);
    }
    
    @Override
    public Object get(String key) {
        // These keys are checked before the property, so a property entry under the same name is
        // hidden.
        if ("label".equals(key)) return getS();
        if ("color".equals(key)) return getC();
        if ("index".equals(key)) return getI();
        return super.get(key);
    }
    
    public String getS() {
        ColoredLabel colorLabel = getColorLabel();
        return colorLabel != null ? colorLabel.title : "";
    }
    
    public Color getC() {
        ColoredLabel colorLabel = getColorLabel();
        // Without a label the color defaults to green, unlike the black used by the no-argument
        // constructor.
        return colorLabel != null ? colorLabel.color : Color.GREEN;
    }
    
    public int getI() {
        ColoredLabel colorLabel = getColorLabel();
        return colorLabel != null ? colorLabel.index : 0;
    }
    
    public ColoredLabel getColorLabel() {
        return (ColoredLabel) get();
    }
    
    @Override
    public String[] getLabels() {
        return LABELS;
    }
    //=========================================================================

    public Icon getIcon(int width, int height) {
        ColoredLabel colorLabel = getColorLabel();
        // Null when there is no label.
        return colorLabel != null ? colorLabel.getIcon(width, height) : null;
    }
    
    //=========================================================================
    @Override
    public String toString() {
        // Title only, or "" when there is no label.
        return getS();
    }
    //=========================================================================
}
