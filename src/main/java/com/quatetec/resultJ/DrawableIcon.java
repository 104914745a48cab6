/*
 * Swing Icon that paints a Drawable into its own rectangle, 10 by 10 pixels in black by default.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class DrawableIcon implements Icon {

	private final Color color;
  private final int width, height;
  private final Drawable shape;

	private static final int HEIGHT = 10;
	private static final int WIDTH = 10;

  public DrawableIcon(Drawable shape) {
    this(shape, Color.BLACK, WIDTH, HEIGHT);
  }

	public DrawableIcon(Drawable shape, Color color, int width, int height) {
		this.shape = shape;
		this.color = color;
    this.width = width;
		this.height = height;
	}

  @Override
	public int getIconHeight() {
		return height;
	}

  @Override
	public int getIconWidth() {
		return width;
	}

  /**
   * Antialiasing is switched on only for this draw and the previous hints are then restored, so
   * the host component's painting is unchanged. The shape gets scale 1, a null Scale and a default
   * DrawingOption, and a null shape paints nothing.
   */
  @Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (shape != null) {
			g.setColor(color);
			Graphics2D g2 = (Graphics2D)g;
			RenderingHints oldRh = g2.getRenderingHints();
			g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
			Rectangle2D.Float r = new Rectangle2D.Float(x, y, width, height);
      Scale2D scale2D = new Scale2D(1);
			shape.draw(g2, r, scale2D, null, new DrawingOption());
			g2.setRenderingHints(oldRh);
		}
	}

}
