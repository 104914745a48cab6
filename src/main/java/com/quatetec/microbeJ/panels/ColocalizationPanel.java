/*
 * Swing form for colocalization settings: a threshold text field, three combo boxes and a color
 * button, stored in a Property under COLOCALIZATION_* keys. setParameters copies stored values
 * into the controls, and getParameters copies them back after the base class has handled the
 * Property. Combos are saved by selected position, not by text, so stored numbers depend on the
 * order of the combo models. The constructor swaps two combo models for arrays from Boundary and
 * ColocalizationParameter once initComponents has built the controls, and setUnit relabels the
 * threshold field with the current unit.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Boundary;
import com.quatetec.microbeJ.ColocalizationParameter;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ColocalizationPanel extends AbstractPanel {
    
    public ColocalizationPanel(ParentPanel parent) {
        super(parent);
        initComponents();
        // This must follow initComponents, which creates the combos; the placeholder
        // "Absolute"/"Relative" models set there are discarded, and stored mode indices refer to
        // positions in Boundary.DISTANCE_MODE_NAME and
        // ColocalizationParameter.COLOCALIZATION_MODE.
        cbColocalizationDistanceMode.setModel(new javax.swing.DefaultComboBoxModel<>(Boundary.DISTANCE_MODE_NAME));
        cbColocalizationMode.setModel(new javax.swing.DefaultComboBoxModel<>(ColocalizationParameter.COLOCALIZATION_MODE));
    }
    
    @Override
    public void setParameters(com.quatetec.resultJ.Property parameters) {
        // A null input becomes an empty Property, giving threshold "0", the first entry in each
        // combo and a yellow color.
        parameters = (parameters != null) ? parameters : new Property();
        tColocalisationDistance.setText(parameters.getS("COLOCALIZATION_THRESHOLD", "0"));
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
        // or past the item count, so a stored index of 10 fails for the ten-item feature list,
        // while -1 clears the selection.
        cbColocalizationIndex.setSelectedIndex(parameters.getI("COLOCALIZATION_INDEX", 0));
        cbColocalizationMode.setSelectedIndex(parameters.getI("COLOCALIZATION_MODE", 0));
        // The color line after this casts cbColor, declared as JButton, to ColorSelector; that
        // holds because initComponents creates it as a ColorSelector.
        cbColocalizationDistanceMode.setSelectedIndex(parameters.getI("COLOCALIZATION_DISTANCE_MODE", 0));
        ((ColorSelector) cbColor).setColor(parameters.getC("COLOCALIZATION_COLOR", Color.YELLOW));
    }
    
    @Override
    public com.quatetec.resultJ.Property getParameters(com.quatetec.resultJ.Property parameters, int level) {
        // The five keys below are set on whatever the base class returns, which is also what this
        // method returns.
        parameters = super.getParameters(parameters, level);
        // The threshold is stored as the raw field text without parsing, so non-numeric input
        // reaches the Property unchanged.
        parameters.set("COLOCALIZATION_THRESHOLD", tColocalisationDistance.getText());
        // Feature is saved as a position: choosing "3" stores 2, since the list runs "1" to "10"
        // from index 0.
        parameters.set("COLOCALIZATION_INDEX", cbColocalizationIndex.getSelectedIndex());
        parameters.set("COLOCALIZATION_MODE", cbColocalizationMode.getSelectedIndex());
        // Saved as a position in Boundary.DISTANCE_MODE_NAME, the model the constructor installs.
        parameters.set("COLOCALIZATION_DISTANCE_MODE", cbColocalizationDistanceMode.getSelectedIndex());
        parameters.set("COLOCALIZATION_COLOR", ((ColorSelector) cbColor).getColor());
        return parameters;
    }
    
    @Override
    public void setUnit(String unit) {
        // With unit "px" the label becomes "Thres. [px]:", replacing the initial "Tolerance [p]:";
        // the unit changes only the label, not the stored value.
        jLabel152.setText("Thres. [" + unit + "]:");
    }
    
    private void initComponents() {
        
        // Rows shown top to bottom are Feature (cbColocalizationIndex), Distance2
        // (cbColocalizationMode), Between (cbColocalizationDistanceMode), Tolerance/Thres.
        // (tColocalisationDistance) and Linker (cbColor); the numbered labels are tied to their
        // controls only through the layout groups below.
        jPanelColocalization = new JPanel();
        jLabel151 = new JLabel();
        tColocalisationDistance = new MicrobeJTextField();
        jLabel152 = new JLabel();
        cbColocalizationIndex = new MicrobeJComboBox<>();
        jLabel153 = new JLabel();
        cbColocalizationMode = new MicrobeJComboBox<>();
        jLabel154 = new JLabel();
        cbColocalizationDistanceMode = new MicrobeJComboBox<>();
        jLabel158 = new JLabel();
        cbColor = new ColorSelector();
        
        // Same light grey line border as ClumpPanel, drawn around the inner panel that holds every
        // control.
        jPanelColocalization.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        
        jLabel151.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        jLabel151.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel151.setText("Feature :");
        
        tColocalisationDistance.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        tColocalisationDistance.setHorizontalAlignment(SwingConstants.RIGHT);
        tColocalisationDistance.setText("0");
        // Tooltip shown on the threshold field; nothing in this panel enforces a range on the
        // typed value.
        tColocalisationDistance.setToolTipText("Particles with a distance between their respective centers lower than the specified value are considered as co-localizing.  The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        tColocalisationDistance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tColocalisationDistanceActionPerformed(evt);
            }
        });
        
        jLabel152.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        jLabel152.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel152.setText("Tolerance [p]:");
        
        cbColocalizationIndex.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        // Ten fixed entries "1" to "10"; unlike the two mode combos, this model is kept after
        // construction.
        cbColocalizationIndex.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}));
        cbColocalizationIndex.setToolTipText("Selects the type of Maxima boundary");
        cbColocalizationIndex.setMinimumSize(new Dimension(15, 19));
        // Non-opaque so the parent background shows through; the layout below pins the width to 65
        // px, overriding the 15×19 preferred size.
        cbColocalizationIndex.setOpaque(false);
        cbColocalizationIndex.setPreferredSize(new Dimension(15, 19));
        cbColocalizationIndex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbColocalizationIndexActionPerformed(evt);
            }
        });
        
        jLabel153.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        jLabel153.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel153.setText("Distance2 :");
        
        cbColocalizationMode.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        // Placeholder model, replaced in the constructor by
        // ColocalizationParameter.COLOCALIZATION_MODE.
        cbColocalizationMode.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Absolute", "Relative"}));
        cbColocalizationMode.setToolTipText("");
        cbColocalizationMode.setMinimumSize(new Dimension(15, 19));
        cbColocalizationMode.setOpaque(false);
        cbColocalizationMode.setPreferredSize(new Dimension(15, 19));
        cbColocalizationMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbColocalizationModeActionPerformed(evt);
            }
        });
        
        jLabel154.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        jLabel154.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel154.setText("Between:");
        
        cbColocalizationDistanceMode.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        // Placeholder model, replaced in the constructor by Boundary.DISTANCE_MODE_NAME.
        cbColocalizationDistanceMode.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Absolute", "Relative"}));
        cbColocalizationDistanceMode.setToolTipText("Selects the type of Maxima boundary");
        cbColocalizationDistanceMode.setMinimumSize(new Dimension(15, 19));
        cbColocalizationDistanceMode.setOpaque(false);
        cbColocalizationDistanceMode.setPreferredSize(new Dimension(15, 19));
        cbColocalizationDistanceMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbColocalizationDistanceModeActionPerformed(evt);
            }
        });
        
        jLabel158.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        jLabel158.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel158.setText("Linker :");
        
        cbColor.setFont(new Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        cbColor.setToolTipText("");
        
        // Each row is a 70 px right-aligned label, a 4 px gap and a 65 px control (20 px for the
        // color button), after a 5 px left margin and before a trailing gap of preferred 15 px
        // that can grow.
        GroupLayout jPanelColocalizationLayout = new GroupLayout(jPanelColocalization);
        jPanelColocalization.setLayout(jPanelColocalizationLayout);
        jPanelColocalizationLayout.setHorizontalGroup(
                jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                                                .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbColocalizationDistanceMode, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                                                .addComponent(jLabel153, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbColocalizationMode, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                                                .addComponent(jLabel152, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tColocalisationDistance, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                                                .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbColocalizationIndex, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                                                .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(15, Short.MAX_VALUE))
        );
        // Rows are 20 px high with 2 px between them and 5 px above and below, so the inner
        // panel's preferred height is 5 + 5×20 + 4×2 + 5 = 118 px.
        jPanelColocalizationLayout.setVerticalGroup(
                jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanelColocalizationLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbColocalizationIndex, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbColocalizationMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel153, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(cbColocalizationDistanceMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(tColocalisationDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel152, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelColocalizationLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );
        // The bordered panel stretches to this panel's width but is held at its preferred height
        // vertically.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanelColocalization, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanelColocalization, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    /**
     * The four action handlers are empty: changes take effect only when getParameters reads the
     * controls.
     */
    private void tColocalisationDistanceActionPerformed(ActionEvent evt) {
    }

    private void cbColocalizationIndexActionPerformed(ActionEvent evt) {
    }

    private void cbColocalizationModeActionPerformed(ActionEvent evt) {
    }

    private void cbColocalizationDistanceModeActionPerformed(ActionEvent evt) {
    }

    // Variables declaration - do not modify
    private JComboBox cbColocalizationDistanceMode;
    /**
     * Selected position saved as COLOCALIZATION_INDEX; labelled by jLabel151 ("Feature :").
     */
    private JComboBox cbColocalizationIndex;
    /**
     * Selected position saved as COLOCALIZATION_MODE; labelled by jLabel153 ("Distance2 :").
     */
    private JComboBox cbColocalizationMode;
    /**
     * Declared as JButton but assigned a ColorSelector in initComponents; setParameters and
     * getParameters cast it back to reach setColor and getColor.
     */
    private JButton cbColor;
    private JLabel jLabel151;
    private JLabel jLabel152;
    private JLabel jLabel153;
    private JLabel jLabel154;
    private JLabel jLabel158;
    /**
     * Inner panel carrying the border and all controls; this panel's own layout holds only it.
     */
    private JPanel jPanelColocalization;
    /**
     * Holds the threshold text saved under COLOCALIZATION_THRESHOLD; its label is jLabel152.
     */
    private JTextField tColocalisationDistance;
    // End of variables declaration
}
