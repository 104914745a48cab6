/*
 * Edits polarity settings for tracking: a mode chosen from a combo box, plus two text values, an
 * offset in frames and a tolerance. The combo box's items come from TimeParticle.POLARITY_MODE,
 * set in the constructor after initComponents, and the stored mode is the selected index.
 * setParameters fills the controls from a Property, and getParameters writes them back under the
 * same three keys. refreshControls enables the two text fields only for certain mode indexes, and
 * it runs again whenever the combo box selection changes.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.TimeParticle;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TimePolarityPanel extends AbstractPanel {

    /**
     * Holds the mode. Its index is what gets saved, so reordering POLARITY_MODE changes what
     * stored indexes mean.
     */
    private JComboBox cbPolarityMode;
    private JLabel jLabel52;
    private JLabel jLabelDistance25;
    private JLabel jLabelDistance28;
    private JPanel jPanelPolarityCorrection;
    /**
     * Holds the tolerance value (key "TIME_POLARITY_TOLERANCE"); its label is jLabelDistance25.
     */
    private JTextField tOrientationPole;
    /**
     * Holds the offset in frames (key "TIME_POLARITY_OFFSET"), labelled "Frame [f]:".
     */
    private JTextField tPolarityOffset;

    public TimePolarityPanel(ParentPanel parent) {
        super(parent);
        initComponents();
        // Replaces the four fixed entries from initComponents with the real mode list. It must
        // come after initComponents, which creates the combo box.
        cbPolarityMode.setModel(new DefaultComboBoxModel(TimeParticle.POLARITY_MODE));
    }

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters == null ? new Property() : parameters;
        // Selecting the stored index fires the item listener when the selection changes. JComboBox
        // throws IllegalArgumentException for an index below -1 or beyond the item count, and -1
        // clears the selection.
        cbPolarityMode.setSelectedIndex(p.getI("TIME_POLARITY_MODE", 0));
        tPolarityOffset.setText(p.getS("TIME_POLARITY_OFFSET", "0"));
        tOrientationPole.setText(p.getS("TIME_POLARITY_TOLERANCE", "0"));
        // Called explicitly because setSelectedIndex fires no event when the index is unchanged,
        // for example when 0 is already selected.
        refreshControls();
    }

    @Override
    public Property getParameters(Property properties, int i) {
        Property p = properties == null ? new Property() : properties;
        // Saves the position in the list, not the item text.
        p.set("TIME_POLARITY_MODE", cbPolarityMode.getSelectedIndex());
        p.set("TIME_POLARITY_OFFSET", tPolarityOffset.getText());
        // Both texts are stored unparsed, and a blank field is saved as an empty string.
        p.set("TIME_POLARITY_TOLERANCE", tOrientationPole.getText());
        return p;
    }

    /**
     * Replaces the starting "Distance [p]:" label with a tolerance per frame; for example, unit
     * "px" gives "Tolerance [px/f]:". Only this label takes the unit.
     */
    @Override
    public void setUnit(String unit) {
        jLabelDistance25.setText("Tolerance [" + unit + "/f]:");
    }

    /**
     * Mode index 3 enables only the tolerance, 1 only the offset, and 4 both. Any other index,
     * such as 0 or 2, enables neither, and nothing but the combo box state matters while the panel
     * itself is disabled, since then all three are off.
     */
    @Override
    public void refreshControls() {
        cbPolarityMode.setEnabled(isEnabled());
        tOrientationPole.setEnabled(isEnabled() && (cbPolarityMode.getSelectedIndex() == 3
                || cbPolarityMode.getSelectedIndex() == 4));
        tPolarityOffset.setEnabled(isEnabled() && (cbPolarityMode.getSelectedIndex() == 1
                || cbPolarityMode.getSelectedIndex() == 4));
    }

    private void initComponents() {

        jPanelPolarityCorrection = new JPanel();
        jLabel52 = new JLabel();
        jLabelDistance25 = new JLabel();
        tOrientationPole = new MicrobeJTextField();
        cbPolarityMode = new MicrobeJComboBox();
        jLabelDistance28 = new JLabel();
        tPolarityOffset = new MicrobeJTextField();

        jPanelPolarityCorrection.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel52.setFont(new Font("Tahoma", 0, 10));
        jLabel52.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel52.setText("Mode:");
        jLabel52.setToolTipText("");

        jLabelDistance25.setFont(new Font("Tahoma", 0, 10));
        jLabelDistance25.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance25.setText("Distance [p]:");
        jLabelDistance25.setToolTipText("");

        tOrientationPole.setFont(new Font("Tahoma", 0, 10));
        tOrientationPole.setHorizontalAlignment(SwingConstants.RIGHT);
        tOrientationPole.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        cbPolarityMode.setFont(new Font("Tahoma", 0, 10));
        // Four fixed entries, which the constructor replaces.
        cbPolarityMode.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // JComboBox fires this event for both the deselected item and the newly selected one, so
        // refreshControls may run twice for one change.
        cbPolarityMode.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cbPolarityModeItemStateChanged(evt);
            }
        });

        jLabelDistance28.setFont(new Font("Tahoma", 0, 10));
        jLabelDistance28.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelDistance28.setText("Frame [f]:");
        jLabelDistance28.setToolTipText("");

        tPolarityOffset.setFont(new Font("Tahoma", 0, 10));
        tPolarityOffset.setHorizontalAlignment(SwingConstants.RIGHT);
        tPolarityOffset.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        GroupLayout jPanelPolarityCorrectionLayout = new GroupLayout(jPanelPolarityCorrection);
        jPanelPolarityCorrection.setLayout(jPanelPolarityCorrectionLayout);
        // Each row is a 90-pixel label, a 4-pixel gap and an 80-pixel input, after a 5-pixel
        // indent.
        jPanelPolarityCorrectionLayout.setHorizontalGroup(
                jPanelPolarityCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelPolarityCorrectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelPolarityCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelPolarityCorrectionLayout.createSequentialGroup()
                .addComponent(jLabel52, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(cbPolarityMode, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelPolarityCorrectionLayout.createSequentialGroup()
                .addComponent(jLabelDistance25, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tOrientationPole, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelPolarityCorrectionLayout.createSequentialGroup()
                .addComponent(jLabelDistance28, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tPolarityOffset, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        // On screen the rows run mode, frame offset, then tolerance. At 20 pixels each, with
        // 2-pixel gaps and 5-pixel margins, the inner panel is 5+3*20+2*2+5 = 74 pixels tall.
        jPanelPolarityCorrectionLayout.setVerticalGroup(
                jPanelPolarityCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelPolarityCorrectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelPolarityCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(cbPolarityMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel52, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelPolarityCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tPolarityOffset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelDistance28, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelPolarityCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tOrientationPole, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelDistance25, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
                );

        // The bordered panel stretches to this panel's width but keeps its preferred height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelPolarityCorrection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelPolarityCorrection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                );
    }

    /**
     * Only refreshes the enabled states; getParameters reads the chosen index later.
     */
    private void cbPolarityModeItemStateChanged(ItemEvent evt) {
        refreshControls();
    }
}
