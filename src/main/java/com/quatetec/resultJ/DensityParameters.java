/*
 * Reads density settings from a Property once into immutable public fields, giving each key a
 * default. Bandwidths default to NaN, resolution to 500 and normalize to true. The uniform default
 * comes from the caller, is false through the shorter constructors, and the no-argument form reads
 * from a freshly built Property.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class DensityParameters implements Serializable {
  
  public final FloatPoint bandWidth;
  public final int resolution;
  public final boolean uniform;
  public final boolean normalize;
  public final boolean normalizeX;
  public final int normalizeXBin;
  
	private static final long serialVersionUID = 6370455451330123853L;
  
  public DensityParameters() {
    this(new Property());
  }
  
  public DensityParameters(Property p) {
    this(p, false);
  }
  
  public DensityParameters(Property p, boolean uniform) {
    bandWidth = new FloatPoint(
      p.getD("DENSITY_BANDWIDTH_X", Double.NaN),
      p.getD("DENSITY_BANDWIDTH_Y", Double.NaN));
    resolution = p.getI("DENSITY_RESOLUTION", 500);
    this.uniform = p.getB("DENSITY_UNIFORM", uniform);
    normalize = p.getB("DENSITY_NORMALIZE", true);
    normalizeX = p.getB("DENSITY_NORMALIZE_X", false);
    normalizeXBin = p.getI("DENSITY_NORMALIZE_X_BIN", 0);
  }
  
}
