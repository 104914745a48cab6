/*
 * Feature for spots detected inside an axis: getFeature finds intensity maxima in a channel within
 * the axis boundary, projects each onto the axis's first polygon, and keeps those whose relative
 * position falls in the configured range. Each kept spot becomes a Nucleus carrying that position,
 * intensities from the source channel and updated shape properties. The type turns off the
 * multi-axis, ratio, profile and debug options, turns thresholding on, and returns the intensity
 * labels for every mode.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.SliderRange;

import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class Nucleus extends Feature implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	public static final int OFFSET = 5;

	public Nucleus() {		
	}	

	public Nucleus(String name, Roi roi, ImPosition position, double barWidth, Parameter propertyFilter) {
		this(name, roi, position, barWidth, null, propertyFilter);
	}

	public Nucleus(String name, Roi roi, ImPosition position, double barWidth, ImCalibration calibration, Parameter propertyFilter) {		
		super(1, name, roi, position, barWidth, calibration, propertyFilter);
	}

	@Override
	public String getTitle() {
		return "Nucleoid";
	}

	@Override
	public synchronized Object clone() throws CloneNotSupportedException
	{
		return (Nucleus) super.clone();
	}

	@Override
	public String[] getModeLabels(int mode) {
		return FEATURE_MODE_INTENSITY;
	}

	@Override
	public int getDefaultStroke() {
		return 0;
	}

	@Override
	public boolean isMultiAxis() {
		return false;
	}
	
	@Override
	public boolean isRatioActive() {
		return false;
	}
	
	@Override
	public boolean isProfileActive(){
		return false;
	}
	
	@Override
	public boolean isDebugActive() {
		return false;
	}

	@Override
	public boolean isThresholdActive() {
		return true;
	}

	@Override	public SliderRange getTolerance2Range() {
		return DEFAULT_TOLERANCE_RANGE2;
	}

	@Override
	public Feature createFeature(int index, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter propertyFilter) {
		// Bar width is set to NaN and the name is "n" plus the index.
		return new Nucleus("n"+index, roi, imPosition, Double.NaN, calibration, propertyFilter);
	}

	@Override
	public Feature[] getFeature(Axis axis, ImChannel channel, FeatureParameter parameter, Roi shape) {
		ArrayList<Feature> points = new ArrayList<Feature>();
		MaximaContour m = MaximaContour.getMaxima(channel, axis.getBoundary(), true, true, false, 2.0, parameter);
		if(!m.isEmpty()) {
			// Counts only accepted spots, so names run n0, n1 and so on without gaps even when
			// points are skipped.
			int count = 0;
			DoublePolygon poly = axis.get(0);
			Color color    = parameter.getShape().display.boundary.getColor();
			ImCalibration calibration = parameter.getCalibration();
			for (FloatPoint point : m.toArray(true)){
				ContourRoi roi = m.getRoi(point);
				// Maxima without a contour are skipped.
				if(roi != null){
					// The relative position along the axis comes from the orthogonal projection of
					// the maximum onto the axis's first polygon.
					double pos = poly.getProjectionOrthogonal(point).getRelativePosition();
					if(parameter.position.contains(pos)){	
						roi.setStrokeColor(color);
						Feature f = new Nucleus("n"+count, roi, axis.getImPosition(), 0.0, calibration, parameter);
						f.setRelativePosition(pos);
						f.setIntensity(channel.getProcessor(parameter.sourceChannelIndex)); 
						f.updateShapeProperty();
						points.add(f);
						count++;
					}
				}
			}
		}
		// An empty array is returned when no maxima are found or none pass the position range.
		return points.toArray(new Feature[0]);
	}
}
