/*
 * Turns an array of relative positions into polar coordinate values tagged with an integer type.
 * It can expand them into PolarCoord objects that share a caller-supplied z and o.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.PolarCoord;
import com.quatetec.resultJ.RelativePosition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class PolarPolygonValue extends StringValue implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private final int type;
    public final PolarCoordinateValue[] coord;
    public final ContourShape shape;
    
    public PolarPolygonValue(int type, RelativePosition[] pos) {
        this.type = type;
        coord = new PolarCoordinateValue[pos.length];
        ContourShape  s = null;
        for (int i = 0; i < pos.length; i++) {
            coord[i] = new PolarCoordinateValue(pos[i]);
            // Each pass overwrites s, so shape ends up as the last position's shape, or null for
            // an empty array.
            s = pos[i].shape;
        }
        shape = s;
        
    }

    public PolarCoordinateValue[] toArray() {
        // Hands out a copy of the array, so callers cannot replace entries of coord through it.
        return Arrays.copyOf(coord, coord.length);
    }
    
    public int count() {
        return coord.length;
    }
    
    public int getType() {
        return type;
    }
    
    public int getShapeType() {
        // The shape type depends on both the stored type and the point count.
        return DoublePolygon.getShapeType(type, coord.length);
    }
    
    public  PolarCoord[] getPolarCoord(PolarCoord polarCoord) {
        ArrayList<PolarCoord> list = new ArrayList<PolarCoord>();
        for (PolarCoordinateValue p : toArray()) {
            list.add(new PolarCoord(p, polarCoord.z, polarCoord.o));
        }
        return list.toArray(new PolarCoord[0]);
    }
    
}
