/*
 * Wraps a signed double and orders instances by absolute size, so -3 sorts after 2; comparing
 * against any non-Delta object returns -1.
 */
package com.quatetec.resultJ;

public class Delta implements Comparable {
  
	private final double value;

	public Delta(double value) {
		this.value = value;
	}

  public double getValue() {
    return value;
  }
  
  public double getAbsValue() {
    return Math.abs(value);
  }
  
	public int compareTo(Object o) {
		return (o instanceof Delta)
      ? Double.compare(getAbsValue(), ((Delta)o).getAbsValue())
      : -1;
	}

	public String toString() {
		return Double.toString(value);
	}
  
}
