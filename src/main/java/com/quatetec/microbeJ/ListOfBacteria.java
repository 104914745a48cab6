/*
 * Keeps a particle list whose entries are all stored as Bacteria, and carries the static detection
 * routine that turns one mask into bacteria. get(ImMask, ancestor) has two paths. With
 * thresholding on, it cuts the mask into shapes and classifies each through the active shape
 * filters, sending failures to segmentation or to a discarded list appended at the end. With
 * thresholding off, it wraps local maxima as bacteria. The instance methods create, load and edit
 * lists, passing modeParticle as the mode of each Bacteria they create.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.BacteriaPanel;
import com.quatetec.microbeJ.panels.EditListOfBacteriaPanel;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import ij.gui.Roi;
import ij.measure.Measurements;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ListOfBacteria extends ListOfParticle implements Serializable {

	/**
	 * Mode handed to every Bacteria this list creates or wraps.
	 */
	public int modeParticle;
	public static final int DEFAULT_MODE = 2;

	private static final long serialVersionUID = 1L;

	public ListOfBacteria() {
		this(DEFAULT_MODE, null);
	}

	public ListOfBacteria(int modeParticle) {
		this(modeParticle, null);
	}

	public ListOfBacteria(Property properties) {
		// The mode comes from the MODE property, falling back to DEFAULT_MODE when it is absent or
		// properties is null.
		this(properties != null ? properties.getI("MODE", DEFAULT_MODE) : DEFAULT_MODE, properties);
	}

	public ListOfBacteria(int modeParticle, Property properties) {
		super(properties);
		this.modeParticle = modeParticle;
	}

	@Override
	public String getLabel() {
		return "Bacteria";
	}

	@Override
	public void put(int serial, Particle particle) {
		// Non-Bacteria particles are wrapped with this list's mode, so every stored entry is a
		// Bacteria.
		super.put(serial, particle instanceof Bacteria ? particle : new Bacteria(modeParticle, particle), true);
	}

	public static ArrayList<Particle> get(ImMask imMask) {
		return get(imMask, null);
	}

	/**
	 * Returns the detected particles; an empty list when the slice is excluded or detection is
	 * off; and null when there is no processor, no active shape, or escape is pressed.
	 */
	public static ArrayList<Particle> get(ImMask imMask, Particle ancestor) {
		ImPosition imPosition = imMask.getImPosition();
		int channel = imMask.getChannel();

		Parameter parameter = imMask.parameters;
		ImPlus impRaw = parameter.getImage();

		ListParticle list = new ListParticle();

		// Segmentation depth is one past the ancestor's, or 0 for a top-level call.
		int segment = ancestor != null ? ancestor.getSegmentationIndex() + 1 : 0;
		boolean allowEdgeSegmentation = parameter.isSegmentationEdgeActive();
		boolean excludeEdge = parameter.isExcludeOnEdges();
		boolean includeHoles = parameter.includeHoles;
		if (parameter.isThresholdActive()) {
			if (parameter.isDetectionActive()) {
				// Shapes are requested over an area range of 0 to Integer.MAX_VALUE; area limits
				// from the parameters are applied in the loop below.
				Shape[] shape = imMask.getShape(false, includeHoles, new Range(0.0, 2.147483647E09),
						parameter.getCalibration());
				int count = shape.length;
				// The slice-exclusion test applies only to top-level calls, not to re-detection
				// inside an ancestor.
				if (ancestor == null && isSliceExluded(count, parameter, imPosition)) {
					return new ArrayList<Particle>();
				}
				int cutOff = parameter.getCutOff();
				Range rangeArea = parameter.area;
				boolean darkBackground = imMask.isDarkBackground(parameter);
				ShapeFilter[] shapeFilter = parameter.getShapes();
				int shapeCount = parameter.getActiveShapesCount();
				int firstIndex = parameter.getFirstActiveShape();
				double maxArea = parameter.getAreaMax();
				// One slot per filter, holding the candidate built by each filter as it is tried.
				Particle[] currentShape = new Particle[shapeFilter.length];
				ImageProcessor ip = imMask.getProcessor();
				if (ip == null || shapeCount <= 0) {
					return null;
				}
				// The ROI is cleared so the mean and standard deviation cover the whole processor;
				// these are passed to every particle's setIntensity.
				ip.setRoi((Roi) null);
				ImageStatistics statistics = ImageStatistics.getStatistics(ip, Measurements.MEAN + Measurements.STD_DEV, null);
				ArrayList<Particle> discarded = new ArrayList<Particle>();
				ArrayList<Particle> toSegment = new ArrayList<Particle>();
				int particleCount = 0;
				int selected = 0;
				ImChannel imChannel = ancestor != null ? ancestor.getChannels() : null;
				// Without ancestor channels, a channel set is built from the raw channel
				// processors with the mask processor placed at its channel, growing the array when
				// needed, e.g. channel 2 with one raw processor grows it to length 3.
				if (imChannel == null) {
					ImageProcessor[] processors = impRaw != null ? impRaw.getChannelProcessors(imPosition)
							: new ImageProcessor[channel + 1];
					if (channel >= processors.length) {
						processors = Arrays.copyOf(processors, channel + 1);
					}
					if (channel >= 0) {
						processors[channel] = imMask.getProcessor();
					}
					imChannel = new ImChannel(channel, processors);
					imChannel.setMask(imMask.getMask(1.0));
				}

				// initialize specific filters
				for (int i = 0; i < shapeFilter.length; i++) {
					if (shapeFilter[i] == null || !shapeFilter[i].isActive()) {
						continue;
					}
					shapeFilter[i].setImage(impRaw);
				}

				for (int i = 0; i < count; i++) {
					Shape shape1 = shape[i];
					if (shape1 != null) {
						double area = shape1.getArea();
						// Once cutOff shapes have passed the area and edge test, every further
						// shape is skipped and nothing is added for it.
						if (particleCount < cutOff) {
							// A shape passes if its positive area lies between the minimum area
							// and maxArea, or if it is a polyline of any area, and it also passes
							// the edge rule unless edge segmentation is allowed.
							if ((area > 0 && area >= rangeArea.min && area <= maxArea || shape1.isPolyLine())
									&& (!excludeEdge || !shape1.isOnEdge() || allowEdgeSegmentation)) {
								particleCount++;
								// Active filters are tried in order; the first whose particle is
								// accepted handles the shape and the loop breaks.
								for (int j = 0; j < shapeFilter.length; j++) {
									currentShape[j] = null;
									if (shapeFilter[j] == null || !shapeFilter[j].isActive()) {
										continue;
									}
									// Remembers the last filter tried, so the check after the loop
									// can tell whether no filter accepted.
									selected = j;
									Roi innerRoi = null;
									// With convex hull on, the shape is replaced by its hull and
									// the original outline is kept, smoothed, as the inner ROI.
									if (shapeFilter[j].isConvexHullActive()) {
										innerRoi = shape1.getRoi();
										shape1.update(new DoublePolygon(innerRoi, 2).getConvexHull().getRoi());
									}
									shape1.setAncestor(ancestor);
									shape1.setShapeIndex(j);
									currentShape[j] = shapeFilter[j].newParticle(shape1, parameter);
									currentShape[j].setIntensity(ip, statistics);
									currentShape[j].setChannel(imChannel);
									if (innerRoi != null) {
										Roi roi = Shape.getSmoothedRoi(innerRoi, shapeFilter[j], 1, false);
										currentShape[j].setInnerRoi(roi);
									}
									currentShape[j].setCategory(j, shapeFilter);
									if (currentShape[j].isAccepted()) {
										if (shapeFilter[j].axisCorrection && currentShape[j] instanceof Filament) {
											currentShape[j].updateAxis(ip, shapeFilter[j]);
										}
										if (shapeFilter[j].feature.isActive()) {
											currentShape[j].setFeature(imChannel, shapeFilter[j]);
										}
										if (shapeFilter[j].isChainActive()) {
											((Bacteria) currentShape[j]).setChain(channel, imChannel, shapeFilter[j], darkBackground);
										}
										// Acceptance is checked again because axis, feature and
										// chain steps run after the first check.
										if (currentShape[j].isAccepted()) {
											if (shapeFilter[j].isChainActive()
													&& shapeFilter[j].chain.association.resultMode == 1) {
												list.addAll(currentShape[j].affiliation.getList(2));
											} else {
												list.add(currentShape[j]);
											}
										} else {
											if (shapeFilter[j].isSegmentationActive()) {
												toSegment.add(currentShape[j]);
											} else {
												discarded.add(currentShape[j]);
											}
										}
										// Clears the slot so the check after the loop does not
										// treat this shape as unhandled.
										currentShape[j] = null;
										break;
									}
								}
								// If no filter accepted, the particle built by the first active
								// filter is queued for segmentation or discarded, according to
								// that filter.
								if (currentShape[selected] != null) {
									if (shapeFilter[firstIndex].isSegmentationActive()) {
										toSegment.add(currentShape[firstIndex]);
									} else {
										discarded.add(currentShape[firstIndex]);
									}
								}
							} else {
								// Shapes failing the area or edge test are still added, as a
								// category-0 Chain when chains are active, otherwise as a
								// Bacteria.
								Bacteria bacteria = parameter.isChainActive() ? new Chain(0, "", shape1, parameter)
										: new Bacteria(0, "", shape1, parameter);
								bacteria.setCategory(0);
								list.add(bacteria);
							}
						}
					}
					if (MJ.escapePressed()) {
						return null;
					}
				}
				if (particleCount >= cutOff) {
					MJ.showWarning("Cut-off (" + cutOff + ") has been reached for position " + imPosition);
				}
				if (!toSegment.isEmpty()) {
					for (Particle p : toSegment) {
						p.setSegmentationIndex(segment);
						// Each queued particle is tagged with the segmentation depth, then
						// replaced by its segmentation results or kept as it is.
						if (p.toSegment()) {
							list.addAll(p.getSegmentation(imChannel, parameter, darkBackground));
						} else {
							list.add(p);
						}
					}
					if (MJ.escapePressed()) {
						return null;
					}
				}
				// Discarded particles are appended last, after every accepted and segmented
				// particle.
				list.addAll(discarded);
			}
		} else {
			// Maxima path: each maximum at this position becomes a Bacteria using the shape
			// filter's mode, and the mask is then updated from the resulting list.
			ShapeFilter shapeFilter = parameter.getShape();
			ListOfMaxima listOfMaxima = new ListOfMaxima();
			listOfMaxima.set(imMask, parameter);
			ImageProcessor ip = imMask.getProcessor();
			if (ancestor == null
					&& isSliceExluded(listOfMaxima.size(), parameter, imPosition)) {
				return new ArrayList<Particle>();
			}
			for (Particle particle1 : listOfMaxima.toArray(imPosition.getPosition())) {
				if (particle1 != null) {
					Bacteria bacteria = new Bacteria(shapeFilter.mode, "b", particle1, parameter);
					bacteria.setIntensity(ip);
					bacteria.setCategory(parameter.getShapes());
					list.add(bacteria);
				}
				if (MJ.escapePressed()) {
					return null;
				}
			}
			imMask.setMask(list);
		}
		return list;
	}

	public void set(Shape[] shape, int channel, int frame, Parameter parameter) {
		for (Shape shape1 : shape) {
			if (shape1 == null) {
				continue;
			}
			// Only shapes whose area lies in the current shape filter's range are added, on the
			// given channel.
			if (parameter.getShape().area.contains(shape1.getArea())) {
				Bacteria bacteria = new Bacteria(modeParticle, "p", shape1, parameter);
				bacteria.setCategory(parameter.getShapes());
				add(channel, bacteria);
			}
		}
	}

	@Override
	public Particle newParticle(Roi roi, ImPosition imPosition) {
		// Names new particles with "b" followed by the list's increment.
		return new Bacteria(modeParticle, "b" + getIncrement(), roi, imPosition, getCalibration(), getParameters());
	}

	@Override
	public ParameterPanel newParameterPanel(ParentPanel parentPanel) {
		return new BacteriaPanel(parentPanel, getParameters().association.isDisplayed());
	}

	@Override
	public EditListPanel getEditPanel(boolean includeActiveFlag) {
		return new EditListOfBacteriaPanel(this, includeActiveFlag);
	}

	public static ListOfBacteria load(String path) {
		// Any read or cast failure returns an empty default list instead of throwing.
		try {
			FileInputStream fis = new FileInputStream(path);
			ObjectInputStream ois = new ObjectInputStream(fis);
			ListOfBacteria list = (ListOfBacteria) ois.readObject();
			ois.close();
			fis.close();
			return list;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			return new ListOfBacteria();
		}
	}

	@Override
	public ListOfBacteria newList() {
		return new ListOfBacteria();
	}

	public static ListOfParticle getParticles(Object object, Property properties) {
		// The mode and settings come from properties; the entries then come from object through
		// set.
		ListOfBacteria list = new ListOfBacteria(properties);
		list.set(object);
		return list;
	}

}
