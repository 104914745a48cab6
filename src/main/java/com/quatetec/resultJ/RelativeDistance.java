/*
 * Distance between two relative positions, built from the absolute differences of their
 * longitudinal and orthogonal offsets.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class RelativeDistance extends Distance implements Serializable {
    
    public RelativeDistance() {
        super();
    }
        
    
    public RelativeDistance(RelativePosition pos1, RelativePosition pos2) {
        this(Math.abs(pos1.distCenter - pos2.distCenter), Math.abs(pos1.distOrth - pos2.distOrth), pos1.ref, pos2.ref);
    }
    
    public RelativeDistance(double distCenter, double distOrth, FloatPoint ref1, FloatPoint ref2) {
        // The total is the Euclidean length of the two components, e.g. distCenter 3 and distOrth
        // 4 give 5.
        super(Math.sqrt(Math.pow(distCenter, 2) + Math.pow(distOrth, 2)), ref1, ref2, distCenter, distOrth);
        
    }
        
}
