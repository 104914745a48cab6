/*
 * Cuts an axis into sections along its length by scanning a profile sampled on a spline-refitted
 * copy of the axis. The profile is the axis width, one chosen channel, or all channels, and each
 * is filtered and corrected before scanning. With one profile, each run of positions inside the
 * position range and threshold becomes a section. With several profiles, each run where the same
 * channel is highest becomes a section, tagged with a per-channel index. getSection turns a run
 * into a Section with its sector roi, mean intensity, width statistics, length and transverse end
 * cuts, and an optional chart shows the profiles with run markers.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatShape;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.Stat;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Section extends Feature implements Cloneable, Serializable {

	/**
	 * Index 0 labels the width source and indices 1 to 6 label the channels.
	 */
	public final static String[] SECTION_SOURCES = { "Width", 
		        "Channel 1", "Channel 2", "Channel 3",
		        "Channel 4", "Channel 5", "Channel 6" };

    /**
     * Transverse cuts at the section ends; when set, they replace the inherited references
     * returned by getReferences.
     */
    public DoublePolygon[] sides;
	private boolean fromFilament = false;

	private static final long serialVersionUID = 1L;
	
	public Section() {
	}
	
	public Section(String name, Roi roi, ImPosition position, double intensity, Parameter parameter) {
		this(name, roi, position, intensity, null, parameter);
	}

	public Section(String name, Roi roi, ImPosition position, double intensity, ImCalibration calibration, Parameter parameter) {
		super(2, name, roi, position, intensity, calibration, parameter);
	}
	
	@Override
	public boolean isRangeActive() {
		return true;
	}

	@Override
    public synchronized Object clone() throws CloneNotSupportedException {
        return (Section) super.clone();
	}

	@Override
	public String getTitle() {
		return "Section";
	}
	
	@Override
	public String[] getSources() { 
		return SECTION_SOURCES;
	}
	
	@Override
	public String[] getModeLabels(int mode) {
		return null;
	}

	@Override
    public FloatShape[] getReferences() {
        return sides != null ? sides : super.getReferences();
    }

    public void setSides(DoublePolygon[] sides) {
	    // The array must not be null; interpolate(0.25) is applied to each side before the array
	    // is stored.
	    for (DoublePolygon side : sides) side.interpolate(0.25);
        this.sides = sides;
    }
    
    public void setFromFilament(boolean fromFilament) {
    	this.fromFilament = fromFilament;
    }


	@Override
	public Overlay getOverlayBoundary(boolean showNumber, boolean showDirection) {
    	// Sections from a filament draw only the first skeleton axis, in the feature roi's colour;
    	// if the skeleton, its first axis or either roi is missing, the overlay stays empty.
    	if (fromFilament) {
        	Display display = getDisplayFilter();
        	Overlay overlay = new Overlay();

        	Roi roi = getRoi();
        	if (skeleton != null) {
        		Axis axis = skeleton.getFirst();
        		if (axis != null) {
        			Roi skeletonRoi = axis.getRoi(0);
        			if (roi != null && skeletonRoi != null) {
        				skeletonRoi.setStrokeColor(roi.getStrokeColor());
        				addToOverlay(skeletonRoi, overlay, display.boundary.isActive(), showNumber, showDirection, display.boundary.getStroke(), display.rejected.getColor());
        			}
        		}
        	}
    		return overlay;
		}
		return super.getOverlayBoundary(showNumber, showDirection);
	}

	@Override
	public Feature [] getFeature(Axis axis, ImChannel channel, FeatureParameter parameter, Roi view) {
		ArrayList<Feature> features = new ArrayList<Feature>();
		
		DoublePolygon xLimit = axis.get(0);
		// This flag is applied only to sections made in the multichannel branch.
		boolean fromFilament = axis.getParent() instanceof Filament;
		// At least two points are needed to fit the spline; otherwise no features are returned.
		if (xLimit != null && xLimit.npoints >= 2) {
			// All later indices, widths and sides refer to this refitted polygon, not the raw
			// axis.
			xLimit = xLimit.fitSplineForStraightening(parameter.profileResolution);
			DoublePolygon bound = parameter.profileBoundary ? axis.getBoundary() : null;

			int axisChannel = axis.getChannel();
			double[][] profileTemp = new double[0][];

			double[] width = new double[0];
			Color[] color = null;
			String label = "";

			ImCalibration calibration = parameter.getCalibration();
			Color shapeColor = parameter.getShape().display.boundary.getColor();
			
			// A positive profileThickness wins; otherwise the widest point is used, so 0 and a max
			// width of 7.6 give 8.
			int thickness = (int)Math.round(parameter.profileThickness > 0 ? parameter.profileThickness : axis.getMaxWidth());
			
			// If no branch matches, profileTemp stays empty and the method returns no features and
			// no chart.
			if("channels".equals(parameter.source)) {
				profileTemp = new double[channel.count()][];
				color = new Color[channel.count()];
				axisChannel = 0;
				
				for(int k = 0; k < profileTemp.length; k++) {
					profileTemp[k] = Profile.getProfile(channel.getFilteredProcessor(k, parameter.imageFilter, parameter.mode != 0), xLimit, thickness, parameter.profileMethod, bound);
					double coef = parameter.getChannelFactor(k);
					for(int l = 0; l < profileTemp[k].length; l++) {
						// Each channel profile is multiplied by its own channel factor before
						// correction.
						profileTemp[k][l] *= coef;
					}
					color[k] = parameter.getChannelColor(k);
				}
				width = axis.getWidths(xLimit, calibration);
				label = "Intensity";
			} else if ("width".equals(parameter.source)) {
				profileTemp = new double[1][];
				// Here the width profile is also the profile that is scanned.
				profileTemp[0] = width = axis.getWidths(xLimit);
				label = "Width" + "[" + calibration.getFormattedUnit() + "]";
			} else if (parameter.sourceChannelIndex >= 0) {
				profileTemp = new double[1][];
				axisChannel = parameter.sourceChannelIndex;
				profileTemp[0] = Profile.getProfile(channel.getFilteredProcessor(parameter.sourceChannelIndex, parameter.imageFilter, parameter.mode != 0), xLimit, thickness, parameter.profileMethod, bound);
				width = axis.getWidths(xLimit, calibration);
				label = "Intensity";
			}
			
			if (profileTemp.length > 0) {
				
				double[][] profileCorrected = new double[profileTemp.length][];
				for(int k = 0; k < profileTemp.length; k++) {
					profileCorrected[k] = parameter.getProfile(axis, parameter.filter(profileTemp[k]));
				}

				int foundStart = -1;
				int foundChannel = 0;
				int sectionID = 1;
				double xPos;
				ArrayList<FloatLine> markers = new ArrayList<FloatLine>();
				int[] sectionIndex;
				
				if (profileCorrected.length == 1) {
					for(int j = 0; j < profileCorrected[0].length; j++) {
						// Relative position of sample j; for example, j 50 of 200 samples gives
						// 0.25.
						xPos = (double)j / profileCorrected[0].length;
						
						// The last sample is forced into the else branch, so a run still open at
						// the end is closed there; a run from foundStart to j excludes sample j.
						if (parameter.position.contains(xPos) && profileCorrected[0][j] >= parameter.treshold.min && profileCorrected[0][j] <= parameter.treshold.max && j < profileCorrected[0].length -1) {
							if (foundStart < 0) {
								foundStart = j; 
								markers.add(new FloatLine(xPos, 0, xPos, profileCorrected[0][j]));
							} 
						} else {
							if (foundStart >= 0) {
								features.add(getSection(axis, xLimit, channel, axisChannel + 1, foundStart, j, xPos, profileCorrected[0], width, shapeColor, sectionID, parameter, false));
								markers.add(new FloatLine(xPos, 0, xPos, profileCorrected[0][j]));
								sectionID++;
								foundStart = -1;
							}
						}
					}
					
				} else {
					int foundChannelPrev = -1;
					Section section;
					sectionIndex = new int[profileCorrected.length];
					
					for(int j = 0; j < profileCorrected[0].length; j++) {
						xPos = (double)j / profileCorrected[0].length;
						
						// channel with the highest value at this position
						int maxChannel = 0;
						double max = profileCorrected[0][j];
						for (int k = 0; k < profileCorrected.length; k++) {
							// Ties go to the later channel because of >=.
							if (profileCorrected[k][j] >= max) {
								maxChannel = k;
								max = profileCorrected[k][j];
							}
						}
						
						// A run continues only while the same channel stays highest; at j 0 there
						// is no previous channel to compare.
						if (parameter.position.contains(xPos) && max >= parameter.treshold.min && max <= parameter.treshold.max && j < profileCorrected[0].length -1 && (j == 0 || maxChannel == foundChannelPrev)) {
							if (foundStart < 0) {
								foundStart = j;
								foundChannel = maxChannel;
								markers.add(new FloatLine(xPos, 0, xPos, profileCorrected[maxChannel][j]));
							} 
						} else {
							if (foundStart >= 0) {
								section = (Section) getSection(axis, xLimit, channel, foundChannel+1, foundStart, j, xPos, profileCorrected[foundChannel], width, parameter.getChannelColor(foundChannel), sectionID, parameter, true);
								section.setFromFilament(fromFilament);
								// SECTION_INDEX counts sections per channel from 1, while
								// sectionID numbers all sections together.
								section.setProperty("SECTION_INDEX", sectionIndex[foundChannel] + 1);
								features.add(section);
								markers.add(new FloatLine(xPos, 0, xPos, profileCorrected[maxChannel][j]));
								sectionIndex[foundChannel]++;
								sectionID++;
								
								// A change of highest channel starts the next run at j at once,
								// without the position and threshold tests; otherwise the run
								// ends.
								if (maxChannel != foundChannelPrev) {
									foundStart = j;
									foundChannel = maxChannel;
								} else {
									foundStart = -1;
								}
							}
						}
						foundChannelPrev = maxChannel;
					}
					
				}
				
				if (parameter.isChartActive()) {
					FeaturePlot plot = new FeaturePlot("Section " + parameter.source, "Relative Position", parameter.getLabel(label), null, profileCorrected, xLimit, parameter.treshold, parameter.position, color);
					plot.addArrows((FloatLine[])markers.toArray(new FloatLine[0]));
					plot.setParent(axis.getParent());
					MJ.addDebugItems(plot);
				}
			}
		}
		return (Feature[]) features.toArray(new Feature[0]);
	}

	public static Section getSection(Axis axis, DoublePolygon xLimit, ImChannel channel, int channelNumber, int start, int end, double position, double[] profile, double[] widthProfile, Color color, int index, FeatureParameter parameter, boolean multichannel) {

		SectorRoi roi = axis.getTranservalSectionRoi(start, end, xLimit);
		
		roi.setStrokeColor(color);

		// Mean over samples start to end-1; the same half-open range feeds the width statistics.
		double intensity = Geometry.mean(Arrays.copyOfRange(profile, start, end));

		ImCalibration calibration = axis.getCalibration();
		
		// channelNumber is 1-based, so foundChannel 2 becomes channelNumber 3 and then channel
		// index 2 here.
		ImPosition newPosition = axis.getImPosition().copyNewChannel(channelNumber - 1);
		
		Section component = multichannel ? new MultiSection("s" + index, roi, newPosition, intensity, calibration, parameter) : new Section("s" + index, roi, newPosition, intensity, calibration, parameter);
		
		Stat width = new Stat(Arrays.copyOfRange(widthProfile, start, end));
		component.setWidthStat(width);
		component.setWidth(width.mean);
		component.setRelativePosition(position);
		// Length is the polygon length between start and end, converted by the axis calibration.
		component.setLength(calibration.getDistance(xLimit.getLength(start, end)));
		component.setIntensity(channel.getProcessor(channelNumber - 1));
		component.updateShapeProperty();
		component.setColor(color);
		
		ArrayList<DoublePolygon> sides = new ArrayList<DoublePolygon>();
		// A cut is added only where the section does not touch an end, so a section spanning the
		// whole axis has no sides.
		if (start > 0) {
			sides.add(axis.getTranservalAxis(start, xLimit));
		}
		if (end < profile.length -1) {
			sides.add(axis.getTranservalAxis(end, xLimit));
		}
		component.setSides((DoublePolygon[])sides.toArray(new DoublePolygon[0]));
		// TIP is true when the section starts at the first point or ends at or past the last point
		// of the refitted polygon.
		component.setProperty("TIP", start == 0 || end >= xLimit.npoints -1);

		return component;
	}

	@Override
	public Feature createFeature(int feature, Roi roi, ImPosition position, ImCalibration calibration, Parameter parameter) {
		return new Section("r" + feature, roi, position, Double.NaN, calibration, parameter);
	}
}
