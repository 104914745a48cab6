/*
 * Swing icon that previews a line thickness. It draws a centred bar twice as tall as the
 * thickness, a light gray line for zero, and a red diagonal for negative values.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class ThicknessIcon implements Icon {

	private final double thickness;
	private final int width;
	private final int height;
	private final Color color;
	private static final int ICON_HEIGHT = 10;
	private static final int ICON_WIDTH = 10;
	
	public ThicknessIcon(double thickness) {
		this(thickness, Color.BLACK, ICON_WIDTH, ICON_HEIGHT);
	}
	
	public ThicknessIcon(double thickness, Color color, int width, int height) {
		this.thickness = thickness;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		// Bar height in pixels: 1.5 rounds to 3, and 0.2 rounds to 0, which draws the gray line.
		int t = (int) Math.round(thickness * 2);
		g.setColor(color);
		if (t == 0) {
			int o = Math.round(height/2);
        	g2.setColor(Color.LIGHT_GRAY);
			g2.drawLine(x, y + o, x + width, y + o);
		} else if (t < 0) {
        	g2.setColor(Color.red);
			g2.drawLine(x, y, x+ width, y + height);
		} else {
			// Integer halves centre the bar: with height 10 and t 3, the top is at y + 5 - 1 = y +
			// 4.
			g.fillRect(x, y + (int) Math.round(height/2 - t/2), width, t);
		}
	}

}
