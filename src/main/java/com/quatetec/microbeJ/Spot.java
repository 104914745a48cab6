/*
 * Builds point-like spot features from fluorescence images; Gaussian fitting is reported active
 * and thresholding inactive. getFeature takes candidate points either from a supplied point ROI or
 * from intensity maxima inside the axis boundary. It optionally refines maxima by Gaussian fitting
 * gated by a z-score, then keeps only points whose orthogonal projection onto the axis falls in
 * the allowed relative-position range. Each kept point becomes a Spot that carries a point marker
 * drawn in its outline color and, when fitted, its Gaussian values.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.GaussianPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListOfAttribute;
import com.quatetec.resultJ.RangeAttribute;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.SpotDrawer;
import com.quatetec.resultJ.value.GaussianFitValue;
import com.quatetec.resultJ.value.Signal;

import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Spot is a Feature detected from fluorescent images 
 */
public class Spot extends Nucleus implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Rebuilt on each call to setAccessoryRoi and registered under the key "point".
	 */
	private SafeRoi pointRoi;
	
	public Spot(){
		
	}
	public Spot(String name, Roi roi, ImPosition imPosition, double value, ImCalibration calibration, Parameter parameter){
		super(name, roi, imPosition, value, calibration, parameter);
	}
	
	@Override
	public String getTitle(){
		return "Spot";
	}
	public synchronized Object clone() throws CloneNotSupportedException{
		return (Spot) super.clone();
	}
	@Override
	public boolean isThresholdActive() {
		return false;
	}
	@Override
	public boolean isGaussianFitActive() {
		return true;
	}
	
	@Override
	public ListOfAttribute getAttributes(Boundary boundary, ShapeFilter shapeFilter, int mask) {
		ArrayList attributes = new ArrayList();
		// With no boundary the list is empty; intensity and z-score ranges are added whenever a
		// boundary exists, and the three Gaussian ranges only when the center is a GaussianPoint.
		if (boundary != null){
			attributes.add(new RangeAttribute(shapeFilter.intensity, boundary.getIntensity()));
			attributes.add(new RangeAttribute(shapeFilter.zscore, boundary.getZscore()));
			FloatPoint center = getCenter();
			if (center instanceof GaussianPoint){
				attributes.add(new RangeAttribute(shapeFilter.gR2, ((GaussianPoint)center).getRsquared()));
				attributes.add(new RangeAttribute(shapeFilter.gAmplitude, ((GaussianPoint)center).getAmplitude()));
				attributes.add(new RangeAttribute(shapeFilter.gFWHM, ((GaussianPoint)center).getFwhm()));
			}
			
		}
		return new ListOfAttribute(attributes);
	}
	/**
	 *  append color point Feature in overlay
	 */
	public void setAccessoryRoi(){
		// Green is only the fallback when the spot has no outline ROI; otherwise the marker copies
		// the outline's stroke color.
		Color color = Color.GREEN;
		SafeRoi colorRoi = getSafeRoi();
		if (colorRoi != null) color = colorRoi.getStrokeColor();
		pointRoi = new SafeRoi(new PointRoi(getX(), getY()));
		pointRoi.setStrokeColor(color);
		setAccessoryRoi("point", pointRoi);
	}
	/**
	 * Return PlugInTools to be added when editing this Feature
	 */
	@Override
	public PlugInTool[] getEditingTools() {
		return new PlugInTool[]{new SpotDrawer()};
	}
	
	
	
	public Feature[] getFeature(Axis axis, ImChannel imChannel, FeatureParameter parameter, Roi roi) {
		ArrayList<Feature> features = new ArrayList<Feature>();
		ImCalibration calibration = parameter.getCalibration();
		ImageProcessor ip = imChannel.getProcessor(parameter.sourceChannelIndex);
		ArrayList<FloatPoint> points = new ArrayList<FloatPoint>();
		Signal signal = null;
		// A supplied ROI contributes points only if it is a point ROI; other ROI types yield no
		// features. On this path signal stays null.
		if (roi != null) {
			switch (roi.getType()) {
			case Roi.POINT:
				FloatPolygon fp = ((PointRoi)roi).getContainedFloatPoints(); 
				for (int i=0; i<fp.npoints; i++) points.add(new FloatPoint(fp.xpoints[i], fp.ypoints[i])); 
				break;
			}
		} else {
			MaximaContour maxima = MaximaContour.getMaxima(imChannel, axis.getBoundary(), true, false, false, 2.0, parameter);
			if (!maxima.isEmpty()){
				signal = maxima.signal;
				FloatPoint[] fPoints = maxima.toArray();
				GaussianFitParameters gaussianFit = parameter.getShape().gaussianFit;
				if (gaussianFit.isActive()){
					for (FloatPoint fPoint:fPoints){
						if (fPoint != null){
							// z-score = |pixel at the floored coordinates − background mean| /
							// background standard deviation. For example, pixel 180, mean 100 and
							// stdDev 20 give 4.0, and the point is fitted only if the z-score
							// range contains 4.0.
							double zscore = Math.abs(ip.get((int)Math.floor(fPoint.x), (int)Math.floor(fPoint.y))-maxima.signal.mean)/maxima.signal.stdDev;
							if (gaussianFit.zscore.contains(zscore)){
								GaussianPoint gaussianPoint = gaussianFit.getPoint(maxima.ip, fPoint, calibration);
								points.add(gaussianPoint);
								// A fit may report a second peak. It is added only if no detected
								// maximum lies within rawDistance of it, so a peak already found
								// as a maximum is not counted twice.
								if (gaussianPoint.second != null) {
									boolean exists = false;
									for (FloatPoint fPoint2:fPoints) {
										if (gaussianPoint.second.getDist(fPoint2)<gaussianFit.rawDistance) {
											exists = true;
											break;
										}
									}
									if (!exists) points.add(gaussianPoint.second);
								}
							} else {
								// Points outside the z-score range are still kept, unfitted, as
								// plain GaussianPoints at the maximum's coordinates.
								points.add(new GaussianPoint(fPoint.x, fPoint.y));
							}
						}
					}
				} else {
					for (FloatPoint fPoint:fPoints) if (fPoint != null) points.add(fPoint);
				}
			}
		}
		if (points.size() > 0){
			int i = 0;
			DoublePolygon dp = axis.get(0);
			for (FloatPoint p:points){
				if (p != null){
					// Relative position comes from the orthogonal projection onto the axis's first
					// polygon. Rejected points do not advance i, so names stay consecutive (s0,
					// s1, ...).
					double relativePosition = dp.getProjectionOrthogonal(p).getRelativePosition();
					if (parameter.position.contains(relativePosition)){
						Roi pRoi;
						// Fitted points supply their own ROI; all other points get a single-point
						// ROI.
						if (p instanceof GaussianPoint) pRoi = ((GaussianPoint)p).getRoi();
						else pRoi = new PointRoi(p.x, p.y);
						Feature feature = new Spot("s"+i, pRoi, axis.getImPosition(), Double.NaN, calibration, parameter);
						feature.setCenter(p);
						// The center is set first, then the marker is placed at getX(), getY().
						feature.setAccessoryRoi();
						if (p instanceof GaussianPoint) feature.properties.set("GAUSSIAN", new GaussianFitValue((GaussianPoint)p));
						feature.setRelativePosition(relativePosition);
						feature.setIntensity(imChannel.getProcessor(parameter.sourceChannelIndex), signal);
						feature.updateShapeProperty();
						features.add(feature);
						++i;
					}
				}
			}
		}
		return features.toArray(new Feature[0]);
	}
	/**
	 * The index becomes the "s" name and ratio is stored as the feature's value.
	 */
	public Feature createFeature(int index, Roi roi, ImPosition imPosition, double ratio, ImCalibration calibration, Parameter parameter){
		return new Spot("s"+index, roi, imPosition, ratio, calibration, parameter); 
	}
}
