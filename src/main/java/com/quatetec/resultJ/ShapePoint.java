/*
 * Encodes chart markers as single ints with code = type*MODE_COUNT + mode, where type 0-6 picks
 * the outline (circle, square, diamond, up or down triangle, regular or diagonal cross). Modes 0-4
 * give filled markers and modes 5-9 give outlined ones, both in five sizes. getShape decodes a
 * code into an AWT Shape centered on the origin, which ShapeIcon and callers then translate into
 * place.
 */
package com.quatetec.resultJ;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import org.jfree.chart.util.ShapeUtils;

public class ShapePoint {
    
    public static final int TYPE_COUNT = 7;
    public static final int SIZE_COUNT = 5;
    public static final int MODE_COUNT = 10;
    public static final int MIN_SIZE   = 2;
    private int value;

    public ShapePoint(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
    
    public void setValue(int value) {
        this.value = value;
    }
    
    public Icon getIcon() {
        return new ShapeIcon(value, 10, 10);
    }
    
    /**
     * Only type is range-checked; mode is added as given, so mode 12 would spill into the next
     * type.
     */
    public static int     getShapeIndex(int type, int mode) { 
        return type >= 0 && type < TYPE_COUNT ? type*ShapePoint.MODE_COUNT + mode : -1; 
    }
    
    public static boolean isActive(int value) { 
        return value >= 0; 
    }
    
    /**
     * Example: code 23 has type 2 and mode 23-20=3, and 3 < 5 means filled.
     */
    public static boolean isFilled(int shape) {
        return shape - (int)Math.floor(shape/(double)MODE_COUNT) * MODE_COUNT < SIZE_COUNT;
    }
    
    public static Shape getShape(int shape) {
        if(shape < 0)
            return null;
        int type = (int)Math.floor(shape/(double)MODE_COUNT);
        int mode = shape - type*MODE_COUNT;
        boolean fill = mode < SIZE_COUNT;
        // Example: code 37 gives type 3 and mode 7, which is outlined at size 7-5+2=4, an up
        // triangle.
        int size = (mode < SIZE_COUNT ? mode : mode - SIZE_COUNT);
        size += MIN_SIZE;
        switch(type) {
            case 0:  
              return new Ellipse2D.Double(-size, -size, size*2, size*2); 
            case 1:  
              return new Rectangle2D.Double(-size, -size, size*2, size*2); 
            case 2:  
              return ShapeUtils.createDiamond(size);
            case 3:  
              return ShapeUtils.createUpTriangle(size);
            case 4:  
              return ShapeUtils.createDownTriangle(size);
            case 5:  
              // Filled and outlined crosses differ only in the float argument passed to
              // createRegularCross.
              return fill ? ShapeUtils.createRegularCross(size, 1.0f) : ShapeUtils.createRegularCross(size, 0.0f);
            case 6:  
              return fill ? ShapeUtils.createDiagonalCross(size, 1.0f) : ShapeUtils.createDiagonalCross(size, 0.0f);
            // Types 7 and above fall back to a square.
            default: 
              return new Rectangle2D.Double(-size, -size, size*2, size*2); 
        }
    }
    
    public static Shape getShape(int shape, double x, double y) {
        return ShapeUtils.createTranslatedShape(getShape(shape),x,y);
    }
}
