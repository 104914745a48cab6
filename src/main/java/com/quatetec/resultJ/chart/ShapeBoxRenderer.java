/*
 * Draws box-and-whisker items in two different ways depending on orientation. Horizontal plots get
 * a classic box: black whiskers and caps between the regular minimum and maximum, a Q1 to Q3 box,
 * an optional mean dot in artifactPaint and an optional median line in the series colour. Vertical
 * plots instead draw shapes carried by a ShapeItem: map annotations fitted into the item's slot
 * and cell polygons, all centred on the series slot and scaled by the range axis's pixels per
 * unit. getArea, getPolygon and getColor translate data-space geometry and adjust alpha for that
 * vertical path.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.CellPolygon;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Scale;
import com.quatetec.resultJ.ScaleBoxAndWhiskerCategoryDataset;
import com.quatetec.resultJ.ShapeItem;
import com.quatetec.resultJ.XYMapAnnotation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

public class ShapeBoxRenderer extends BoxAndWhiskerRenderer {

  /**
   * Selects which polygon ShapeItem.getPolygon returns during vertical drawing.
   */
  public int mode;
  public boolean fillBox;
  public boolean boxVisible;
  /**
   * Mean, median and outlier flags always start false here; callers switch them on through these
   * public fields.
   */
  public boolean meanVisible;
  public boolean medianVisible;
  public boolean outliersVisible;
  public Paint artifactPaint;
  public double radius;
  public int maxWidth;
  /**
   * When true, vertical drawing places every series at the centre of its category so they overlap.
   */
  public boolean overlapSeries;
  
  public ShapeBoxRenderer(int mode, boolean boxVisible, boolean fillBox, Paint artifactPaint, double radius, int maxWidth, boolean overlapSeries) {
    this.mode = mode;
    this.boxVisible = boxVisible;
    this.fillBox = fillBox;
    
    this.meanVisible = false;
    this.medianVisible = false;
    this.outliersVisible = false;
    this.artifactPaint = artifactPaint;
    this.radius = radius;
    this.maxWidth = maxWidth;
    this.overlapSeries = overlapSeries;
  }
  
  /**
   * Because getItemPaint is overridden to black, this is the only route to the series colour; it
   * paints the median line and the vertical polygons.
   */
  public Paint getItemMedianPaint(int row, int column) {
    return super.getItemPaint(row, column);
  }
  
  /**
   * Box, whiskers and the rest of the standard drawing are forced to black regardless of series
   * paint.
   */
  public Paint getItemPaint(int row, int column) {
    return Color.BLACK;
  }
  
  
  public Paint getItemOutlinePaint(int row, int column) {
    return Color.BLACK;
  }
    
  /**
   * Whiskers share the outline stroke so their lines match the box border.
   */
  public Stroke getItemStroke(int row, int column) {
    return getItemOutlineStroke(row, column);
  }
  
  /**
   * Draws one item in horizontal orientation: the range axis runs across and the category slot
   * runs down.
   */
  public void drawHorizontalItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column) {

    BoxAndWhiskerCategoryDataset bawDataset = (BoxAndWhiskerCategoryDataset)dataset;

    double categoryEnd = domainAxis.getCategoryEnd(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
    double categoryStart = domainAxis.getCategoryStart(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
    double categoryWidth = Math.abs(categoryEnd - categoryStart);
    double yy1 = categoryStart;

    int seriesCount = getRowCount();
    int categoryCount = getColumnCount();

    double barW0 = 0;

    // Series slots are centred in the category, separated by gaps taken from the item margin.
    // Example: data area height 400, item margin 0.2, 2 categories and 3 series give a gap of 80/4
    // = 20; with bar width 30 the slots use 130, so in a 200-wide category row 2 starts 35 + 2 ×
    // 50 = 135 past categoryStart.
    if (seriesCount > 1) {
      double seriesGap = dataArea.getHeight() * getItemMargin() / (categoryCount * (seriesCount - 1));
      double usedSeriesWidth = state.getBarWidth() * seriesCount + seriesGap * (seriesCount - 1);
      barW0 = yy1 + (categoryWidth - usedSeriesWidth) / 2.0 + row* (state.getBarWidth() + seriesGap);
    } else barW0 = yy1 + (categoryWidth - state.getBarWidth()) / 2.0;
    g2.setPaint(getItemPaint(row, column));
    g2.setStroke(getItemStroke(row, column));

    RectangleEdge location = plot.getRangeAxisEdge();

    Number xQ1 = bawDataset.getQ1Value(row, column);
    Number xQ3 = bawDataset.getQ3Value(row, column);
    Number xMaxOutlier = bawDataset.getMaxRegularValue(row, column);
    Number xMinOutlier = bawDataset.getMinRegularValue(row, column);
    
    Rectangle2D.Double box = null;
    // The box, whiskers and entity need all four statistics; if any is missing, only the mean and
    // median can still be drawn.
    if ((xQ1 != null) && (xQ3 != null)&& (xMaxOutlier != null) && (xMinOutlier != null)) {
      double yyQ1 = rangeAxis.valueToJava2D(xQ1.doubleValue(), dataArea, location);
      double yyQ3 = rangeAxis.valueToJava2D(xQ3.doubleValue(), dataArea, location);
      double yyMaxOutlier = rangeAxis.valueToJava2D(xMaxOutlier.doubleValue(), dataArea, location);
      double yyMinOutlier = rangeAxis.valueToJava2D(xMinOutlier.doubleValue(), dataArea, location);
      double xx = barW0 + state.getBarWidth() / 2.0;
      // Caps extend a third of the bar width to each side of the whisker line.
      double capW = state.getBarWidth() / 3.0;
      Line2D line = new Line2D.Double(yyMaxOutlier, xx, yyQ3, xx);
      g2.draw(line);
      line = new Line2D.Double(yyMaxOutlier, xx - capW, yyMaxOutlier, xx + capW);
      g2.draw(line);
      line = new Line2D.Double(yyMinOutlier, xx, yyQ1, xx);
      g2.draw(line);
      line = new Line2D.Double(yyMinOutlier, xx - capW, yyMinOutlier, xx + capW);
      g2.draw(line);
      // Min and abs keep the box valid whichever way the range axis runs; fill and outline both
      // come out black through the overrides.
      box = new Rectangle2D.Double(Math.min(yyQ1, yyQ3), barW0, Math.abs(yyQ1 - yyQ3), state.getBarWidth());
      if (fillBox) g2.fill(box);
      g2.setStroke(getItemOutlineStroke(row, column));
      g2.setPaint(getItemOutlinePaint(row, column));
      g2.draw(box);      
    }
    g2.setPaint(artifactPaint);
    if (meanVisible) {
      Number xMean = bawDataset.getMeanValue(row, column);
      if (xMean != null) {
        double yyAverage = rangeAxis.valueToJava2D(xMean.doubleValue(), dataArea, location);
        // The dot's radius is radius/2 unless the bar width is smaller, in which case the bar
        // width is used; the dot is drawn only if its centre lies within the data area widened by
        // that radius.
        double ma = (state.getBarWidth() > radius/2) ? radius/2 : state.getBarWidth();
        if ((yyAverage > dataArea.getMinX() - ma) && (yyAverage < dataArea.getMaxX() + ma)) {
          Ellipse2D.Double circle = new Ellipse2D.Double(yyAverage - ma, barW0 + state.getBarWidth() / 2.0 - ma, ma * 2, ma * 2);
          g2.fill(circle);
          g2.draw(circle);
        }
      }
    }
    if (medianVisible) {
      g2.setPaint(getItemMedianPaint(row, column));
      Number xMedian = bawDataset.getMedianValue(row, column);
      if (xMedian != null) {
        double yyMedian = rangeAxis.valueToJava2D(xMedian.doubleValue(), dataArea, location);
        Line2D line = new Line2D.Double(yyMedian, barW0, yyMedian, barW0 + state.getBarWidth());
        g2.draw(line);
      }
    }

    // Entities are recorded only when rendering info is being collected and a box was built.
    if (state.getInfo() != null) {
      EntityCollection entities = state.getEntityCollection();
      if ((entities != null) && (box != null)) addItemEntity(entities, dataset, row, column, box);
    }
  }

  /**
   * Draws one item in vertical orientation from its ShapeItem; items from other dataset or item
   * types draw nothing.
   */
  public void drawVerticalItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column) {
    BoxAndWhiskerCategoryDataset bawDataset = (BoxAndWhiskerCategoryDataset)dataset;

    ShapeItem shapeItem = null;
    if (bawDataset instanceof DefaultBoxAndWhiskerCategoryDataset) {
      BoxAndWhiskerItem item = ((DefaultBoxAndWhiskerCategoryDataset)bawDataset).getItem(row, column);
      shapeItem = (item instanceof ShapeItem) ? (ShapeItem)item : null;
    }
    double categoryEnd = domainAxis.getCategoryEnd(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
    double categoryStart = domainAxis.getCategoryStart(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
    double categoryWidth = categoryEnd - categoryStart;
    double xx1 = categoryStart;

    // overlapSeries collapses the layout to a single slot, so every row takes the centred
    // position.
    int seriesCount = overlapSeries ? 1 : getRowCount();
    int categoryCount = getColumnCount();

    double barW0 = 0;

    if (seriesCount > 1) {
      double seriesGap = dataArea.getWidth() * getItemMargin() / (categoryCount * (seriesCount - 1));
      double usedSeriesWidth = state.getBarWidth() * seriesCount + seriesGap * (seriesCount - 1);
      barW0 = xx1 + (categoryWidth - usedSeriesWidth) / 2.0 + row * (state.getBarWidth() + seriesGap);
    } else barW0 = xx1 + (categoryWidth - state.getBarWidth()) / 2.0;

    // Shapes are built with x relative to zero and then shifted onto this centre line.
    double barCenter = barW0 + state.getBarWidth() / 2.0;

    g2.setPaint(getItemPaint(row, column));
    g2.setStroke(getItemStroke(row, column));

    RectangleEdge location = plot.getRangeAxisEdge();
    Shape entityArea = null;
    if (shapeItem != null) {
      Map2D[] mapi = shapeItem.getMap2D();
      if (mapi != null && mapi.length > 0) {
        if (mapi[0] != null) {
          // The first map's area defines the drawing rectangle for all maps; each map's scale
          // comes from the dataset's scale axis at the same index when it is a
          // ScaleBoxAndWhiskerCategoryDataset, else null.
          Rectangle2D area = getArea(mapi[0].getArea(), rangeAxis, dataArea, location, barCenter, 0);
          Scale[] ax = new Scale[mapi.length];
          double[][][] maps = new double[mapi.length][][];
          for (int i=0; i<mapi.length; i++) {
            ax[i] = (dataset instanceof ScaleBoxAndWhiskerCategoryDataset) ? 
              ((ScaleBoxAndWhiskerCategoryDataset)dataset).getScaleAxes().get(i).getScale() : null;
            maps[i] = mapi[i].getMap();
          }
          XYMapAnnotation.draw(g2, maps, area, ax, PlotOrientation.VERTICAL, 1);
        }
      }
        
      CellPolygon cp = shapeItem.getPolygon(mode);
      if (cp != null && boxVisible) {
        
        // The error polygon is drawn before the main one so the main outline lies on top; it
        // passes RJ.TRANSPARENT first and the series colour at alpha 100 last, while the main
        // polygon passes the series colour first and RJ.TRANSPARENT last.
        if (cp.getErrorPolygon() != null) {
          DoublePolygon errPolygon = getPolygon(cp.getErrorPolygon(), rangeAxis, dataArea, location);
          if (errPolygon != null && errPolygon.npoints > 0) {
            errPolygon.translate(barCenter, 0);
            errPolygon.draw(g2, RJ.TRANSPARENT, getItemOutlineStroke(row, column), getColor(getItemMedianPaint(row, column), 100));
          }
        }
        
        DoublePolygon polygonItem = getPolygon(cp, rangeAxis, dataArea, location);
        if (polygonItem != null && polygonItem.npoints > 0) {
          polygonItem.translate(barCenter, 0);
          polygonItem.draw(g2, getItemMedianPaint(row, column), getItemOutlineStroke(row, column), RJ.TRANSPARENT);
        }
      }
    }

    if (state.getInfo() != null) {
      EntityCollection entities = state.getEntityCollection();
      if ((entities != null) && (entityArea != null)) addItemEntity(entities, dataset, row, column, entityArea);
    }
  }
  
  /**
   * Maps a data-space rectangle to screen space: y goes through the range axis, and x is scaled by
   * the same pixels per unit with the sign flipped, then shifted by dx and dy. Example: y 0 and 10
   * mapping to 300 and 100 give fact -20, so x from -1 to 1 becomes 40 wide starting at dx - 20,
   * at y 100 + dy and 200 high. Null in gives null out.
   */
  public Rectangle2D getArea(Rectangle2D area, ValueAxis rangeAxis, Rectangle2D dataArea, RectangleEdge location, double dx, double dy) {
    if (area != null) {
      double minY = area.getMinY();
      double maxY = area.getMaxY();        
      double mi = rangeAxis.valueToJava2D(minY, dataArea, location);
      double ma = rangeAxis.valueToJava2D(maxY, dataArea, location);   
      double miOnAxis = Math.min(mi, ma);
      double maOnAxis = Math.max(mi, ma);
      double fact = (ma - mi)/(maxY - minY);
      double minX = area.getMinX() * -fact;
      double maxX = area.getMaxX() * -fact;
      double mix = Math.min(minX, maxX);
      double max = Math.max(minX, maxX);
      return new Rectangle2D.Double(mix + dx, miOnAxis + dy, max - mix, maOnAxis - miOnAxis);
    }
    return null;        
  }
  
  /**
   * Applies the getArea scaling point by point: x values become offsets from zero scaled by -fact,
   * and y values go through the range axis; callers translate the result onto the bar centre. Null
   * in gives null out.
   */
  public DoublePolygon getPolygon(DoublePolygon polygon, ValueAxis rangeAxis, Rectangle2D dataArea, RectangleEdge location) {
    if (polygon != null) {            
      DoublePolygon dp = new DoublePolygon(2);
      double minY = Geometry.min(polygon.ypoints);
      double maxY = Geometry.max(polygon.ypoints);        
      double mi = rangeAxis.valueToJava2D(minY, dataArea, location);
      double ma = rangeAxis.valueToJava2D(maxY, dataArea, location);
      double fact = (ma - mi)/(maxY - minY);
      for (int i=0; i<polygon.npoints; i++) 
        dp.addPoint(polygon.xpoints[i]*-fact, rangeAxis.valueToJava2D(polygon.ypoints[i], dataArea, location));
      return dp;
    }
    return null;
  }
  
  /**
   * Replaces the alpha of a Color, except that a fully transparent colour stays transparent; other
   * Paint types are returned unchanged. Example: opaque red with alpha 100 becomes red at 100 of
   * 255.
   */
  public Paint getColor(Paint paint, int alpha) {
    if (paint instanceof java.awt.Color) {
      java.awt.Color c = (java.awt.Color) paint;
      return (c.getAlpha() == 0) ? new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), 0) : 
        new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }
    return paint;
  }
}
