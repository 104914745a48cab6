/*
 * Turns the polar cell chart into a density view with a paint scale. The inherited rendering value
 * decides the behaviour: modes 1 and 2 activate the scale, and mode 2 also sets a background value
 * of 0.0 on colour scales and selects background mode 1.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.ColorScale;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.Scale;
import com.quatetec.resultJ.ScaleAxis;

import java.io.Serializable;

public class XYScatterCellDensity extends XYScatterCellPolar implements Serializable {

  public static String[] FIELDS
          = {"XYCellDensity", "Polar Coord", "", "", "", "Grid",
            "Criteria", "Legend", "", "Lut", "", "", "Shape", "", "", "Rendering"};
  public static String[] CHECKBOXES
          = {"Shape", "Line", "Straighten"};
  public static boolean[] CHECKBOXES_DEFAULT
          = {true, false, true};
  public static String ICON
          = "XYPolarDensityCell_icon";
  public static final String[] OPTION_PANELS
          = {"DensityOptionPanel"};
  public static final int CATEGORY = 1;

  private static final long serialVersionUID = 1L;

  public XYScatterCellDensity(Property parameters) {
    this(null, parameters);
  }

  public XYScatterCellDensity(Result result, Property parameters) {
    super(result, parameters);
  }

  @Override
  public void setDefaultScaleAxes(ListOfScaleAxis scaleAxis) {
    super.setDefaultScaleAxes(scaleAxis);
    // Only rendering mode 2 changes the defaults the parent has already set.
    switch (rendering) {
      case 2:
        for (ScaleAxis axis : scaleAxis) {
          if (axis instanceof PaintScaleAxis) {
            Scale scale = ((PaintScaleAxis) axis).getScale();
            if (scale instanceof ColorScale) {
              ((ColorScale) scale).setBackgroundValue(0.0);
            }
          }
        }
        break;
    }
  }

  @Override
  public boolean isScaleActive() {
    return rendering == 1 || rendering == 2;
  }

  @Override
  public ResultChart duplicate() {
    return new XYScatterCellDensity(getResult(), getParameters());
  }

  @Override
  public int getDefaultBackgroundMode() {
    // Background mode 1 goes with rendering 2, matching the zero background value set above; all
    // other modes use 0.
    return rendering == 2
            ? 1 : 0;
  }
}
