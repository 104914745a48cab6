/*
 * Clustering-tree settings, read from properties with defaults and changed later through setters.
 * A stored statistic choice is mapped to an internal statistic code, and the colour table name is
 * normalized. Whether the threshold is active is derived once. Drawing mode, channel and leaf
 * orientation are bundled into a DrawingOption. getLinkage turns the linkage index into a linkage
 * object over a given set of clusters.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.AbstractLinkage;
import com.quatetec.resultJ.clustering.CompleteLinkage;
import com.quatetec.resultJ.clustering.SingleLinkage;
import com.quatetec.resultJ.clustering.TreeCluster;
import com.quatetec.resultJ.clustering.UPGMALinkage;
import com.quatetec.resultJ.clustering.UPGMCLinkage;
import com.quatetec.resultJ.clustering.WardLinkage;

import java.io.Serializable;

public class TreeParameters implements Serializable {

  public int mode;
  public String information;
  public double threshold;
  public boolean thresholdActive;
  public int stat;
  public int linkage;
  public Range occurence;
  public boolean outlier;
  public int orientation;
  public String lut;
  public String seedPath;
  public DrawingOption drawing;
  public static final String[] LINKAGE_NAME = new String[]{"Single", "Complete", "UPGMA", "UPGMC", "Ward", "Score"};
  public static final String[] STATISTIC_NAME = new String[]{"default", "mean", "stdv", "max", "Q3", "median", "Q1", "min", "mean±stdv", "median[iqr]"};
  /**
   * Parallel to STATISTIC_NAME: each position maps a name to the code stored in stat, so
   * "mean±stdv" at position 8 becomes code 14.
   */
  public static final int[] STATISTIC_INDEX = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 14, 16};
  private static final long serialVersionUID = 1L;

  public TreeParameters() {
    this(null);
  }

  public TreeParameters(Property properties) {
    // A null Property is replaced by an empty one, so the reads below never run on null.
    properties = properties != null ? properties : new Property();
    mode = properties.getI("TREE_MODE", 0);
    int channel = properties.getI("TREE_CHANNEL", 0);
    int leafOrientation = properties.getI("TREE_LEAF_ORIENTATION", 0);
    information = properties.getS("TREE_INFORMATION", "Ratio");
    threshold = properties.getD("TREE_THRESHOLD", Double.NaN);
    linkage = properties.getI("TREE_LINKAGE", 0);
    occurence = properties.getRange("TREE_MIN_OCCURENCE", "TREE_MAX_OCCURENCE", 0, Double.MAX_VALUE);
    outlier = properties.getB("TREE_OUTLIERS", false);
    orientation = properties.getI("TREE_ORIENTATION", 0);
    // TREE_LUT falls back to SCALE_LUT and then to the empty string; a value of "default" is
    // stored as empty.
    String tmpLut = properties.getS("TREE_LUT", properties.getS("SCALE_LUT", ""));
    lut = "default".equals(tmpLut) ? "" : tmpLut;
    int stat = properties.getI("TREE_STAT", 0);
    // For example, choice 3 gives code 3 (max) and choice 9 gives 16; any out-of-range choice also
    // gives 16, the same code as "median[iqr]".
    this.stat = stat >= 0 && stat < STATISTIC_INDEX.length ? STATISTIC_INDEX[stat] : 16;
    seedPath = properties.getS("TREE_SEED_PATH", "");
    // Computed only here, so setThreshold does not change it; only a positive, non-NaN threshold
    // makes it true.
    thresholdActive = !Double.isNaN(threshold) && threshold > 0;
    drawing = new DrawingOption(mode, channel, leafOrientation);
  }

  public double getThreshold() {
    return threshold;
  }

  public void setThreshold(double value) {
    threshold = value;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setInformation(String information) {
    this.information = information;
  }

  public String getInformation() {
    return information;
  }

  public void setOutlier(boolean bool) {
    this.outlier = bool;
  }

  public boolean getOutlier() {
    return outlier;
  }

  public AbstractLinkage getLinkage(TreeCluster[] cluster) {
    // Indices 1 to 4 pick complete, UPGMA, UPGMC and Ward linkage; 0 and every other value,
    // including 5, give single linkage.
    switch (linkage) {
      case 1:
        return new CompleteLinkage(this, cluster);
      case 2:
        return new UPGMALinkage(this, cluster);
      case 3:
        return new UPGMCLinkage(this, cluster);
      case 4:
        return new WardLinkage(this, cluster);
      default:
        return new SingleLinkage(this, cluster);
    }
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public DrawingOption getDrawingOptions() {
    return drawing;
  }

  public int getStat() {
    return stat;
  }

  public void seStat(int stat) {
    this.stat = stat;
  }

  public Range getOccurence() {
    return occurence;
  }

  public void setOccurence(Range occurence) {
    this.occurence = occurence;
  }

  public void setLut(String lutName) {
    this.lut = lutName;
  }

  public String getLut() {
    return lut;
  }

  public String getSeedPath() {
    return seedPath;
  }

  public boolean isThresholdActive() {
    return thresholdActive;
  }

}
