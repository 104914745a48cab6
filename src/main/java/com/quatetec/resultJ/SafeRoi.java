/*
 * Wraps an ImageJ Roi so it can be serialized. The live Roi and its polygon are transient.
 * writeObject first copies the Roi's name, positions, colours, stroke, type, bounds and shape
 * points into plain fields through storeRoi. readObject then rebuilds a Roi of the matching class
 * from those fields through loadRoi. Holes are kept as nested SafeRoi objects and are serialized
 * along with the outer one. Area and the DoublePolygon are cached on first use and cleared by
 * setRoi, and the getters fall back to defaults when no Roi is held.
 */
package com.quatetec.resultJ;

import ij.gui.EllipseRoi;
import ij.gui.Line;
import ij.gui.OvalRoi;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.process.FloatPolygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class SafeRoi implements Serializable
{
	/**
	 * Not serialized directly; storeRoi and loadRoi carry its state across serialization.
	 */
	private transient Roi roi;
	/**
	 * Set by storeRoi when there was no Roi, so loadRoi leaves roi null instead of building one.
	 */
	private boolean empty;
	private String name;
	private int type;
	private boolean splineFit;
	private int position;
	private int channel;
	private int slice;
	private int frame;
	private Color strokeColor;
	private Color fillColor;
	private SafeStroke stroke;
	private int cornerDiameter;
	private String text;
	private Font font;
	/**
	 * NaN means the area has not been computed yet; getArea fills it on first use.
	 */
	private double area;
	/**
	 * Built by getPolygon on first use or supplied by the constructor; being transient, a read
	 * object rebuilds it on demand.
	 */
	private transient DoublePolygon polygon;
	private Rectangle2D.Double bounds;
	
	protected SafeRoi[] holes;
	
	/**
	 * Shape points for polygon, point and line Rois; for a straight line they hold exactly the two
	 * end points.
	 */
	private float[] xpoints;
	private float[] ypoints;
	private static final long serialVersionUID = 1L;
	
	public SafeRoi(Roi roi)
	{
		area = Double.NaN;
		this.roi = roi;
		polygon = null;
	}
	
	public SafeRoi(DoublePolygon polygon)
	{
		area = Double.NaN;
		roi = polygon.getRoi();
		this.polygon = polygon;
	}
	
	// read object
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
	{
		inputStream.defaultReadObject();
		// Must follow defaultReadObject, because loadRoi reads the fields it has just restored.
		loadRoi();
	}
	
	// write object
	private void writeObject(ObjectOutputStream outputStream) throws IOException
	{
		// The fields are filled before defaultWriteObject so the stream carries the current Roi
		// state rather than older values.
		storeRoi(roi);
		outputStream.defaultWriteObject();
	}
	
	public SafeRoi duplicate()
	{
		// A supplied polygon is duplicated so the copy keeps it; otherwise only the Roi is cloned
		// and the polygon is rebuilt later.
		if (polygon != null)
			return new SafeRoi(polygon.duplicate());
		return new SafeRoi((Roi) roi.clone());
	}
	
	private void storeRoi(Roi roi)
	{
		if (roi != null) {
			empty = false;
			name = roi.getName();
			position = roi.getPosition() - 1;
			frame = roi.getTPosition();
			slice = roi.getZPosition();
			channel = roi.getCPosition();
			strokeColor = roi.getStrokeColor();
			fillColor = roi.getFillColor();
			stroke = new SafeStroke(roi.getStroke());
			cornerDiameter = roi.getCornerDiameter();
			type = roi.getType();
			bounds = roi.getFloatBounds();
			text = null;
			font = null;
			splineFit = false;
			// Text Rois keep their text and font; loadRoi checks for a non-null text before it
			// looks at the type, so it rebuilds a TextRoi.
			if (roi instanceof TextRoi) {
				text = ((TextRoi) roi).getText();
				font = ((TextRoi) roi).getCurrentFont();
			} else if (roi instanceof PolygonRoi) {
				FloatPolygon polygon = roi.getFloatPolygon();
				// The float arrays can be longer than npoints, so they are trimmed to the length
				// in use.
				xpoints = Arrays.copyOf(polygon.xpoints, polygon.npoints);
				ypoints = Arrays.copyOf(polygon.ypoints, polygon.npoints);
				splineFit = ((PolygonRoi) roi).isSplineFit();
			} else if (roi instanceof Line) {
				Line line = (Line) roi;
				xpoints = new float[] {(float) line.x1d, (float) line.x2d};
				ypoints = new float[] {(float) line.y1d, (float) line.y2d};
			}
		} else {
			empty = true;
		}
		this.roi = roi;
	}
	
	public BasicStroke getStroke()
	{
		// Prefers the live Roi, then the stored stroke, and otherwise returns null.
		return roi != null ? roi.getStroke() : (stroke != null ? stroke.getStroke() : null);
	}
	
	public void setStrokeColor(Color strokeColor)
	{
		// With no Roi the call does nothing; holes get the same colour recursively, which
		// setFillColor does not do.
		if (roi != null) {
			roi.setStrokeColor(strokeColor);
			if (holes != null) {
				for (SafeRoi hole : holes) {
					if (hole != null)
						hole.setStrokeColor(strokeColor);
				}
			}
		}
	}
	
	public void setFillColor(Color fillColor)
	{
		if (roi != null)
			roi.setFillColor(fillColor);
	}
	
	public String getName()
	{
		return roi != null ? roi.getName() : "";
	}
	
	public Color getStrokeColor()
	{
		if (roi != null) {
			return roi.getStrokeColor();
		}
		return Color.GREEN;
	}
	
	public DoublePolygon getPolygon()
	{
		// LINE, POLYLINE and FREELINE Rois keep an open outline and every other type is treated as
		// a closed polygon; hole polygons are built the same way and attached.
		if ((polygon == null) && (roi != null)) {
			int type = isPolyLine(roi) ? Roi.POLYLINE : Roi.POLYGON;
			polygon = new DoublePolygon(roi, type);
			if (holes != null) {
				DoublePolygon[] p = new DoublePolygon[holes.length];
				for (int i=0; i<holes.length; i++) {
					p[i] = holes[i].getPolygon();
				}
				polygon.setHoles(p);
			}
		}
		return polygon;
	}
	
	public Rectangle getBounds()
	{
		return roi != null ? roi.getBounds() : new Rectangle();
	}
	
	public boolean isEmpty()
	{
		// Checks only the live Roi, not the empty flag, so a SafeRoi whose Roi was set to null
		// reports empty.
		return (roi == null);
	}
	
	public boolean isPolyLine()
	{
		return isPolyLine(roi);
	}
	
	public void setRoi(Roi roi)
	{
		this.roi = roi;
		// Clearing the caches makes bounds, polygon and area follow the new Roi; holes are
		// replaced only for a ContourRoi and are otherwise kept.
		bounds = null;
		polygon = null;
		area = Double.NaN;
		if (roi instanceof ContourRoi) {
			holes = SafeRoi.toArray(((ContourRoi) roi).getHoles());
		}
	}
	
	public Roi[] getHoles()
	{
		return toArray(holes);
	}
	
	public int getHolesCount()
	{
		return holes != null ? holes.length : 0;
	}
	
	public Roi getRoi()
	{
		return roi;
	}
	
	public Roi cloneRoi()
	{
		return roi != null ? (Roi) roi.clone() : null;
	}
	
	public static Roi[] toArray(SafeRoi[] rois)
	{
		if (rois != null) {
			Roi[] r = new Roi[rois.length];
			for (int i=0; i<rois.length; i++)
				r[i] = rois[i].getRoi();
			return r;
		}
		return new Roi[0];
	}
	
	public static SafeRoi[] toArray(Roi[] rois)
	{
		if (rois != null) {
			SafeRoi[] r = new SafeRoi[rois.length];
			for (int i=0; i<rois.length; i++)
				r[i] = new SafeRoi(rois[i]);
			return r;
		}
		return new SafeRoi[0];
	}
	
	public double getArea()
	{
		if (roi != null) {
			// Computed once and reused until setRoi resets it to NaN.
			if (Double.isNaN(area))
				area = DoublePolygon.getArea(roi);
			return area;
		}
		return 0;
	}
	
	public double getHolesArea()
	{
		double a = 0;
		if ((holes != null) && (holes.length > 0)) {
			for (SafeRoi hole : holes)
				a += hole.getArea();
		}
		return a;
	}
	
	private void loadRoi()
	{
		// Rebuilds only when no Roi is held and storeRoi saw one.
		if ((roi == null) && !empty) {
			if (text != null) {
				// The text is placed at the stored top-left corner of the bounds.
				roi = new TextRoi(bounds.x, bounds.y, text, font);
			} else {
				switch (type) {
					case Roi.OVAL :
						roi = new OvalRoi(bounds.x, bounds.y, bounds.width, bounds.height);
						break;
					case Roi.FREELINE:
					case Roi.FREEROI:
					case Roi.POLYLINE:
					case Roi.POLYGON:
						// Freehand and polygon types all rebuild from the stored points with their
						// original type, and spline fitting is applied again afterwards.
						roi = new PolygonRoi(xpoints, ypoints, type);
						if (splineFit) {
							((PolygonRoi) roi).fitSpline();
						}
						break;
					case Roi.POINT:
						roi = new PointRoi(xpoints, ypoints);
						break;
					case Roi.LINE:
						// Uses the end points that storeRoi fills for a straight line.
						if (xpoints != null && xpoints.length == 2) {
							roi = new Line(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
							break;
						}
					// A LINE without two stored points also lands here, and gets a rectangle from
					// the bounds with the stored corner diameter.
					default :
						roi = new Roi(bounds.x, bounds.y, bounds.width, bounds.height, cornerDiameter);
						break;
				}
			}
			if (roi != null) {
				roi.setName(name);
				roi.setPosition(position);
				// The channel, slice and frame are applied after the single position.
				roi.setPosition(channel, slice, frame);
				roi.setStrokeColor(strokeColor);
				roi.setFillColor(fillColor);
				roi.setStroke(stroke.getStroke());
			}
		}
	}
	
	public static boolean isPoint(Roi roi)
	{
		return roi instanceof PointRoi;
	}
	
	public static boolean isPolyLine(Roi roi)
	{
		// A null Roi maps to type 0, which is none of the three line types, so the result is
		// false.
		int type = roi != null ? roi.getType() : 0;
		return (type == Roi.LINE) || (type == Roi.POLYLINE) || (type == Roi.FREELINE);
	}
	
	public static boolean isEllipse(Roi roi)
	{
		return roi instanceof EllipseRoi;
	}
	
}
