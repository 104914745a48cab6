/*
 * Mutable pairing of a title, a color and an integer index. It supports icon creation, ordering by
 * title, and conversion to and from a coloredLabel XML element through the Xmlable methods.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Simple class to handle a title with a color.
 */
public class ColoredLabel implements Serializable, Cloneable, Comparable, Xmlable {

	private static final long serialVersionUID = 1L;
	public String title;
	public Color color;
	public int index;
	
	public static String DEFAULT_TITLE = "";
	public static Color DEFAULT_COLOR = Color.white;

	public ColoredLabel() {
		this(0, DEFAULT_TITLE, DEFAULT_COLOR);
	}

	public ColoredLabel(final String title, final Color color) {
		this(0, title, color);
	}

	public ColoredLabel(final int index, final String title, final Color color) {
		this.title = title;
		this.color = color;
		this.index = index;
	}

	public Color getColor() {
		return getColor(255);
	}

	/**
	 * Alpha 255 returns the stored color object itself, whatever alpha it already has. Any other
	 * value builds a new Color with the same red, green and blue and the given alpha, which the
	 * Color constructor rejects outside 0 to 255.
	 */
	public Color getColor(int alpha) {
		return alpha != 255 ? new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha) : color;
	}

	public String getTitle() {
		return title;
	}

	public int getIndex() {
		return index;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public Icon getIcon(int width, int height) {
		return new ColorIcon(color, width, height);
	}

	/**
	 * Compares title and color, each null-safe, and ignores index. A String argument matches the
	 * title and a Color argument matches the color, but only in this direction: "x".equals(label)
	 * stays false.
	 */
	@Override
	public boolean equals(final Object object) {
		if (object instanceof ColoredLabel) {
			final ColoredLabel cl = (ColoredLabel) object;
			return ((title != null && title.equals(cl.title)) ||
				(title == null && cl.title == null)) &&
				((color != null && color.equals(cl.color)) ||
				(color == null && cl.color == null));
		}
		if (object instanceof String) {
			return title != null && title.equals(((String) object));
		}
		if (object instanceof Color) {
			return color != null && color.equals((Color) object);
		}
		return false;
	}

	/**
	 * Orders by title and puts null titles after non-null ones. Any argument that is not a
	 * ColoredLabel compares as -1.
	 */
	@Override
	public int compareTo(final Object o) {
		if (o instanceof ColoredLabel) {
			final ColoredLabel cl = (ColoredLabel) o;
			if (title != null && cl.title != null) {
				return title.compareTo(cl.title);
			}
			return title != null ? -1 : cl.title != null ? 1 : 0;
		}
		return -1;
	}

	@Override
	public String toString() {
		return super.toString() + " " +
			(color != null ? title + " " +
			color.toString().replace("java.awt.Color", "") :
			title + " [null]");
	}

	@Override
	public Element getElement(final Document document) {
		final Element element = document.createElement("coloredLabel");
		element.setAttribute("title", title);
		element.setAttribute("index", Integer.toString(index));
		element.setAttribute("color", XmlParser.toString(color));
		return element;
	}

	/**
	 * DOM returns an empty string for a missing attribute, so an element without an index makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	@Override
	public Object getObject(final Element element) {
		if (element != null) {
			return new ColoredLabel(
				Integer.parseInt(element.getAttribute("index")),
				element.getAttribute("title"),
				XmlParser.toColor(element.getAttribute("color")));
		}
		return null;
	}
}
