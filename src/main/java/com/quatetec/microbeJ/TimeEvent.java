/*
 * Named, coloured events drawn as small flags stacked above a point in an ImageJ overlay. Equality
 * and hash use the label only, so events with the same label but different colours count as equal.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;

import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class TimeEvent implements Serializable {

  public Color color;
  public String label;
  
  public final static double EVENT_SIZE = 1.5;
  private static final long serialVersionUID = 1L;

  public TimeEvent(String label, Color color) {
    this.label = label;
    this.color = color;
  }

  @Override
  public int hashCode() {
    return label.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TimeEvent) {
      return this.label.equals(((TimeEvent)obj).label);
    }
    return false;
  }

  
  /**
   * The flag at index i is raised by (i+1)*1.7, so the first sits at 1.7 and the second at 3.4.
   * The stack is drawn from last to first, and the 0-based c, z and t become 1-based overlay
   * positions.
   */
  public static Overlay setToOverlay(ArrayList<TimeEvent> events, Overlay overlay, double x, double y, int c, int z, int t) {
    Overlay ol = overlay != null ? overlay : new Overlay();
    TimeEvent[] ev = events.toArray(new TimeEvent[0]);
    for (int i = ev.length-1; i>=0; i--) {
      Roi flag = getRoi(x, y, (i+1)*(EVENT_SIZE+0.2));
      flag.setStrokeColor(ev[i].color);
      flag.setPosition(c+1, z+1, t+1);
      flag.setStrokeWidth(0);
      ol.add(flag);
    }
    return ol;
  }
  
  public static Roi getRoi(double x, double y, double offSet) {
    // Four points form a vertical pole from (x, y) up to the top, with a triangular pennant
    // pointing left, 2.415 wide, between offSet and offSet plus EVENT_SIZE.
    DoublePolygon arrow = new DoublePolygon(2);
    arrow.addPoint(x, y);
    arrow.addPoint(x, y - EVENT_SIZE - offSet);
    
    arrow.addPoint(x - 2.415, y - EVENT_SIZE/2.0 - offSet);
    arrow.addPoint(x, y - offSet);
    PolygonRoi f = (PolygonRoi)arrow.getRoi();
    f.removeSplineFit();
    return f;
  }
}
