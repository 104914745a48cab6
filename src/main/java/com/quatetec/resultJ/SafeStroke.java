/*
 * Wraps a java.awt BasicStroke, which is not Serializable. Just before writing, it copies the
 * stroke's width, join, cap, miter limit and dash settings into plain fields, and after reading it
 * rebuilds the stroke from them. It also exchanges width, cap and join with a Property store
 * through three keys.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SafeStroke implements Serializable, Stroke
{
	public transient BasicStroke stroke;
	
	/**
	 * A value of -1 marks that no stroke was captured, and readObject then leaves stroke null.
	 */
	float width=-1f;
	int join;
	int cap;
	float miterlimit;
	float [] dash;
	float dash_phase;
	
	public SafeStroke()
	{
		stroke = new BasicStroke(0f);
	}
	
	public SafeStroke(BasicStroke stroke)
	{
		this.stroke = stroke;
	}
	
	public Shape createStrokedShape(Shape s)
	{
		return (stroke != null) ? stroke.createStrokedShape(s) : null;
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException
	{
		// With no stroke the fields keep their earlier values, which starts as width -1, so a null
		// stroke reads back as null.
		if (stroke != null) {
			width = stroke.getLineWidth();
			join = stroke.getLineJoin();
			cap = stroke.getEndCap();
			miterlimit = stroke.getMiterLimit();
			dash = stroke.getDashArray();
			dash_phase = stroke.getDashPhase();
		}
		s.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		stroke = (width >= 0) ? new BasicStroke(width, cap, join, miterlimit, dash, dash_phase) : null;
	}
	
	public BasicStroke getStroke()
	{
		return stroke;
	}
	
	public void setTo(Property property)
	{
		if (stroke != null) {
			// Only width, cap and join are stored here; the miter limit and dash pattern are not
			// carried through Property.
			property.set("STROKE_WIDTH", stroke.getLineWidth());
			property.set("STROKE_CAP", stroke.getEndCap());
			property.set("STROKE_JOIN", stroke.getLineJoin());
		}
	}
	
	public static BasicStroke getBasicStroke(Property property)
	{
		// Missing keys default to zero width, CAP_BUTT and JOIN_MITER, which are both zero in
		// BasicStroke.
		return new BasicStroke(property.getF("STROKE_WIDTH", 0f), property.getI("STROKE_CAP", 0), property.getI("STROKE_JOIN", 0));
	}
}
