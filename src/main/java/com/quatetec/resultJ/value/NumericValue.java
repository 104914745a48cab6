/*
 * Contract for values that can be read as float, double or int.
 */
package com.quatetec.resultJ.value;

public interface NumericValue {

    public float floatValue();
    public double doubleValue();
    public int intValue();
}
