/*
 * Edits two segmentation settings, a thickness given as text and a flag for using the parent axis,
 * and moves them to and from a Property under SEGMENTATION_THICKNESS and SEGMENTATION_AXIS.
 * setParameters fills both controls and uses defaults for absent keys. getParameters lets the base
 * class produce the Property and then adds both values. The two controls are enabled only while
 * the panel itself is enabled and isFirstActive() is true. Clicking the check box runs that test
 * again through refreshControls.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FeatureSegmentationPanel extends AbstractPanel {

  private JCheckBox cbParentAxis;
  private JLabel jLabel154;
  private JLabel jLabel158;
  private JPanel jPanelSegmentation;
  /**
   * Holds the thickness as raw text. The text is stored as it is, without parsing, so any string
   * typed here reaches the Property.
   */
  private JTextField tSegmentationThickness;

  public FeatureSegmentationPanel(ParentPanel parent) {
    super(parent);
    initComponents();
  }
  
  @Override
  public void setParameters(Property p) {
    // A null Property becomes an empty one, so thickness falls back to "0.1" and the parent-axis
    // flag to true.
    Property d = (p != null) ? p : new Property();
    tSegmentationThickness.setText(d.getS("SEGMENTATION_THICKNESS", "0.1"));
    cbParentAxis.setSelected(d.getB("SEGMENTATION_AXIS", true));
  }

  @Override
  public Property getParameters(Property p, int flag) {
    // The base call decides whether p is filled or a new Property is made. Both values are added
    // to whatever it returns.
    final Property d = super.getParameters(p, flag);
    d.set("SEGMENTATION_THICKNESS", tSegmentationThickness.getText());
    d.set("SEGMENTATION_AXIS", cbParentAxis.isSelected());
    return d;
  }
  
  @Override
  public void refreshControls() {
    // Both conditions must hold. Example: an enabled panel for which isFirstActive() is false
    // still greys out both controls.
    tSegmentationThickness.setEnabled(isEnabled() && isFirstActive());
    cbParentAxis.setEnabled(isEnabled() && isFirstActive());
  }
  
  private void initComponents() {

    jPanelSegmentation = new JPanel();
    jLabel154 = new JLabel();
    tSegmentationThickness = new MicrobeJTextField();
    jLabel158 = new JLabel();
    cbParentAxis = new MicrobeJCheckBox();
    jPanelSegmentation.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

    jLabel154.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    jLabel154.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel154.setText("Thickness [p]:");

    tSegmentationThickness.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    tSegmentationThickness.setHorizontalAlignment(SwingConstants.RIGHT);
    // "1" is shown only until setParameters replaces it with the stored value or "0.1".
    tSegmentationThickness.setText("1");
    tSegmentationThickness.setToolTipText("Sub-Particle boundary surrounds all the pixels forming a contiguous area around the brightest pixel, with an intensity higher than the average fluorescent intensity of the background. The Value represent the Z-score between the average fluorescent intensity of the image and the maxima (Z-score= (AvIntensity@background- AvIntensity@Sub-Particle)/ StdDev@background)\n\n");
    tSegmentationThickness.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        tSegmentationThicknessActionPerformed(evt);
      }
    });

    jLabel158.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    // Grey foreground sets this label apart in color from the thickness label.
    jLabel158.setForeground(new Color(153, 153, 153));
    jLabel158.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel158.setText("Use Par. Axis:");

    cbParentAxis.setText(" ");
    cbParentAxis.setMargin(new Insets(0, 0, 0, 0));
    // Each click re-evaluates the enable state of both controls.
    cbParentAxis.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbParentAxisActionPerformed(evt);
      }
    });

    GroupLayout jPanelSegmentationLayout = new GroupLayout(jPanelSegmentation);
    jPanelSegmentation.setLayout(jPanelSegmentationLayout);
    // Each row is a 70-pixel right-aligned label, a 4-pixel gap and a 65-pixel control. Extra
    // width goes to the trailing gap.
    jPanelSegmentationLayout.setHorizontalGroup(
      jPanelSegmentationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelSegmentationLayout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addGroup(jPanelSegmentationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jPanelSegmentationLayout.createSequentialGroup()
            .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
            .addGap(4, 4, 4)
            .addComponent(tSegmentationThickness, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
          .addGroup(jPanelSegmentationLayout.createSequentialGroup()
            .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
            .addGap(4, 4, 4)
            .addComponent(cbParentAxis, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanelSegmentationLayout.setVerticalGroup(
      jPanelSegmentationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelSegmentationLayout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addGroup(jPanelSegmentationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(tSegmentationThickness, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        .addGap(2, 2, 2)
        .addGroup(jPanelSegmentationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(cbParentAxis, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        .addGap(5, 5, 5))
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jPanelSegmentation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    // The bordered box keeps its preferred height and is not stretched vertically.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(jPanelSegmentation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0))
    );
  }
  /**
   * Recomputes enablement through refreshControls. The checked state alone does not enable or
   * disable anything here.
   */
  private void cbParentAxisActionPerformed(ActionEvent evt) {
    refreshControls();
  }

  private void tSegmentationThicknessActionPerformed(ActionEvent evt) {
  }

}
