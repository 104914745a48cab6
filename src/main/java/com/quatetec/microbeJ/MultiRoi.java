/*
 * Groups several ImageJ ROIs into one Roi whose bounds enclose every non-null member, so they can
 * be drawn, hit-tested and styled as a unit. Drawing and containment are passed on to each member,
 * and the style and position setters update this Roi first and then each member. Null entries are
 * allowed everywhere and skipped, and getPolygons converts the members once and caches the result.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Range;

import ij.gui.Roi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Arrays;

public class MultiRoi extends Roi {
	private final Roi[] rois;
	/**
	 * Cached conversion of rois; being transient it is rebuilt lazily after deserialization, and
	 * it is never refreshed if the members returned by getRois() are changed later.
	 */
	private transient DoublePolygon[] polygons;
	
	public MultiRoi(Roi roi1, Roi roi2) {
		this(merge(roi1, roi2));
	}
	
	public MultiRoi(Roi[] rois) {
		// Bounds are fixed here from the caller's array; the shallow copy keeps later changes to
		// that array from altering the members, though the Roi objects themselves are shared.
		super(getBounds(rois));
		this.rois = Arrays.copyOf(rois, rois.length);
	}
	
	public Roi[] getRois() {
		return rois;
	}

	public DoublePolygon[] getPolygons() {
		if(polygons == null) {
			polygons = new DoublePolygon[rois.length];
			for (int i = 0; i < rois.length; i++) {
				// Null members leave a null slot, so polygon indexes still match getRois().
				if(rois[i] != null) {
					polygons[i] = new DoublePolygon(rois[i]);
				}
			}
		} 
		return polygons;
	}
	
	@Override
	public void draw(Graphics g) {
		for (Roi roi : rois) {
			if(roi != null) {
				roi.draw(g);
			}
		}
	}

	@Override
	public boolean contains(int x, int y) {
		for (Roi roi : rois) {
			if(roi != null && roi.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setStrokeColor(Color color) {
		super.setStrokeColor(color);
		for (Roi roi : rois) {
			if(roi != null) {
				roi.setStrokeColor(color);
			}
		}
	}

	@Override
	public void setFillColor(Color color) {
		super.setFillColor(color);
		for (Roi roi : rois) {
			if(roi != null) {
				roi.setFillColor(color);
			}
		}
	}

	@Override
	public void setStrokeWidth(float width) {
		super.setStrokeWidth(width);
		for (Roi roi : rois) {
			if(roi != null) {
				roi.setStrokeWidth(width);
			}
		}
	}

	@Override
	public void setStroke(BasicStroke stroke) {
		super.setStroke(stroke);
		for (Roi roi : rois) {
			if(roi != null) {
				roi.setStroke(stroke);
			}
		}
	}
	

	@Override
	public void setPosition(int position) {
		super.setPosition(position);
		for (Roi roi : rois) {
			if(roi != null) {
				roi.setPosition(position);
			}
		}
	}
	
	@Override
	public void setPosition(int c, int z, int t) {
		super.setPosition(c, z, t);
		for (Roi roi : rois) {
			if(roi != null) {
				roi.setPosition(c, z, t);
			}
		}
	}
	
	public static Roi[] merge(Roi roi1, Roi roi2) {
		Roi[] rois = new Roi[2];
		rois[0] = roi1;
		rois[1] = roi2;
		return rois;
	}
	
	public static Rectangle getBounds(Roi[] rois) {
		Range x = new Range();
		Range y = new Range();
		for (Roi roi : rois) {
			if(roi != null) {
				Rectangle bounds = roi.getBounds();
				x.update(bounds.x, bounds.x + bounds.width);
				y.update(bounds.y, bounds.y + bounds.height); 
			}
		}
		// Casts truncate fractional range values; with x ranging from 0 to 30 and y from 0 to 15
		// the result is Rectangle(0, 0, 30, 15).
		return new Rectangle((int)x.min, (int)y.min, (int)(x.max - x.min), (int)(y.max - y.min));
	}
}
