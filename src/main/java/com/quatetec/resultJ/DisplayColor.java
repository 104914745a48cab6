/*
 * Serializable display style made of a colour, an active flag, a stroke, a font, a name and a
 * public offset. The stroke is wrapped in SafeStroke, and getStroke falls back to a zero-width
 * BasicStroke.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class DisplayColor implements Serializable, Cloneable {

	private boolean active;
	private Color color;
  public int offset;
  private Font font;
  private String name;
	private SafeStroke stroke;

	public DisplayColor(Color color, boolean active) {
		this(color, active, 0);
	}

  public DisplayColor(Color color, boolean active, int style) {
    this.active = active;
    this.color = color;
    stroke = new SafeStroke(StrokeLine.getStroke(style));
    name = "";
  }

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
    this.active = active;
  }
  
  public Color getColor() {
    return color;
  }
  
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public void setFont(Font font) {
    this.font = font;
  }
  
  public Font getFont() {
    return font;
  }

	public final void setStroke(BasicStroke stroke) {
		this.stroke = new SafeStroke(stroke);
	}

	public BasicStroke getStroke() {
		return (stroke != null) ? stroke.getStroke() : new BasicStroke(0);
	}

	/**
	 * Keeps the colour's own alpha and uses opaque 255 when there is no colour.
	 */
	public Color getInvColor() {
    return getInvColor(color != null ? color.getAlpha() : 255);
	}
  
  /**
   * Inverts each RGB channel, so (10, 200, 255) becomes (245, 55, 0) with the given alpha; a null
   * colour gives plain red and ignores alpha.
   */
  public Color getInvColor(int alpha) {
    return (color != null)
      ? new Color(255-color.getRed(), 255-color.getGreen(), 255-color.getBlue(), alpha)
      : Color.RED;
  }

  public Color getColor(int alpha) {
    return (color != null)
      ? new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha)
      : Color.RED;
  }

  /**
   * The copy keeps only the colour and the active flag; its stroke is built from style 0, its name
   * is empty, and font and offset are not copied. A null colour gives an active red style.
   */
  public DisplayColor getDisplayColor(int alpha) {
    return (color != null)
      ? new DisplayColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha), active)
      : new DisplayColor(Color.RED, true);
  }

  public String toString() {
    return color.toString()+"["+active+"]";
  }
  
	private static final long serialVersionUID = 1L;

}
