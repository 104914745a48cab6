/*
 * Draws a stack of labelled flags above a point as image overlay shapes. Each flag is a label and
 * a color, and two flags are equal when their labels match, whatever their colors. setToOverlay
 * calls getFlagRoi once per flag with a growing upward shift, then adds the box shape and its text
 * to one overlay.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;

import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.TextRoi;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;

public class Flag implements Serializable {

  public String label;
  public Color color;

  public Flag(String label, Color color) {
    this.label = label;
    this.color = color;
  }

  /**
   * Hashing uses only the label so it agrees with equals; a null label throws a
   * NullPointerException here and in equals.
   */
  public int hashCode() {
    return label.hashCode();
  }

  public boolean equals(Object o) {
    if (o instanceof Flag)
      return label.equals(((Flag) o).label);
    return false;
  }

  public static final double FLAG_SIZE = 1.5;
  private static final long serialVersionUID = 1L;

  public static Overlay setToOverlay(ArrayList<Flag> list, Overlay overlay, double x, double y, int channel, int slice,
      int frame) {
    Overlay ov = overlay != null ? overlay : new Overlay();
    Flag[] flags = list.toArray(new Flag[0]);
    // Going from the last flag to the first, flag i is raised by (i + 1) * 1.7. Flag 0 spans y -
    // 1.7 to y - 3.2 and flag 1 spans y - 3.4 to y - 4.9, which leaves a 0.2 gap between boxes.
    for (int i = flags.length - 1; i >= 0; i--) {
      Roi roi = getFlagRoi(x, y, (i + 1) * (FLAG_SIZE + .2));
      roi.setStrokeWidth(0f);
      roi.setStrokeColor(flags[i].color);
      // Channel, slice and frame come in zero-based and are stored one-based, as ImageJ overlay
      // positions expect.
      roi.setPosition(channel + 1, slice + 1, frame + 1);
      ov.add(roi);
      // The text starts just right of the staff at the box's top edge, in a one-point font that
      // fits the box height of 1.5.
      TextRoi text = new TextRoi(x + 1.0075, y - FLAG_SIZE * 1.0 - (i + 1) * (FLAG_SIZE + .2), flags[i].label,
          new Font("SansSerif", Font.PLAIN, 1));
      text.setStrokeColor(flags[i].color);
      text.setPosition(channel + 1, slice + 1, frame + 1);
      ov.add(text);
    }
    return ov;
  }

  /**
   * The outline runs from the anchor (x, y) up to the box's top-left corner, across 1.5 * 1.61 =
   * 2.415 units, down to the bottom edge and back to the staff, so closing the polygon draws the
   * staff.
   */
  public static Roi getFlagRoi(double x, double y, double shift) {
    DoublePolygon pp = new DoublePolygon(2);
    pp.addPoint(x, y);
    pp.addPoint(x, y - FLAG_SIZE * 1.0 - shift);
    pp.addPoint(x + FLAG_SIZE * 1.61, y - FLAG_SIZE * 1.0 - shift);
    pp.addPoint(x + FLAG_SIZE * 1.61, y - shift);
    pp.addPoint(x, y - shift);
    PolygonRoi proi = (PolygonRoi) pp.getRoi();
    // Removing any spline fit keeps the box corners sharp.
    proi.removeSplineFit();
    return proi;
  }
}
