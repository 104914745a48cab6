/*
 * A float distance that can also carry optional derived distances (from origin, from center,
 * filtered) and a cumulative value. Each of these stays null until its setter runs. get maps
 * property names onto these fields, and getLabels lists only the fields that are set, so callers
 * enumerating labels only see properties that return a value.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.value.CumulativeDistanceValue;
import com.quatetec.resultJ.value.FloatValue;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeDistanceValue extends FloatValue implements Serializable {

	private static final long serialVersionUID = 1L;
	public Float fromOrigin;
	public Float fromCenter;
	public Float filtered;
	public Float phaseFiltered;	
	public CumulativeDistanceValue cumulative;

	public TimeDistanceValue(double distance) {
		super(distance);
	}
	
	@Override
	public Object get(String property) {
		// "raw" returns the distance passed to the constructor, through the superclass getter.
		if ("raw".equals(property)) {
			return getF();
		} else if ("fromOrigin".equals(property)) {
			return fromOrigin;
		} else if ("fromCenter".equals(property)) {
			return fromCenter;
		} else if ("filtered".equals(property)) {
			return filtered;
		} else if (property.startsWith("cumulative")) {
			if (property.contains(".")) {
				return cumulative.get( property.substring( property.indexOf(".")+1));
			}
			return cumulative;
		}
		return super.get(property);
	}
	
	@Override
	public String[] getLabels() {
		ArrayList<String> list = new ArrayList<>();
		list.add("raw");
		if (fromOrigin != null) {
			list.add("fromOrigin");
		}
		if (fromCenter != null) {
			list.add("fromCenter");
		}
		if (filtered != null) {
			list.add("filtered");
		}
		if (cumulative != null) {
			list.add("cumulative");
		}
		return (String[])list.toArray(new String[0]);	
	}
	
	public void setFromOrigin(float distance) {
		fromOrigin = distance;
	}
	
	public void setFromCenter(float distance) {
		fromCenter = distance;
	}
	
	public void setCumulative(CumulativeDistanceValue cumulative) {
		this.cumulative = cumulative;
	}

	public void setFiltered(float filtered) {
		this.filtered = filtered;
	}	
}
