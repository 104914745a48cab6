/*
 * Turns stored property values into one thresholding setup, which callers read through public
 * fields and getters. The property constructor reads each key with a default. The four-argument
 * constructor takes only the method name, offset, background and treatment, and fixes everything
 * else. Both constructors split a method name that starts with "Local" into a local flag and the
 * rest of the name, and both derive the scale from the resolution. Edge settings and the histogram
 * are assigned after construction, and the DeepIJ thresholder is built on first request.
 */
package com.quatetec.resultJ;

import com.quatetec.microbeJ.DeepIJThresholder;

import ij.process.AutoThresholder;

import java.io.Serializable;

public class ThresholdParameter implements Serializable {

  public final String methodName;
  public final String defaultMethod;
  public final int interpolationMethod;
  /**
   * Neither constructor sets these, so a new instance has edges off, edge channel 0 and edge
   * processing on until a caller changes them.
   */
  public boolean edges;
  public int edgeChannel = 0;
  public boolean edgeProcess = true;
  public double edgeSigma, edgeThickness;
  public boolean edgeDebug;
  public final double resolution;
  public final int scale;
  public final boolean darkBackground;
  public final String treatment;
  public final boolean treatmentActive;
  public final boolean useRoiThreshold;
  public final int offset;
  public final boolean local;
  public final boolean autoLocal;
  public final int autoLocalIndex;
  public final int localRadius;
  public final double localParameter1;
  public final double localParameter2;
  private final boolean projection;
  public final int projectionMethod;
  public final AutoThresholder.Method method;
  public final boolean stackHistogram;
  public final double outliersFactor;
  public int[] histogram;
  public final int mode;
  /**
   * Transient, so it is not serialized and is null after deserialization until
   * getDeepIJThresholder builds it again from the stored model strings.
   */
  public transient DeepIJThresholder deepIJThresholder;
  public final String deepIJModel, deepIJPreProcessing, deepIJPostProcessing, deepIJPatch;
  public final double deepIJThreshold;
  private static final long serialVersionUID = 1L;

  public ThresholdParameter() {
    this(new Property());
  }

  public ThresholdParameter(Property properties) {
    methodName = properties.getS("THRESHOLD_METHOD", "Default");
    defaultMethod = ImProcessor.getDefaultMethod(methodName);
    // A stored BACKGROUND of 0 means a dark background; the default of 1 means a light one.
    darkBackground = properties.getI("BACKGROUND", 1) == 0; // 0 == DARK
    treatment = properties.getS("THRESHOLD_TREATMENT", "");
    treatmentActive = properties.getB("THRESHOLD_TREATMENT_ACTIVE", false) &&
            !treatment.isEmpty();
    // Default for THRESHOLD_MODE, taken from the older flags: 0 when THRESHOLD is on and BINARY is
    // off, as with their defaults, otherwise 1.
    int legacy = (properties.getB("THRESHOLD", true) && !properties.getB("BINARY", false)) ? 0 : 1;
    mode = properties.getI("THRESHOLD_MODE", legacy);
    deepIJModel = properties.getS("THRESHOLD_DEEPIJ_MODEL", "");
    deepIJPreProcessing = properties.getS("THRESHOLD_DEEPIJ_PREPROCESSING", "");
    deepIJPostProcessing = properties.getS("THRESHOLD_DEEPIJ_POSTPROCESSING", "");
    deepIJPatch = properties.getS("THRESHOLD_DEEPIJ_PATCH", "");
    deepIJThreshold = properties.getD("THRESHOLD_DEEPIJ_THRESHOLD", 0.8);
    useRoiThreshold = properties.getB("THRESHOLD_ROI", true);
    offset = properties.getI("THRESHOLD_OFFSET", 0);
    autoLocal = ImProcessor.isAutoLocal(methodName);
    autoLocalIndex = ImProcessor.getAutoLocalIndex(methodName);
    localRadius = properties.getI("THRESHOLD_LOCAL_RADIUS", 0);
    localParameter1 = properties.getD("THRESHOLD_LOCAL_PARAMETER1", 0);
    localParameter2 = properties.getD("THRESHOLD_LOCAL_PARAMETER2", 0);
    interpolationMethod = properties.getI("THRESHOLD_INTERPOLATION_METHOD", 0);
    resolution = properties.getD("THRESHOLD_RESOLUTION", 1);
    // The scale is the rounded inverse of the resolution: 0.5 gives 2, 0.3 gives 3, and the
    // default of 1 gives 1.
    scale = (int) Math.round(1 / resolution);
    projectionMethod = properties.getI("THRESHOLD_PROJECTION_METHOD", 0);
    projection = projectionMethod > 0;
    stackHistogram = properties.getB("THRESHOLD_STACK_HISTOGRAM", false);
    outliersFactor = properties.getD("THRESHOLD_OUTLIER_FACTOR", 0);
    local = methodName.startsWith("Local");
    // "Local Otsu" sets local and looks up "Otsu"; a name that matches no AutoThresholder.Method
    // leaves method null.
    method = getMethod(local ? methodName.replace("Local ", "") : methodName);
  }

  /**
   * Fixes mode 0, ROI thresholding on, local radius 40, resolution 1, no projection, and no DeepIJ
   * model or threshold; treatment must not be null because isEmpty is called on it.
   */
  public ThresholdParameter(String name, int offset, boolean darkBackground, String treatment) {
    mode = 0;
    this.methodName = name;
    defaultMethod = ImProcessor.getDefaultMethod(methodName);
    this.darkBackground = darkBackground;
    this.treatment = treatment;
    treatmentActive = !treatment.isEmpty();
    useRoiThreshold = true;
    deepIJModel = "";
    deepIJPreProcessing = "";
    deepIJPostProcessing = "";
    deepIJPatch = "";
    deepIJThreshold = Double.NaN;
    this.offset = offset;
    autoLocal = ImProcessor.isAutoLocal(methodName);
    autoLocalIndex = ImProcessor.getAutoLocalIndex(methodName);
    localRadius = 40;
    localParameter1 = 0;
    localParameter2 = 0;
    interpolationMethod = 0;
    resolution = 1;
    scale = (int) Math.round(1 / resolution);
    projection = false;
    projectionMethod = 0;
    stackHistogram = false;
    outliersFactor = 0;
    local = methodName.startsWith("Local");
    method = local ? ImProcessor.getAutoThresholderMethod(methodName.replace("Local ", "")) :
            ImProcessor.getAutoThresholderMethod(methodName);
  }

  /**
   * Compares the name exactly, case-sensitively, with each enum constant name and returns null
   * when none matches.
   */
  public static AutoThresholder.Method getMethod(String name) {
    AutoThresholder.Method[] methods = AutoThresholder.Method.values();
    for (AutoThresholder.Method method : methods)
      if (method.name().equals(name))
        return method;
    return null;
  }

  public DeepIJThresholder getDeepIJThresholder() {
    // Built on the first call from the four DeepIJ strings fixed at construction, and reused
    // afterwards.
    if (deepIJThresholder == null)
      deepIJThresholder = new DeepIJThresholder(deepIJModel, deepIJPreProcessing, deepIJPostProcessing, deepIJPatch);
    return deepIJThresholder;
  }

  public boolean isTreatmentActive() {
    return treatmentActive;
  }

  public boolean isEdgesActive() {
    return edges;
  }

  public boolean isEdgesProcessActive() {
    return edgeProcess;
  }

  public int getEdgeChannel() {
    return edgeChannel;
  }

  public boolean isRoiThresholdActive() {
    return useRoiThreshold;
  }

  public int getMode() {
    return mode;
  }

  public boolean isStackHistogram() {
    return stackHistogram;
  }

  public boolean isProjectionActive() {
    return projection;
  }

  public boolean isAutoLocal() {
    return autoLocal;
  }

  public boolean isLocal() {
    return local;
  }

}
