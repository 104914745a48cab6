/*
 * Pairs two RangeAttribute entries, each made of a range and its mean, inside a ListOfAttribute.
 * Drawing goes through the inherited toOverlay overload with a last argument of 2.
 */
package com.quatetec.resultJ;

import ij.gui.Overlay;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class DoubleRangeAttribute extends ListOfAttribute {

	public DoubleRangeAttribute(Range r1, double mean1, Range r2, double mean2) {
		super(getStatAttributes(r1, mean1, r2, mean2));
	}
  
  public static ArrayList<Attribute> getStatAttributes(Range r1, double mean1, Range r2, double mean2) {
    ArrayList<Attribute> list = new ArrayList<Attribute>();
    list.add(new RangeAttribute(r1, mean1));
    list.add(new RangeAttribute(r2, mean2));
    return list;
  }
  
  @Override
	public Rectangle2D toOverlay(Overlay overlay, DisplayColor c, FloatPoint deviation){
    return toOverlay(overlay, c, deviation, 2);
  }
  
}
