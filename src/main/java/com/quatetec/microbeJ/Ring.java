/*
 * Detects ring-like features along an axis from local intensity maxima inside the axis boundary.
 * Each maximum is projected onto the axis's first polygon. Maxima become candidate pairs when
 * their projected distances differ by an allowed amount and the line joining them crosses that
 * polygon; Geometry.getPairs then chooses the pairs. Each kept pair becomes one Ring built from
 * both maxima contours, and every maximum left unpaired becomes a Ring of its own. Both kinds are
 * kept only if their relative position along the axis lies in the configured range.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Pair;
import com.quatetec.resultJ.ProjectionPoint;
import com.quatetec.resultJ.SliderRange;

import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class Ring extends Feature implements Cloneable, Serializable {
	public final static int OFFSET = 5;

	private static final long serialVersionUID = 1L;

	public Ring() {
	}

	public Ring(String name, Roi roi, ImPosition position, double intensity, Parameter parameter) {
		this(name, roi, position, intensity, null, parameter);
	}

	public Ring(String name, Roi roi, ImPosition position, double intensity, ImCalibration calibration, Parameter parameter) {
		super(1, name, roi, position, intensity, calibration, parameter);
	}
	
	@Override
    public synchronized Object clone() throws CloneNotSupportedException {
        return (Ring) super.clone();
	}

	@Override
	public String getTitle() {
		return "Ring";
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
	public boolean isProfileActive() {
		return false;
	}

	@Override
	public boolean isDebugActive() {
		return false;
	}

	@Override
	public SliderRange getZscoreRange() {
		return DEFAULT_ZSCORE_RANGE;
	}

	@Override
	public boolean isDeltaActive() {
		return true;
	}

	@Override
	public SliderRange getTolerance2Range() {
		return DEFAULT_TOLERANCE_RANGE2;
	}
	
	@Override
	public Feature createFeature(int feature, Roi roi, ImPosition position, ImCalibration calibration, Parameter parameter) {
		return new Ring("r" + feature, roi, position, Double.NaN, calibration, parameter);
	}

	@Override
	public Feature[] getFeature(Axis axis, ImChannel channel, FeatureParameter parameter, Roi view) {
		ArrayList<Feature> features = new ArrayList<Feature>();
		MaximaContour maximas = MaximaContour.getMaxima(channel, axis.getBoundary(), true, true, true, 2, parameter); 
		if (!maximas.isEmpty()) {
			DoublePolygon xLimit = axis.get(0);
			
			FloatPoint[] max = maximas.toArray(true);
			
			ProjectionPoint[] projection = new ProjectionPoint[max.length];
			for(int j = 0; j < max.length; j++) {
				projection[j] = xLimit.getProjectionOrthogonal(max[j]); 
			}
			
			// Only the upper triangle (j < k) is filled; NaN marks pairs that may not be matched,
			// so every pair whose delta or intersection test fails stays NaN.
			double[][] dist = new double[projection.length][projection.length];
			FloatPoint[][] intersection = new FloatPoint[projection.length][projection.length];
			Geometry.fill(dist, Double.NaN);

			for(int j = 0; j < projection.length; j++) {
				for(int k = j+1; k < projection.length; k++) {
					// Example: projected distances 3.0 and 5.5 give a delta of 2.5, which is kept
					// only if deltaRaw contains 2.5.
					double delta = Math.abs(projection[j].distance - projection[k].distance);
					if (parameter.deltaRaw.contains(delta)) {
						// The intersection is stored even when empty, so entries can be null
						// (never tested) or empty (no crossing); both cases are rejected again
						// when the pairs are walked.
						intersection[j][k] = FloatLine.getIntersection(max[j], max[k], xLimit, 1);
						if (!intersection[j][k].isEmpty()) { 
							dist[j][k] = delta;
						}
					}
				}
			}
			Pair[] pairs = Geometry.getPairs(dist);

			Roi multiRoi;
			Roi transRoi;
			FloatPoint center;
			DoublePolygon polygon;
			Color color = parameter.getShape().display.boundary.getColor();
			ImCalibration calibration = parameter.getCalibration();
			int featureID = 1;
			
			for (Pair pair : pairs) {
				if (intersection[pair.a][pair.b] != null && !intersection[pair.a][pair.b].isEmpty()) {
					ContourRoi rootRoiA = maximas.getRoi(max[pair.a]);
					ContourRoi rootRoiB = maximas.getRoi(max[pair.b]);
					
					if (rootRoiA != null && rootRoiB != null) {
						multiRoi = new MultiRoi(rootRoiA, rootRoiB);
						
						center = intersection[pair.a][pair.b];
						
						// The three-point path max A, crossing, max B is attached as the "trans"
						// accessory roi of the paired feature.
						polygon = new DoublePolygon(6);
						polygon.addPoint(max[pair.a]);
						polygon.addPoint(center);
						polygon.addPoint(max[pair.b]);
						
						// The pair's position is that of the crossing point, not of either
						// maximum.
						double xPos = xLimit.getProjectionOrthogonal(intersection[pair.a][pair.b]).getRelativePosition();
						
						if (parameter.position.contains(xPos)) {
							transRoi= polygon.getRoi();
							transRoi.setStrokeColor(color);
							multiRoi.setStrokeColor(color);

							final Feature feature = new Ring ("n" + featureID, multiRoi, axis.getImPosition(), ratio, calibration, parameter);
											
							feature.setCenter(center);
							feature.setRelativePosition(xPos);
							feature.setIntensity(channel.getProcessor(parameter.sourceChannelIndex));	
							feature.updateShapeProperty();
							feature.setAccessoryRoi("trans", transRoi);
							features.add(feature);
							featureID++;
						}
						// Both maxima are cleared once the pair has contours, even when the
						// position test failed, so neither is reported again as a single ring.
						max[pair.a] = null;
						max[pair.b] = null;
					}
				}
			}
			// Leftover maxima use the projection computed earlier, and their names continue the
			// same n-numbering as the pairs.
			for(int j = 0; j < max.length; j++) {
				if (max[j] != null) {
					double xPos = projection[j].getRelativePosition();

					if (parameter.position.contains(xPos)) {
						ContourRoi roi = maximas.getRoi(max[j]);
						if (roi != null) {
							roi.setStrokeColor(color);
							final Feature feature = new Ring ("n" + featureID, roi, axis.getImPosition(), ratio, calibration, parameter);

							feature.setRelativePosition(xPos);
							feature.setIntensity(channel.getProcessor(parameter.sourceChannelIndex));
							feature.updateShapeProperty();

							features.add(feature);
							featureID++;
						}
					}
				}
			}
		}
		return (Feature[])features.toArray(new Feature[0]);
	}
}
