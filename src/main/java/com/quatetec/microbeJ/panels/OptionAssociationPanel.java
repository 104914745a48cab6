/*
 * Swing panel holding three association settings: a parent list, an association mode list and a
 * check box for non-associated results. setParameters copies values from a Property into the
 * controls and getParameters writes them back under the same keys, adding the selected parent
 * entry itself. The mode row starts hidden and appears only after setResultModeActive(true), while
 * simplified mode hides the check box row. setParentModel swaps the parent list and keeps the
 * current position when it still fits.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;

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
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class OptionAssociationPanel extends AbstractPanel {

	/**
	 * The panel's own controls exist only after initComponents runs, so it must come before
	 * setResultModeActive, which hides the mode label and list it creates.
	 */
	public OptionAssociationPanel(ParentPanel panel) {
		super(panel);
		initComponents();
		setResultModeActive(false);
	}
	
	@Override
	public void setParameters(Property parameters) {
		// A null Property becomes an empty one, so each key falls back to its default: index 0 for
		// both lists and whatever getB gives for a missing key.
		if(parameters == null) parameters = new Property();
		// The saved index is applied to whatever parent list is loaded now, so it only matches the
		// saved choice if setParentModel has already supplied the same names in the same order.
		cbIndexParent.setSelectedIndex(parameters.getI("ASSOCIATION_INDEX", 0));
		cbModeAssociation.setSelectedIndex(parameters.getI("ASSOCIATION_RESULT_MODE", 0));
		cbSubParticleResultList.setSelected(parameters.getB("ASSOCIATION_RESULT_LIST"));		
	}
	
	@Override
	public Property getParameters(Property property, int level) {		
		// Starts from what the superclass returns for this property and level, then sets the four
		// association keys whatever the level is.
		Property parameters = super.getParameters(property, level);		
		parameters.set("ASSOCIATION_INDEX", cbIndexParent.getSelectedIndex());
		// The selected entry itself is stored next to its index; it is null when nothing is
		// selected.
		parameters.set("ASSOCIATION_NAME", cbIndexParent.getSelectedItem());
		parameters.set("ASSOCIATION_RESULT_MODE", cbModeAssociation.getSelectedIndex());
		parameters.set("ASSOCIATION_RESULT_LIST", cbSubParticleResultList.isSelected());
		return parameters;
	}
	
	/**
	 * The label and list are shown or hidden together. Being final, the call in the constructor
	 * cannot reach a subclass override.
	 */
	public final void setResultModeActive(boolean active) {
		jLabelModeAssociation.setVisible(active);
		cbModeAssociation.setVisible(active);
	}

	@Override
	public void refreshControls() {
		//nothing to do
	}

	/**
	 * Gives -1 when nothing is selected.
	 */
	public int getParentIndex() {
		return cbIndexParent.getSelectedIndex();
	}
	
	public void setParentModel(String[] names) {
		// The old position is read before the model is replaced, because the new model brings its
		// own selection.
		int selected = cbIndexParent.getSelectedIndex();
		cbIndexParent.setModel(new DefaultComboBoxModel<> (names));
		// An old position that still exists is kept, otherwise the first entry is used: position 3
		// with a new list of 2 names becomes 0, and position 1 stays 1. A previous -1 is kept as
		// -1.
		selected = selected < names.length ? selected : 0;
		cbIndexParent.setSelectedIndex(selected);
	}
	
	@Override
	public void setSimplified(boolean simplified) {
		super.setSimplified(simplified);
		jLabel40.setVisible(!simplified);
		cbSubParticleResultList.setVisible(!simplified);
	}
	
	// CODE GENERATED ------------------------------------------------------

	private JCheckBox cbSubParticleResultList;
	private JComboBox cbIndexParent;
	private JLabel jLabel40;
	private JLabel jLabelModeAssociation;
	private JLabel jLabelParent;
	private JComboBox cbModeAssociation;
	
	/**
	 * Builds three rows (parent, mode, non-associated), each with a label 54 wide and a control 80
	 * wide and 20 high, with 5-pixel outer gaps and 2-pixel gaps between rows.
	 */
	private void initComponents() {

		jLabel40 = new JLabel();
		jLabelModeAssociation = new JLabel();
		jLabelParent = new JLabel();
		cbIndexParent = new MicrobeJComboBox<> ();
		cbModeAssociation = new MicrobeJComboBox<> ();
		cbSubParticleResultList = new MicrobeJCheckBox();

		setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLabel40.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabel40.setText("Non Asso.:");

		jLabelModeAssociation.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelModeAssociation.setText("Mode:");

		jLabelParent.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelParent.setText("Parent:");

		cbIndexParent.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		// Initial list of four entries, replaced whenever setParentModel is called.
		cbIndexParent.setModel(new DefaultComboBoxModel<> (new String[] { "Bacteria", "1", "2", "3" }));
		cbIndexParent.setToolTipText("Allow any of the active particles to be selected as parent particles. Default setting is ?Bacteria?. Note that if you have more than one category of maxima (i.e. Foci 1, Foci 2, etc?), their name will appear in this dropdown menu");
		cbIndexParent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbIndexParentActionPerformed(evt);
			}
		});

		cbModeAssociation.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		cbModeAssociation.setModel(new DefaultComboBoxModel<> (new String[] { "Default", "Simplified" }));
		cbModeAssociation.setToolTipText("");
		// The mode list starts disabled; setResultModeActive changes only its visibility, not this
		// state.
		cbModeAssociation.setEnabled(false);
		cbModeAssociation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbModeAssociationActionPerformed(evt);
			}
		});

		cbSubParticleResultList.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		cbSubParticleResultList.setToolTipText("If checked, displays the result and the overlay of the non-associated maxima");
		cbSubParticleResultList.setHorizontalTextPosition(SwingConstants.RIGHT);
		cbSubParticleResultList.setMargin(new Insets(0, 0, 0, 0));
		cbSubParticleResultList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbSubParticleResultListActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(jLabelModeAssociation, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(cbModeAssociation, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup()
							.addComponent(jLabelParent, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
							.addGap(4, 4, 4)
							.addComponent(cbIndexParent, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup()
							.addComponent(jLabel40, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
							.addGap(4, 4, 4)
							.addComponent(cbSubParticleResultList, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// The vertical order sets the row order on screen: parent first, then mode, then the check
		// box.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(cbIndexParent, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabelParent, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGap(2, 2, 2)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jLabelModeAssociation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(cbModeAssociation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGap(2, 2, 2)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jLabel40, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(cbSubParticleResultList, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGap(5, 5, 5))
		);
	}

	/**
	 * Choosing a parent runs refreshControls, which does nothing in this class but may do work in
	 * a subclass.
	 */
	private void cbIndexParentActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbSubParticleResultListActionPerformed(ActionEvent evt) {
		//Nothing to do
	}

	private void cbModeAssociationActionPerformed(ActionEvent evt) {
		//nothing to do
	}
}
