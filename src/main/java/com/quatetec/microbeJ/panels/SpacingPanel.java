/*
 * Builds the settings panel for association spacing, with a mode combo box and a display-list
 * checkbox. These map to ASSOCIATION_SPACING_MODE and ASSOCIATION_SPACING_LIST in a Property.
 * setParameters loads both values and then calls refreshControls, which sets whether the checkbox
 * is enabled from the panel's own enabled state. getParameters adds both values to the Property
 * returned by the parent class. A change of mode also runs refreshControls.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;

import javax.swing.DefaultComboBoxModel;

public class SpacingPanel extends AbstractPanel {

    public SpacingPanel(ParentPanel parent) {
        super(parent);
        initComponents();
        // This runs after initComponents, so the two-item model set there is replaced; mode
        // indices therefore refer to positions in ListOfParticle.SPACING_MODE_NAME.
        cbSpacingMode.setModel(new DefaultComboBoxModel(ListOfParticle.SPACING_MODE_NAME));
    }

    @Override
    public void setParameters(Property parameters) {
        if (parameters == null) parameters = new Property();
        cbList.setSelected(parameters.getB("ASSOCIATION_SPACING_LIST"));
        // A missing key selects index 0, the first mode name. JComboBox.setSelectedIndex throws
        // IllegalArgumentException for a stored index below -1 or at least the number of modes.
        cbSpacingMode.setSelectedIndex(parameters.getI("ASSOCIATION_SPACING_MODE", 0));
        // Runs after both values are loaded, so the checkbox's enabled state matches the panel
        // once it is filled.
        refreshControls();
    }

     @Override
    public Property getParameters(Property output, int level) {
        Property parameters = super.getParameters(output, level);
        parameters.set("ASSOCIATION_SPACING_LIST", cbList.isSelected());
        // The index is stored, not the mode name, so the order of SPACING_MODE_NAME decides what a
        // saved value means; with nothing selected it is -1.
        parameters.set("ASSOCIATION_SPACING_MODE", cbSpacingMode.getSelectedIndex());
        return parameters;
    }

    @Override
    public void refreshControls() {
        // Only the list checkbox follows the panel's enabled state; the mode combo box is not
        // changed here.
        cbList.setEnabled(isEnabled());
    }

	private void initComponents() {

		jLabel156 = new javax.swing.JLabel();
		cbList = new MicrobeJCheckBox();
		jLabel157 = new javax.swing.JLabel();
		cbSpacingMode = new MicrobeJComboBox();

		setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		jLabel156.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel156.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel156.setText("Display List :");

		cbList.setText(" ");
		cbList.setToolTipText("");
		cbList.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jLabel157.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel157.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel157.setText("Mode :");

		cbSpacingMode.setFont(new java.awt.Font("Tahoma", 0, 10));
		// Placeholder model, overwritten in the constructor right after this method returns.
		cbSpacingMode.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Default", "Pairing"}));
		cbSpacingMode.setToolTipText("");
		// Any mode change re-runs refreshControls, so enable rules placed there also react to the
		// selected mode.
		cbSpacingMode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbSpacingModeActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Two rows, each with a 70 px label and a 70 px control, aligned after a 5 px margin; the
		// list row uses a fixed 4 px gap, and a trailing gap of at least 21 px takes any extra
		// width.
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel157, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbSpacingMode, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel156, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(cbList, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(21, Short.MAX_VALUE))
		);
		// Mode row on top and list row below, each 20 px high, 2 px apart, with 5 px margins above
		// and below.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(cbSpacingMode, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel157, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(cbList, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel156, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5))
		);
	}

	private void cbSpacingModeActionPerformed(java.awt.event.ActionEvent evt) {
		refreshControls();
	}

	private javax.swing.JCheckBox cbList;
	private javax.swing.JComboBox cbSpacingMode;
	private javax.swing.JLabel jLabel156;
	private javax.swing.JLabel jLabel157;
}
