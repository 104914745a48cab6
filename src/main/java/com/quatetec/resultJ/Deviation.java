/*
 * A Number made of a central double plus lower and upper bounds; the Number conversions use only
 * the central value, and int and long truncate it. The two-argument constructor builds a symmetric
 * interval, so (5, 2) prints as 5.0 [3.0;7.0].
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class Deviation extends Number implements Serializable{
  
  private final double value, lowerValue, higherValue;
  
  public Deviation(double value, double delta) {
    this.value = value;
    this.lowerValue = value-delta;
    this.higherValue = value+delta;
  }
  
  public Deviation(double value, double lowerValue, double higherValue) {
    this.value = value;
    this.lowerValue = lowerValue;
    this.higherValue = higherValue;
  }
  
  @Override
  public int intValue() { 
    return (int) value; 
  }
  
  @Override
  public long longValue() { 
    return (long) value; 
  }

  @Override
  public float floatValue() { 
    return (float) value; 
  }

  @Override
  public double doubleValue() { 
    return value; 
  }
  
  public double lowerValue() { 
    return lowerValue;
  }
  
  public double higherValue() { 
    return higherValue;
  }
  
  @Override 
  public String toString() {
    return value+" ["+lowerValue+";"+higherValue+"]";
  }
  
}
