/*
 * Shows a bordered Swing form for four distance settings: a mode chosen from
 * Boundary.DISTANCE_MODE_NAME, a tolerance typed as text, a display colour and a flag for listing
 * distances. setParameters copies values from a Property into the controls, and getParameters
 * writes them back under the same four DISTANCE_ keys, so a round trip keeps them. The constructor
 * must run initComponents before anything else, because every control is created there. setUnit
 * only rewrites the tolerance label.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Boundary;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DistancePanel extends AbstractPanel {

    /**
     * Declared as JButton but constructed as a ColorSelector in initComponents. setParameters and
     * getParameters cast it back, so building a plain button there would make both throw
     * ClassCastException.
     */
    private JButton cbColor;
    private JCheckBox cbDistanceBoundary;
    private JComboBox cbDistanceMode;
    private JLabel jLabel154;
    private JLabel jLabel156;
    private JLabel jLabel158;
    private JLabel jLabel159;
    private JPanel jPanelDistance;
    private JTextField tThresholdDistance;

    public DistancePanel(ParentPanel panel) {
        super(panel);
        initComponents();
        // Must follow initComponents, which installs a two-entry model of its own. This line
        // replaces that model, so index i in the box is entry i of Boundary.DISTANCE_MODE_NAME.
        // Swapping the two calls would leave the two-entry list in place.
        cbDistanceMode.setModel(new DefaultComboBoxModel(Boundary.DISTANCE_MODE_NAME));
    }

    /**
     * A null argument is treated as an empty Property, so each control gets the fallback passed to
     * its getter: mode 0, tolerance "0", a transparent colour and the list unchecked.
     */
    public void setParameters(Property property) {
        Property p = property != null ? property : new Property();
        // JComboBox.setSelectedIndex throws IllegalArgumentException below -1 or at the item count
        // and above, so a stored DISTANCE_MODE must lie inside Boundary.DISTANCE_MODE_NAME.
        cbDistanceMode.setSelectedIndex(p.getI("DISTANCE_MODE", 0));
        tThresholdDistance.setText(p.getS("DISTANCE_THRESHOLD", "0"));
        ((ColorSelector) cbColor).setColor(p.getC("DISTANCE_COLOR", RJ.TRANSPARENT));
        cbDistanceBoundary.setSelected(p.getB("DISTANCE_LIST", false));
    }

    /**
     * Lets the superclass prepare the Property first, then writes into the object it returns,
     * which is why the argument is reassigned. The context argument is only passed on to the
     * superclass.
     */
    public Property getParameters(Property parameters, int context) {
        parameters = super.getParameters(parameters, context);
        parameters.set("DISTANCE_MODE", cbDistanceMode.getSelectedIndex());
        // The tolerance goes out as the raw field text, so "2.5" stays the string "2.5". No
        // parsing or range check happens in this panel.
        parameters.set("DISTANCE_THRESHOLD", tThresholdDistance.getText());
        parameters.set("DISTANCE_COLOR", ((ColorSelector) cbColor).getColor());
        parameters.set("DISTANCE_LIST", cbDistanceBoundary.isSelected());
        return parameters;
    }

    /**
     * No control here depends on another, so there is nothing to refresh.
     */
    public void refreshControls() {
    }

    /**
     * Puts the unit between the brackets of the tolerance label, e.g. setUnit("µm") shows "Tol.
     * [µm]:". Until this is called, the label reads "Tol. []:".
     */
    public void setUnit(String unit) {
        jLabel159.setText("Tol. [" + unit + "]:");
    }

    /**
     * Creates, styles and lays out every control, and each field is null before this runs. Each
     * row of the inner panel is a right-aligned label, a 4-pixel gap and its control.
     */
    private void initComponents() {

        jPanelDistance = new JPanel();
        tThresholdDistance = new MicrobeJTextField();
        jLabel159 = new JLabel();
        jLabel154 = new JLabel();
        cbDistanceMode = new MicrobeJComboBox();
        jLabel158 = new JLabel();
        cbColor = new ColorSelector();
        jLabel156 = new JLabel();
        cbDistanceBoundary = new MicrobeJCheckBox();

        jPanelDistance.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Style 0 is Font.PLAIN, and every label and field here uses the same 10-point Tahoma.
        tThresholdDistance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tThresholdDistance.setHorizontalAlignment(JTextField.RIGHT);
        tThresholdDistance.setText("0");
        tThresholdDistance.setToolTipText("Selects the maximum distance between particles to be included in the analysis. The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

        jLabel159.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel159.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel159.setText("Tol. []:");

        jLabel154.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel154.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel154.setText("Mode:");

        cbDistanceMode.setFont(new Font("Tahoma", 0, 10));
        cbDistanceMode.setModel(new DefaultComboBoxModel(new String[]{"Absolute", "Relative"}));
        cbDistanceMode.setToolTipText("Selects the type of Maxima boundary");
        // The layouts below give this box a fixed preferred size of 70 by 20, which GroupLayout
        // uses instead of these 15 by 19 sizes.
        cbDistanceMode.setMinimumSize(new Dimension(15, 19));
        cbDistanceMode.setOpaque(false);
        cbDistanceMode.setPreferredSize(new Dimension(15, 19));
        // The handler it forwards to has an empty body, so a new selection only matters when
        // getParameters next reads the index.
        cbDistanceMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDistanceModeActionPerformed(evt);
            }
        });

        jLabel158.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel158.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel158.setText("Linker :");

        cbColor.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbColor.setToolTipText("");

        jLabel156.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel156.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel156.setText("Display List :");

        // The single-space text gives the box no caption of its own, since jLabel156 beside it
        // carries the caption. The zero margin keeps the box inside its 20-pixel row.
        cbDistanceBoundary.setText(" ");
        cbDistanceBoundary.setToolTipText("If checked, the values of the shortest distance between particles in contact are recorded in the Results table ");
        cbDistanceBoundary.setMargin(new Insets(0, 0, 0, 0));

        
        GroupLayout jPanelDistanceLayout = new GroupLayout(jPanelDistance);
        jPanelDistance.setLayout(jPanelDistanceLayout);
        // Each row starts after a 5-pixel gap and is 70 + 4 + 70 = 149 pixels wide, or 94 for the
        // colour row, whose button is 20 wide. The trailing container gap may grow to
        // Short.MAX_VALUE, so extra width goes to the right of the rows.
        jPanelDistanceLayout.setHorizontalGroup(
                jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelDistanceLayout.createSequentialGroup()
                        .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanelDistanceLayout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanelDistanceLayout.createSequentialGroup()
                                                        .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(cbDistanceMode, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(jPanelDistanceLayout.createSequentialGroup()
                                                        .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(tThresholdDistance, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(jPanelDistanceLayout.createSequentialGroup()
                                                        .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
                                .addGroup(jPanelDistanceLayout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)                                                                    
                                        .addGap(4, 4, 4)
                                        .addComponent(cbDistanceBoundary, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The rows run mode, tolerance, colour and list, each 20 pixels high. With 5 pixels above
        // the first row and 2 between rows, that is 5 + 4 × 20 + 3 × 2 = 91 pixels before the
        // closing container gap.
        jPanelDistanceLayout.setVerticalGroup(
                jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelDistanceLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cbDistanceMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(tThresholdDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cbDistanceBoundary, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        // The bordered panel may grow to Short.MAX_VALUE both ways, so it fills this component at
        // any size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelDistance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelDistance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    private void cbDistanceModeActionPerformed(ActionEvent evt) {
    }
}
