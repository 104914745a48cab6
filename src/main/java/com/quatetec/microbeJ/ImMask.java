/*
 * Turns one image plane into a binary mask and then into outline ROIs or Shapes for a given stack
 * position. The mask comes from a user-supplied binary or label map set by setMask, or else it is
 * built by getMask(ThresholdParameter). That pipeline applies an optional treatment, crops to a
 * location, upscales by scale, builds an edge map and thresholds, and the mask field keeps the
 * result. getRoi picks the ROI source by the threshold mode. In the mask-based modes, contours are
 * traced, fitted to the edge map if one was built, and mapped back by deltaX, deltaY and scale.
 * The getImMask factory wires the parent image, any stored or calculated mask and the location, in
 * that order.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.GaussianBlurS;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ThresholdParameter;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.frame.RoiManager;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ImMask extends ImProcessor implements Serializable {

  /**
   * scale is the factor the plane is enlarged by before thresholding; thresholding a binary plane
   * resets it to 1.
   */
  public double scale, resolution;
  /**
   * Offsets added to traced ROIs in getRoi and subtracted again in getRoiMask.
   */
  public int deltaX, deltaY;
  public final ImPosition position;
  private ImPlus ImParent;

  // Parameters
  public final Parameter parameters;
  /**
   * userDefinedMask always holds a binary mask. userDefinedLabelMap keeps the original values when
   * the supplied mask was a label map.
   */
  public ImProcessor userDefinedMask, userDefinedLabelMap, removeMask;
  /**
   * Holds the last mask returned or computed; once the threshold mask is built it is reused rather
   * than recomputed.
   */
  private transient ImageProcessor mask;
  /**
   * Non-null only after thresholding with edges active; its presence makes getRoi fit contours to
   * edges.
   */
  private transient FloatProcessor edge;
  private double edgeFilterSize;
  private double edgeThickness;
  private boolean edgeDebug;
  private transient Location location;
  public boolean useEdgeCorrection;
  private int type;

  public static final int MASK_AUTO = 0;
  public static final int MASK_BINARY = 1;
  public static final int MASK_LABELMAP = 2;
  public static final String[] MASK_TYPE = new String[] { "auto", "binary", "labelMap" };

  /**
   * Index into MASK_MODE, fixed at construction from the threshold parameter.
   */
  private int mode;
  public static final String[] MASK_MODE = new String[] { "Auto", "Mask", "Roi Manager", "Manual", "DeepIJ" };
  public static final int MASK_MODE_AUTO = 0;
  public static final int MASK_MODE_USER = 1;
  public static final int MASK_MODE_ROIMANAGER = 2;
  public static final int MASK_MODE_MANUAL = 3;
  public static final int MASK_MODE_DEEPIJ = 4;

  private static final long serialVersionUID = 1L;

  public ImMask(ImProcessor processor, int deltaX, int deltaY, double scale, ImPosition position,
      Parameter parameters) {
    // The title is copied after delegation because the other constructor takes a bare ImageJ
    // processor.
    this(processor != null ? processor.getProcessor() : null, deltaX, deltaY, scale, position, parameters);
    if (processor != null)
      setTitle(processor.getTitle());
  }

  public ImMask(ImageProcessor ip, int deltaX, int deltaY, double scale, ImPosition position, Parameter parameters) {
    super(ip);
    this.deltaX = deltaX;
    this.deltaY = deltaY;
    this.scale = scale;
    this.parameters = parameters != null ? parameters : new Parameter();
    mode = this.parameters.threshold.getMode();
    this.position = position;
  }

  public void setMask(ImageProcessor mask) {
    setMask(mask, false);
  }

  public void setMask(ImageProcessor mask, boolean adjustScale) {
    setMask(mask, adjustScale, MASK_AUTO);
  }

  /**
   * Any earlier user mask and label map are dropped before the new one is stored. Auto type means
   * a binary ByteProcessor counts as a mask and anything else as a label map.
   */
  public void setMask(ImageProcessor mask, boolean adjustScale, int maskType) {
    userDefinedMask = null;
    userDefinedLabelMap = null;
    if (mask != null) {
      type = (maskType == MASK_AUTO)
          ? ((mask instanceof ByteProcessor && ((ByteProcessor) mask).isBinary()) ? MASK_BINARY : MASK_LABELMAP)
          : maskType;
      ImageProcessor ip = mask.duplicate();
      if (this.scale != 1 && adjustScale) {
        // Resizing happens only when both dimensions differ from the scaled plane. A 100x80 plane
        // at scale 2 with a 100x80 mask gives a 200x160 mask.
        if (getWidth() * this.scale != mask.getWidth() && getHeight() * this.scale != mask.getHeight()) {
          // Nearest-neighbour resizing keeps label values intact instead of blending neighbouring
          // labels.
          ip.setInterpolationMethod(ImageProcessor.NONE);
          ip = ip.resize((int) (getWidth() * this.scale), (int) (getHeight() * this.scale), false);
        }
      }
      userDefinedMask = new ImProcessor(ip);
      // The original is kept as the label map, and a binary copy made by thresholding at 0 becomes
      // userDefinedMask.
      if (type == MASK_LABELMAP) {
        userDefinedLabelMap = userDefinedMask;
        ImageProcessor ipd = ip.duplicate();
        ipd.threshold(0);
        ipd = ipd.convertToByte(false);
        ipd.invertLut();
        userDefinedMask = new ImProcessor(ipd);
      }
    }
  }

  public void setMask(ArrayList<Particle> particles) {
    // The particles are rasterised at the plane's own width and height.
    setMask(ListOfParticle.getMask(particles, width, height));
  }

  public boolean isMaskEmpty() {
    return userDefinedMask == null || userDefinedMask.getProcessor() == null;
  }

  public ImageProcessor getMask() {
    // A user mask wins; otherwise the cached mask is used, and the threshold pipeline runs only if
    // none exists yet.
    if (!isMaskEmpty())
      mask = userDefinedMask.getProcessor();
    else
      mask = mask != null ? mask : getMask(parameters.threshold);
    return mask;
  }

  /**
   * The cached mask is rescaled by newScale / scale, so a 200x160 mask at scale 2 asked for scale
   * 1 gives 100x80. With no cache yet it returns getMask() at the current scale.
   */
  public ImageProcessor getMask(double newScale) {
    if (newScale == this.scale || mask == null)
      return getMask();
    ImageProcessor ip = mask.duplicate();
    // Clearing the ROI makes resize work on the whole image.
    ip.setRoi((Roi) null);
    return ip.resize((int) (ip.getWidth() * newScale / this.scale), (int) (ip.getHeight() * newScale / this.scale))
        .convertToByte(false);
  }

  public ImageProcessor getMaskProcessor() {
    return !isMaskEmpty() ? userDefinedMask.getProcessor() : null;
  }

  public ImageProcessor getEdgeProcessor() {
    return edge;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public void setLocationTo(ImageProcessor ip) {
    if (location != null)
      location.set(ip);
  }

  public static Parameter getDefaultParameter(boolean darkBackground) {
    Property property = new Property();
    // BACKGROUND is 0 for a dark background and 1 for a light one.
    property.set("BACKGROUND", darkBackground ? 0 : 1);
    return new Parameter(property);

  }

  private ImageProcessor getMask(ThresholdParameter param) {
    return getMask(getProcessor(), param);
  }

  private ImageProcessor getMask(ImageProcessor ip, ThresholdParameter tp) {
    if (ip != null) {
      ImageProcessor mask = ip.duplicate();
      ImageProcessor ipr0 = null;
      if (tp.isEdgesActive()) {
        int channel = tp.getEdgeChannel();
        // The edge channel is one-based; 0, or a missing parent image, takes the edges from this
        // plane instead.
        ipr0 = channel > 0 && ImParent != null ? ImParent.getProcessor(channel - 1, getSlice(), getFrame())
            : ip.duplicate();
      }
      boolean isBinary = ip instanceof ByteProcessor && ((ByteProcessor) ip).isBinary();
      // A binary plane stays at its own size, so its outlines are mapped back at scale 1.
      if (isBinary)
        this.scale = 1;
      if (!isBinary) {
        Rectangle r = null;
        int w = mask.getWidth();
        int h = mask.getHeight();
        // The treatment runs before any cropping, on the full plane.
        if (tp.isTreatmentActive())
          mask = applyTreatment(mask, tp.treatment);
        if (location != null) {
          r = location.getBounds();
          // With roi thresholding, only the location bounds are thresholded, and the edge image is
          // cropped to match. The bounds stay in r either way for later placement.
          if (r != null && tp.isRoiThresholdActive()) {
            mask.setRoi(r.x, r.y, r.width, r.height);
            mask = mask.crop();
            if (ipr0 != null) {
              ipr0.setRoi(r.x, r.y, r.width, r.height);
              ipr0 = ipr0.crop();
            }
          }
        }
        // mode 4 (DeepIJ) works on the unscaled image
        if (this.scale != 1 && tp.getMode() != 4) {
          mask.setInterpolationMethod(tp.interpolationMethod);
          // The scale is cast to int here, so 2.7 is passed as 2.
          mask = resize(mask, (int) this.scale);
          if (ipr0 != null) {
            ipr0.setInterpolationMethod(tp.interpolationMethod);
            ipr0 = resize(ipr0, (int) this.scale);
          }
        }
        if (tp.isEdgesActive()) {
          edge = ipr0 != null ? ipr0.convertToFloatProcessor() : null;
          // Filter sizes follow the scale: sigma 2 at scale 2 gives filterSize 4, a first blur of
          // 2 and a second blur of 1.
          double filterSize = this.scale * tp.edgeSigma;
          edgeThickness = this.scale * tp.edgeThickness;
          edgeFilterSize = filterSize / 2;
          edgeDebug = tp.edgeDebug;
          if (edge != null && tp.isEdgesProcessActive()) {
            // Blurring, then finding edges, then blurring again gives a smoothed gradient image
            // for contour fitting.
            GaussianBlurS.blurFloat(edge, edgeFilterSize, edgeFilterSize, 0.1);
            edge.findEdges();
            GaussianBlurS.blurFloat(edge, filterSize / 4, filterSize / 4, 0.1);
          }

        }
        // An image that is already binary after treatment and cropping skips thresholding.
        if (!isBinary(mask)) {
          DeepIJThresholder deepIJ = tp.getMode() == 4
              ? tp.getDeepIJThresholder()
              : null;
          mask = deepIJ != null ? deepIJ.threshold(mask, scale, tp.deepIJThreshold) : getThresholdedMask(mask, tp, false);
        }
        if (r != null) {
          // Without roi thresholding the whole plane was thresholded, so the result is cropped to
          // the scaled bounds here.
          if (!tp.useRoiThreshold) {
            mask.setRoi((int) (r.x * scale), (int) (r.y * scale), (int) (r.width * scale), (int) (r.height * scale));
            mask = mask.crop();
            if (edge != null) {
              edge.setRoi((int) (r.x * scale), (int) (r.y * scale), (int) (r.width * scale), (int) (r.height * scale));
              edge = (FloatProcessor) edge.crop();
            }
          }
          // The cropped mask goes back into an empty full-size canvas at the scaled offset. With
          // bounds (10, 20, …) and scale 2 it lands at (20, 40); ADD onto zeros copies the values.
          ByteProcessor nmask = new ByteProcessor((int) (w * this.scale), (int) (h * this.scale));
          nmask.invertLut();
          nmask.copyBits(mask, (int) (r.x * scale), (int) (r.y * scale), Blitter.ADD);
          mask = nmask;
        }
        if (location != null)
          location.setMask(mask, (int) this.scale);
      }
      // A binary input plane comes back as an unchanged duplicate.
      return mask;
    }
    return null;

  }

  public Shape[] getShape() {
    return getShape(parameters.excludeOnEdges, parameters.includeHoles, parameters.area, parameters.calibration);
  }

  public Shape[] getShape(boolean excludeOnEdges, boolean includeHoles, Range area, ImCalibration calibration) {
    Roi[] rois = getRoi(excludeOnEdges, includeHoles);
    ArrayList<Shape> list = new ArrayList<>();
    for (Roi roi : rois) {
      if (roi != null) {
        Shape shape = new Shape(roi, position, calibration);
        // The area range is ignored in ROI Manager mode. Pressing escape discards all shapes
        // gathered so far.
        if (area == null || mode == MASK_MODE_ROIMANAGER || area.contains(shape.getArea()))
          list.add(shape);
        if (MJ.escapePressed())
          return new Shape[0];
      }
    }
    return list.toArray(new Shape[0]);

  }

  public Roi[] getRoi(boolean excludeOnEdges, boolean includeHoles) {
    switch (mode) {
    case MASK_MODE_MANUAL:
      return new Roi[0];
    case MASK_MODE_USER:
      if (userDefinedLabelMap != null && userDefinedLabelMap.getProcessor() != null) {
        ImageProcessor labelMap = userDefinedLabelMap.getProcessor();
        ArrayList<Roi> roiList = new ArrayList<>();
        // The mask field is replaced by one built from the whole label map, so a later getMask
        // without a user mask returns it.
        mask = createMask(labelMap, 0, Float.MAX_VALUE, 1);
        // Each label value from min (or 1 when min is 0 or below) to max gets its own mask, so
        // touching objects trace as separate ROIs. Labels 0..3 give passes for 1, 2 and 3.
        float min = labelMap.getMin() > 0 ? (float) labelMap.getMin() : 1;
        float max = (float) labelMap.getMax();
        // one mask per label value
        for (float f = min; f <= max; f++)
          roiList.addAll(Arrays.asList(getRoi(createMask(labelMap, f, f, 1), excludeOnEdges, includeHoles)));
        return roiList.toArray(new Roi[0]);
      }
      return getRoi(getMask(), excludeOnEdges, includeHoles);
    case MASK_MODE_ROIMANAGER:
      return getRoiFromROIManager(position, false);
    default:
      return getRoi(getMask(), excludeOnEdges, includeHoles);
    }
  }

  public Roi[] getRoi(ImageProcessor mask, boolean excludeOnEdges, boolean includeHoles) {
    if (mask != null) {
      // The location is updated with each mask traced, including every per-label mask.
      if (location != null)
        location.set(mask, (int) scale);
      ContourRoi[] contourRois = ListOfRoi.getContourRoi(mask, excludeOnEdges, includeHoles);
      if (edge != null) {
        double thr = 0.1;
        for (int i = 0; i < contourRois.length; i++) {
          if (contourRois[i] != null)
            contourRois[i] = contourRois[i].adjustEdges(mask, edge, edgeThickness, thr, edgeFilterSize, edgeDebug);
          if (MJ.escapePressed())
            return new Roi[0];
        }
      }
      // Contours are mapped from mask to image coordinates using the offsets and scale.
      return ListOfRoi.translate(contourRois, deltaX, deltaY, scale, position);
    }
    return new Roi[0];
  }

  public Roi[] getRoiFromROIManager(ImPosition position, boolean translate) {
    RoiManager manager = RoiManager.getInstance();
    ArrayList<Roi> list = new ArrayList<>();
    if (manager != null) {
      Roi[] rois = manager.getRoisAsArray();
      for (Roi roi : rois) {
        if (roi != null) {
          // Only ROIs that the position accepts are used. Each is cloned so the manager's own ROIs
          // are never changed.
          if (!position.isRoiActive(roi))
            continue;
          Roi clone = (Roi) roi.clone();
          if (clone != null) {
            if (translate && clone instanceof PolygonRoi)
              ((PolygonRoi) clone).fitSpline();
            // Channel 0 attaches the copy to every channel at this slice and frame.
            clone.setPosition(0, position.getSlice(), position.getFrame());
            list.add(clone);
          }
        }
      }
    }
    return list.toArray(new Roi[0]);
  }

  /**
   * Only the bounding box survives scaling. Bounds (3, 4, 5, 6) with scaleBack 2 give the
   * rectangle (6, 8, 10, 12).
   */
  public static Roi getScaledRoi(Roi roi, int scaleBack) {
    if (roi != null) {
      Rectangle r = roi.getBounds();
      return new Roi(r.x * scaleBack, r.y * scaleBack, r.width * scaleBack, r.height * scaleBack);
    }
    return null;
  }

  public ImageProcessor[] getRoiMask(Roi[] rois) {
    // Per-ROI masks are produced only at scale 1; any other scale, or no mask, gives an empty
    // array.
    ImageProcessor ip0 = getMask();
    if (ip0 != null) {
      ImageProcessor ip = ip0.duplicate();
      ImageProcessor[] roiMasks = new ImageProcessor[rois.length];
      if (this.scale == 1) {
        for (int i = 0; i < rois.length; i++) {
          Roi roi = (Roi) rois[i].clone();
          Rectangle r = roi.getBounds();
          // Each cloned ROI is moved back by the offsets into plane coordinates before cropping.
          // The crop is then masked to the ROI's shape.
          roi.setLocation(r.x - deltaX, r.y - deltaY);
          ip.setRoi(roi);
          roiMasks[i] = ImProcessor.applyMask(roi.getMask(), ip.crop());
        }
        return roiMasks;
      }
    }
    return new ImageProcessor[0];
  }

  public int getSlice() {
    return position.getSlice();
  }

  public int getFrame() {
    return position.getFrame();
  }

  public int getPosition() {
    return position.getPosition();
  }

  public int getChannel() {
    return position.getChannel();
  }

  public ImPosition getImPosition() {
    return position;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setImPlus(ImPlus ImParent) {
    this.ImParent = ImParent;
  }

  public ImPlus getImPlus() {
    return ImParent;
  }

  public static ImMask getImMask(ImPlus ip, int channel, int position, Parameter parameter, int deltaX, int deltaY) {
    // The linear stack position is split into slice and frame before building the ImPosition.
    return getImMask(ip, new ImPosition(ip, channel, position, ip.getSliceFromPosition(position),
        ip.getFrameFromPosition(position)), parameter, deltaX, deltaY);
  }

  public static ImMask getImMask(ImPlus ip, ImPosition position, Parameter parameter, int deltaX, int deltaY) {
    if (ip == null)
      return null;
    ThresholdParameter threshold = parameter.threshold;
    // A Z projection over the channel and frame is used when projection is active; otherwise the
    // single plane is used.
    ImProcessor imp = threshold.isProjectionActive() ? ip.getZImProcessor(position.getChannel(), position.getFrame(),
        threshold.projectionMethod) : ip.getImProcessor(position);
    ImMask immask = new ImMask(imp, deltaX, deltaY, threshold.scale, position, parameter);
    immask.setImPlus(ip);
    // Threshold mode 1 (user mask) or a binary position loads the stored mask, resized to the
    // scaled plane. An active calculator builds the mask from all channels instead.
    if (position.isBinaryActive() || threshold.getMode() == 1)
      immask.setMask(ip.getMaskProcessor(position), true, ip.getMaskType());
    else if (threshold instanceof AdvancedThresholdParameter
        && ((AdvancedThresholdParameter) threshold).isCalculatorActive()) {
      ImageProcessor mask = ImMaskCalculator.getMask(threshold.scale, ip.getChannelProcessors(position),
          ((AdvancedThresholdParameter) threshold).getCalculatorActions());
      immask.setMask(mask, false);
    }
    // DeepIJ mode needs its thresholder set up on the whole image before any mask is requested.
    if (threshold.getMode() == 4)
      threshold.getDeepIJThresholder().init(ip.getImagePlus());
    immask.setLocation(getLocation(ip, position.getChannel(), parameter));
    return immask;
  }

  public static Location getLocation(ImPlus ip, int channel, Parameter parameter) {
    Roi roi = ip.getRoi(channel);
    Location location = parameter.getLocation();
    // Only area ROIs not named "2" set the location's ROI; the parameter's location is returned
    // either way.
    if (roi != null && roi.isArea() && !"2".equals(roi.getName()))
      location.setRoi(roi);
    return location;
  }

}
