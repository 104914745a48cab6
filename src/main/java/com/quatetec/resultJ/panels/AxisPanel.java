/*
 * Builds a Swing editor panel that loads the settings of one JFreeChart axis into its controls and
 * writes user edits back to that axis, its colour scale or the parent display. setAxis is the
 * single entry point for loading. It clears the typed axis references, casts the given axis down
 * through the category, grid, tree, value, number and scale axis types, shows only the sub-panels
 * that apply, and registers the panel as the axis's change listener so axisChanged can refresh the
 * numeric fields. While setAxis runs, the loading flag makes the combo box handlers ignore the
 * selection events it triggers; two slider flags do the same when code, not the user, moves a
 * slider. After each edit, refreshControls recomputes which fields are enabled or visible from the
 * loaded axis type and the checkbox states.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorScale;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.GridAxis;
import com.quatetec.resultJ.JFontChooser;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.ProfilePaintScale;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.RangeSlider;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultDisplay;
import com.quatetec.resultJ.Scale;
import com.quatetec.resultJ.ScaleAxis;
import com.quatetec.resultJ.ShapeScaleAxis;
import com.quatetec.resultJ.ThicknessSelectorListener;
import com.quatetec.resultJ.TreeAxis;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJSlider;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.AxisChangeEvent;
import org.jfree.chart.event.AxisChangeListener;

/**
 * The panel listens in five ways: ColorSelectorListener for the colour buttons, AxisChangeListener
 * for the edited axis, ChangeListener for the range slider, ThicknessSelectorListener for the tree
 * line width, and ComponentListener for resizing the tree options pane.
 */
public class AxisPanel extends JPanel implements ColorSelectorListener, AxisChangeListener, ChangeListener,
      ThicknessSelectorListener, ComponentListener {

   /**
    * Working copies of the axis label and tick label fonts. setAxis reads them from the axis, and
    * they are replaced only when the font dialog returns 0. updateLabelFont derives the applied
    * label font from labelFont rather than reading it back from the axis.
    */
   private Font labelFont, tickFont;
   /**
    * All four selectors register this panel, so a change on any of them lands in selectColor,
    * which calls updateAxisColor and pushes every colour at once. backgroundColor and userLutColor
    * start disabled; refreshControls enables them from the background mode and LUT combo boxes.
    */
   private final ColorSelector axisLabelColor1, axisTickColor1, backgroundColor, userLutColor;
   /**
    * One chooser is shared by the label and tick font buttons. Each handler preselects its own
    * font before opening the dialog, so the dialog does not start from the other button's choice.
    */
   private final JFontChooser fontChooser;
   /**
    * Holds the axis last passed to setAxis, which may be null. setAxis uses it to detach this
    * panel as change listener before attaching to a new axis. Each handler that edits generic axis
    * properties checks it for null first.
    */
   private Axis aAxis; // abstract axis
   /**
    * setAxis resets cAxis, vAxis, nAxis, sAxis, pAxis, qAxis and gAxis to null, then fills in
    * those whose type the new axis has, so several may point to the same object. Handlers use
    * these null checks to decide whether a control applies to the loaded axis.
    */
   private ValueAxis vAxis; // value axis
   private CategoryAxis cAxis; // category axis
   private NumberAxis nAxis; // number axis
   private ScaleAxis sAxis; // scale axis
   private PaintScaleAxis pAxis; // paint scale axis
   private ShapeScaleAxis qAxis; // shape scale axis
   private GridAxis gAxis; // grid axis
   /**
    * Set when the loaded axis is a TreeAxis. Its renderer receives the line width from
    * selectThickness and is handed to the tree option panel that setAxis builds.
    */
   private TreeAxis tAxis; // tree axis
   /**
    * The colour scale of a PaintScaleAxis whose Scale is a ColorScale, and null otherwise. The
    * LUT, bin, mode, background and user colour controls write to it only while it is set.
    */
   private ColorScale cScale;
   /**
    * valueAxis is true for any ValueAxis and numberAxis only for a NumberAxis. refreshControls
    * uses them to enable the range and tick unit controls, so a CategoryAxis leaves those controls
    * disabled.
    */
   private boolean valueAxis;
   private boolean numberAxis;
   /**
    * Cleared while code moves jSliderSize or rSliderTickSize, so the slider change handlers ignore
    * the resulting events instead of writing the value a second time. Both are false until the
    * constructor sets them, which also mutes slider events fired while initComponents configures
    * the sliders.
    */
   private boolean sliderSizeActive, sliderTickSizeActive;
   /**
    * The same object as rSlider, typed as a RangeSlider for its double-valued bounds and thumbs.
    * Only the ScaleAxis branch of setAxis loads bounds into it.
    */
   private final RangeSlider rangeSlider;
   /**
    * May be null. Every call on it is guarded, and without it the plot background colour and its
    * active flag are not pushed anywhere.
    */
   private final ResultDisplay parent;
   /**
    * loading is true for the whole of setAxis, so handlers that check it ignore events caused by
    * loading values into controls. scaleSimplified, set through setScaleSimplified, hides the
    * background, LUT background and location controls.
    */
   private boolean loading, scaleSimplified;
   /**
    * The tree option panel created in setAxis for a TreeAxis; componentResized keeps it the same
    * size as jPanelTree.
    */
   private JPanel optionTreeAxis;
   private JButton bAxisLabelColor1;
   private JButton bAxisLabelFont1;
   private JButton bLutUserColor1;
   private JButton bPlotBackgroundColor;
   private JButton bTickLabelColor1;
   private JButton bTickLabelFont1;
   private JCheckBox cbAxis;
   private JCheckBox cbAxisTickLabel1;
   private JCheckBox cbAxisTickMark1;
   /**
    * Index 0 enables the plot background colour selector and marks the parent's plot background
    * colour as active; any other index disables both.
    */
   private JComboBox cbBackground;
   private JComboBox cbLocation;
   private JCheckBox cbLutBackground;
   private JComboBox cbLutMode;
   private JCheckBox cbRangeAuto1;
   private JCheckBox cbUnitAuto1;
   private JCheckBox cbUnitAuto2;
   private JCheckBox cbVisible;
   private JPanel jAnnotationGridAxisPanel;
   private JPanel jDrawableGridAxisPanel;
   private JLabel jLabel1;
   private JLabel jLabel16;
   private JLabel jLabel18;
   private JLabel jLabel19;
   private JLabel jLabel20;

   private JLabel jLabel21;
   private JLabel jLabel22;
   private JLabel jLabel23;
   private JLabel jLabel24;
   private JLabel jLabel25;
   private JLabel jLabel26;
   private JLabel jLabel27;
   private JLabel jLabel28;
   private JLabel jLabel29;
   private JLabel jLabel30;
   private JLabel jLabel31;
   private JLabel jLabel32;
   private JLabel jLabel33;
   private JLabel jLabel34;
   private JLabel jLabel35;
   private JLabel jLabel4;
   /**
    * When the selected LUT name equals "user", refreshControls enables the user LUT colour
    * selector.
    */
   private JComboBox jLut;
   private JPanel jPanel1;
   private JPanel jPanel13;
   private JPanel jPanel15;
   private JPanel jPanel16;
   private JPanel jPanel17;
   private JPanel jPanel2;
   private JPanel jPanel3;
   private JPanel jPanel4;
   private JPanel jPanelInterval;
   private JPanel jPanelLabel;
   private JPanel jPanelLut;
   private JPanel jPanelScale;
   private JPanel jPanelTickCount;
   private JPanel jPanelTickRange;
   private JPanel jPanelTickUnit;
   private JLayeredPane jPanelTree;
   /**
    * Scale width slider, limited to 1..500 in initComponents and mirrored as text in tSize.
    */
   private JSlider jSliderSize;
   private JComboBox jTickLabelOrientation;
   private JLabel lAxis;
   private JLabel lRangeAuto;
   private JLabel lRangeAuto1;
   private JLabel lTickLabel;
   private JLabel lTickMark;
   private JLabel lUnitAuto;
   /**
    * Declared as JSlider but created as a RangeSlider; the constructor keeps the cast reference in
    * rangeSlider.
    */
   private JSlider rSlider;
   /**
    * Drawable tick ratio slider. The constructor gives it a 0..100 range, so a slider value v
    * stands for the ratio v / 100.
    */
   private JSlider rSliderTickSize;
   private JSlider rSliderTickSize1;
   /**
    * Shows the axis fixed dimension, or "auto" when the axis reports a value of 0 or less.
    */
   private JTextField tAxisDimension;
   private JTextField tAxisLabel1;
   private JTextField tAxisTickInterval;
   private JTextField tBin;
   private JTextField tDataRangeValue2;
   private JTextField tRangeValue1;
   private JTextField tRangeValue2;
   private JTextField tSize;
   private JTextField tTickSize2;
   private JTextField tTickSize3;
   /**
    * tUnitValue1 holds the NumberAxis tick unit size and tUnitValue2 the ShapeScaleAxis tick
    * count; updateValuesFromAxis refreshes both.
    */
   private JTextField tUnitValue1;
   private JTextField tUnitValue2;

   /**
    * initComponents must run first because every widget field is created there, including those
    * cast below to ColorSelector and RangeSlider. The casts hold because initComponents
    * instantiates those buttons and the range slider as those classes. setAxis runs last because
    * it reads parent, the selectors and rangeSlider.
    */
   public AxisPanel(ResultDisplay parent, Axis axis) {
      this.initComponents();
      this.parent = parent;
      this.fontChooser = new JFontChooser();
      this.axisLabelColor1 = (ColorSelector) this.bAxisLabelColor1;
      this.axisLabelColor1.addColorSelectorListener(this);
      this.axisTickColor1 = (ColorSelector) this.bTickLabelColor1;
      this.axisTickColor1.addColorSelectorListener(this);
      this.bAxisLabelFont1.setIcon(RJ.getIcon("font"));
      this.bTickLabelFont1.setIcon(RJ.getIcon("font"));
      // These models replace the placeholder item lists set in initComponents. The indices that
      // setAxis and the handlers use therefore refer to the ResultChart, ProfilePaintScale and
      // ScaleAxis name arrays.
      this.jTickLabelOrientation.setModel(new DefaultComboBoxModel(ResultChart.TICK_LABEL_ORIENTATION_NAME));
      this.cbBackground.setModel(new DefaultComboBoxModel(ProfilePaintScale.LUT_BACKGROUND_MODE));
      this.cbLocation.setModel(new DefaultComboBoxModel(ScaleAxis.AXIS_LOCATION_NAME));
      this.jLut.setModel(new DefaultComboBoxModel(ResultChart.LUT_NAME));
      this.rangeSlider = (RangeSlider) this.rSlider;
      // Fixes the drawable tick ratio scale at 0..100. setDrawableTickRatio multiplies by the
      // maximum and getDrawableTickRatioValue divides by it, so a ratio of 0.25 maps to slider
      // value 25 and back.
      this.rSliderTickSize.setMinimum(0);
      this.rSliderTickSize.setMaximum(100);
      this.lAxis.setIcon(RJ.getIcon("tickaxis"));
      this.lTickLabel.setIcon(RJ.getIcon("label"));
      this.lTickMark.setIcon(RJ.getIcon("tickmark"));
      this.lUnitAuto.setIcon(RJ.getIcon("automatic"));
      this.lRangeAuto.setIcon(RJ.getIcon("automatic"));
      this.lRangeAuto1.setIcon(RJ.getIcon("automatic"));
      // The plot background and user LUT selectors start disabled. refreshControls, reached
      // through setAxis, enables them only when the background combo is at index 0 or the LUT is
      // "user".
      this.backgroundColor = (ColorSelector) this.bPlotBackgroundColor;
      this.backgroundColor.addColorSelectorListener(this);
      this.backgroundColor.setEnabled(false);
      this.userLutColor = (ColorSelector) this.bLutUserColor1;
      this.userLutColor.addColorSelectorListener(this);
      this.userLutColor.setEnabled(false);
      // The slider guards are turned on only now, after initComponents has set slider ranges and
      // values, so the change events from that set-up were ignored.
      this.sliderSizeActive = true;
      this.sliderTickSizeActive = true;
      // Loads the initial axis. A null axis leaves every axis-specific panel hidden.
      setAxis(axis);
   }

   /**
    * Replaces the edited axis and reloads all controls from it. The steps run in a fixed order:
    * set loading, clear every typed reference and hide the optional sub-panels, copy the generic
    * Axis settings, then descend through the type checks, and finally store aAxis, call
    * refreshControls(true) and clear loading. Passing null leaves the optional panels hidden and
    * aAxis null, so the generic handlers then do nothing.
    */
   public final void setAxis(Axis axis) {
      // Set before any control is touched. setSelectedIndex and setSelectedItem on combo boxes
      // fire item and action events, and without this flag the handlers that check it would push
      // the loaded values straight back to the axis or scale.
      this.loading = true;
      this.cAxis = null;
      this.vAxis = null;
      this.nAxis = null;
      this.sAxis = null;
      this.pAxis = null;
      this.qAxis = null;
      this.gAxis = null;
      this.cScale = null;
      this.valueAxis = false;
      this.numberAxis = false;
      // The scale, tree, grid and interval panels start hidden and the type checks below show only
      // those that match. Switching from a scale axis to a category axis therefore hides the scale
      // controls.
      this.jPanelScale.setVisible(false);
      this.jPanelTree.setVisible(false);
      this.jDrawableGridAxisPanel.setVisible(false);
      this.jAnnotationGridAxisPanel.setVisible(false);
      this.jPanelInterval.setVisible(false);
      // Orientation applies only to a CategoryAxis, so it stays disabled at index 2 unless the
      // category branch below enables it and selects the axis's own positions.
      jTickLabelOrientation.setEnabled(false);
      jTickLabelOrientation.setSelectedIndex(2);
      if (axis != null) {
         // Moves the change listener from the previous axis to the new one, so later changes to
         // the old axis no longer overwrite this panel's fields through axisChanged.
         if (aAxis != null) {
            aAxis.removeChangeListener(this);
         }
         axis.addChangeListener(this);
         tAxisLabel1.setText(axis.getLabel());
         labelFont = axis.getLabelFont();
         tickFont = axis.getTickLabelFont();
         cbVisible.setSelected(axis.isVisible());
         final double fixedDimension = axis.getFixedDimension();
         tAxisDimension.setText((fixedDimension > 0) ? Double.toString(fixedDimension) : "auto");
         cbAxis.setSelected(axis.isAxisLineVisible());
         cbAxisTickLabel1.setSelected(axis.isTickLabelsVisible());
         cbAxisTickMark1.setSelected(axis.isTickMarksVisible());
         final Paint labelPaint = axis.getLabelPaint();
         final Paint tickLabelPaint = axis.getTickLabelPaint();
         // By default the unit row is shown and the count row hidden; only the ShapeScaleAxis
         // branch below swaps them.
         jPanelTickUnit.setVisible(true);
         jPanelTickCount.setVisible(false);
         // Only a Color paint can be shown in a selector. Other Paint kinds, such as a
         // GradientPaint, leave the selector at its previous colour.
         if (labelPaint instanceof Color) {
            this.axisLabelColor1.setColor((Color) labelPaint);
         }
         if (tickLabelPaint instanceof Color) {
            this.axisTickColor1.setColor((Color) tickLabelPaint);
         }
         // CategoryAxis and ValueAxis are separate JFreeChart types, so at most one of these two
         // branches runs.
         if (axis instanceof CategoryAxis) {
            cAxis = (CategoryAxis) axis;
            jTickLabelOrientation.setEnabled(true);
            // Syncs the orientation combo to the axis's current category label positions through
            // ResultChart's index mapping. loading keeps the resulting action event from writing
            // them back.
            jTickLabelOrientation.setSelectedIndex(ResultChart.getTickLabelOrientationIndex(cAxis.getCategoryLabelPositions()));
            if (axis instanceof GridAxis) {
               gAxis = (GridAxis) axis;
               // The drawable row is shown only when the grid axis reports drawable content. Its
               // ratio is loaded with update false, so the axis is not written during loading.
               jDrawableGridAxisPanel.setVisible(gAxis.isDrawableActive());
               setDrawableTickRatio(gAxis.getDrawableTickRatio(), false);
               jPanelInterval.setVisible(true);
               tAxisTickInterval.setText(Property.toString(Integer.valueOf(gAxis.getTickInterval())));
               if (axis instanceof TreeAxis) {
                  tAxis = (TreeAxis) axis;
                  jPanelTree.setVisible(true);
                  // A new option panel is built from the tree renderer and added to jPanelTree;
                  // componentResized sizes it to fill the pane.
                  optionTreeAxis = new TreeDisplayOptionPanel(tAxis.getRenderer());
                  jPanelTree.add(optionTreeAxis);
                  jPanelTree.addComponentListener(this);
               }
            }
         } else if (axis instanceof ValueAxis) {
            // These flags feed refreshControls, which enables the range fields for any ValueAxis
            // and the unit field only for a NumberAxis.
            valueAxis = true;
            vAxis = (ValueAxis) axis;
            cbRangeAuto1.setSelected(vAxis.isAutoRange());
            cbUnitAuto1.setSelected(vAxis.isAutoTickUnitSelection());
            if (axis instanceof NumberAxis) {
               numberAxis = true;
               nAxis = (NumberAxis) axis;
            }
            if (axis instanceof ScaleAxis) {
               jPanelScale.setVisible(true);
               sAxis = (ScaleAxis) axis;
               // The slider is set in the order increment, outer bounds, then thumbs, so the lower
               // and upper values are placed against the new minimum and maximum rather than the
               // previous axis's.
               rangeSlider.setIncrement(sAxis.getIncrement());
               final double min = sAxis.getLowerBound();
               final double max = sAxis.getUpperBound();
               final double lVal = sAxis.getLowerValue();
               final double uVal = sAxis.getUpperValue();
               sAxis.getDataRange();
               rangeSlider.setDoubleMinimum(min);
               rangeSlider.setDoubleMaximum(max);
               rangeSlider.setLowerDoubleValue(lVal);
               rangeSlider.setUpperDoubleValue(uVal);
               // Removing before adding leaves exactly one registration of this panel. setAxis can
               // run many times on the same slider, and Swing listener lists accept duplicates,
               // which would apply each thumb move several times.
               rangeSlider.removeChangeListener(this);
               rangeSlider.addChangeListener(this);
               // Loads the scale width into the size slider and text with update false, so the
               // axis is not written back while loading.
               setSizeValue(sAxis.getScaleWidth(), false);
               final Scale scale = sAxis.getScale();
               if (sAxis instanceof PaintScaleAxis) {
                  pAxis = (PaintScaleAxis) sAxis;
                  if (scale instanceof ColorScale) {
                     cScale = (ColorScale) scale;
                     // Each LUT control is loaded from the colour scale: the LUT by item, the bin
                     // count as text, the background mode and LUT mode by index, and the
                     // background inclusion flag and user colour directly.
                     jLut.setSelectedItem(cScale.getLut());
                     tBin.setText(Integer.toString(cScale.getBin()));
                     cbBackground.setSelectedIndex(cScale.getBackgroundMode());
                     cbLutMode.setSelectedIndex(cScale.getLutMode());
                     cbLutBackground.setSelected(cScale.isBackgroundIncluded());
                     userLutColor.setColor(cScale.getUserColor());
                     jPanelLut.setVisible(true);
                  }
               } else if (sAxis instanceof ShapeScaleAxis) {
                  // A shape scale counts ticks instead of using a unit, so the count row replaces
                  // the unit row and the LUT panel is hidden.
                  qAxis = (ShapeScaleAxis) sAxis;
                  jPanelTickUnit.setVisible(false);
                  jPanelTickCount.setVisible(true);
                  jPanelLut.setVisible(false);
               }
               // The location index is read from every scale axis, but cbLocationItemStateChanged
               // writes it back only to a PaintScaleAxis.
               cbLocation.setSelectedIndex(sAxis.getLegendLocation());
               // The background selector shows the parent display's current background colour when
               // there is a parent.
               if (parent != null) {
                  backgroundColor.setColor(parent.getBackgroundColor());
               }
            }
         }
         // Fills the range, unit and count fields from the typed references, which the branches
         // above must already have set.
         updateValuesFromAxis();
      }
      // aAxis is stored only after the type branches. refreshControls(true) then recomputes
      // enablement for the new flags and tells the parent whether its plot background colour is
      // active. loading is cleared last, which re-enables the combo handlers.
      aAxis = axis;
      refreshControls(true);
      loading = false;
   }

   /**
    * Applies a typed tick interval only to a GridAxis. The text goes through Property.toInt, and
    * other axis types ignore the field; its panel is shown only for a grid axis.
    */
   private void setTickInterval(String s) {
      if (gAxis != null) {
         gAxis.setTickInterval(Property.toInt(s));
      }
   }

   private void setFixedDimension(String s) {
      final double value = Property.toDouble(s);
      if (aAxis != null) {
         final double dimension = Double.isNaN(value) ? 0 : value;
         aAxis.setFixedDimension(dimension);
         aAxis.setLabel(this.tAxisLabel1.getText());
      }
   }

   @Override
   public void componentResized(ComponentEvent componentEvent) {
      // jPanelTree's GroupLayout holds only a flexible gap, and the option panel is added without
      // being placed in its groups. The panel's size therefore comes from this call, which on each
      // resize matches it to jPanelTree.
      if (optionTreeAxis != null) {
         optionTreeAxis.setSize(jPanelTree.getSize());
      }
   }

   @Override
   public void componentHidden(ComponentEvent componentEvent) {
   }

   @Override
   public void componentMoved(ComponentEvent componentEvent) {
   }

   @Override
   public void componentShown(ComponentEvent componentEvent) {
   }

   @Override
   public void stateChanged(ChangeEvent evt) {
      // Only the range slider registers this panel as a ChangeListener, so the cast below holds; a
      // source of another type would throw ClassCastException. Thumb moves made while loading are
      // dropped.
      if (loading) {
         return;
      }
      final RangeSlider source = (RangeSlider) evt.getSource();
      // Both thumbs are read and applied together through setRange. For example, thumbs at 2.5 and
      // 40.0 set the axis range to [2.5, 40.0].
      final double lValue = source.getLowerDoubleValue();
      final double uValue = source.getUpperDoubleValue();
      setRange(lValue, uValue);
   }

   /**
    * Copies the numeric state of the current axis into text fields and a checkbox: tick count and
    * its auto flag for a ShapeScaleAxis, bounds for any ValueAxis, and unit size for a NumberAxis.
    * It writes no axis state, so running it from axisChanged starts no further axis events. A
    * CategoryAxis leaves these fields unchanged.
    */
   public void updateValuesFromAxis() {
      if (vAxis != null) {
         if (qAxis != null) {
            tUnitValue2.setText(Property.toString(Integer.valueOf(qAxis.getTicksCount())));
            cbUnitAuto2.setSelected(qAxis.isTicksCountAuto());
         }
         tRangeValue1.setText(Property.toString(Double.valueOf(vAxis.getLowerBound())));
         tRangeValue2.setText(Property.toString(Double.valueOf(vAxis.getUpperBound())));
         if (nAxis != null) {
            tUnitValue1.setText(Property.toString(Double.valueOf(nAxis.getTickUnit().getSize())));
         }
      }
   }

   /**
    * Entry point for the parent display to push its background colour in. The selector shows the
    * colour, and the colour scale, if any, adopts it as its default background colour.
    */
   public void setBackgroundColor(Color color) {
      backgroundColor.setColor(color);
      if (cScale != null) {
         cScale.setDefaultBackgroundColor(color);
      }
   }

   @Override
   public void selectColor(Color color) {
      updateAxisColor();
   }

   @Override
   public void selectThickness(double value) {
      // Applies a line width, narrowed from double to float, to the tree renderer when a TreeAxis
      // has been loaded.
      if (tAxis != null) {
         tAxis.getRenderer().setTreeStrokeWidth((float) value);
      }
   }

   /**
    * Switching simplified mode reruns refreshControls without notifying the parent, so only the
    * visibility of the scale option rows changes.
    */
   public void setScaleSimplified(boolean simplified) {
      scaleSimplified = simplified;
      refreshControls();
   }

   /**
    * Pushes all colour choices at once. Tick and label paints go to the axis, followed by
    * updateLabelFont because the label selector's active state picks the label font. The user LUT
    * colour goes to the colour scale. The background colour goes to the parent and to the scale's
    * default background; without a parent it is applied to neither.
    */
   public void updateAxisColor() {
      if (aAxis != null) {
         aAxis.setTickLabelPaint(axisTickColor1.getColor());
         aAxis.setLabelPaint(axisLabelColor1.getColor());
         updateLabelFont();
      }
      if (cScale != null) {
         cScale.setUserColor(userLutColor.getColor());
      }
      if (parent != null) {
         parent.setBackgroundColor(backgroundColor.getColor());
         if (cScale != null) {
            cScale.setDefaultBackgroundColor(backgroundColor.getColor());
         }
      }
   }

   /**
    * Index 0 of cbBackground enables the background selector and sets the parent's plot background
    * flag. Without a parent neither changes.
    */
   public void updateBackgroundColorControls() {
      if (parent != null) {
         backgroundColor.setEnabled(cbBackground.getSelectedIndex() == 0);
         parent.setPlotBackgroundColorActive(cbBackground.getSelectedIndex() == 0);
      }
   }

   /**
    * Picks the label font from the label colour selector's active state. When active, labelFont is
    * applied; otherwise a copy with the same name and style but size 0. labelFont is set whenever
    * aAxis is, since setAxis reads both from the same axis.
    */
   private void updateLabelFont() {
      if (aAxis != null) {
         if (axisLabelColor1.isActive()) {
            aAxis.setLabelFont(labelFont);
         } else {
            final Font font = new Font(labelFont.getName(), labelFont.getStyle(), 0);
            aAxis.setLabelFont(font);
         }
      }
   }

   @Override
   public void axisChanged(AxisChangeEvent axisChangeEvent) {
      // Any change event from the edited axis, including those caused by this panel's own setters,
      // refreshes the text fields so they show the values the axis actually holds.
      updateValuesFromAxis();
   }

   public void refreshControls() {
      // Recomputes control state without telling the parent about the plot background.
      refreshControls(false);
   }

   /**
    * Derives enablement and visibility from the type flags and checkbox states. For example, with
    * a NumberAxis, tick marks checked and auto unit unchecked, tUnitValue1 becomes editable;
    * checking auto unit or hiding tick marks disables it again. The range fields are editable for
    * any ValueAxis with auto range off.
    */
   public void refreshControls(boolean updateParent) {
      cbUnitAuto1.setEnabled(numberAxis);
      cbRangeAuto1.setEnabled(valueAxis);
      tUnitValue1.setEnabled(numberAxis && cbAxisTickMark1.isSelected() && !cbUnitAuto1.isSelected());
      tRangeValue1.setEnabled(valueAxis && !cbRangeAuto1.isSelected());
      tRangeValue2.setEnabled(valueAxis && !cbRangeAuto1.isSelected());
      backgroundColor.setEnabled(cbBackground.getSelectedIndex() == 0);
      userLutColor.setEnabled("user".equals(jLut.getSelectedItem()));
      // The count field follows the same rule as the unit field, keyed on its own auto checkbox
      // cbUnitAuto2.
      tUnitValue2.setEnabled(numberAxis && cbAxisTickMark1.isSelected() && !cbUnitAuto2.isSelected());
      // In simplified mode the background, LUT background and location rows are hidden; their
      // values stay loaded and wired.
      jLabel26.setVisible(!scaleSimplified);
      cbBackground.setVisible(!scaleSimplified);
      bPlotBackgroundColor.setVisible(!scaleSimplified);
      cbLutBackground.setVisible(!scaleSimplified);
      jLabel28.setVisible(!scaleSimplified);
      cbLocation.setVisible(!scaleSimplified);
      // With updateParent true and a parent present, the parent's plot background flag is set from
      // cbBackground index 0.
      if (updateParent && parent != null) {
         parent.setPlotBackgroundColorActive(cbBackground.getSelectedIndex() == 0);
      }
   }

   /**
    * Shows a scale width in tSize and jSliderSize and, when update is true, sets it on the scale
    * axis. A value of 0 or less becomes 1, so -5 becomes 1. The slider guard is lowered around
    * setValue so jSliderSizeStateChanged does not call back into this method.
    */
   public void setSizeValue(int s, boolean update) {
      s = (s > 0) ? s : 1;
      this.sliderSizeActive = false;
      this.tSize.setText(Integer.toString(s));
      this.jSliderSize.setValue(s);
      if (update && (sAxis != null)) {
         sAxis.setScaleWidth(s);
      }
      this.sliderSizeActive = true;
   }

   /**
    * Performs the same steps as setSizeValue on the same text field, slider and scale width:
    * values below 1 become 1, the slider guard is lowered during setValue, and update true writes
    * the width to the scale axis.
    */
   public void setAnnotationValue(int s, boolean update) {
      s = (s > 0) ? s : 1;
      this.sliderSizeActive = false;
      this.tSize.setText(Integer.toString(s));
      this.jSliderSize.setValue(s);
      if (update && (sAxis != null)) {
         sAxis.setScaleWidth(s);
      }
      this.sliderSizeActive = true;
   }

   /**
    * Sets both bounds in one call. The auto range box is unchecked because setting a manual range
    * on a JFreeChart ValueAxis turns its auto range off; refreshControls then makes the range
    * fields editable. The axis's change event refreshes the fields through axisChanged.
    */
   public void setRange(double lower, double upper) {
      if (vAxis != null) {
         vAxis.setRange(lower, upper);
         cbRangeAuto1.setSelected(false);
         refreshControls(false);
      }
   }

   /**
    * Reads the typed lower bound and lowers the slider minimum first when the value falls below
    * it, so the thumb can be placed there. With a slider from 0 to 100 and "-5" typed, the minimum
    * becomes -5 and the lower thumb moves to -5 before the axis receives the bound.
    */
   public void setLowerBound() {
      if (vAxis != null) {
         final double lower = Property.toDouble(tRangeValue1.getText());
         if (lower < rangeSlider.getDoubleMinimum()) {
            rangeSlider.setDoubleMinimum(lower);
         }
         rangeSlider.setLowerDoubleValue(lower);
         vAxis.setLowerBound(lower);
      }
   }

   /**
    * Mirrors setLowerBound for the upper end. A typed 150 against a slider maximum of 100 raises
    * the maximum to 150 before the upper thumb moves and the axis receives the bound.
    */
   public void setUpperBound() {
      if (vAxis != null) {
         final double upper = Property.toDouble(tRangeValue2.getText());
         if (upper > rangeSlider.getDoubleMaximum()) {
            rangeSlider.setDoubleMaximum(upper);
         }
         rangeSlider.setUpperDoubleValue(upper);
         vAxis.setUpperBound(upper);
      }
   }

   /**
    * Clamps the ratio to [0, 1], moves rSliderTickSize to the rounded percentage and shows the
    * clamped ratio as text; with update true the grid axis stores it. For example, 0.257 places
    * the slider at 26 and shows 0.257, while 1.4 becomes 1 and places the slider at 100. The tick
    * slider guard is lowered meanwhile.
    */
   public void setDrawableTickRatio(double ratio, boolean update) {
      this.sliderTickSizeActive = false;
      ratio = (ratio > 1) ? 1 : ((ratio < 0) ? 0 : ratio);
      final int r = (int) Math.round(ratio * rSliderTickSize.getMaximum());
      rSliderTickSize.setValue(r);
      tTickSize2.setText(Property.toString(Double.valueOf(ratio)));
      if (update && (gAxis != null)) {
         gAxis.setDrawableTickRatio(ratio);
      }
      this.sliderTickSizeActive = true;
   }

   /**
    * Converts the slider position back to a ratio in steps of 1 / maximum; 26 out of a maximum of
    * 100 gives 0.26.
    */
   public double getDrawableTickRatioValue() {
      return (double) rSliderTickSize.getValue() / rSliderTickSize.getMaximum();
   }

   /**
    * Computes the same ratio as getDrawableTickRatioValue, from rSliderTickSize's value and
    * maximum.
    */
   public double getAnnotationRatioValue() {
      return (double) rSliderTickSize.getValue() / rSliderTickSize.getMaximum();
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      // Widgets are created first, then each is configured, wired to its handler and placed in
      // nested GroupLayouts. The rows that setAxis toggles are separate child panels, and
      // GroupLayout honours visibility by default, so hiding a row removes its space.
      jPanel13 = new javax.swing.JPanel();
      jLabel4 = new javax.swing.JLabel();
      cbVisible = new MicrobeJCheckBox();
      jPanelLabel = new javax.swing.JPanel();
      jLabel16 = new javax.swing.JLabel();
      tAxisLabel1 = new MicrobeJTextField();
      // The colour buttons and, later, the range slider are created as ColorSelector and
      // RangeSlider, which the constructor's casts depend on.
      bAxisLabelColor1 = new ColorSelector();
      bAxisLabelFont1 = new MicrobeJButton();
      jPanel15 = new javax.swing.JPanel();
      jLabel23 = new javax.swing.JLabel();
      jPanel16 = new javax.swing.JPanel();
      jLabel21 = new javax.swing.JLabel();
      bTickLabelFont1 = new MicrobeJButton();
      cbAxisTickLabel1 = new MicrobeJCheckBox();
      cbAxisTickMark1 = new MicrobeJCheckBox();
      bTickLabelColor1 = new ColorSelector();
      lTickMark = new javax.swing.JLabel();
      cbAxis = new MicrobeJCheckBox();
      lAxis = new javax.swing.JLabel();
      lTickLabel = new javax.swing.JLabel();
      jLabel24 = new javax.swing.JLabel();
      jTickLabelOrientation = new MicrobeJComboBox();
      jPanelTickCount = new javax.swing.JPanel();
      jLabel30 = new javax.swing.JLabel();
      tUnitValue2 = new MicrobeJTextField();
      cbUnitAuto2 = new MicrobeJCheckBox();
      lRangeAuto1 = new javax.swing.JLabel();
      jPanelTickUnit = new javax.swing.JPanel();
      jLabel18 = new javax.swing.JLabel();
      tUnitValue1 = new MicrobeJTextField();
      cbUnitAuto1 = new MicrobeJCheckBox();
      lRangeAuto = new javax.swing.JLabel();
      jPanelTickRange = new javax.swing.JPanel();
      jLabel22 = new javax.swing.JLabel();
      tRangeValue1 = new MicrobeJTextField();
      jLabel19 = new javax.swing.JLabel();
      tRangeValue2 = new MicrobeJTextField();
      cbRangeAuto1 = new MicrobeJCheckBox();
      lUnitAuto = new javax.swing.JLabel();
      jDrawableGridAxisPanel = new javax.swing.JPanel();
      jLabel32 = new javax.swing.JLabel();
      rSliderTickSize = new MicrobeJSlider();
      tTickSize2 = new MicrobeJTextField();
      jAnnotationGridAxisPanel = new javax.swing.JPanel();
      jLabel33 = new javax.swing.JLabel();
      rSliderTickSize1 = new MicrobeJSlider();
      tTickSize3 = new MicrobeJTextField();
      jLabel34 = new javax.swing.JLabel();
      tAxisDimension = new MicrobeJTextField();
      jPanelInterval = new javax.swing.JPanel();
      jLabel35 = new javax.swing.JLabel();
      tAxisTickInterval = new MicrobeJTextField();
      jPanelScale = new javax.swing.JPanel();
      jPanel2 = new javax.swing.JPanel();
      jPanel1 = new javax.swing.JPanel();
      jLabel28 = new javax.swing.JLabel();
      cbLocation = new MicrobeJComboBox();
      jLabel1 = new javax.swing.JLabel();
      jPanelLut = new javax.swing.JPanel();
      jLabel20 = new javax.swing.JLabel();
      jLut = new MicrobeJComboBox();
      tBin = new MicrobeJTextField();
      cbLutMode = new MicrobeJComboBox();
      jLabel27 = new javax.swing.JLabel();
      jLabel26 = new javax.swing.JLabel();
      cbBackground = new MicrobeJComboBox();
      bPlotBackgroundColor = new ColorSelector();
      cbLutBackground = new MicrobeJCheckBox();
      bLutUserColor1 = new ColorSelector();
      jPanel3 = new javax.swing.JPanel();
      rSlider = new RangeSlider();
      tDataRangeValue2 = new javax.swing.JTextField();
      jLabel29 = new javax.swing.JLabel();
      jPanel4 = new javax.swing.JPanel();
      jSliderSize = new MicrobeJSlider();
      jLabel25 = new javax.swing.JLabel();
      tSize = new MicrobeJTextField();
      jPanel17 = new javax.swing.JPanel();
      jLabel31 = new javax.swing.JLabel();
      jPanelTree = new javax.swing.JLayeredPane();

      // Font style 1 is Font.BOLD and 0, used below, is Font.PLAIN: section headings are bold 12
      // point and row labels plain 10 point.
      jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
      jLabel4.setText("Label");

      cbVisible.setMargin(new java.awt.Insets(0, 0, 0, 0));
      // Axis visibility is committed on each click through cbVisibleActionPerformed.
      cbVisible.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbVisibleActionPerformed(evt);
         }
      });

      // Each row panel pairs a horizontal sequential group, which fixes label widths and gaps,
      // with a vertical group that holds its components at 20 pixels high.
      javax.swing.GroupLayout jPanel13Layout = new javax.swing.GroupLayout(jPanel13);
      jPanel13.setLayout(jPanel13Layout);
      jPanel13Layout.setHorizontalGroup(
              jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel13Layout.createSequentialGroup()
                              .addGap(2, 2, 2)
                              .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addComponent(cbVisible, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE))
      );
      jPanel13Layout.setVerticalGroup(
              jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel13Layout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(cbVisible, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)))
      );

      jPanelLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

      jLabel16.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel16.setText("Label:");

      tAxisLabel1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      tAxisLabel1.setText("X");
      // The label is committed on focus loss here and on Enter through tAxisLabel1KeyReleased.
      tAxisLabel1.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tAxisLabel1FocusLost(evt);
         }
      });
      tAxisLabel1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            tAxisLabel1ActionPerformed(evt);
         }
      });
      tAxisLabel1.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tAxisLabel1KeyReleased(evt);
         }
      });

      bAxisLabelColor1.setMargin(new java.awt.Insets(0, 0, 0, 0));
      bAxisLabelColor1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            bAxisLabelColor1ActionPerformed(evt);
         }
      });

      bAxisLabelFont1.setMargin(new java.awt.Insets(0, 0, 0, 0));
      bAxisLabelFont1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            bAxisLabelFont1ActionPerformed(evt);
         }
      });

      javax.swing.GroupLayout jPanelLabelLayout = new javax.swing.GroupLayout(jPanelLabel);
      jPanelLabel.setLayout(jPanelLabelLayout);
      jPanelLabelLayout.setHorizontalGroup(
              jPanelLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelLabelLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel16, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(tAxisLabel1)
                              .addGap(2, 2, 2)
                              .addComponent(bAxisLabelColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(bAxisLabelFont1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
      );

      jPanelLabelLayout.setVerticalGroup(
              jPanelLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelLabelLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addGroup(jPanelLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(jLabel16, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(tAxisLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(bAxisLabelColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(bAxisLabelFont1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(5, 5, 5))
      );

      jLabel23.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
      jLabel23.setText("Options");

      javax.swing.GroupLayout jPanel15Layout = new javax.swing.GroupLayout(jPanel15);
      jPanel15.setLayout(jPanel15Layout);
      jPanel15Layout.setHorizontalGroup(
              jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel15Layout.createSequentialGroup()
                              .addGap(2, 2, 2)
                              .addComponent(jLabel23, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      jPanel15Layout.setVerticalGroup(
              jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel15Layout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addComponent(jLabel23, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0))
      );

      jPanel16.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

      jLabel21.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel21.setText("Tick:");

      bTickLabelFont1.setMargin(new java.awt.Insets(0, 0, 0, 0));
      bTickLabelFont1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            bTickLabelFont1ActionPerformed(evt);
         }
      });

      cbAxisTickLabel1.setMargin(new java.awt.Insets(0, 0, 0, 0));
      cbAxisTickLabel1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbAxisTickLabel1ActionPerformed(evt);
         }
      });

      cbAxisTickMark1.setMargin(new java.awt.Insets(0, 0, 0, 0));
      cbAxisTickMark1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbAxisTickMark1ActionPerformed(evt);
         }
      });

      bTickLabelColor1.setMargin(new java.awt.Insets(0, 0, 0, 0));
      bTickLabelColor1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            bTickLabelColor1ActionPerformed(evt);
         }
      });

      lTickMark.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N

      cbAxis.setMargin(new java.awt.Insets(0, 0, 0, 0));
      cbAxis.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbAxisActionPerformed(evt);
         }
      });

      lAxis.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N

      lTickLabel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N

      jLabel24.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel24.setText("Orient.:");

      jTickLabelOrientation.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      // This placeholder list is replaced by ResultChart.TICK_LABEL_ORIENTATION_NAME in the
      // constructor.
      jTickLabelOrientation.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"+90°", "+45°", "Standard", "-45°", "-90°"}));
      jTickLabelOrientation.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jTickLabelOrientationActionPerformed(evt);
         }
      });

      jLabel30.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel30.setText("Count:");

      tUnitValue2.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tUnitValue2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      tUnitValue2.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            tUnitValue2ActionPerformed(evt);
         }
      });
      tUnitValue2.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tUnitValue2KeyReleased(evt);
         }
      });

      cbUnitAuto2.setMargin(new java.awt.Insets(0, 0, 0, 0));
      cbUnitAuto2.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbUnitAuto2ActionPerformed(evt);
         }
      });

      lRangeAuto1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N

      javax.swing.GroupLayout jPanelTickCountLayout = new javax.swing.GroupLayout(jPanelTickCount);
      jPanelTickCount.setLayout(jPanelTickCountLayout);
      jPanelTickCountLayout.setHorizontalGroup(
              jPanelTickCountLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelTickCountLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel30, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(tUnitValue2)
                              .addGap(4, 4, 4)
                              .addComponent(cbUnitAuto2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(lRangeAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
      );
      jPanelTickCountLayout.setVerticalGroup(
              jPanelTickCountLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelTickCountLayout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addGroup(jPanelTickCountLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(lRangeAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(cbUnitAuto2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(tUnitValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel30, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2))
      );

      jLabel18.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel18.setText("Unit:");

      tUnitValue1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tUnitValue1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      // Leaving the unit field without Enter reloads the axis's unit through tUnitValue1FocusLost,
      // so only Enter in tUnitValue1KeyReleased applies a typed unit.
      tUnitValue1.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tUnitValue1FocusLost(evt);
         }
      });
      tUnitValue1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            tUnitValue1ActionPerformed(evt);
         }
      });
      tUnitValue1.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tUnitValue1KeyReleased(evt);
         }
      });

      cbUnitAuto1.setMargin(new java.awt.Insets(0, 0, 0, 0));
      cbUnitAuto1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbUnitAuto1ActionPerformed(evt);
         }
      });

      lRangeAuto.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N

      javax.swing.GroupLayout jPanelTickUnitLayout = new javax.swing.GroupLayout(jPanelTickUnit);
      jPanelTickUnit.setLayout(jPanelTickUnitLayout);
      jPanelTickUnitLayout.setHorizontalGroup(
              jPanelTickUnitLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelTickUnitLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel18, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(tUnitValue1)
                              .addGap(4, 4, 4)
                              .addComponent(cbUnitAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(lRangeAuto, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
      );
      jPanelTickUnitLayout.setVerticalGroup(
              jPanelTickUnitLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelTickUnitLayout.createSequentialGroup()
                              .addGroup(jPanelTickUnitLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(lRangeAuto, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(cbUnitAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(tUnitValue1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel18, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2))
      );

      jLabel22.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel22.setText("Range:");

      tRangeValue1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tRangeValue1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      // The lower bound is committed both on focus loss and on Enter, each time through
      // setLowerBound.
      tRangeValue1.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tRangeValue1FocusLost(evt);
         }
      });
      tRangeValue1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            tRangeValue1ActionPerformed(evt);
         }
      });
      tRangeValue1.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tRangeValue1KeyReleased(evt);
         }
      });

      jLabel19.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      jLabel19.setText("-");

      tRangeValue2.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tRangeValue2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      // The upper bound is committed both on focus loss and on Enter, each time through
      // setUpperBound.
      tRangeValue2.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tRangeValue2FocusLost(evt);
         }
      });
      tRangeValue2.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tRangeValue2KeyReleased(evt);
         }
      });

      cbRangeAuto1.setMargin(new java.awt.Insets(0, 0, 0, 0));
      cbRangeAuto1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbRangeAuto1ActionPerformed(evt);
         }
      });

      lUnitAuto.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N

      javax.swing.GroupLayout jPanelTickRangeLayout = new javax.swing.GroupLayout(jPanelTickRange);
      jPanelTickRange.setLayout(jPanelTickRangeLayout);
      jPanelTickRangeLayout.setHorizontalGroup(
              jPanelTickRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelTickRangeLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel22, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(tRangeValue1, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(jLabel19, javax.swing.GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
                              .addGap(2, 2, 2)
                              .addComponent(tRangeValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(cbRangeAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(lUnitAuto, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
      );
      jPanelTickRangeLayout.setVerticalGroup(
              jPanelTickRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelTickRangeLayout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addGroup(jPanelTickRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(jLabel22, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(tRangeValue1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel19, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(tRangeValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(cbRangeAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(lUnitAuto, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2))
      );

      jLabel32.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel32.setText("Shape size:");

      // The 0..100 range this slider works in is set by the constructor. Its change listener has
      // no effect until sliderTickSizeActive is set true.
      rSliderTickSize.setMajorTickSpacing(10);
      rSliderTickSize.setMinorTickSpacing(1);
      rSliderTickSize.setValue(0);
      rSliderTickSize.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
      rSliderTickSize.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            rSliderTickSizeStateChanged(evt);
         }
      });
      // Each wheel notch moves the ratio by 10 slider units through
      // rSliderTickSizeMouseWheelMoved.
      rSliderTickSize.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
         public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
            rSliderTickSizeMouseWheelMoved(evt);
         }
      });

      tTickSize2.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tTickSize2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      // tTickSize2 commits on focus loss and on the Enter key press, both through
      // setDrawableTickRatio with update true.
      tTickSize2.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tTickSize2FocusLost(evt);
         }
      });
      tTickSize2.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tTickSize2KeyPressed(evt);
         }

         public void keyReleased(java.awt.event.KeyEvent evt) {
            tTickSize2KeyReleased(evt);
         }

         public void keyTyped(java.awt.event.KeyEvent evt) {
            tTickSize2KeyTyped(evt);
         }
      });

      javax.swing.GroupLayout jDrawableGridAxisPanelLayout = new javax.swing.GroupLayout(jDrawableGridAxisPanel);
      jDrawableGridAxisPanel.setLayout(jDrawableGridAxisPanelLayout);
      jDrawableGridAxisPanelLayout.setHorizontalGroup(
              jDrawableGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jDrawableGridAxisPanelLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel32, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(rSliderTickSize, javax.swing.GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                              .addGap(4, 4, 4)
                              .addComponent(tTickSize2, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
      );

      jDrawableGridAxisPanelLayout.setVerticalGroup(
              jDrawableGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jDrawableGridAxisPanelLayout.createSequentialGroup()
                              .addGap(2, 2, 2)
                              .addGroup(jDrawableGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(tTickSize2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(rSliderTickSize, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel32, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2))
      );

      jLabel33.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel33.setText("Ann. size:");

      rSliderTickSize1.setMajorTickSpacing(10);
      rSliderTickSize1.setMinorTickSpacing(1);
      rSliderTickSize1.setValue(0);
      rSliderTickSize1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
      rSliderTickSize1.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            rSliderTickSize1StateChanged(evt);
         }
      });
      rSliderTickSize1.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
         public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
            rSliderTickSize1MouseWheelMoved(evt);
         }
      });

      tTickSize3.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tTickSize3.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      tTickSize3.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tTickSize3FocusLost(evt);
         }
      });
      tTickSize3.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tTickSize3KeyPressed(evt);
         }

         public void keyReleased(java.awt.event.KeyEvent evt) {
            tTickSize3KeyReleased(evt);
         }

         public void keyTyped(java.awt.event.KeyEvent evt) {
            tTickSize3KeyTyped(evt);
         }
      });

      javax.swing.GroupLayout jAnnotationGridAxisPanelLayout = new javax.swing.GroupLayout(jAnnotationGridAxisPanel);
      jAnnotationGridAxisPanel.setLayout(jAnnotationGridAxisPanelLayout);
      jAnnotationGridAxisPanelLayout.setHorizontalGroup(
              jAnnotationGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jAnnotationGridAxisPanelLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel33, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(rSliderTickSize1, javax.swing.GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                              .addGap(4, 4, 4)
                              .addComponent(tTickSize3, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
      );

      jAnnotationGridAxisPanelLayout.setVerticalGroup(
              jAnnotationGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jAnnotationGridAxisPanelLayout.createSequentialGroup()
                              .addGap(2, 2, 2)
                              .addGroup(jAnnotationGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(tTickSize3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(rSliderTickSize1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel33, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2))
      );

      jLabel34.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel34.setText("Size:");

      // The size field commits through setFixedDimension on focus loss and on Enter.
      tAxisDimension.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tAxisDimension.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      tAxisDimension.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tAxisDimensionFocusLost(evt);
         }
      });
      tAxisDimension.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            tAxisDimensionActionPerformed(evt);
         }
      });
      tAxisDimension.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tAxisDimensionKeyReleased(evt);
         }
      });

      jLabel35.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel35.setText("Interval:");

      // The interval field commits through setTickInterval on focus loss and on Enter, and affects
      // only a GridAxis.
      tAxisTickInterval.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tAxisTickInterval.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      tAxisTickInterval.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tAxisTickIntervalFocusLost(evt);
         }
      });
      tAxisTickInterval.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            tAxisTickIntervalActionPerformed(evt);
         }
      });
      tAxisTickInterval.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tAxisTickIntervalKeyReleased(evt);
         }
      });

      javax.swing.GroupLayout jPanelIntervalLayout = new javax.swing.GroupLayout(jPanelInterval);
      jPanelInterval.setLayout(jPanelIntervalLayout);
      jPanelIntervalLayout.setHorizontalGroup(
              jPanelIntervalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelIntervalLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel35, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(tAxisTickInterval)
                              .addGap(51, 51, 51))
      );
      jPanelIntervalLayout.setVerticalGroup(
              jPanelIntervalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelIntervalLayout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addGroup(jPanelIntervalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(tAxisTickInterval, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel35, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2))
      );

      // jPanel16 stacks the optional rows in one parallel group horizontally and one sequential
      // group vertically. Rows hidden by setAxis take no space, because GroupLayout honours
      // visibility by default.
      javax.swing.GroupLayout jPanel16Layout = new javax.swing.GroupLayout(jPanel16);
      jPanel16.setLayout(jPanel16Layout);
      jPanel16Layout.setHorizontalGroup(
              jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addComponent(jPanelTickCount, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addComponent(jPanelTickUnit, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addComponent(jPanelTickRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addComponent(jDrawableGridAxisPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addComponent(jAnnotationGridAxisPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addGroup(jPanel16Layout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                              .addGroup(jPanel16Layout.createSequentialGroup()
                                                              .addComponent(jLabel34, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(4, 4, 4)
                                                              .addComponent(tAxisDimension)
                                              )
                                              .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel16Layout.createSequentialGroup()
                                                              .addComponent(jLabel24, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(4, 4, 4)
                                                              .addComponent(jTickLabelOrientation, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                              )
                                              .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel16Layout.createSequentialGroup()
                                                              .addComponent(jLabel21, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(4, 4, 4)
                                                              .addComponent(cbAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(0, 0, 0)
                                                              .addComponent(lAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(1, 1, 1)
                                                              .addComponent(cbAxisTickMark1, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(0, 0, 0)
                                                              .addComponent(lTickMark, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(1, 1, 1)
                                                              .addComponent(cbAxisTickLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                              .addComponent(lTickLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                              )
                              )
                              .addGap(4, 4, 4)
                              .addComponent(bTickLabelColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(bTickLabelFont1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
                      .addComponent(jPanelInterval, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );

      // Vertical order: tick toggles and their colour and font buttons, orientation, interval,
      // size, unit, count, range, drawable ratio and annotation ratio.
      jPanel16Layout.setVerticalGroup(
              jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel16Layout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)

                                              .addComponent(jLabel21, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                              .addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                              .addComponent(cbAxisTickLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addComponent(cbAxisTickMark1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addComponent(lTickMark, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addComponent(cbAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addComponent(lAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addComponent(lTickLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                              )
                                      )
                                      .addComponent(bTickLabelFont1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(bTickLabelColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              )
                              .addGap(2, 2, 2)
                              .addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(jTickLabelOrientation, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel24, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2)
                              .addComponent(jPanelInterval, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0)
                              .addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(tAxisDimension, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel34, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2)
                              .addComponent(jPanelTickUnit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0)
                              .addComponent(jPanelTickCount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0)
                              .addComponent(jPanelTickRange, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0)
                              .addComponent(jDrawableGridAxisPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(jAnnotationGridAxisPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(3, 3, 3))
      );

      jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

      jPanel1.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(204, 204, 204)));

      jLabel28.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel28.setText("Loc:");

      cbLocation.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      // These placeholder items are replaced by ScaleAxis.AXIS_LOCATION_NAME in the constructor;
      // selection changes are applied in cbLocationItemStateChanged.
      cbLocation.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"default", "lut"}));
      cbLocation.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            cbLocationItemStateChanged(evt);
         }
      });
      cbLocation.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbLocationActionPerformed(evt);
         }
      });

      jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent evt) {
            jLabel1MouseClicked(evt);
         }
      });

      jLabel20.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel20.setText("Lut:");

      jLut.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      // The LUT is applied from the item listener, filtered to SELECTED events, rather than from
      // the action listener.
      jLut.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            jLutItemStateChanged(evt);
         }
      });
      jLut.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jLutActionPerformed(evt);
         }
      });

      tBin.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tBin.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      tBin.setToolTipText("Set the number of bin");
      // The bin count commits on focus loss and on Enter. Both paths use Integer.parseInt, so text
      // that is not an integer throws NumberFormatException out of the listener, and the scale
      // keeps its previous bin count.
      tBin.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tBinFocusLost(evt);
         }
      });
      tBin.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            tBinActionPerformed(evt);
         }
      });
      tBin.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tBinKeyReleased(evt);
         }
      });

      cbLutMode.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      // This list is kept as set here. setAxis selects it by cScale.getLutMode(), and
      // cbLutModeItemStateChanged writes the index back, so indices 0 and 1 map to the two listed
      // modes.
      cbLutMode.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"normal", "inverted"}));
      cbLutMode.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            cbLutModeItemStateChanged(evt);
         }
      });
      cbLutMode.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbLutModeActionPerformed(evt);
         }
      });

      jLabel27.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel27.setText("Mode:");

      jLabel26.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel26.setText("Backg.:");

      cbBackground.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      // Replaced by ProfilePaintScale.LUT_BACKGROUND_MODE in the constructor. Index 0 is the mode
      // in which the plot background colour applies.
      cbBackground.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"default", "lut"}));
      cbBackground.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            cbBackgroundItemStateChanged(evt);
         }
      });
      cbBackground.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbBackgroundActionPerformed(evt);
         }
      });

      bPlotBackgroundColor.setMargin(new java.awt.Insets(0, 0, 0, 0));

      // The background inclusion flag commits on each click through
      // cbLutBackgroundActionPerformed.
      cbLutBackground.setToolTipText("if checked the background is included in the Scale Axis");
      cbLutBackground.setMargin(new java.awt.Insets(0, 0, 0, 0));
      cbLutBackground.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cbLutBackgroundActionPerformed(evt);
         }
      });

      bLutUserColor1.setMargin(new java.awt.Insets(0, 0, 0, 0));

      javax.swing.GroupLayout jPanelLutLayout = new javax.swing.GroupLayout(jPanelLut);
      jPanelLut.setLayout(jPanelLutLayout);
      jPanelLutLayout.setHorizontalGroup(
              jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelLutLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                              .addGroup(jPanelLutLayout.createSequentialGroup()
                                                              .addComponent(jLabel26, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(4, 4, 4)
                                                              .addComponent(cbBackground, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                              )
                                              .addGroup(jPanelLutLayout.createSequentialGroup()
                                                              .addComponent(jLabel20, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(4, 4, 4)
                                                              .addComponent(jLut, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                              )
                                              .addGroup(jPanelLutLayout.createSequentialGroup()
                                                              .addComponent(jLabel27, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                              .addGap(4, 4, 4)
                                                              .addComponent(cbLutMode, 0, 179, Short.MAX_VALUE)
                                              )
                              )
                              .addGap(4, 4, 4)
                              .addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addGroup(jPanelLutLayout.createSequentialGroup()
                                              .addComponent(bPlotBackgroundColor, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                              .addGap(2, 2, 2)
                                              .addComponent(cbLutBackground, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      )
                                      .addComponent(tBin, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(bLutUserColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              )
                              .addGap(5, 5, 5))
      );

      jPanelLutLayout.setVerticalGroup(
              jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelLutLayout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(bLutUserColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLut, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel20, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2)
                              .addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(tBin, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(cbLutMode, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel27, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2)
                              .addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(jLabel26, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(cbBackground, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(bPlotBackgroundColor, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(cbLutBackground, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2))
      );

      javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
              jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel1Layout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel28, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(cbLocation, 0, 151, Short.MAX_VALUE)
                              .addGap(4, 4, 4)
                              .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
                      .addComponent(jPanelLut, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );

      jPanel1Layout.setVerticalGroup(
              jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel1Layout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addComponent(jPanelLut, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(cbLocation, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel28, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(5, 5, 5))
      );

      rSlider.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

      tDataRangeValue2.setEditable(false);
      tDataRangeValue2.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tDataRangeValue2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      tDataRangeValue2.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tDataRangeValue2FocusLost(evt);
         }
      });
      tDataRangeValue2.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tDataRangeValue2KeyReleased(evt);
         }
      });

      jLabel29.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel29.setText("Range:");

      javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
      jPanel3.setLayout(jPanel3Layout);
      jPanel3Layout.setHorizontalGroup(
              jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel3Layout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel29, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(rSlider, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                              .addGap(4, 4, 4)
                              .addComponent(tDataRangeValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
      );

      jPanel3Layout.setVerticalGroup(
              jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel3Layout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(tDataRangeValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel29, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(rSlider, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(2, 2, 2))
      );

      // The size slider covers widths 1 to 500; setSizeValue uses the same lower limit of 1.
      jSliderSize.setMajorTickSpacing(10);
      jSliderSize.setMaximum(500);
      jSliderSize.setMinimum(1);
      jSliderSize.setMinorTickSpacing(1);
      jSliderSize.setToolTipText("Sets an offset on the threshold value.");
      jSliderSize.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            jSliderSizeStateChanged(evt);
         }
      });
      // Each wheel notch changes the width by 10 through jSliderSizeMouseWheelMoved.
      jSliderSize.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
         public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
            jSliderSizeMouseWheelMoved(evt);
         }
      });

      jLabel25.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      jLabel25.setText("Size:");

      tSize.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
      tSize.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      tSize.setToolTipText("Set the number of bin");
      // Enter in tSize fires actionPerformed, which applies the width for any scale axis;
      // tSizeKeyReleased applies it again when a ShapeScaleAxis is loaded.
      tSize.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            tSizeFocusLost(evt);
         }
      });
      tSize.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            tSizeActionPerformed(evt);
         }
      });
      tSize.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyReleased(java.awt.event.KeyEvent evt) {
            tSizeKeyReleased(evt);
         }
      });

      javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
      jPanel4.setLayout(jPanel4Layout);
      jPanel4Layout.setHorizontalGroup(
              jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jLabel25, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(jSliderSize, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                              .addGap(4, 4, 4)
                              .addComponent(tSize, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(5, 5, 5))
      );

      jPanel4Layout.setVerticalGroup(
              jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel4Layout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                      .addComponent(tSize, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jSliderSize, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jLabel25, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGap(5, 5, 5))
      );

      javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      jPanel2Layout.setHorizontalGroup(
              jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );
      jPanel2Layout.setVerticalGroup(
              jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel2Layout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0)
                              .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0)
                              .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2))
      );

      jLabel31.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
      jLabel31.setText("Scale");

      javax.swing.GroupLayout jPanel17Layout = new javax.swing.GroupLayout(jPanel17);
      jPanel17.setLayout(jPanel17Layout);
      jPanel17Layout.setHorizontalGroup(
              jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel17Layout.createSequentialGroup()
                              .addGap(2, 2, 2)
                              .addComponent(jLabel31, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      jPanel17Layout.setVerticalGroup(
              jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanel17Layout.createSequentialGroup()
                              .addGap(0, 0, 0)
                              .addComponent(jLabel31, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0))
      );

      javax.swing.GroupLayout jPanelScaleLayout = new javax.swing.GroupLayout(jPanelScale);
      jPanelScale.setLayout(jPanelScaleLayout);
      jPanelScaleLayout.setHorizontalGroup(
              jPanelScaleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addComponent(jPanel17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );
      jPanelScaleLayout.setVerticalGroup(
              jPanelScaleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(jPanelScaleLayout.createSequentialGroup()
                              .addComponent(jPanel17, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addGap(0, 0, 0))
      );

      // jPanelTree has only a flexible gap in its layout, with a preferred height of 113 pixels.
      // The tree option panel that setAxis adds is sized by componentResized instead.
      javax.swing.GroupLayout jPanelTreeLayout = new javax.swing.GroupLayout(jPanelTree);
      jPanelTree.setLayout(jPanelTreeLayout);
      jPanelTreeLayout.setHorizontalGroup(
              jPanelTreeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGap(0, 0, Short.MAX_VALUE)
      );
      jPanelTreeLayout.setVerticalGroup(
              jPanelTreeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGap(0, 113, Short.MAX_VALUE)
      );

      // Horizontally every section spans the full width between 5 pixel margins; jPanelTree is
      // trailing-aligned while the heading and label rows are leading-aligned.
      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
              layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                      .addComponent(jPanelTree)
                                      .addComponent(jPanelScale, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                      .addComponent(jPanel13, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                      .addComponent(jPanelLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                      .addComponent(jPanel15, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                      .addComponent(jPanel16, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                              .addGap(5, 5, 5))
      );
      // Vertically, the options heading jPanel15 is trailing-aligned with the label block, so it
      // sits within the 22 pixel gap below the label row. The tick options, scale section and tree
      // pane follow in sequence.
      layout.setVerticalGroup(
              layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                              .addGap(5, 5, 5)
                              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                      .addGroup(layout.createSequentialGroup()
                                              .addComponent(jPanel13, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                              .addGap(0, 0, 0)
                                              .addComponent(jPanelLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                              .addGap(22, 22, 22))
                                      .addComponent(jPanel15, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addComponent(jPanel16, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(2, 2, 2)
                              .addComponent(jPanelScale, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(jPanelTree)
                              .addGap(5, 5, 5))
      );
   }// </editor-fold>//GEN-END:initComponents

   /**
    * Enter commits the label text; tAxisLabel1FocusLost does the same when focus leaves the field.
    */
   private void tAxisLabel1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_tAxisLabel1KeyReleased
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         if (aAxis != null) {
            aAxis.setLabel(tAxisLabel1.getText());
         }
      }
   }//GEN-LAST:event_tAxisLabel1KeyReleased

   /**
    * Opens the shared chooser preset to the current label font. Only a return value of 0 stores
    * the choice, and updateLabelFont then applies it according to the label colour selector's
    * active state.
    */
   private void bAxisLabelFont1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAxisLabelFont1ActionPerformed
      fontChooser.setSelectedFont(labelFont);
      if (fontChooser.showDialog(bAxisLabelFont1) == 0) {
         labelFont = fontChooser.getSelectedFont();
         updateLabelFont();
      }
   }//GEN-LAST:event_bAxisLabelFont1ActionPerformed

   /**
    * Enter replaces the NumberAxis tick unit with the typed size and reloads the fields, so the
    * text shows the unit the axis now holds. Setting a tick unit on a JFreeChart NumberAxis also
    * switches off its automatic tick unit selection.
    */
   private void tUnitValue1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_tUnitValue1KeyReleased
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         if (nAxis != null) {
            nAxis.setTickUnit(new NumberTickUnit(Property.toDouble(tUnitValue1.getText())));
            updateValuesFromAxis();
         }
      }
   }//GEN-LAST:event_tUnitValue1KeyReleased

   /**
    * Toggles automatic range on the value axis. refreshControls then makes the range fields
    * editable only while auto range is off.
    */
   private void cbRangeAuto1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbRangeAuto1ActionPerformed
      if (vAxis != null) {
         vAxis.setAutoRange(cbRangeAuto1.isSelected());
      }
      refreshControls();
   }//GEN-LAST:event_cbRangeAuto1ActionPerformed

   /**
    * Enter commits the typed lower bound through setLowerBound, which may also lower the slider
    * minimum.
    */
   private void tRangeValue1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_tRangeValue1KeyReleased
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         setLowerBound();
      }
   }//GEN-LAST:event_tRangeValue1KeyReleased

   /**
    * Toggles automatic tick unit selection and calls configure() so the axis reconfigures itself
    * under the new setting. refreshControls then enables tUnitValue1 only when auto is off and
    * tick marks are shown.
    */
   private void cbUnitAuto1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbUnitAuto1ActionPerformed
      if (vAxis != null) {
         vAxis.setAutoTickUnitSelection(cbUnitAuto1.isSelected());
         vAxis.configure();
      }
      refreshControls();
   }//GEN-LAST:event_cbUnitAuto1ActionPerformed

   /**
    * Same flow as the label font button, except that the chosen tick font goes to the axis
    * directly, with no dependence on a colour selector.
    */
   private void bTickLabelFont1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bTickLabelFont1ActionPerformed
      fontChooser.setSelectedFont(tickFont);
      if (fontChooser.showDialog(bTickLabelFont1) == 0) {
         tickFont = fontChooser.getSelectedFont();
         if (aAxis != null) {
            aAxis.setTickLabelFont(tickFont);
         }
      }
   }//GEN-LAST:event_bTickLabelFont1ActionPerformed

   private void cbAxisTickLabel1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbAxisTickLabel1ActionPerformed
      // Tick label visibility is applied on each click of its checkbox.
      if (aAxis != null) {
         aAxis.setTickLabelsVisible(cbAxisTickLabel1.isSelected());
      }
   }//GEN-LAST:event_cbAxisTickLabel1ActionPerformed

   /**
    * Tick mark visibility is applied together with the current tick label checkbox state.
    * refreshControls follows because the unit and count fields are enabled only while tick marks
    * are shown.
    */
   private void cbAxisTickMark1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbAxisTickMark1ActionPerformed
      if (aAxis != null) {
         aAxis.setTickMarksVisible(cbAxisTickMark1.isSelected());
         aAxis.setTickLabelsVisible(cbAxisTickLabel1.isSelected());
         refreshControls();
      }
   }//GEN-LAST:event_cbAxisTickMark1ActionPerformed

   private void bTickLabelColor1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bTickLabelColor1ActionPerformed
   }//GEN-LAST:event_bTickLabelColor1ActionPerformed

   /**
    * Enter commits the typed upper bound through setUpperBound, which may also raise the slider
    * maximum.
    */
   private void tRangeValue2KeyReleased(KeyEvent evt) {//GEN-FIRST:event_tRangeValue2KeyReleased
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         setUpperBound();
      }
   }//GEN-LAST:event_tRangeValue2KeyReleased

   /**
    * Focus loss commits the lower bound, the same as Enter.
    */
   private void tRangeValue1FocusLost(FocusEvent evt) {//GEN-FIRST:event_tRangeValue1FocusLost
      setLowerBound();
   }//GEN-LAST:event_tRangeValue1FocusLost

   /**
    * Focus loss commits the upper bound, the same as Enter.
    */
   private void tRangeValue2FocusLost(FocusEvent evt) {//GEN-FIRST:event_tRangeValue2FocusLost
      setUpperBound();
   }//GEN-LAST:event_tRangeValue2FocusLost

   private void bAxisLabelColor1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAxisLabelColor1ActionPerformed
   }//GEN-LAST:event_bAxisLabelColor1ActionPerformed

   private void tAxisLabel1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tAxisLabel1ActionPerformed
   }//GEN-LAST:event_tAxisLabel1ActionPerformed

   /**
    * Focus loss commits the label text, so a label typed without Enter is still applied.
    */
   private void tAxisLabel1FocusLost(FocusEvent evt) {//GEN-FIRST:event_tAxisLabel1FocusLost
      if (aAxis != null) {
         aAxis.setLabel(tAxisLabel1.getText());
      }
   }//GEN-LAST:event_tAxisLabel1FocusLost

   private void tUnitValue1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tUnitValue1ActionPerformed
   }//GEN-LAST:event_tUnitValue1ActionPerformed

   private void cbAxisActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbAxisActionPerformed
      // Applies axis line visibility on each click of its checkbox.
      if (aAxis != null) {
         aAxis.setAxisLineVisible(cbAxis.isSelected());
         refreshControls();
      }
   }//GEN-LAST:event_cbAxisActionPerformed

   /**
    * Maps the combo index back to category label positions through ResultChart. The write is
    * skipped during loading, when setAxis itself selects the index, and for axes that are not
    * category axes.
    */
   private void jTickLabelOrientationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTickLabelOrientationActionPerformed
      if ((cAxis != null) && (!loading)) {
         cAxis.setCategoryLabelPositions(ResultChart.getTickLabelOrientation(jTickLabelOrientation.getSelectedIndex()));
      }
   }//GEN-LAST:event_jTickLabelOrientationActionPerformed

   private void tRangeValue1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tRangeValue1ActionPerformed
   }//GEN-LAST:event_tRangeValue1ActionPerformed

   private void jLutActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jLutActionPerformed
   }//GEN-LAST:event_jLutActionPerformed

   /**
    * A selection change fires item events for both the deselected and the selected entry, so only
    * SELECTED is applied to the colour scale. refreshControls runs for every event, loading
    * included, so the user colour selector stays enabled exactly when "user" is selected.
    */
   private void jLutItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jLutItemStateChanged
      if ((evt.getStateChange() == ItemEvent.SELECTED) && (cScale != null) && (!loading)) {
         cScale.setLut((String) jLut.getSelectedItem());
      }
      refreshControls();
   }//GEN-LAST:event_jLutItemStateChanged

   private void tBinFocusLost(FocusEvent evt) {//GEN-FIRST:event_tBinFocusLost
      // Commits the bin count to the colour scale when focus leaves the field.
      if (cScale != null) {
         cScale.setBin(Integer.parseInt(tBin.getText()));
      }
   }//GEN-LAST:event_tBinFocusLost

   private void tBinActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tBinActionPerformed
   }//GEN-LAST:event_tBinActionPerformed

   private void tBinKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tBinKeyReleased
      // Enter commits the bin count with the same parsing as on focus loss.
      if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && (cScale != null)) {
         cScale.setBin(Integer.parseInt(tBin.getText()));
      }
   }//GEN-LAST:event_tBinKeyReleased

   private void cbVisibleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbVisibleActionPerformed
      // Axis visibility follows the checkbox on each click.
      if (aAxis != null) {
         aAxis.setVisible(cbVisible.isSelected());
      }
   }//GEN-LAST:event_cbVisibleActionPerformed

   /**
    * Applies the selected background mode to the colour scale. refreshControls(true) then updates
    * the background selector and the parent's plot background flag, and the parent recolours its
    * items.
    */
   private void cbBackgroundItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbBackgroundItemStateChanged
      if ((evt.getStateChange() == ItemEvent.SELECTED) && (cScale != null) && (!loading)) {
         cScale.setBackgroundMode(cbBackground.getSelectedIndex());
         refreshControls(true);
         if (parent != null) {
            parent.updateItemColor();
         }
      }
   }//GEN-LAST:event_cbBackgroundItemStateChanged

   private void cbBackgroundActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbBackgroundActionPerformed
   }//GEN-LAST:event_cbBackgroundActionPerformed

   /**
    * Applies the LUT mode index to the colour scale, filtered to SELECTED events and skipped
    * during loading.
    */
   private void cbLutModeItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbLutModeItemStateChanged
      if ((evt.getStateChange() == ItemEvent.SELECTED) && (cScale != null) && (!loading)) {
         cScale.setLutMode(cbLutMode.getSelectedIndex());
      }
   }//GEN-LAST:event_cbLutModeItemStateChanged

   private void cbLutModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbLutModeActionPerformed
   }//GEN-LAST:event_cbLutModeActionPerformed

   private void cbLutBackgroundActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbLutBackgroundActionPerformed
      // setSelected during setAxis fires no action event, so only a user click reaches this
      // handler, and it needs no loading check.
      if (cScale != null) {
         cScale.setBackgroundIncluded(cbLutBackground.isSelected());
      }
   }//GEN-LAST:event_cbLutBackgroundActionPerformed

   /**
    * Only a PaintScaleAxis receives the location index; SELECTED filtering and the loading check
    * work as in the LUT handler.
    */
   private void cbLocationItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbLocationItemStateChanged
      if ((evt.getStateChange() == ItemEvent.SELECTED) && (pAxis != null) && (!loading)) {
         pAxis.setLegendLocation(cbLocation.getSelectedIndex());
      }
   }//GEN-LAST:event_cbLocationItemStateChanged

   private void cbLocationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbLocationActionPerformed
   }//GEN-LAST:event_cbLocationActionPerformed

   private void jLabel1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel1MouseClicked
      if (pAxis != null) {
      }
   }//GEN-LAST:event_jLabel1MouseClicked

   private void tDataRangeValue2FocusLost(FocusEvent evt) {//GEN-FIRST:event_tDataRangeValue2FocusLost
   }//GEN-LAST:event_tDataRangeValue2FocusLost

   private void tDataRangeValue2KeyReleased(KeyEvent evt) {//GEN-FIRST:event_tDataRangeValue2KeyReleased
   }//GEN-LAST:event_tDataRangeValue2KeyReleased

   private void jSliderSizeMouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jSliderSizeMouseWheelMoved
      // Each wheel notch moves the width by 10. Rotation -1 from 50 gives 40, and from 5 gives -5,
      // which setSizeValue raises to 1. The result is written to the scale axis.
      setSizeValue(jSliderSize.getValue() + 10 * evt.getWheelRotation(), true);
   }//GEN-LAST:event_jSliderSizeMouseWheelMoved

   private void jSliderSizeStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSliderSizeStateChanged
      final JSlider source = (JSlider) evt.getSource();
      // While the thumb is dragged only the text follows; the scale axis is written once the drag
      // ends. Events raised by setSizeValue itself are ignored through sliderSizeActive.
      if (sliderSizeActive) {
         if (!source.getValueIsAdjusting()) {
            setSizeValue(jSliderSize.getValue(), true);
         } else {
            tSize.setText(Integer.toString(jSliderSize.getValue()));
         }
      }
   }//GEN-LAST:event_jSliderSizeStateChanged

   private void tSizeFocusLost(FocusEvent evt) {//GEN-FIRST:event_tSizeFocusLost
   }//GEN-LAST:event_tSizeFocusLost

   private void tSizeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tSizeActionPerformed
      // The typed width is converted with Property.toInt and written to the scale axis through
      // setSizeValue, which raises values below 1 to 1.
      setSizeValue(Property.toInt(tSize.getText()), true);
   }//GEN-LAST:event_tSizeActionPerformed

   private void tSizeKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tSizeKeyReleased
      // Handles Enter on key release when a ShapeScaleAxis is loaded, writing the same width as
      // tSizeActionPerformed.
      if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && (qAxis != null)) {
         setSizeValue(Property.toInt(tSize.getText()), true);
      }
   }//GEN-LAST:event_tSizeKeyReleased

   private void tUnitValue2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tUnitValue2ActionPerformed
   }//GEN-LAST:event_tUnitValue2ActionPerformed

   private void tUnitValue2KeyReleased(KeyEvent evt) {//GEN-FIRST:event_tUnitValue2KeyReleased
   }//GEN-LAST:event_tUnitValue2KeyReleased

   /**
    * Toggles automatic tick counting on the shape scale axis. When switched on, the field shows
    * the count the axis now reports, and refreshControls enables the field only while auto is off.
    */
   private void cbUnitAuto2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbUnitAuto2ActionPerformed
      if (qAxis != null) {
         qAxis.setTicksCountAuto(cbUnitAuto2.isSelected());
         if (cbUnitAuto2.isSelected()) {
            tUnitValue2.setText(Property.toString(Integer.valueOf(qAxis.getTicksCount())));
         }
      }
      refreshControls();
   }//GEN-LAST:event_cbUnitAuto2ActionPerformed

   private void tUnitValue1FocusLost(FocusEvent evt) {//GEN-FIRST:event_tUnitValue1FocusLost
      // Reloading the fields on focus loss discards a typed unit that was not confirmed with
      // Enter.
      updateValuesFromAxis();
   }//GEN-LAST:event_tUnitValue1FocusLost

   private void tTickSize2FocusLost(FocusEvent evt) {//GEN-FIRST:event_tTickSize2FocusLost
      // Commits the typed ratio on focus loss; setDrawableTickRatio clamps it to [0, 1] before the
      // grid axis stores it.
      setDrawableTickRatio(Property.toDouble(tTickSize2.getText()), true);
   }//GEN-LAST:event_tTickSize2FocusLost

   private void tTickSize2KeyReleased(KeyEvent evt) {//GEN-FIRST:event_tTickSize2KeyReleased
   }//GEN-LAST:event_tTickSize2KeyReleased

   private void tTickSize2KeyTyped(KeyEvent evt) {//GEN-FIRST:event_tTickSize2KeyTyped
   }//GEN-LAST:event_tTickSize2KeyTyped

   private void tTickSize2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_tTickSize2KeyPressed
      // Enter applies the ratio on key press rather than on release, through the same clamping
      // path as focus loss.
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         setDrawableTickRatio(Property.toDouble(tTickSize2.getText()), true);
      }
   }//GEN-LAST:event_tTickSize2KeyPressed

   private void rSliderTickSizeStateChanged(ChangeEvent evt) {//GEN-FIRST:event_rSliderTickSizeStateChanged
      final JSlider source = (JSlider) evt.getSource();
      // While dragging only the text shows the ratio, so slider value 40 shows 0.4; on release the
      // ratio is written to the grid axis. Events from setDrawableTickRatio's own setValue are
      // ignored through sliderTickSizeActive.
      if (sliderTickSizeActive) {
         if (!source.getValueIsAdjusting()) {
            setDrawableTickRatio(getDrawableTickRatioValue(), true);
         } else {
            tTickSize2.setText(Property.toString(Double.valueOf(getDrawableTickRatioValue())));
         }
      }
   }//GEN-LAST:event_rSliderTickSizeStateChanged

   private void rSliderTickSizeMouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_rSliderTickSizeMouseWheelMoved
      // One wheel notch is 10 slider units, which is 0.1 of the ratio with the 0..100 range. From
      // 95, a notch of +1 gives 1.05, which setDrawableTickRatio clamps to 1.
      setDrawableTickRatio((double) (rSliderTickSize.getValue() + 10 * evt.getWheelRotation()) / rSliderTickSize.getMaximum(), true);
   }//GEN-LAST:event_rSliderTickSizeMouseWheelMoved

   private void rSliderTickSize1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_rSliderTickSize1StateChanged
   }//GEN-LAST:event_rSliderTickSize1StateChanged

   private void rSliderTickSize1MouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_rSliderTickSize1MouseWheelMoved
   }//GEN-LAST:event_rSliderTickSize1MouseWheelMoved

   private void tTickSize3FocusLost(FocusEvent evt) {//GEN-FIRST:event_tTickSize3FocusLost
   }//GEN-LAST:event_tTickSize3FocusLost

   private void tTickSize3KeyPressed(KeyEvent evt) {//GEN-FIRST:event_tTickSize3KeyPressed
   }//GEN-LAST:event_tTickSize3KeyPressed

   private void tTickSize3KeyReleased(KeyEvent evt) {//GEN-FIRST:event_tTickSize3KeyReleased
   }//GEN-LAST:event_tTickSize3KeyReleased

   private void tTickSize3KeyTyped(KeyEvent evt) {//GEN-FIRST:event_tTickSize3KeyTyped
   }//GEN-LAST:event_tTickSize3KeyTyped

   private void tAxisDimensionFocusLost(FocusEvent evt) {//GEN-FIRST:event_tAxisDimensionFocusLost
      // Focus loss commits the size, and with it the label text, through setFixedDimension.
      setFixedDimension(tAxisDimension.getText());
   }//GEN-LAST:event_tAxisDimensionFocusLost

   private void tAxisDimensionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tAxisDimensionActionPerformed
   }//GEN-LAST:event_tAxisDimensionActionPerformed

   private void tAxisDimensionKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tAxisDimensionKeyReleased
      // Enter commits the size through setFixedDimension, the same as focus loss.
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         setFixedDimension(tAxisDimension.getText());
      }
   }//GEN-LAST:event_tAxisDimensionKeyReleased

   private void tAxisTickIntervalFocusLost(FocusEvent evt) {//GEN-FIRST:event_tAxisTickIntervalFocusLost
      // Focus loss commits the tick interval to a GridAxis through setTickInterval.
      setTickInterval(tAxisTickInterval.getText());
   }//GEN-LAST:event_tAxisTickIntervalFocusLost

   private void tAxisTickIntervalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tAxisTickIntervalActionPerformed
   }//GEN-LAST:event_tAxisTickIntervalActionPerformed

   private void tAxisTickIntervalKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tAxisTickIntervalKeyReleased
      // Enter commits the tick interval through setTickInterval, the same as focus loss.
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
         setTickInterval(tAxisTickInterval.getText());
      }
   }//GEN-LAST:event_tAxisTickIntervalKeyReleased
}
