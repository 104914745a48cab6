/*
 * Graph panel for profile data; for three profile chart types it derives the axis and series
 * parameters from the attribute the user picked. It passes 5 to the graph panel constructor. The
 * popup is always the model's profile menu, and the panel counts as active only when the model has
 * profiles enabled.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;

import javax.swing.JPopupMenu;

public class ResultProfilePlotPanel extends ResultGraphPanel {

  public ResultProfilePlotPanel(Result result, boolean active) {
    super(result, active, 5);
  }

  @Override
  public Property getParameters() { return getParameters(new Property()); }

  @Override
  public Property getParameters(Property prop) {
    Property params = super.getParameters(prop);
    String graph = getChartName();
    // For "XYScatterProfile" a Y attribute "int.mean" gives X = "int.position.dist" and a series
    // per NAME. The Stat variant sets the same X but leaves the series as it was.
    if ("XYScatterProfile".equals(graph)) {
      String ax = getAxisRoot(params.getS("Y_AXIS", ""));
      String x = ax + "." + "position" + "." + "dist";
      params.set("X_AXIS", x);
      params.set("SERIE", "NAME");
    }
    else if ("XYScatterProfileStat".equals(graph)) {
      String ax = getAxisRoot(params.getS("Y_AXIS", ""));
      String x = ax + "." + "position" + "." + "dist";
      params.set("X_AXIS", x);
    }
    else if ("XYZScatterProfile".equals(graph)) {
      String axz = getAxisRoot(params.getS("Z_AXIS", ""));
      String x = axz + "." + "position" + ".x";
      String y = axz + "." + "position" + ".y";
      params.set("SERIE", "NAME");
      params.set("X_AXIS", x);
      params.set("Y_AXIS", y);
    }
    return params;
  }

  @Override
  public JPopupMenu getMenuPopup(int selected) {
    // The selected index is not used.
    return getResult().getModel().getProfileMenu("*none*");
  }

  /**
   * Returns the text before the first dot, or the whole string if it has no dot, e.g. "a.b.c"
   * gives "a".
   */
  static String getAxisRoot(String attributeName) {
    String ax = attributeName;
    if (attributeName.contains(".")) {
      int p = attributeName.indexOf(".");
      ax = attributeName.substring(0, p);
    }
    return ax;
  }

  @Override
  public String getIcon() { return "profile_mini"; }

  @Override
  public String getTipLabel() { return "Profile(s)"; }

  @Override
  public boolean isPanelActive(ResultModel model) {
    return model != null && model.isProfileActive();
  }
}
