/*
 * Scores a RatioArray by passing its integer values and another RatioArray's, as two rows, to
 * Geometry.getKhi2.
 */
package com.quatetec.resultJ;

public class RatioArray extends NumberArray {
    
    public RatioArray(Ratio[] ratios) {
        super(ratios);
    }
    
    @Override
    public Score getScore(int column, Scorable scorable) {
        double khi2 = Double.NaN;
        if(scorable instanceof RatioArray) {
            RatioArray s = (RatioArray) scorable;
            // A scorable that is not a RatioArray, or a length mismatch, leaves the score NaN.
            if(values.length == s.getLength()) {
                int[][] obs = {getIntValues(), s.getIntValues()};
                khi2 = Geometry.getKhi2(obs);
            }
        }
        return new Score(khi2, 0, column);
    }
    
}
