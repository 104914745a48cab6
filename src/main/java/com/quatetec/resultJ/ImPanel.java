/*
 * Panel that paints a BufferedImage centred on its parent and scaled by zoom, with mouse-wheel
 * zooming. While zoom is NaN, the first setZoom computes a fit-to-parent factor clamped to
 * autoZoomMin and autoZoomMax. After that, explicit factors apply. The panel is resized to at
 * least the parent's size so the white fill covers the visible area.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImPanel extends JPanel implements MouseWheelListener {

    private Image image = null;
    /**
     * NaN means "fit to parent on the next setZoom", which setImage triggers.
     */
    public double zoom = Double.NaN;
    public double autoZoomMin, autoZoomMax;

    public ImPanel() {
        this(0, Double.MAX_VALUE);
    }

    public ImPanel(double autoZoomMin, double autoZoomMax) {
        this.autoZoomMin = autoZoomMin;
        this.autoZoomMax = autoZoomMax;
        addMouseWheelListener(this);
    }

    public void setImage(Image image) {
        this.image = image;
        // setZoom casts to BufferedImage, so images of any other class fail here.
        setZoom(zoom);
    }

    public void setZoom(double z) {
        Dimension size = this.getSize();
        Container cc = this.getParent();
        Dimension panelSize = cc != null ? this.getParent().getSize() : size;
        BufferedImage bufferedImage = (BufferedImage) image;
        int imageWidth = bufferedImage.getWidth();
        int imageHeight = bufferedImage.getHeight();
        double wDelta = (double) imageWidth / panelSize.width;
        double hDelta = (double) imageHeight / panelSize.height;
        // In the fit case the argument z is ignored, e.g. a 2000x1000 image in a 500x500 parent
        // gives wDelta 4, hDelta 2 and zoom 0.25.
        if (Double.isNaN(zoom)) {
            zoom = 1D / Math.max(wDelta, hDelta);
            if (zoom <= autoZoomMin) zoom = autoZoomMin;
            else if (zoom >= autoZoomMax) zoom = autoZoomMax;
        } else {
            zoom = z;
        }
        int w = (int) Math.round(imageWidth * zoom);
        int h = (int) Math.round(imageHeight * zoom);
        setSize(new Dimension(Math.max(panelSize.width, w), Math.max(panelSize.height, h)));
        repaint();
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        if (image == null) return;
        // Wheel up zooms by 1.5 and down by 0.75; these are not inverses, so one step in then out
        // leaves 1.125 times the start.
        if (e.getWheelRotation() < 0) setZoom(zoom * 1.5);
        else setZoom(zoom * 0.75);
    }

    public void paintComponent(Graphics g) {
        if (image != null && image instanceof BufferedImage) {
            BufferedImage bufferedImage = (BufferedImage) image;
            Dimension size = this.getParent() != null ? this.getParent().getSize() : this.getSize();
            int imageWidth = bufferedImage.getWidth();
            int imageHeight = bufferedImage.getHeight();
            // size.width / 2 is integer division before the subtraction; the offset goes negative
            // when the scaled image is larger than the parent.
            int x = (int) Math.round(size.width / 2 - imageWidth * zoom / 2D);
            int y = (int) Math.round(size.height / 2 - imageHeight * zoom / 2D);
            AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
            transform.scale(zoom, zoom);
            Graphics2D graphics = (Graphics2D) g;
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, size.width, size.height);
            graphics.drawImage(image, transform, null);
        }
    }
}
