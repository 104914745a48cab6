/*
 * Label for a data series that can carry a sample count, appended by toString as " (n=count)"; a
 * count of -1 means there is none.
 */
package com.quatetec.resultJ;

public class SeriesTitle implements Comparable{
    public final String value;
    public final int    count;
    
    public SeriesTitle() {
        this("");
    }
    
    public SeriesTitle(String value) {
        this(value, -1);
    }
    
    public SeriesTitle(String value, int count) {
        this.value = value;
        this.count = count;
    }
    
    public String getValue() { return value;}   
    public int  getCount() { return count;}
    public boolean isEmpty() { return value.isEmpty(); }
    public boolean isNull() { return value == null || "null".equals(value); }
    @Override
    public String toString() { return this.count >= 0 ? value + " (n=" + this.count + ")" : value;}
    @Override
    public int compareTo(Object other) { return value != null && other != null ? value.compareTo(other.toString()) : -1;}
}
