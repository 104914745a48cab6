/*
 * Splits a clustered particle into separate particles by building several candidate masks and
 * keeping the one whose pieces best fit the shape filter. getParticles gets one mask per active
 * segmentation method, or a single watershed mask when the particle mode is below 1. It then
 * scores every mask by filling its cTotal, cAccepted, cRefused and cArea counters, and
 * getBestCandidate chooses among the masks from those counters, so a scoring pass must run first.
 * The chosen mask is handed to the inherited getParticles. In debug mode, scoring also fills each
 * mask's overlay, which showDebugImp draws over a two-channel hyperstack.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ListOfRoi;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ClusterSegmentation extends Segmentation {

	public final static int NB_MODE = 5;
	/**
	 * Mode copied from the particle, or 0 without one; below 1 selects the single watershed mask,
	 * and below 2 makes setMaskCount test circularity instead of length and width.
	 */
	public final int particleMode;
	/**
	 * Shape filter and calibration come from the particle, or fresh defaults when particle is
	 * null.
	 */
	private final ShapeFilter sFilter;
	private final ImCalibration calibration;
	/**
	 * Smallest number of accepted pieces that pass 0 of getBestCandidate requires; values under 1
	 * are raised to 1.
	 */
	private final int minCount;

	public ClusterSegmentation(Particle particle, ImChannel channels, Parameter parameters, boolean darkBackground, int minCount) {
		super(particle, channels, parameters, darkBackground);
		this.particleMode = (particle != null) ? particle.getMode() : 0;
		this.sFilter = (particle != null) ? particle.getShapeFilter() : new ShapeFilter();
		this.calibration = (particle != null) ? particle.getCalibration() : new ImCalibration();
		this.minCount = minCount;
	}

	/**
	 * Scores each mask against shape filter limits converted to raw pixel units. Each outline
	 * larger than 2 raw area units adds to cTotal; those within every range add to cAccepted and
	 * cArea; those just under the minimum area add to cRefused.
	 */
	private void setMaskCount(ImProcessor[] masks) {
		double minRefusedArea = 2;
		int count = 0;
		double minRefusedFraction = 10;
		double useLength = 1;
		double useWidth = 1;

		double minArea = calibration.getRawArea(sFilter.area.min);
		double maxArea = calibration.getRawArea(sFilter.area.max);
		double minLength = calibration.getRawDistance(sFilter.length.min);
		double maxLength = calibration.getRawDistance(sFilter.length.max);
		double minWidth = calibration.getRawDistance(sFilter.width.min);
		double maxWidth = calibration.getRawDistance(sFilter.width.max);
		double minCircularity = sFilter.circularity.min;
		double maxCircularity = sFilter.circularity.max;
		// Assumed width of the rounded ends, weighted towards the minimum; e.g. min 4 and max 10
		// give 2.8 + 3.0 = 5.8.
		double defaultWidth = 0.70d * minWidth + (1 - 0.7) * maxWidth;

		boolean selectLength = !sFilter.length.isPositiveInfinite() && !sFilter.width.isPositiveInfinite();

		// Length and width are tested only when the particle mode is at least 2 and both length
		// and width maxima are finite; otherwise circularity is tested.
		boolean ignoreLength = (particleMode < 2) || !selectLength;

		for (ImProcessor mask : masks) {
			if (mask == null) {
				continue;
			}
			mask.resetCount();
			Roi[] rois = mask.getRoisFromMask(scale);
			if (rois.length <= 0) {
				continue;
			}
			// A fresh overlay per mask is created only in debug mode; the debug blocks below add
			// to it.
			if (sFilter.segmentation.isDebugActive()) {
				mask.cOverlay = new Overlay();
			}
			for (Roi roi : rois) {
				DoublePolygon p = new DoublePolygon(roi);
				double area = p.getArea();
				boolean accept = false;
				double width = Double.NaN;
				double circularity = Double.NaN;
				double length = Double.NaN;
				double perimeter = Double.NaN;

				// Smoothing comes after the area is read, so the area test uses the raw outline
				// while perimeter, width and circularity use the smoothed one.
				p.smooth(1);

				if (area > minRefusedArea) {
					mask.cTotal++;
					if (!ignoreLength) {
						perimeter = p.getPerimeter();
						// length estimated from the perimeter, assuming rounded ends of the default width
						length = perimeter / 2 - Math.PI * defaultWidth / 2 + 0.8 * defaultWidth;
						// Width spreads the smoothed area over that length; e.g. perimeter 30 with
						// default width 5.8 gives length 15 - 9.11 + 4.64 ≈ 10.53.
						width = p.getArea() / length;
						// In this branch cArea gets the area rounded to a whole number, while the
						// circularity branch adds it unrounded.
						count = (int) Math.round(area);
						if (area >= minArea && area <= maxArea
								&& length >= useLength * minLength && length <= maxLength
								&& width >= useWidth * minWidth && width <= maxWidth) {
							mask.cAccepted++;
							mask.cArea += count;
							accept = true;
						}
						else if (area < minArea && area > minArea / minRefusedFraction) {
							mask.cRefused++;
						}
					}
					else {
						circularity = p.getCircularity();
						if (area >= minArea && area <= maxArea
								&& circularity >= minCircularity && circularity <= maxCircularity) {
							mask.cAccepted++;
							mask.cArea += area;
							accept = true;
						}
						else if (area < minArea && area > minArea / minRefusedFraction) {
							mask.cRefused++;
						}
					}
				}

				// Each outline is drawn green when accepted and red otherwise. Its label lists
				// only measures that were computed, so a piece of area 2 or less shows only its
				// area.
				if (sFilter.segmentation.isDebugActive()) {
					FloatPoint c = p.getCentroid();
					DecimalFormat df = new DecimalFormat("0.00");
					String debugLabel = "";
					debugLabel += (Double.isNaN(area)) ? ""
							: "Area:" + df.format(calibration.getArea(area)) + " \r";
					debugLabel += (Double.isNaN(length)) ? ""
							: "Length:" + df.format(calibration.getDistance(length)) + " \r";
					debugLabel += (Double.isNaN(width)) ? ""
							: "Width:" + df.format(calibration.getDistance(width)) + " \r";
					debugLabel += (Double.isNaN(perimeter)) ? ""
							: "Perimeter:" + df.format(calibration.getDistance(perimeter)) + " \r";
					debugLabel += (Double.isNaN(circularity)) ? ""
							: "Circularity:" + df.format(circularity) + " \r";
					Color color = accept ? Color.green : Color.red;
					Roi s = (Roi) roi.clone();
					s.setStrokeColor(color);
					mask.cOverlay.add(s);
					TextRoi tRoi = MJ.getLabelRoi(debugLabel, c.x, c.y, 0,
							new Font("SansSerif", java.awt.Font.PLAIN, 1), color);
					mask.cOverlay.add(tRoi);
				}
			}
			// A per-mask summary label is placed at the image origin.
			if (sFilter.segmentation.isDebugActive()) {
				String debugLabel = "";
				debugLabel += "Accepted: " + mask.cAccepted + " / " + mask.cTotal + " \r";
				debugLabel += "Ignored: " + mask.cRefused + " \r";
				debugLabel += "Area: " + mask.cArea + " \r";
				TextRoi tRoi = MJ.getLabelRoi(debugLabel, 0, 0, 0,
						new Font("SansSerif", java.awt.Font.PLAIN, 2),
						Color.ORANGE);
				mask.cOverlay.add(tRoi);
			}
		}
	}

	/**
	 * Counts like setMaskCount, but acceptance comes from the particle's own test on a Boundary
	 * built from each outline. The floor of 2 uses the raw area, while the refused band compares
	 * getArea with the filter minimum taken as stored.
	 */
	private void setMaskAdvancedCount(ImProcessor[] masks) {
		double minArea = sFilter.area.min;
		for (ImProcessor mask : masks) {
			if (mask == null) {
				continue;
			}
			mask.resetCount();
			Roi[] rois = mask.getRoisFromMask(scale);
			if (rois.length <= 0) {
				continue;
			}
			if (sFilter.segmentation.isDebugActive()) {
				mask.cOverlay = new Overlay();
			}
			for (Boundary b : toBoundary(particle, rois)) {
				boolean isAccepted = particle.isAccepted(b);
				if (b.getRawArea() > 2) {
					double area = b.getArea();
					mask.cTotal++;
					if (isAccepted) {
						mask.cAccepted++;
						mask.cArea += (int) Math.round(area);
					}
					else if (area < minArea && area > minArea / 10) {
						mask.cRefused++;
					}
				}

				if (sFilter.segmentation.isDebugActive()) {
					b.setToOverlay(mask.cOverlay, isAccepted);
					// The debug label uses the test label for the particle's mode.
					Roi s = b.getLabelRoi(Particle.getTestLabel(particle.getMode()), isAccepted);
					mask.cOverlay.add(s);
				}
			}
			if (sFilter.segmentation.isDebugActive()) {
				String debugLabel = "";
				debugLabel += "Accepted: " + mask.cAccepted + " / " + mask.cTotal + " \r";
				debugLabel += "Ignored: " + mask.cRefused + " \r";
				debugLabel += "Area: " + mask.cArea + " \r";
				TextRoi tRoi = MJ.getLabelRoi(debugLabel, 0, 0, 0,
						new Font("SansSerif", java.awt.Font.PLAIN, 2),
						Color.ORANGE);
				mask.cOverlay.add(tRoi);
			}
		}
	}

	/**
	 * Wraps each non-null outline in a Boundary of type particle mode plus 100, sharing the
	 * particle's position, calibration and parameters; null entries are dropped.
	 */
	public Boundary[] toBoundary(Particle p, Roi[] rois) {
		ArrayList<Boundary> boundaries = new ArrayList();
		int type = p.getMode() + 100;
		for (Roi roi : rois) {
			if (roi != null) {
				boundaries.add(new Boundary(type, "", roi, p.getImPosition(), p.getCalibration(), p.getParameters()));
			}
		}
		return boundaries.toArray(new Boundary[0]);
	}

	/**
	 * Runs up to nPass passes and stops at the first one that picks a mask; returns null if none
	 * does.
	 */
	public ImProcessor getBestCandidate(ImProcessor[] masks, int nPass, int minCount) {
		ImProcessor candidateMask = null;
		int minAccepted = minCount >= 1 ? minCount : 1;
		int currentCount;
		double currentArea = 0;
		int refusedThreshold = 0;
		double currentPercentScore = 0;
		double scoreArea = 0;

		for (int mode = 0; mode < nPass; mode++) {
			if (candidateMask != null) {
				break;
			}
			switch (mode) {
				case 0:
					// A negative count marks that no mask has qualified yet.
					currentCount = -1;
					for (ImProcessor p : masks) {
						if (p == null) {
							continue;
						}
						// Pass 0 wants masks with every piece accepted, none refused and at least
						// minAccepted accepted. It prefers the fewest accepted pieces, then the
						// larger area; e.g. with minCount 2, masks with 2 of 2 and 3 of 3 accepted
						// both qualify, and the 2-piece mask wins.
						if (!(p.cRefused != 0 || p.cAccepted < minAccepted)
								&& !(p.cTotal != p.cAccepted)) {
							if (currentCount < 0 || p.cAccepted < currentCount
									|| (p.cAccepted == currentCount && p.cArea > currentArea)) {
								currentCount = p.cAccepted;
								currentArea = p.cArea;
								candidateMask = p;
							}
						}
					}
					break;
				case 1:
				case 2:
					currentPercentScore = 0;
					scoreArea = 0;
					// Pass 1 allows no refused piece, pass 2 allows one; both keep the highest
					// accepted fraction, with ties going to the larger accepted area.
					refusedThreshold = (mode > 1) ? 1 : 0;
					for (ImProcessor p : masks) {
						if (p == null) {
							continue;
						}
						// A mask with cTotal 0 gives NaN, which fails every comparison and is
						// never chosen; a zero fraction is never chosen either. E.g. 2 of 2 (1.0)
						// beats 3 of 4 (0.75).
						double percent = (double) p.cAccepted / (double) p.cTotal;
						if ((p.cRefused <= refusedThreshold)
								&& (percent > currentPercentScore
										|| (percent == currentPercentScore && p.cArea > scoreArea))) {
							currentPercentScore = percent;
							scoreArea = p.cArea;
							candidateMask = p;
						}
					}
					break;
			}
		}

		return candidateMask;
	}

	/**
	 * Builds two stacks at the raw size divided by scale: one repeats the original per method, the
	 * other holds each method's mask converted to the original's pixel type. Both start with an
	 * Original slice, so method slices begin at 2, which overlayIndex follows when placing each
	 * method's overlay.
	 */
	public void showDebugImp(ImProcessor[] methods) {
		ImageProcessor rawIp = channels != null ? channels.getProcessor() : null;
		if ((rawIp == null) || particle == null) {
			return;
		}
		// Resizing by width alone keeps the aspect ratio.
		ImageProcessor rawProcessor = rawIp.resize((int) Math.round(rawIp.getWidth() / scale));
		int w2 = rawProcessor.getWidth();
		int h2 = rawProcessor.getHeight();
		ImageStack methodsStack = new ImageStack(w2, h2);
		ImageStack histoStack = new ImageStack(w2, h2);
		methodsStack.addSlice("Original", rawProcessor.duplicate());
		histoStack.addSlice("Original", rawProcessor.duplicate());
		Overlay overlay = new Overlay();

		if (boundary != null) {
			// The boundary is scaled by 1/scale to match the resized image and placed on the first
			// slice.
			Roi roi = ListOfRoi.scale(boundary, 1 / scale);
			if (roi != null) {
				roi.setPosition(0, 1, 0);
				overlay.add(roi);
			}
		}

		int overlayIndex = 2;
		for (int i = 0; i < methods.length; i++) {
			if (methods[i] == null) {
				continue;
			}
			methodsStack.addSlice("Method " + (i + 1), rawProcessor.duplicate());

			ImageProcessor mIp = methods[i].getProcessor();
			ImageProcessor m2 = null;

			if (rawProcessor instanceof ShortProcessor) {
				m2 = mIp.convertToShortProcessor(false);
			}
			else if (rawProcessor instanceof ByteProcessor) {
				m2 = mIp.convertToByteProcessor(false);
			}
			else if (rawProcessor instanceof FloatProcessor) {
				m2 = mIp.convertToFloatProcessor();
			}

			if (m2 != null) {
				ImageProcessor m3 = m2.resize(w2, h2);
				histoStack.addSlice("Method " + (i + 1), m3);
			}
			else {
				// Pixel types other than short, byte or float fall back to the original image for
				// that slice.
				histoStack.addSlice("Method " + (i + 1), rawProcessor.duplicate());
			}

			if (methods[i].cOverlay != null) {
				ListOfRoi.copyOverlay(overlay, methods[i].cOverlay, 0, overlayIndex, 0);
			}
			// Incremented only for non-null methods, so it stays aligned with the slices added.
			overlayIndex++;
		}

		ImagePlus[] imps = new ImagePlus[2];
		imps[0] = new ImagePlus("Original", methodsStack);
		imps[1] = new ImagePlus("Filtered", histoStack);
		ImagePlus imp = ImPlus.getHyperStack(particle.getName(), imps, true, 1);
		imp.updateAndDraw();
		imp.show();
		imp.setOverlay(overlay);
	}

	/**
	 * Wraps the mask in an ImMask placed at the bounds minus the offsets and asks the particle for
	 * its pieces with segmentation switched off first; a null mask gives an empty list.
	 */
	public ArrayList<Particle> getSegmentationParticles(ImProcessor mask) {
		ArrayList<Particle> particles = new ArrayList();
		if (mask != null) {
			ImMask imMask = new ImMask(rawProcessor, bounds.x - offsetX1, bounds.y - offsetY1, scale,
					particle.getImPosition(), parameters);
			imMask.setMask(mask.getProcessor());
			particle.setSegmentationActive(false);
			particles = particle.get(imMask);
		}
		return particles;
	}

	/**
	 * Particle mode below 1 yields one watershed mask; otherwise one mask per non-null active
	 * method, in method order.
	 */
	private ImProcessor[] getSegmentedMasks(Roi boundary, ImChannel channels) {
		ArrayList<ImProcessor> arr = new ArrayList();
		if (particleMode < 1) {
			arr.add(new ImProcessor(getSimpleMask(channels.getProcessor(), channels.getMask())));
		}
		else {
			for (SegmentationMethod m : sFilter.segmentation.methods) {
				if (m == null || !m.isActive()) {
					continue;
				}
				arr.add(new ImProcessor(m.getMask(boundary, channels, particle,
						darkBackground)));
			}
		}
		return arr.toArray(new ImProcessor[0]);
	}

	/**
	 * Returns a copy of the raw image carrying a copy of the mask passed through
	 * EDMSilent.toWatershed; neither input is modified.
	 */
	public ImageProcessor getSimpleMask(ImageProcessor rawProcessor,
			ImageProcessor mask) {
		ImageProcessor t = rawProcessor.duplicate();
		mask = mask.duplicate();
		EDMSilent edmSilent = new EDMSilent();
		edmSilent.toWatershed(mask);
		t.setMask(mask);
		return t;
	}

	@Override
	public ArrayList<Particle> getParticles() {

		ImProcessor[] methods = getSegmentedMasks(boundary, channels);

		// Segmentation mode 1 scores with fixed shape limits; every other mode uses the particle's
		// own acceptance test.
		switch (sFilter.segmentation.mode) {
			case 1:
				setMaskCount(methods);
				break;
			default:
				setMaskAdvancedCount(methods);
		}

		ImProcessor candidateMask = getBestCandidate(methods, 3, minCount);
		// The debug view is shown after selection, so it displays the counts that decided the
		// winner.
		if (sFilter.segmentation.isDebugActive()) {
			showDebugImp(methods);
		}
		if (candidateMask != null) {
			// A winner with exactly one piece calls setMaxSegmentationIndex and turns segmentation
			// off; otherwise segmentation stays on. With no winner, an empty list is returned.
			if (candidateMask.cTotal == 1) {
				particle.setMaxSegmentationIndex();
				particle.setSegmentationActive(false);
			}
			else {
				particle.setSegmentationActive(true);
			}
			ImageProcessor mask = candidateMask.getProcessor();
			return getParticles(mask != null ? mask.getMask() : null, false);
		}
		return new ArrayList();
	}
}
