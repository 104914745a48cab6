/*
 * A DoublePolygon that can carry a second "error" polygon, drawn underneath it as a translucent
 * fill. When an error polygon is set, both shapes are scaled by one proportion and centred in the
 * target box before drawing. Without one, drawing is left to DoublePolygon.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class CellPolygon extends DoublePolygon {
	
	private DoublePolygon error;

	public void setErrorPolygon(DoublePolygon polygon) {
		this.error = polygon;
	}
	
	public DoublePolygon getErrorPolygon() {
		return error;
	}

	@Override
	public Shape draw(Graphics2D g, int xpos, int ypos, int width, int height, Scale2D scale, boolean fill) {
		if (error != null) {
			// The proportion comes from the error polygon's bounds, or from this polygon's bounds
			// if the error polygon is empty, so both shapes share one scale.
			Proportion p = scale.getProportion(error.npoints > 0 ? error.getBounds() : getBounds(), width, height, fill);
			Rectangle2D.Float polyBounds = null;
			Color color = g.getColor();
			Stroke stroke = g.getStroke();
			if (error.npoints > 0)  {
				Color errorColor = error.getFillColor();
				// Without its own fill colour, the error polygon uses the current graphics colour
				// with alpha 50 of 255.
				Color errorColor2 = errorColor == null ? new Color(color.getRed(), color.getGreen(), color.getBlue(), 50) : errorColor;
				// Duplicates are scaled and moved so the stored polygons keep their original
				// coordinates.
				DoublePolygon polygon = error.duplicate();
				polygon.scale(p);
				polygon.translate(xpos + width/2, ypos + height/2);
				polygon.setColor(null);
				polygon.setFillColor(errorColor2);
				polygon.draw(g);
				polyBounds = polygon.getFloatBounds();
			}
			DoublePolygon polygon = duplicate();
			polygon.scale(p);
			polygon.translate(xpos + width/2, ypos + height/2);
			polygon.setColor(color);
			polygon.setStroke(stroke);
			polygon.draw(g);
			// The returned bounds are the error polygon's bounds when it was drawn, otherwise the
			// outline's bounds.
			if (polyBounds == null) {
				return polygon.getFloatBounds();
			} else {
				return polyBounds;
			}
		} else {
			return super.draw(g, xpos, ypos, width, height, scale, fill);
		}
	}
	
}
