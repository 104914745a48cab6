/*
 * Holds the styling used to draw a clustering tree: fonts and colours for score and info text,
 * stroke widths, size ratios and show/hide toggles. The constructor reads each value from a
 * Property under a fixed key and falls back to a default, and setTo writes most of them back under
 * the same keys. getRootSize and getInfoSize measure how much room the root score and the leaf
 * info text need along a chart edge, using the font metrics of a Graphics. Style setters notify
 * the RendererChangeListeners registered through addChangeListener.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.Tree;
import com.quatetec.resultJ.clustering.TreeCluster;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Stroke;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.event.RendererChangeEvent;
import org.jfree.chart.event.RendererChangeListener;
import org.jfree.chart.ui.RectangleEdge;

public class TreeRenderer implements Serializable {
	
	/**
	 * Transient, so listeners are not serialized; after deserialization the list is null, and the
	 * add and fire methods already allow for null.
	 */
	private transient ArrayList<RendererChangeListener> changeListeners;
	
	private Font scoreFont;
	private Color scoreColor;
	
	private Color treeColor;
	private float treeStroke;
	
	private Font infoFont;
	private Color infoColor;
	
	private float shapeStroke;
	private Color shapeColor;
	private Color shapeDeviationColor;
	
	private Font indexFont;
	
	private float treeShapeRatio;
	private float treeAnnotationRatio;
	
	private boolean isShapeActive;
	private boolean isInfoActive;
	private boolean isAnnotationActive;
	private boolean isIndexActive;
	
	private Scale2D shapeScale;
	private Scale colorScale;
	
	/**
	 * Gray with alpha 50 of 255; used as the default deviation colour.
	 */
	public static final Color GRAY_TRANSPARENT = new Color(102, 102, 102, 50);
	
	public TreeRenderer() {
		this(null);
	}
	
	public TreeRenderer(Property settings) {
    	// The tree/shape ratio defaults to 0.3 unless the settings hold TREE_SHAPE_RATIO.
    	this(settings, 0.3);
    }
	
    public TreeRenderer(Property settings, double treeShapeRatio) {
    	// A null settings object becomes an empty Property, so every field below takes its
    	// default.
    	Property p = settings != null ? settings : new Property();
    	
		this.scoreFont = (Font) p.get("TREE_SCORE_FONT", new Font("Tahoma", Font.PLAIN, 8));
		this.scoreColor = p.getC("TREE_SCORE_COLOR", Color.GRAY);
		
		this.infoFont  = (Font) p.get("TREE_INFO_FONT", new Font("Tahoma", Font.PLAIN, 8));
		this.infoColor = p.getC("TREE_INFO_COLOR", Color.BLACK);
		
		this.treeColor = p.getC("TREE_COLOR", Color.GRAY);
		// A width of 0 makes BasicStroke draw the thinnest line the device can render.
		this.treeStroke = p.getF("TREE_STROKE_WIDTH", 0);
		this.treeShapeRatio = (float) p.getD("TREE_SHAPE_RATIO", treeShapeRatio);
		this.treeAnnotationRatio = (float) p.getD("TREE_ANNOTATION_RATIO", 0.3);
		
		this.isShapeActive = p.getB("TREE_SHAPE_ACTIVE", true);
		this.shapeScale = new Scale2D();
		this.shapeStroke = p.getF("TREE_SHAPE_STROKE_WIDTH", 1.5f);
		this.shapeColor  = p.getC("TREE_SHAPE_COLOR", Color.DARK_GRAY);
		this.shapeDeviationColor = p.getC("TREE_SHAPE_DEVIATION_COLOR", GRAY_TRANSPARENT);
		
		// These toggles are not read from the settings; a new renderer always starts with info and
		// annotation on and the index off.
		this.isInfoActive = true;
		this.isAnnotationActive = true;
		this.isIndexActive = false;
		this.indexFont = (Font) p.get("TREE_INDEX_FONT", new Font("Tahoma", Font.BOLD, 10));
	}
    
    /**
     * Writes under the keys the constructor reads, so a renderer built from p gets the same
     * styling; the info, annotation and index toggles and the two scales are not written.
     */
    public void setTo(Property p) {
		p.set("TREE_SCORE_FONT", this.scoreFont);
		p.set("TREE_SCORE_COLOR", this.scoreColor);
		
		p.set("TREE_INFO_FONT", this.infoFont);
		p.set("TREE_INFO_COLOR", this.infoColor);
		
		p.set("TREE_COLOR", this.treeColor);
		p.set("TREE_STROKE_WIDTH", this.treeStroke);
		p.set("TREE_SHAPE_RATIO", this.treeShapeRatio);
		p.set("TREE_SHAPE_ACTIVE", this.isShapeActive);

		p.set("TREE_SHAPE_STROKE_WIDTH", this.shapeStroke);
		p.set("TREE_SHAPE_COLOR", this.shapeColor);
		p.set("TREE_SHAPE_DEVIATION_COLOR", this.shapeDeviationColor);
		
		p.set("TREE_INDEX_FONT", this.indexFont);
		p.set("TREE_ANNOTATION_RATIO", this.treeAnnotationRatio);
    }
	
	public Font getScoreFont() {
		return this.scoreFont;
	}
	
	public void setScoreFont(Font font) {
		this.scoreFont = font;
		fireChangeEvent();
	}
	
	public Color getScoreColor() {
		return this.scoreColor;
	}
	
	public void setScoreColor(Color c) {
		this.scoreColor = c;
		fireChangeEvent();
	}
	
	public Font getInfoFont() {
		return this.infoFont;
	}
	
	public void setInfoFont(Font font) {
		this.infoFont = font;
		fireChangeEvent();
	}
	
	public Color getInfoColor() {
		return this.infoColor;
	}
	
	public void setInfoColor(Color c) {
		this.infoColor = c;
		fireChangeEvent();
	}
	
	public Color getTreeColor() {
		return this.treeColor;
	}
	
	public void setTreeColor(Color c) {
		this.treeColor = c;
		fireChangeEvent();
	}
	
	public Color getShapeColor() {
		return this.shapeColor;
	}
	
	public void setShapeColor(Color c) {
		this.shapeColor = c;
		fireChangeEvent();
	}
	
	public Color getShapeDeviationColor() {
		return this.shapeDeviationColor;
	}
	
	public void setShapeDeviationColor(Color c) {
		this.shapeDeviationColor = c;
		fireChangeEvent();
	}
	
	public float getTreeStrokeWidth() {
		return this.treeStroke;
	}
	
	public void setTreeStrokeWidth(float treeStroke) {
		this.treeStroke = treeStroke;
		fireChangeEvent();
	}
	
	public void setShapeStrokeWidth(float shapeStroke) {
		this.shapeStroke = shapeStroke;
		fireChangeEvent();
	}
	
	public Stroke getTreeStroke() {
		// Each call builds a new BasicStroke from the stored width.
		return new BasicStroke(this.treeStroke);
	}
	
	public Stroke getShapeStroke() {
		return new BasicStroke(this.shapeStroke);
	}
	
	public float getShapeStrokeWidth() {
		return this.shapeStroke;
	}
	
	public boolean isScoreActive() {
		// Score text counts as drawable only when it has a font and a colour and that colour is
		// not RJ.TRANSPARENT.
		return this.scoreFont  != null && this.scoreColor != null
			&& !this.scoreColor.equals(RJ.TRANSPARENT);
	}
	
	public boolean isInfoVisible() {
		// Only the user toggle; isInfoActive also requires a usable font and colour.
		return this.isInfoActive;
    }
	
	public boolean isInfoActive() {
		return this.isInfoActive && this.infoFont  != null && this.infoColor != null
			&& !this.infoColor.equals(RJ.TRANSPARENT);
	}
	
	/**
	 * The toggle setters assign the flag without calling fireChangeEvent, so listeners are not
	 * notified.
	 */
	public void setInfoActive(boolean isActive) {
		this.isInfoActive = isActive;
	}
	
	public boolean isShapeActive() {
		return this.isShapeActive;
	}
	
	public void setShapeActive(boolean isShapeActive) {
		this.isShapeActive = isShapeActive;
	}
	
	public boolean isAnnotationActive() {
		return this.isAnnotationActive;
	}
	
	public void setAnnotationActive(boolean isAnnotationActive) {
		this.isAnnotationActive = isAnnotationActive;
	}
	
	public boolean isIndexActive() {
		return this.isIndexActive;
	}
	
	public void setIndexActive(boolean isIndexActive) {
		this.isIndexActive = isIndexActive;
	}
	
	public Font getIndexFont() {
		return this.indexFont;
	}
    
    public float getTreeShapeRatio() {
    	// When shapes are off this returns 1 whatever is stored, and the stored ratio is kept for
    	// when they are turned back on.
    	return this.isShapeActive ? this.treeShapeRatio : 1.f;
    }
    
    public void setTreeShapeRatio(double r) {
    	// The value passes through Geometry.toRatio and is then narrowed to float.
    	this.treeShapeRatio = (float) Geometry.toRatio(r);
    	fireChangeEvent();
    }
    
    public float getTreeAnnotationRatio() {
    	return this.treeAnnotationRatio;
    }
    
    public void setTreeAnnotationRatio(double r) {
    	this.treeAnnotationRatio = (float) Geometry.toRatio(r);
    	fireChangeEvent();
    }
	
	/**
	 * Starts at 2 pixels. On a left or right edge the width is the root's score text width plus
	 * 20%, measured in scoreFont; for example, a 50-pixel string gives 60. On top or bottom it is
	 * the font size times 1.2, so the default 8-point font gives (int) 9.6 = 9. The caller's font
	 * is restored afterwards. On a left or right edge with no tree or no root, the size stays 2.
	 */
	public int getRootSize(Tree tree, Graphics g, RectangleEdge edge) {
		int size = 2;
		if (isScoreActive())
			if (edge == RectangleEdge.LEFT || edge == RectangleEdge.RIGHT) {
				Font f = g.getFont();
				g.setFont(scoreFont);
				TreeCluster tc;
				if (tree != null && (tc = tree.getRoot()) != null)
					size = (int) (g.getFontMetrics().stringWidth(tc.getScoreText()) * 1.2);
				g.setFont(f);
			} else if (edge == RectangleEdge.TOP || edge == RectangleEdge.BOTTOM)
				size = (int) (scoreFont.getSize() * 1.2);
		return size;
	}
	
	/**
	 * Returns 0 when info is inactive. On a left or right edge the size is the widest info string
	 * among active leaf nodes, with no added margin. On top or bottom it is 1.2 times the font
	 * size.
	 */
	public int getInfoSize(Tree tree, Graphics g, RectangleEdge edge) {
		int size = 0;
		if (isInfoActive())
			if (edge == RectangleEdge.LEFT || edge == RectangleEdge.RIGHT) {
				Font f = g.getFont();
				g.setFont(infoFont);
				if (tree != null) {
					size = 0;
					for (TreeCluster tc : tree.toArray()) {
						if (tc != null && tc.isActiveLeafNode())
							size = Math.max(size, g.getFontMetrics().stringWidth(tc.getInfo(tree.getSettings().getInformation())));
					}
				}
				g.setFont(f);
			} else if (edge == RectangleEdge.TOP || edge == RectangleEdge.BOTTOM)
				size = (int) (infoFont.getSize() * 1.2);
		return size;
	}
    
    public void setShapeScale(Scale2D shapeScale) {
    	this.shapeScale = shapeScale;
    }
    
    public Scale2D getShapeScale() {
    	return this.shapeScale;
    }
    
    public void setColorScale(Scale colorScale) {
    	this.colorScale = colorScale;
    }
    
    public Scale getColorScale() {
    	return this.colorScale;
    }
    
	public void addChangeListener(RendererChangeListener listener) {
        // The list is created on the first add and accepts duplicates; a listener added twice is
        // notified twice.
        if (this.changeListeners == null)
            this.changeListeners = new ArrayList<RendererChangeListener>();
        this.changeListeners.add(listener);
    }
    
    public void removeChangeListener(RendererChangeListener listener) {
        if (this.changeListeners != null)
        	this.changeListeners.remove(listener);
    }
    
    protected void fireChangeEvent() {
        if (this.changeListeners != null) {
            // One event object is shared by all listeners, which are called in the order they were
            // added.
            RendererChangeEvent event = new RendererChangeEvent(this);
            for (RendererChangeListener l : this.changeListeners)
                l.rendererChanged(event);
        }
    }
	
}
