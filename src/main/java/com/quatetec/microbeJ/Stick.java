/*
 * Builds elongated stick features from fluorescence images, drawn as a filament line rather than
 * an outline. getFeature collects candidate ROIs either from a supplied ROI or from maxima
 * contours inside the axis boundary, filtered by their projected position on the axis. It then
 * creates one Stick per ROI with its relative position and its intensity measured against a
 * background signal. setFilamentRoi derives the filament line from the profile ROI and registers
 * it as the "filament" accessory; getOverlayBoundary draws that line instead of the boundary.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.ParticleDrawer;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.SliderRange;
import com.quatetec.resultJ.value.Signal;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Stick is a Feature detected from fluorescent images
 */
public class Stick extends Feature implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Besides being drawn, this remembers style: once set, later rebuilds reuse its color and
	 * stroke instead of the display defaults. It is null whenever no profile ROI could be built.
	 */
	private SafeRoi filamentRoi;
	
	public Stick(){
		
	}
	public Stick(String name, Roi roi, ImPosition imPosition, double value, Parameter parameter){
		this(name, roi, imPosition, value, null, parameter);
	}
	public Stick(String name, Roi roi, ImPosition imPosition, double value, ImCalibration calibration, Parameter parameter){
		super(2, name, roi, imPosition, value, calibration, parameter);
	}
	
	
	
	public String getTitle(){
		return "Stick";
	}
	public synchronized Object clone() throws CloneNotSupportedException{
		return (Stick) super.clone();
	}

	public int getDefaultStroke(){
		return 2;
	}
	public boolean isThresholdActive(){
		return true;
	}
	public boolean isSignalZscoreActive(){
		return true;
	}
	public SliderRange getTolerance2Range(){
		return DEFAULT_TOLERANCE_RANGE2;
	}
	
	/**
	 *  append filamentRoi
	 */
	public void setAccessoryRoi(){
		setFilamentRoi();
	}
	
	public Roi setFilamentRoi(){
		Color color = (filamentRoi != null ? filamentRoi.getStrokeColor() : getDisplayFilter().boundary.getColor());
		BasicStroke stroke = (filamentRoi != null ? filamentRoi.getStroke() : getDisplayFilter().boundary.getStroke());
		Roi roi = this.getProfileRoi(2);
		if (roi != null){
			roi.setStrokeColor(color);
			roi.setStroke(stroke);
			this.filamentRoi = new SafeRoi(roi);
			this.setAccessoryRoi("filament", this.filamentRoi);
		} else {
			// With no profile ROI the field is cleared, so getOverlayBoundary then returns an
			// empty overlay.
			this.filamentRoi = null;
		}
		return roi;
	}

	public void updateBoundary(Roi roi) {
		// A null ROI leaves both boundary and filament unchanged; otherwise the filament is
		// rebuilt so it follows the new shape.
		if (roi != null) {
			super.updateBoundary(roi);
			this.setAccessoryRoi();
		}
	}
	
	public Overlay getOverlayBoundary(boolean filled, boolean showDisplay){
		Display display = getDisplayFilter();
		Overlay overlay = new Overlay();
		if (filamentRoi != null){
			// Drawn with the boundary's active flag and stroke, and the rejected color passed
			// along for display.
			addToOverlay(filamentRoi.getRoi(), overlay, display.boundary.isActive(), filled, showDisplay, display.boundary.getStroke(), display.rejected.getColor());
		}
		return overlay;
	}

	public Feature createFeature(int index, Roi roi, ImPosition imPosition, ImCalibration calibration, Parameter parameter){
		return new Stick("s"+index, roi, imPosition, Double.NaN, calibration, parameter);
	}

	public Feature[] getFeature(Axis axis, ImChannel imChannel, FeatureParameter parameter, Roi roi) {
		ArrayList<Feature> features = new ArrayList<Feature>();
		ArrayList<Roi> rois = new ArrayList<Roi>();
		DoublePolygon dp = axis.get(0);
		Signal signal;
		if (roi != null) {
			// With a supplied ROI, the background signal is measured over that same ROI and no
			// position filter is applied.
			signal = ImStatistics.getStatistics(imChannel.getProcessor(parameter.sourceChannelIndex), roi);
			rois.add(roi);
		} else {
			MaximaContour maxima = MaximaContour.getMaxima(imChannel, axis.getBoundary(), true, true, false, 2.0, parameter);
			signal = maxima.signal;
			if (!maxima.isEmpty()) {
				FloatPoint[] fPoints = maxima.toArray(true);
				for (FloatPoint fPoint:fPoints){
					ContourRoi fRoi = maxima.getRoi(fPoint);
					if (fRoi != null){
						// The position is stored on the contour so the loop below can reuse it
						// instead of projecting again.
						double relativePosition = dp.getProjectionOrthogonal(fPoint).getRelativePosition();
						if (parameter.position.contains(relativePosition)){
							fRoi.setRelativePosition(relativePosition);
							rois.add(fRoi);
						}
					}
				}
			}
		}
		int index = 0;
		Color color = parameter.getShape().display.boundary.getColor();
		ImCalibration calibration = parameter.getCalibration();
		for (Roi pRoi:rois){
			pRoi.setStrokeColor(color);
			// Detected sticks are named "n" plus index with value 0.0, whereas createFeature uses
			// "s" and NaN.
			Feature feature = new Stick("n"+index, pRoi, axis.getImPosition(), 0.0, calibration, parameter);
			double relativePosition;
			// The centroid is projected when the ROI is not a contour (for example a supplied ROI)
			// or its stored position is NaN.
			if (pRoi instanceof ContourRoi && !Double.isNaN(((ContourRoi)pRoi).getRelativePosition()))
				relativePosition = ((ContourRoi)pRoi).getRelativePosition();
			else {
				relativePosition = dp.getProjectionOrthogonal(DoublePolygon.getCentroid(pRoi)).getRelativePosition();
			}
			feature.setRelativePosition(relativePosition);
			feature.setIntensity(imChannel.getProcessor(parameter.sourceChannelIndex), signal);
			feature.updateShapeProperty();
			features.add(feature);
			++index;
		}
		return features.toArray(new Feature[0]);
	}
	
	/**
	 * Editing a stick uses the particle drawing tool.
	 */
	public PlugInTool[] getEditingTools(){
		return new PlugInTool[]{new ParticleDrawer()};
	}
}
