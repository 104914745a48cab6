/*
 * JFreeChart plot that draws the tree of a TreeDataset through a TreeRenderer, scaled to the plot
 * area. Two unit ranges, each starting at 0 to 1, hold the visible window along the domain and the
 * range, and the zoom methods resize or reset them. Drawing scales the tree so that this window
 * fills the data area, swapping the axes when the orientation is horizontal. The plot listens to
 * its dataset and renderer and reports their changes as plot change events.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.Tree;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.event.RendererChangeEvent;
import org.jfree.chart.event.RendererChangeListener;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.plot.Zoomable;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.util.ObjectUtils;

public class TreePlot extends Plot implements Cloneable, Serializable, RendererChangeListener, Zoomable {

  private static final long serialVersionUID = 1L;
  private TreeDataset dataset;
  private TreeRenderer renderer;
  /**
   * Visible fraction of the tree in each direction, within the unit interval that draw scales;
   * both start at 0 to 1.
   */
  private Range domainAxis;
  private Range rangeAxis;
  private PlotOrientation orientation;

  public TreePlot() {
    this(null);
  }

  public TreePlot(TreeDataset dataset) {
    this(dataset, null);
  }

  public TreePlot(TreeDataset dataset, TreeRenderer renderer) {
    this.dataset = dataset;
    if (this.dataset != null)
      this.dataset.addChangeListener(this);
    orientation = PlotOrientation.VERTICAL;
    this.renderer = renderer != null ? renderer : new TreeRenderer();
    // Shapes are switched on for this plot's renderer.
    this.renderer.setShapeActive(true);
    this.renderer.addChangeListener(this);
    domainAxis = new Range(0, 1);
    rangeAxis = new Range(0, 1);
  }

  public TreeRenderer getRenderer() {
    return renderer;
  }

  @Override
  protected void fireChangeEvent() {
    notifyListeners(new PlotChangeEvent(this));
  }

  @Override
  public String getPlotType() {
    return GridPlot.localizationResources.getString("Tree_Plot");
  }

  @Override
  public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor,
                   PlotState parentState, PlotRenderingInfo info) {
    if (info != null)
      info.setPlotArea(area);
    // Trimming changes the area in place, so the plot area is recorded before it and the data area
    // after it.
    getInsets().trim(area);
    if (info != null)
      info.setDataArea(area);
    drawBackground(g2, area);
    // Clip and composite are saved here and restored at the end, so the area clip and foreground
    // alpha do not carry over to later drawing.
    Shape savedClip = g2.getClip();
    Composite savedComposite = g2.getComposite();
    g2.clip(area);
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getForegroundAlpha()));
    if (dataset != null && dataset.getTree() != null) {
      Tree tree = dataset.getTree();
      if (tree != null) {
        AffineTransform saveAT = g2.getTransform();
        g2.translate(area.getX(), area.getY());
        if (orientation == PlotOrientation.HORIZONTAL) {
          // The mirror and the quarter turn together swap x and y, so a tree point (u, v) lands at
          // (v, u); that is why the domain scale uses the height and the range scale the width.
          double sx = area.getHeight() / domainAxis.getAmplitude();
          double sy = area.getWidth() / rangeAxis.getAmplitude();
          g2.scale(-1, 1);
          g2.rotate(Math.PI / 2);
          g2.translate(-domainAxis.min * sx, -rangeAxis.min * sy);
          tree.draw(g2, new Rectangle2D.Double(0, 0, sx, sy), RectangleEdge.LEFT, renderer);
        } else {
          // Pixels per unit of tree: with a 400-pixel width and a domain window from 0.25 to 0.75
          // (amplitude 0.5), sx is 800, and the shift of -200 leaves the middle half of the tree
          // in view.
          double sx = area.getWidth() / domainAxis.getAmplitude();
          double sy = area.getHeight() / rangeAxis.getAmplitude();
          g2.translate(-domainAxis.min * sx, -rangeAxis.min * sy);
          tree.draw(g2, new Rectangle2D.Double(0, 0, sx, sy), RectangleEdge.TOP, renderer);
        }
        g2.setTransform(saveAT);
      }
    }
    g2.setClip(savedClip);
    g2.setComposite(savedComposite);
  }

  public TreeDataset getDataset() {
    return dataset;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Only the superclass state and the dataset are compared; the renderer, orientation and zoom
    // windows do not affect equality.
    if (!super.equals(o)) {
      return false;
    }
    if (!(o instanceof TreePlot)) {
      return false;
    }
    TreePlot t = (TreePlot) o;
    if (!ObjectUtils.equal(dataset, t.dataset)) {
      return false;
    }
    return true;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    TreePlot c = (TreePlot) super.clone();
    if (dataset != null) {
    }
    return c;
  }

  private void writeObject(ObjectOutputStream stream)
          throws IOException {
    stream.defaultWriteObject();
  }

  private void readObject(ObjectInputStream stream)
          throws IOException, ClassNotFoundException {
    // Re-registers this plot as a listener on the restored renderer and dataset, so their change
    // events reach it.
    stream.defaultReadObject();
    if (renderer != null) {
      renderer.addChangeListener(this);
    }
    if (dataset != null) {
      dataset.addChangeListener(this);
    }
  }

  @Override
  public PlotOrientation getOrientation() {
    return orientation;
  }

  public void setOrientation(PlotOrientation orientation) {
    // Fires a change only when the orientation actually differs.
    if (orientation != this.orientation) {
      this.orientation = orientation;
      fireChangeEvent();
    }
  }

  @Override
  public void rendererChanged(RendererChangeEvent event) {
    fireChangeEvent();
  }

  @Override
  public void zoomDomainAxes(double factor, PlotRenderingInfo state,
                             Point2D source) {
    zoomDomainAxes(factor, state, source, false);
  }

  @Override
  public void zoomDomainAxes(double factor, PlotRenderingInfo state,
                             Point2D source, boolean useAnchor) {
    // Only a factor of 0 has an effect: it resets the domain window to the full 0 to 1, and any
    // other factor is ignored.
    if (factor == 0) {
      domainAxis.min = 0;
      domainAxis.max = 1;
    }
  }

  @Override
  public void zoomDomainAxes(double lowerPercent, double upperPercent,
                             PlotRenderingInfo state, Point2D source) {
    if (orientation.isVertical()) {
      domainAxis.resize(lowerPercent, upperPercent);
    } else {
      // When horizontal, the percentages are mirrored, so 0.2 to 0.6 becomes 0.4 to 0.8.
      domainAxis.resize(1 - upperPercent, 1 - lowerPercent);
    }
  }

  @Override
  public void zoomRangeAxes(double factor, PlotRenderingInfo state,
                            Point2D source) {
    zoomRangeAxes(factor, state, source, false);
  }

  @Override
  public void zoomRangeAxes(double factor, PlotRenderingInfo state,
                            Point2D source, boolean useAnchor) {
    if (factor == 0) {
      rangeAxis.min = 0;
      rangeAxis.max = 1;
    }
  }

  @Override
  public void zoomRangeAxes(double lowerPercent, double upperPercent,
                            PlotRenderingInfo state, Point2D source) {
    if (orientation.isVertical()) {
      // The range window mirrors the percentages when vertical and takes them as given when
      // horizontal, the reverse of the domain.
      rangeAxis.resize(1 - upperPercent, 1 - lowerPercent);
    } else {
      rangeAxis.resize(lowerPercent, upperPercent);
    }
  }

  @Override
  public boolean isDomainZoomable() {
    return true;
  }

  @Override
  public boolean isRangeZoomable() {
    return true;
  }

}
