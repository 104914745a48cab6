/*
 * Swing panel that fills its background itself and then draws one Drawable inset by a margin.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class DrawablePanel extends JPanel {

  private final Drawable item;
  
  private static final int MARGIN = 3;
  
  public DrawablePanel(Drawable item) {
    this.item = item;
  }

  @Override
  public void paint(Graphics g) {
    // A null item paints nothing at all, not even the background.
    if (item != null) {
      Graphics2D g2 = (Graphics2D)g;
      Dimension size = getSize();
      Color c = g.getColor();
      g.setColor(this.getBackground());
      g.fillRect(0, 0, size.width, size.height);
      g.setColor(c);
      RenderingHints oldRh = g2.getRenderingHints();
      g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
      Scale2D scale2D = new Scale2D(1);
      // The margin is taken off every side, so a 100 by 50 panel draws into the rectangle (3, 3,
      // 94, 44).
      item.draw(g2,
        new Rectangle2D.Double(MARGIN, MARGIN, size.width-2*MARGIN, size.height-2*MARGIN),
        scale2D, null, new DrawingOption());
      g2.setRenderingHints(oldRh);
    }
  }

}
