/*
 * Edits the OUTSIDE_* settings: a maximum distance, a reference mode, an angle range, exclusive
 * and overlap flags, a criteria string, and an optional Bezier link with its factor. setParameters
 * copies a Property into the controls, and getParameters writes them back under the same keys, so
 * saving and reloading restores the form. refreshControls decides which controls are enabled or
 * shown. It uses the panel's enabled state, the selected mode's axis flag and the Bezier check
 * box. It runs again whenever the mode combo or the Bezier box fires an action.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextRange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Every control is a field assigned in initComponents, so the other methods depend on the
 * constructor having run it. The mode combo's selected position is state that setParameters,
 * getParameters and refreshControls all read or write.
 */
public class OutsidePanel extends AbstractPanel {

    /**
     * Creates new form OutsidePanel
     */
    public OutsidePanel(ParentPanel parentPanel) {
        super(parentPanel);
        // Must come before the lines below, which use fields that this call creates.
        initComponents();
        // Replaces the three placeholder entries from initComponents with
        // Particle.OUTSIDE_ASSOCIATION. refreshControls indexes
        // Particle.OUTSIDE_ASSOCIATION_AXIS_ACTIVE with the combo position, so the two arrays are
        // read as parallel.
        tSubParticleDistModeOutside1.setModel(new DefaultComboBoxModel(Particle.OUTSIDE_ASSOCIATION));
        // jLabelFrom4 is the factor label, which refreshControls hides together with the factor
        // field. jLabelFrom2 labels the mode combo.
        this.jLabelFrom4.setIcon(MJ.getIcon("option"));
        this.jLabelFrom2.setIcon(MJ.getIcon("option"));
    }

    @Override
    public void setParameters(Property parameters) {
        // With an empty Property, each control falls back to the default in its getter call below:
        // distance 0, angles 0 to 180, exclusive off, overlap on and factor 1.
        if (parameters == null) {
            parameters = new Property();
        }
        this.tSubParticleMaxDistOutside1.setText(parameters.getS("OUTSIDE_DISTMAX", "0"));
        // OUTSIDE_MODE holds a list position, not a label. The combo's action listener calls
        // refreshControls, so changing the selection here can refresh the controls before the
        // check boxes below are loaded.
        this.tSubParticleDistModeOutside1.setSelectedIndex(parameters.getI("OUTSIDE_MODE"));
        // Two keys feed one range field. When neither key is present, the field gets the range 0
        // to 180, and getParameters writes the text back to the same two keys through setRange.
        this.OutsideAngle1.setText(parameters.getRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", "0", "180"));
        this.cbOutsideNonShareableSubParticle1.setSelected(parameters.getB("OUTSIDE_EXCLUSIVE", false));
        this.cbOutsideOverlapSubParticle1.setSelected(parameters.getB("OUTSIDE_OVERLAP", true));
        // This getter and the one for OUTSIDE_BEZIER_LINK pass no default, so a missing key yields
        // whatever Property returns for an absent entry.
        this.tSubParticleCriteriumOutside1.setText(parameters.getS("OUTSIDE_CRITERIUM"));
        this.cbSubParticleBezierLink1.setSelected(parameters.getB("OUTSIDE_BEZIER_LINK"));
        this.bezierFactor.setText(parameters.getS("OUTSIDE_BEZIER_FACTOR", "1"));
    }

    @Override
    public Property getParameters(Property parameters, int index) {
        // The Property returned by the superclass is the one filled and returned here, so any keys
        // it adds are kept alongside the OUTSIDE_* keys.
        parameters = super.getParameters(parameters, index);
        // The distance, like the Bezier factor below, is stored as the raw field text rather than
        // a parsed number.
        parameters.set("OUTSIDE_DISTMAX", tSubParticleMaxDistOutside1.getText());
        // Stored as a position, so loading it into a list with a different order would select a
        // different mode.
        parameters.set("OUTSIDE_MODE", tSubParticleDistModeOutside1.getSelectedIndex());
        // The reverse of the getRange call in setParameters: one field's text goes back to the min
        // and max keys.
        parameters.setRange("OUTSIDE_ANGLE_MIN","OUTSIDE_ANGLE_MAX", OutsideAngle1.getText());
        parameters.set("OUTSIDE_EXCLUSIVE", cbOutsideNonShareableSubParticle1.isSelected());
        parameters.set("OUTSIDE_OVERLAP", cbOutsideOverlapSubParticle1.isSelected());
        parameters.set("OUTSIDE_CRITERIUM", tSubParticleCriteriumOutside1.getText());
        parameters.set("OUTSIDE_BEZIER_LINK", cbSubParticleBezierLink1.isSelected());
        parameters.set("OUTSIDE_BEZIER_FACTOR", bezierFactor.getText());
        return parameters;
    }

    @Override
    public void refreshControls() {
        // Every enable below includes isEnabled(), so running this on a disabled panel disables
        // every control.
        tSubParticleMaxDistOutside1.setEnabled(isEnabled());
        tSubParticleDistModeOutside1.setEnabled(isEnabled());
        // The combo position is also the index into OUTSIDE_ASSOCIATION_AXIS_ACTIVE, so a
        // selection must exist and fall within that array.
        int index = tSubParticleDistModeOutside1.getSelectedIndex();
        // Only modes flagged true in the axis array make the angle range and the Bezier link
        // usable.
        boolean isPoles = Particle.OUTSIDE_ASSOCIATION_AXIS_ACTIVE[index];
        OutsideAngle1.setEnabled(isEnabled() && isPoles);
        cbOutsideNonShareableSubParticle1.setEnabled(isEnabled());
        tSubParticleCriteriumOutside1.setEnabled(isEnabled());
        cbOutsideOverlapSubParticle1.setEnabled(isEnabled());
        cbSubParticleBezierLink1.setEnabled(isEnabled() && isPoles);
        // Hiding jPanelOutsideAxis hides the angle, Bezier and factor rows together, so their
        // enable states above matter only while a flagged mode is selected.
        this.jPanelOutsideAxis.setVisible(isPoles);
        // Example: the panel is enabled, a flagged mode is chosen and Bezier is unchecked. The
        // angle field and Bezier box are enabled, while the factor field is disabled and hidden
        // along with its label. Checking Bezier fires its listener, reruns this method, and shows
        // and enables both.
        bezierFactor.setEnabled(isEnabled() && this.cbSubParticleBezierLink1.isSelected()&&isPoles);
        // Visibility follows the check box alone, while enabling also needs isPoles and the panel
        // state.
        bezierFactor.setVisible(this.cbSubParticleBezierLink1.isSelected());
        this.jLabelFrom4.setVisible(this.cbSubParticleBezierLink1.isSelected());
    }

    @Override
    public void setUnit(String unit) {
        // Replaces the whole label, so the placeholder unit p from initComponents is dropped. For
        // the unit um, the label reads Dist. [um]:.
        this.jLabelDistanceOutside.setText("Dist. [" + unit + "]:");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // All controls are created before any is configured, so the listeners and layouts below
        // can refer to any of them.
        jPanelOutside = new JPanel();
        jLabelDistanceOutside = new JLabel();
        // The pattern is an optional minus sign, at least one digit, an optional dot and more
        // digits. So -2.5, 10 and 3. fit it, but .5 and 1e3 do not. bezierFactor is built with the
        // same pattern.
        tSubParticleMaxDistOutside1 = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        tSubParticleDistModeOutside1 = new AutoComboBox();
        cbOutsideNonShareableSubParticle1 = new MicrobeJCheckBox();
        cbOutsideOverlapSubParticle1 = new MicrobeJCheckBox();
        // Inside the brackets, +-/ is a character range from + to /. So besides letters, digits, _
        // ; < > = and the dot, the pattern also takes + , - and /.
        tSubParticleCriteriumOutside1 = new MicrobeJTextField("[A-Za-z0-9_;+-/<>=.]+");
        jLabel92 = new JLabel();
        jLabel36 = new JLabel();
        jLabel37 = new JLabel();
        jLabelFrom2 = new JLabel();
        jPanelOutsideAxis = new JPanel();
        jLabel35 = new JLabel();
        OutsideAngle1 = new MicrobeJTextRange();
        jLabel38 = new JLabel();
        cbSubParticleBezierLink1 = new MicrobeJCheckBox();
        bezierFactor = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabelFrom4 = new JLabel();

        jPanelOutside.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistanceOutside.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistanceOutside.setText("Dist. [p]:");

        tSubParticleMaxDistOutside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleMaxDistOutside1.setHorizontalAlignment(SwingConstants.RIGHT);
        tSubParticleMaxDistOutside1.setText("0");
        tSubParticleMaxDistOutside1.setToolTipText("The maximum distance in pixels or in calibrated units between the maxima center and a specific location in the parent particle");

        tSubParticleDistModeOutside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // These entries are placeholders; the constructor replaces them with
        // Particle.OUTSIDE_ASSOCIATION right after this method returns.
        tSubParticleDistModeOutside1.setModel(new DefaultComboBoxModel<String>(new String[]{"From Cell Boundary","From Cell Pole","From Cell Pole Boundary"}));
        tSubParticleDistModeOutside1.setToolTipText("Selects the specific location inside the parent particle");
        // A mode change reruns refreshControls, which shows or hides the axis rows and sets their
        // enable states.
        tSubParticleDistModeOutside1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tSubParticleDistModeOutside1ActionPerformed(evt);
            }
        });

        cbOutsideNonShareableSubParticle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbOutsideNonShareableSubParticle1.setToolTipText("If checked, Maxima cannot be linked with more than one parent Particle");
        cbOutsideNonShareableSubParticle1.setHorizontalTextPosition(SwingConstants.LEFT);
        cbOutsideNonShareableSubParticle1.setMargin(new Insets(0, 0, 0, 0));
        // This listener, and the overlap and criteria listeners, call empty handlers; those values
        // are read only when getParameters runs.
        cbOutsideNonShareableSubParticle1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOutsideNonShareableSubParticle1ActionPerformed(evt);
            }
        });

        cbOutsideOverlapSubParticle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbOutsideOverlapSubParticle1.setToolTipText("If checked, the segment between the Maxima center and the reference point of the parent particle (cf. Linker) can overlap boundaries of other surrounding particles. If not checked, Maxima with a linker overlapping at least one other particle boundary are not linked");
        cbOutsideOverlapSubParticle1.setHorizontalTextPosition(SwingConstants.LEFT);
        cbOutsideOverlapSubParticle1.setMargin(new Insets(0, 0, 0, 0));
        cbOutsideOverlapSubParticle1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOutsideOverlapSubParticle1ActionPerformed(evt);
            }
        });

        tSubParticleCriteriumOutside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleCriteriumOutside1.setToolTipText("Inside Maximum that do not fit critrerium defined in this field are ignored.");
        tSubParticleCriteriumOutside1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tSubParticleCriteriumOutside1ActionPerformed(evt);
            }
        });

        jLabel92.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel92.setText("Criteria:");

        jLabel36.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel36.setText("Exclusive:");

        jLabel37.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel37.setText("Overlap:");

        jLabelFrom2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrom2.setForeground(new Color(153, 153, 153));
        jLabelFrom2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrom2.setText("from");

        jLabel35.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel35.setText("Angle [°]:");

        OutsideAngle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        OutsideAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text; setParameters overwrites it with the stored angle range.
        OutsideAngle1.setText("0-max");
        OutsideAngle1.setToolTipText("Maxima forming an angle with the closest or the selected pole axis outside the range specified in this field are not linked. Angle is unsigned and is expressed in degrees. Values may range between 0 and ?180?");

        jLabel38.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel38.setText("Bezier:");

        cbSubParticleBezierLink1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubParticleBezierLink1.setToolTipText("If checked, the linker between the Maxima centers and the points of reference in the parent particle are defined using a parametric curve (Bezier curve)");
        cbSubParticleBezierLink1.setHorizontalTextPosition(SwingConstants.LEFT);
        cbSubParticleBezierLink1.setMargin(new Insets(0, 0, 0, 0));
        // Toggling Bezier reruns refreshControls, so the factor row appears or disappears at once.
        cbSubParticleBezierLink1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleBezierLink1ActionPerformed(evt);
            }
        });

        bezierFactor.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        bezierFactor.setHorizontalAlignment(SwingConstants.RIGHT);
        bezierFactor.setToolTipText("The angle allowed between the Sub-Particle centroid and the Particle's median axis to be associated with the Particle. Values may range between 0 and 'pi? (aligned with the median axis).");

        jLabelFrom4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrom4.setForeground(new Color(153, 153, 153));
        jLabelFrom4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrom4.setText("factor:");

        // The axis subpanel holds the angle, Bezier and factor rows, so refreshControls can hide
        // them as one block. Each row is a 54-pixel label, a 4-pixel gap and an 80-pixel control.
        GroupLayout jPanelOutsideAxisLayout = new GroupLayout(jPanelOutsideAxis);
        jPanelOutsideAxis.setLayout(jPanelOutsideAxisLayout);
        jPanelOutsideAxisLayout.setHorizontalGroup(
            jPanelOutsideAxisLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                .addGroup(jPanelOutsideAxisLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                        .addComponent(jLabel35, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(OutsideAngle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                        .addComponent(jLabelFrom4, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(bezierFactor, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                        .addComponent(jLabel38, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSubParticleBezierLink1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        // Rows are 20 pixels high with 2-pixel gaps. The trailing gap prefers 2 pixels but may
        // range from 0 upward.
        jPanelOutsideAxisLayout.setVerticalGroup(
            jPanelOutsideAxisLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                .addGroup(jPanelOutsideAxisLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(OutsideAngle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel35, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideAxisLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbSubParticleBezierLink1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel38, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideAxisLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(bezierFactor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrom4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 2, Short.MAX_VALUE))
        );

        // The main panel stacks the distance and mode rows, then the axis subpanel, then the
        // exclusive, overlap and criteria rows, inside 5-pixel margins. Its parallel groups are
        // built non-resizable, so controls stay at their preferred widths.
        GroupLayout jPanelOutsideLayout = new GroupLayout(jPanelOutside);
        jPanelOutside.setLayout(jPanelOutsideLayout);
        jPanelOutsideLayout.setHorizontalGroup(
            jPanelOutsideLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOutsideLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelOutsideLayout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(jPanelOutsideLayout.createSequentialGroup()
                        .addComponent(jLabelFrom2, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tSubParticleDistModeOutside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelOutsideLayout.createSequentialGroup()
                        .addGroup(jPanelOutsideLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabelDistanceOutside, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel36, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel37, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel92, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanelOutsideLayout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(tSubParticleCriteriumOutside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tSubParticleMaxDistOutside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbOutsideOverlapSubParticle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbOutsideNonShareableSubParticle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jPanelOutsideAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );
        // GroupLayout skips invisible components by default, so hiding the axis subpanel moves the
        // exclusive row up under the mode row.
        jPanelOutsideLayout.setVerticalGroup(
            jPanelOutsideLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOutsideLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelOutsideLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tSubParticleMaxDistOutside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDistanceOutside, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tSubParticleDistModeOutside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrom2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jPanelOutsideAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addGroup(jPanelOutsideLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbOutsideNonShareableSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel36, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel37, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbOutsideOverlapSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel92, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tSubParticleCriteriumOutside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // The bordered panel fills the width given to this panel but keeps its preferred height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelOutside, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelOutside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>                        

    /**
     * Handler for the mode combo; refreshControls reads the new position to pick the axis flag.
     */
    private void tSubParticleDistModeOutside1ActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbOutsideNonShareableSubParticle1ActionPerformed(ActionEvent evt) {
    }

    private void cbOutsideOverlapSubParticle1ActionPerformed(ActionEvent evt) {
    }

    private void tSubParticleCriteriumOutside1ActionPerformed(ActionEvent evt) {
    }

    /**
     * Handler for the Bezier box; refreshControls reads its new state to show or hide the factor
     * row.
     */
    private void cbSubParticleBezierLink1ActionPerformed(ActionEvent evt) {
        refreshControls();
    }
    // Variables declaration
    private JTextField OutsideAngle1;
    /**
     * Editable only while Bezier is checked, a flagged mode is selected and the panel is enabled.
     * Saved as text under OUTSIDE_BEZIER_FACTOR.
     */
    private JTextField bezierFactor;
    private JCheckBox cbOutsideNonShareableSubParticle1;
    private JCheckBox cbOutsideOverlapSubParticle1;
    private JCheckBox cbSubParticleBezierLink1;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel92;
    private JLabel jLabelDistanceOutside;
    private JLabel jLabelFrom2;
    private JLabel jLabelFrom4;
    private JPanel jPanelOutside;
    /**
     * refreshControls ties this container's visibility to the selected mode's axis flag.
     */
    private JPanel jPanelOutsideAxis;
    private JTextField tSubParticleCriteriumOutside1;
    /**
     * Raw JComboBox type. Its selected position is saved as OUTSIDE_MODE and used to index the
     * axis flags.
     */
    private JComboBox tSubParticleDistModeOutside1;
    private JTextField tSubParticleMaxDistOutside1;
    // End of variables declaration
}
