/*
 * Builds area-like stain features from fluorescence images. Ratio, profile, debug, threshold,
 * position and multi-axis options are all reported off, and the default stroke is 0. getFeature
 * takes the contours of intensity maxima inside the axis boundary. It turns each non-empty contour
 * with bounding area above 2 into a Stain, outlined in the display boundary color and filled with
 * that color at alpha 100.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.SliderRange;

import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Stain is a Feature detected from fluorescent images 
 */
public class Stain extends Feature implements Cloneable, Serializable {
	
	public static final int OFFSET = 5;

	public Stain(){
		
	}
	public Stain(String name, Roi roi, ImPosition imPosition, double value, Parameter parameter){
		// Same as the full constructor with a null calibration.
		this(name, roi, imPosition, value, null, parameter);
	}
	public Stain(String name, Roi roi, ImPosition imPosition, double value, ImCalibration calibration, Parameter parameter){
		super(1, name, roi, imPosition, value, calibration, parameter);
	}
	
	/**
	 * Returns readable labels attached to specified mode
	 */
	public String[] getModeLabels(int mode) {
		// Every mode gets the same intensity labels; the argument is not consulted.
		return FEATURE_MODE_INTENSITY;
	}
	public synchronized Object clone() throws CloneNotSupportedException{
		return (Stain) super.clone();
	}
	
	public String getTitle(){
		return "Stain";
	}
	public int getDefaultStroke(){
		return 0;
	}
	public boolean isMultiAxis(){
		return false;
	}
	public boolean isRatioActive(){
		return false;
	}
	public boolean isProfileActive(){
		return false;
	}
	public boolean isDebugActive(){
		return false;
	}
	public boolean isThresholdActive(){
		return false;
	}
	public boolean isPositionActive(){
		return false;
	}
	
	public SliderRange getZscoreRange(){
		return DEFAULT_ZSCORE_RANGE;
	}
	public boolean getDefaultIntersectionValue(){
		return true;
	}
	
	public Feature createFeature(int index, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter parameter){
		return new Stain("s"+index, roi, imPosition, Double.NaN, calibration, parameter); 
	}
	
	public Feature[] getFeature(Axis axis, ImChannel imChannel, FeatureParameter parameter, Roi roi) {
		ArrayList<Feature> features = new ArrayList<Feature>();
		MaximaContour maxima = MaximaContour.getMaxima(imChannel, axis.getBoundary(), false, true, true, 2.0, parameter);
		int index = 0;
		Color color = parameter.getShape().display.boundary.getColor();
		ImCalibration calibration = parameter.getCalibration();
		for (ContourRoi pRoi:maxima.getRois()){
			// Empty contours and those with bounding area of 2 or less are skipped.
			if (pRoi.getNCoordinates()>0 && pRoi.getBoundingArea()>2){
				// The position is fixed at 0, so the position filter keeps either every contour or
				// none, depending on whether its range contains 0.
				double relativePosition = 0;
				if (parameter.position.contains(relativePosition)){
					pRoi.setStrokeColor(color);
					// Alpha 100 out of 255 makes the fill translucent, so the image stays visible
					// under it.
					pRoi.setFillColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 100));
					// ratio is not a local variable; it is read from this object and is the same
					// for every contour.
					Feature feature = new Stain("s"+index, pRoi, axis.getImPosition(), ratio, calibration, parameter);
					feature.setRelativePosition(relativePosition);
					// Intensity is measured without a background signal, unlike Spot and Stick.
					feature.setIntensity(imChannel.getProcessor(parameter.sourceChannelIndex));
					feature.updateShapeProperty();
					features.add(feature);
					++index;
				}
			}
		}
		return features.toArray(new Feature[0]);
	}
}
