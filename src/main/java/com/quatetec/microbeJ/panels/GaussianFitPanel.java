/*
 * Builds a Swing form for Gaussian-fit settings and copies those settings between the form and a
 * Property map. setParameters fills each control from its key, or from a default when the key is
 * absent, and getParameters writes the controls back after the superclass has added its own
 * entries. refreshControls ties the controls' enabled state to the panel's, and enables the r² min
 * and d min fields only while Optimization is ticked. Ticking or unticking Optimization calls
 * refreshControls directly. The constructor must run initComponents first, because every control
 * field is null until then.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.GaussianFit;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Keeps all settings as control state and holds no separate model, so the values in the controls
 * are the only copy between loading and saving.
 */
public class GaussianFitPanel extends AbstractPanel {

    /**
     * Builds the controls, then swaps the two-entry model that initComponents set for
     * GaussianFit.FIT_MODE_LABEL, so the indices stored under GAUSSIAN_FIT_METHOD refer to
     * positions in that array, and then puts the icon on jLabel1.
     */
    public GaussianFitPanel(ParentPanel parent) {
        super(parent);
        initComponents();
        cbGaussianFitMethod.setModel(new DefaultComboBoxModel(GaussianFit.FIT_MODE_LABEL));
        jLabel1.setIcon(RJ.getIcon("multiGaussian_mini"));
    }

    @Override
    public void setParameters(Property p) {
        // A null map is replaced with an empty Property, so every getter below returns its
        // default, such as 1000 iterations and radius 2.
        p = (p != null) ? p : new Property();
        // The default index 1 selects the second entry of FIT_MODE_LABEL;
        // JComboBox.setSelectedIndex throws IllegalArgumentException for a stored index below -1
        // or at or past the list size.
        cbGaussianFitMethod.setSelectedIndex(p.getI("GAUSSIAN_FIT_METHOD", 1));
        // These four values stay as text and are not parsed here, so whatever string is stored is
        // shown as it is.
        tGaussianFitIteration.setText(p.getS("GAUSSIAN_FIT_ITERATION", "1000"));
        tGaussianFitRadius.setText(p.getS("GAUSSIAN_FIT_RADIUS", "2"));
        tGaussianFitThreshold.setText(p.getS("GAUSSIAN_FIT_THRESHOLD", "0"));
        // This default overrides the initial "0" that initComponents puts in the d min field, so a
        // map without this key shows 2.
        tGaussianFitThresholdDistance.setText(p.getS("GAUSSIAN_FIT_THRESHOLD_DISTANCE", "2"));
        cbOptimization.setSelected(p.getB("GAUSSIAN_FIT_OPTIMIZATION", false));
        // Joins the MIN and MAX keys into the single z-score text, with defaults "0" for the
        // minimum and "max" for the maximum; getParameters splits that text back with setRange.
        tGaussianFitZscore.setText(p.getRange("GAUSSIAN_FIT_ZSCORE_MIN","GAUSSIAN_FIT_ZSCORE_MAX","0","max"));
        cbWarning.setSelected(p.getB("GAUSSIAN_FIT_WARNING", false));
    }

    @Override
    public Property getParameters(Property properties, int i) {
        // The superclass runs first and its return value is used, so every key below goes into the
        // map it returns, which may not be the one passed in.
        properties = super.getParameters(properties, i);
        // Stores the position in the list rather than the label, so reordering FIT_MODE_LABEL
        // changes what saved settings mean.
        properties.set("GAUSSIAN_FIT_METHOD", cbGaussianFitMethod.getSelectedIndex());
        properties.set("GAUSSIAN_FIT_ITERATION", tGaussianFitIteration.getText());
        properties.set("GAUSSIAN_FIT_RADIUS", tGaussianFitRadius.getText());
        properties.set("GAUSSIAN_FIT_THRESHOLD", tGaussianFitThreshold.getText());
        properties.set("GAUSSIAN_FIT_THRESHOLD_DISTANCE", tGaussianFitThresholdDistance.getText());
        properties.set("GAUSSIAN_FIT_OPTIMIZATION", cbOptimization.isSelected());
        // The raw z-score text is kept under GAUSSIAN_FIT_ZSCORE and is also split into the MIN
        // and MAX keys below, but setParameters reads back only the MIN and MAX pair.
        properties.set("GAUSSIAN_FIT_ZSCORE", tGaussianFitZscore.getText());
        properties.set("GAUSSIAN_FIT_WARNING", cbWarning.isSelected());
        properties.setRange("GAUSSIAN_FIT_ZSCORE_MIN","GAUSSIAN_FIT_ZSCORE_MAX", tGaussianFitZscore.getText());
        return properties;
    }

    @Override
    public void refreshControls() {
        // Each control except cbWarning follows isEnabled(), so disabling the panel greys out the
        // fit settings in one pass.
        tGaussianFitZscore.setEnabled(isEnabled());
        cbGaussianFitMethod.setEnabled(isEnabled());
        tGaussianFitIteration.setEnabled(isEnabled());
        tGaussianFitRadius.setEnabled(isEnabled());
        cbOptimization.setEnabled(isEnabled());
        // Both threshold fields need the panel enabled and Optimization ticked; for example, an
        // enabled panel with the box unticked leaves r² min and d min disabled.
        tGaussianFitThreshold.setEnabled(cbOptimization.isSelected() && isEnabled());
        tGaussianFitThresholdDistance.setEnabled(cbOptimization.isSelected() && isEnabled());
    }

    /**
     * Shows the current unit in the spacing label
     */
    @Override
    public void updateUnit() {
        // Replaces the "d min:" text from initComponents, so a unit of µm shows as "Spac.
        // min[µm]".
        jLabel165.setText("Spac. min["+getUnit()+"]");
    }


    /**
     * Creates every control, sets its font, alignment, default text and tooltip, and wires the
     * listeners. It then lays out two GroupLayouts: jPanelGaussian holds the main rows with
     * jPanel1, the Optimization section, beneath them, and this panel holds jPanelGaussian.
     */
    private void initComponents() {

        jPanelGaussian = new JPanel();
        // The pattern matches an optional minus sign, at least one digit, an optional point and
        // then more digits, so "1000", "-2" and "2.5" match but ".5" does not.
        tGaussianFitIteration = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabel148 = new JLabel();
        jLabel149 = new JLabel();
        cbGaussianFitMethod = new AutoComboBox();
        jLabel161 = new JLabel();
        tGaussianFitRadius = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabel166 = new JLabel();
        // This wider pattern also allows letters, underscores, semicolons, points and hyphens, so
        // text such as the default "max" bound fits.
        tGaussianFitZscore = new MicrobeJTextField("[A-Za-z0-9_;.-]+");
        jPanel1 = new JPanel();
        jLabel150 = new JLabel();
        cbOptimization = new MicrobeJCheckBox();
        tGaussianFitThreshold = new MicrobeJTextField("[A-Za-z0-9_;.-]+");
        jLabel164 = new JLabel();
        jLabel165 = new JLabel();
        tGaussianFitThresholdDistance = new MicrobeJTextField("[A-Za-z0-9_;.-]+");
        jLabel1 = new JLabel();
        jLabel151 = new JLabel();
        cbWarning = new MicrobeJCheckBox();
        jPanelGaussian.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        tGaussianFitIteration.setFont(new Font("Tahoma", 0, 10));
        tGaussianFitIteration.setHorizontalAlignment(SwingConstants.RIGHT);
        tGaussianFitIteration.setText("1000");
        tGaussianFitIteration.setToolTipText("Selects the maximum number of iterations for the Nelder Mead optimization algorithm");
        jLabel148.setFont(new Font("Tahoma", 0, 10));
        jLabel148.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel148.setText("Method:");
        jLabel149.setFont(new Font("Tahoma", 0, 10));
        jLabel149.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel149.setText("Iterations:");
        cbGaussianFitMethod.setFont(new Font("Tahoma", 0, 10));
        // This two-entry list is only a placeholder until the constructor installs
        // GaussianFit.FIT_MODE_LABEL.
        cbGaussianFitMethod.setModel(new DefaultComboBoxModel<>(new String[] { "NelderMead", "Levenberg Marquard" }));
        cbGaussianFitMethod.setToolTipText("Allows any of the different algorithms used to perform 2D Gaussian fitting to be selected");
        cbGaussianFitMethod.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbGaussianFitMethodActionPerformed(evt);
            }
        });
        jLabel161.setFont(new Font("Tahoma", 0, 10));
        jLabel161.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel161.setText("Radius [p]:");
        tGaussianFitRadius.setFont(new Font("Tahoma", 0, 10));
        tGaussianFitRadius.setHorizontalAlignment(SwingConstants.RIGHT);
        tGaussianFitRadius.setText("2");
        tGaussianFitRadius.setToolTipText("Selects the radius of the circular area use to perform 2D Gaussian fitting. Value is expressed in pixels");
        jLabel166.setFont(new Font("Tahoma", 0, 10));
        jLabel166.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel166.setText("Z-score:");
        tGaussianFitZscore.setFont(new Font("Tahoma", 0, 10));
        tGaussianFitZscore.setHorizontalAlignment(SwingConstants.RIGHT);
        tGaussianFitZscore.setText("0");
        tGaussianFitZscore.setToolTipText("Selects the minimal peak amplitude for the Gaussian fit to be accepted. Default value is ?max?");
        tGaussianFitZscore.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tGaussianFitZscoreActionPerformed(evt);
            }
        });
        // A matte border with only the top edge set to 1 draws a single line between the main rows
        // and the Optimization section.
        jPanel1.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(204, 204, 204)));
        jLabel150.setFont(new Font("Tahoma", 0, 10));
        jLabel150.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel150.setText("Optimization");
        // A single space as the text and a zero margin reduce the check box to its box, which the
        // layout fixes at 20 pixels wide beside the "Optimization" label.
        cbOptimization.setText(" ");
        cbOptimization.setMargin(new Insets(0, 0, 0, 0));
        // This listener is what makes ticking Optimization enable or disable r² min and d min at
        // once through refreshControls.
        cbOptimization.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOptimizationActionPerformed(evt);
            }
        });
        tGaussianFitThreshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tGaussianFitThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
        tGaussianFitThreshold.setText("0");
        tGaussianFitThreshold.setToolTipText("Selects the minimal peak amplitude for the Gaussian fit to be accepted. Default value is ?max?");
        tGaussianFitThreshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tGaussianFitThresholdActionPerformed(evt);
            }
        });
        jLabel164.setFont(new Font("Tahoma", 0, 10));
        jLabel164.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel164.setText("r² min:");
        jLabel165.setFont(new Font("Tahoma", 0, 10));
        jLabel165.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel165.setText("d min:");
        tGaussianFitThresholdDistance.setFont(new Font("Tahoma", 0, 10));
        tGaussianFitThresholdDistance.setHorizontalAlignment(SwingConstants.RIGHT);
        tGaussianFitThresholdDistance.setText("0");
        tGaussianFitThresholdDistance.setToolTipText("Selects the minimal peak amplitude for the Gaussian fit to be accepted. Default value is ?max?");
        // jPanel1 has three rows: the Optimization box followed by the icon label jLabel1, then r²
        // min, then d min. Each label is 70 wide, each field is 65 wide, and a 4-pixel gap
        // separates label and field.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The parallel group built with false is not resizable, so its rows keep their preferred
        // widths, and the trailing container gap takes up any extra width.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel165, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tGaussianFitThresholdDistance, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, 0)
                                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel164, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tGaussianFitThreshold, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Each row is fixed at 20 pixels high, with 2-pixel gaps between rows and a 5-pixel gap at
        // the bottom.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel164, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tGaussianFitThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel165, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tGaussianFitThresholdDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)));
        jLabel151.setFont(new Font("Tahoma", 0, 10));
        jLabel151.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel151.setText("Warning:");
        cbWarning.setText(" ");
        cbWarning.setMargin(new Insets(0, 0, 0, 0));
        // The Warning box is wired to its handler like the other controls; its value reaches the
        // map only through getParameters.
        cbWarning.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbWarningActionPerformed(evt);
            }
        });
        // jPanel1 spans the full width of jPanelGaussian. The Method and Iterations labels share
        // one parallel column, and so do the combo box and the iterations field, so those two rows
        // line up.
        GroupLayout jPanelGaussianLayout = new GroupLayout(jPanelGaussian);
        jPanelGaussian.setLayout(jPanelGaussianLayout);
        jPanelGaussianLayout.setHorizontalGroup(
                jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanelGaussianLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanelGaussianLayout.createSequentialGroup()
                                                .addGroup(jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel149, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                                .addGap(4, 4, 4)
                                                .addGroup(jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(tGaussianFitIteration, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(cbGaussianFitMethod, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(jPanelGaussianLayout.createSequentialGroup()
                                                .addComponent(jLabel166, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tGaussianFitZscore, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelGaussianLayout.createSequentialGroup()
                                                .addComponent(jLabel161, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(tGaussianFitRadius, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelGaussianLayout.createSequentialGroup()
                                                .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(cbWarning, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // The vertical group sets the on-screen order from top to bottom: Radius, Z-score, Method,
        // Iterations and Warning, then jPanel1. This differs from the order of the horizontal
        // groups.
        jPanelGaussianLayout.setVerticalGroup(
                jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelGaussianLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tGaussianFitRadius, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel161, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel166, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tGaussianFitZscore, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(cbGaussianFitMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tGaussianFitIteration, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel149, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanelGaussianLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(cbWarning, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)));
        // The outer layout lets jPanelGaussian grow to any width but caps its height at its
        // preferred size, so the form never stretches vertically.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanelGaussian, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanelGaussian, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
    }

    private void cbGaussianFitMethodActionPerformed(ActionEvent evt) {
    }

    /**
     * The only handler with a body; it recomputes enabled states after the Optimization box
     * changes.
     */
    private void cbOptimizationActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void tGaussianFitThresholdActionPerformed(ActionEvent evt) {
    }

    private void tGaussianFitZscoreActionPerformed(ActionEvent evt) {
    }

    private void cbWarningActionPerformed(ActionEvent evt) {
    }

    // Variables declaration - do not modify
    private JComboBox cbGaussianFitMethod;
    /**
     * Its ticked state gates the r² min and d min fields in refreshControls and is saved as
     * GAUSSIAN_FIT_OPTIMIZATION.
     */
    private JCheckBox cbOptimization;
    /**
     * Saved as GAUSSIAN_FIT_WARNING and left out of refreshControls.
     */
    private JCheckBox cbWarning;
    /**
     * Shows the icon set in the constructor and fills the rest of the Optimization row.
     */
    private JLabel jLabel1;
    private JLabel jLabel148;
    private JLabel jLabel149;
    private JLabel jLabel150;
    private JLabel jLabel151;
    private JLabel jLabel161;
    private JLabel jLabel164;
    /**
     * Holds the spacing label, whose text updateUnit rewrites with the current unit.
     */
    private JLabel jLabel165;
    private JLabel jLabel166;
    /**
     * The Optimization section, set apart from the rows above by its top border line.
     */
    private JPanel jPanel1;
    private JPanel jPanelGaussian;
    /**
     * Its text is saved verbatim under GAUSSIAN_FIT_ITERATION.
     */
    private JTextField tGaussianFitIteration;
    private JTextField tGaussianFitRadius;
    /**
     * Shown as "r² min:" and saved verbatim under GAUSSIAN_FIT_THRESHOLD.
     */
    private JTextField tGaussianFitThreshold;
    /**
     * Shown beside the spacing label and saved verbatim under GAUSSIAN_FIT_THRESHOLD_DISTANCE.
     */
    private JTextField tGaussianFitThresholdDistance;
    /**
     * Holds the z-score range text that getParameters both saves whole and splits into the MIN and
     * MAX keys.
     */
    private JTextField tGaussianFitZscore;
}
