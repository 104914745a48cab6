/*
 * Builds a panel of controls tied directly to one TreeRenderer. Each listener writes its control's
 * value into that renderer as soon as the user commits it, with no apply step and no copy kept in
 * the panel. Controls are filled from the renderer's getters only in the constructor, so later
 * changes made elsewhere are not shown. The three check boxes share one listener. The two width
 * fields apply on Enter and skip text that is not numeric. The two sliders map 0 to 100 onto 0.0
 * to 1.0 and apply only when a drag ends.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.TreeRenderer;
import com.quatetec.resultJ.chart.TreeChart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Display options of a tree renderer (of a tree chart or a tree axis): what is drawn (shapes,
 * leaf information, cluster index), colors, line widths and the share of the tree against the
 * leaf shapes and against the chart. Every change is applied to the renderer at once, which
 * redraws the tree.
 */
public class TreeDisplayOptionPanel extends JPanel {

    /**
     * Never null after construction, and every listener below writes to it; it is private with no
     * getter here.
     */
    private final TreeRenderer renderer;

    public TreeDisplayOptionPanel(TreeChart chart) {
        // The chart must not be null; if it hands back no renderer, the other constructor
        // substitutes a fresh one.
        this(chart.getRenderer());
    }

    public TreeDisplayOptionPanel(TreeRenderer renderer) {
        // With a null argument the panel edits a new TreeRenderer that is not shared outside this
        // panel, so its changes are not seen anywhere else.
        this.renderer = renderer != null ? renderer : new TreeRenderer();
        // Short local name captured by the anonymous listeners.
        final TreeRenderer r = this.renderer;
        final JCheckBox shape = new JCheckBox("Shapes", r.isShapeActive());
        final JCheckBox info = new JCheckBox("Information", r.isInfoActive());
        final JCheckBox index = new JCheckBox("Index", r.isIndexActive());
        // Whichever box fires, all three flags are written from the current selections, so the
        // order of clicks does not matter.
        ActionListener toggles = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                r.setShapeActive(shape.isSelected());
                r.setInfoActive(info.isSelected());
                r.setIndexActive(index.isSelected());
                // the toggles do not notify the renderer's listeners themselves
                r.setTreeColor(r.getTreeColor());
            }
        };
        shape.addActionListener(toggles);
        info.addActionListener(toggles);
        index.addActionListener(toggles);
        // The button's text colour shows the current colour and is updated after each pick.
        final JButton treeColor = colorButton("Tree", r.getTreeColor());
        treeColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // showDialog returns null on cancel, which leaves both the renderer and the button
                // unchanged.
                Color c = JColorChooser.showDialog(treeColor, "Tree color", r.getTreeColor());
                if (c != null) {
                    r.setTreeColor(c);
                    treeColor.setForeground(c);
                }
            }
        });
        final JButton shapeColor = colorButton("Shape", r.getShapeColor());
        shapeColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(shapeColor, "Shape color", r.getShapeColor());
                if (c != null) {
                    r.setShapeColor(c);
                    shapeColor.setForeground(c);
                }
            }
        });
        final JTextField treeStroke = new JTextField(Property.toString(r.getTreeStrokeWidth(), -1), 3);
        final JTextField shapeStroke = new JTextField(Property.toString(r.getShapeStrokeWidth(), -1), 3);
        // A JTextField fires its action on Enter, and both fields are read on each action; a
        // non-numeric entry keeps the renderer's old width while the field still shows the bad
        // text.
        ActionListener strokes = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (Property.isNumeric(treeStroke.getText().trim())) r.setTreeStrokeWidth(Property.toFloat(treeStroke.getText().trim()));
                if (Property.isNumeric(shapeStroke.getText().trim())) r.setShapeStrokeWidth(Property.toFloat(shapeStroke.getText().trim()));
            }
        };
        treeStroke.addActionListener(strokes);
        shapeStroke.addActionListener(strokes);
        // Ratio scaled to a percentage: 0.35 starts the slider at 35, and a final value of 42 is
        // written back as 0.42.
        final JSlider shapeRatio = new JSlider(0, 100, Math.round(r.getTreeShapeRatio() * 100));
        shapeRatio.setToolTipText("Height of the tree against the shapes");
        shapeRatio.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // While the thumb is being dragged getValueIsAdjusting is true, so only the
                // released value reaches the renderer instead of one update per step.
                if (!shapeRatio.getValueIsAdjusting()) r.setTreeShapeRatio(shapeRatio.getValue() / 100.0);
            }
        });
        final JSlider annotationRatio = new JSlider(0, 100, Math.round(r.getTreeAnnotationRatio() * 100));
        annotationRatio.setToolTipText("Size of the tree beside a grid");
        annotationRatio.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!annotationRatio.getValueIsAdjusting()) r.setTreeAnnotationRatio(annotationRatio.getValue() / 100.0);
            }
        });
        Font font = new Font("Tahoma", Font.PLAIN, 10);
        // The labels and the two sliders are not in this list and keep their own fonts.
        for (Component c : new Component[]{shape, info, index, treeColor, shapeColor, treeStroke, shapeStroke}) c.setFont(font);
        // Five rows: toggles, tree colour and width, shape colour and width, then the two ratio
        // sliders.
        AbstractPanel.layoutRows(this,
                new Component[]{shape, info, index},
                new Component[]{treeColor, AbstractPanel.label("Width:"), treeStroke},
                new Component[]{shapeColor, AbstractPanel.label("Width:"), shapeStroke},
                new Component[]{AbstractPanel.label("Tree/Shape:"), shapeRatio},
                new Component[]{AbstractPanel.label("Annotation:"), annotationRatio});
    }

    private static JButton colorButton(String label, Color color) {
        JButton b = new JButton(label + " color");
        b.setForeground(color);
        return b;
    }
}
