/*
 * Swing icon that paints a ShapePoint marker code in a fixed color (black unless given), centered
 * in a box 10 by 10 by default. The static paintIcon holds all the drawing so that other code can
 * paint the same marker without building an icon.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.Icon;

import org.jfree.chart.util.ShapeUtils;

public class ShapeIcon implements Icon {
    
    private static final int WIDTH  = 10;
    private static final int HEIGHT = 10;
    
    private final int   shape;
    private final Color color;
    private final int   width;
    private final int   height;

    public ShapeIcon(int shape) {
        this(shape, WIDTH, HEIGHT);
    }
    
    public ShapeIcon(int shape, int w, int h) {
        this(shape, Color.BLACK, w, h);
    }
     
    public ShapeIcon(int shape, Color color, int w, int h) {
        super();
        this.shape  = shape;
        this.color  = color;
        this.width  = w;
        this.height = h;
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
    public void paintIcon(Component c, Graphics gr, int x, int y) {
        paintIcon(gr, shape, x, y, width, height, color);
    }
    
    /**
     * The marker is centered at x+width/2, y+height/2, so a 10 by 10 box at (0,0) puts it at
     * (5,5). ShapePoint.isFilled chooses between fill and outline, and a negative code draws a red
     * diagonal across the box instead.
     */
    public static void paintIcon(Graphics gr, int shape, int x, int y, int width, int height, Color color) {
        Graphics2D g2         = (Graphics2D) gr;
        g2.setColor(color);
        if(shape >= 0) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Shape  s = ShapeUtils.createTranslatedShape(ShapePoint.getShape(shape), x+width/2, y+height/2);
            if(ShapePoint.isFilled(shape))
                g2.fill(s);
            else
                g2.draw(s);
        }
        else {
            gr.setColor(Color.red);
            gr.drawLine(x, y, x+width, y+height);
        }
    }
}
