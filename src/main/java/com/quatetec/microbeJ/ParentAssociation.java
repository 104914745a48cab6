/*
 * Holds a candidate parent match: a center point, an optional reference point, a distance and a
 * validity flag, starting as empty points, invalid and a NaN distance.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatPoint;

public class ParentAssociation {
	private FloatPoint center;
	private FloatPoint reference;
	private boolean valid;
	private double distance;
	
	public ParentAssociation(){
		center = new FloatPoint();
		reference = new FloatPoint();
		valid=false;
		distance = Double.NaN;
	}
	
	public boolean isValid(){
		return valid;
	}
	
	public void setValid(boolean valid){
		this.valid = valid;
	}
	
	/**
	 * Leaves the validity flag unchanged.
	 */
	public void setDistance(double distance){
		this.distance = distance;
	}
	
	public void setDistance(double distance, double distMax){
		this.distance = distance;
		// Valid only when strictly below distMax: 3.0 with a limit of 5.0 is valid, 5.0 is not,
		// and NaN is never valid.
		valid = distance < distMax;
	}
	
	public double getDistance(){
		return distance;
	}
	
	public FloatPoint getCenter(){
		return center;
	}
	
	public void setCenter(FloatPoint p){
		// Stores the caller's object without copying it.
		center = p;
	}
	
	public void setCenter(double x, double y){
		center = new FloatPoint(x, y);
	}
	
	public void setCenter(float x, float y){
		center = new FloatPoint(x, y);
	}
	
	public FloatPoint getReference(){
		return reference;
	}
	
	public void setReference(FloatPoint p){
		reference = p;
	}
	
	public void setReference(double x, double y){
		reference = new FloatPoint(x, y);
	}
	
	public void setReference(float x, float y){
		reference = new FloatPoint(x, y);
	}
	
	public boolean isReferenceActive(){
		// An absent or empty reference counts as inactive.
		return (reference != null && ! reference.isEmpty());
	}
}
