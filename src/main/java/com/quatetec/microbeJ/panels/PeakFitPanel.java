/*
 * Edits two peak-fitting settings held in a Property: the fit mode and the minimum r². The fit
 * mode is stored as the selected index of a combo box labelled by PeakFit.FIT_MODE_LABEL, and the
 * minimum r² as the raw text of a field. The constructor builds the controls first and only then
 * swaps in the real mode list. setParameters copies stored values into the controls. getParameters
 * writes the same two keys onto the Property returned by the superclass, so the pair round-trips
 * under PEAK_FIT_TYPE and PEAK_FIT_RSQUARED.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.PeakFit;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import javax.swing.DefaultComboBoxModel;

/**
 *
 *  Panel containing peak fitting parameters: 
 *  the fitting mode and the minimum r² of the fit.
 */
public class PeakFitPanel extends AbstractPanel {

	/** Creates new form PeakFitPanel */
	public PeakFitPanel(ParentPanel panel) {
		super(panel);
		initComponents();
		// Must follow initComponents, which creates the combo box; it replaces the designer's
		// two-item model, so mode indices refer to positions in PeakFit.FIT_MODE_LABEL.
		cbPeakFitType.setModel(new DefaultComboBoxModel(PeakFit.FIT_MODE_LABEL));

	}

	@Override
	public void setParameters(Property property) {
		// A null Property is replaced by an empty one so each lookup below falls back to its
		// default.
		Property parameters = (property != null) ? property : new Property();
		// Default index 1 selects the second label; a stored index must fit the model, since
		// JComboBox.setSelectedIndex throws IllegalArgumentException below -1 or at or past the
		// item count.
		cbPeakFitType.setSelectedIndex(parameters.getI("PEAK_FIT_TYPE", 1));
		// Kept as unparsed text; with no stored value the field shows "0.8", replacing the "0" set
		// in initComponents.
		tPeakRsquared.setText(parameters.getS("PEAK_FIT_RSQUARED", "0.8"));
	}

	@Override
	public Property getParameters(Property property, int mode) {
		// The target comes from the superclass, which may create or prefill it; both keys are then
		// written onto that object.
		Property parameters = super.getParameters(property, mode);
		parameters.set("PEAK_FIT_TYPE", cbPeakFitType.getSelectedIndex());
		// Stored exactly as typed, with no numeric parsing here.
		parameters.set("PEAK_FIT_RSQUARED", tPeakRsquared.getText());
		return parameters;
	}

	@Override
	public void refreshControls() {
	}


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JComboBox cbPeakFitType;
	private javax.swing.JLabel jLabel149;
	private javax.swing.JLabel jLabel166;
	private javax.swing.JTextField tPeakRsquared;
	// End of variables declaration//GEN-END:variables

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jLabel166 = new javax.swing.JLabel();
		tPeakRsquared = new MicrobeJTextField("[A-Za-z0-9_;.-]+")
		;
		jLabel149 = new javax.swing.JLabel();
		cbPeakFitType = new AutoComboBox();

		setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		jLabel166.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabel166.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel166.setText("r² min:");

		tPeakRsquared.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		tPeakRsquared.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tPeakRsquared.setText("0");
		tPeakRsquared.setToolTipText("");
		tPeakRsquared.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tPeakRsquaredActionPerformed(evt);
			}
		});

		jLabel149.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabel149.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel149.setText("Mode:");

		cbPeakFitType.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		// Placeholder items only; the constructor replaces this model as soon as initComponents
		// returns.
		cbPeakFitType
				.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Gaussian", "Gamma" }));
		cbPeakFitType.setToolTipText("");
		cbPeakFitType.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbPeakFitTypeActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Both rows share one column layout: 5-pixel margin, 70-pixel label, 4-pixel gap, 65-pixel
		// control, 5-pixel margin, giving 5+70+4+65+5 = 149 pixels of width.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jLabel166,
								javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4).addComponent(tPeakRsquared,
										javax.swing.GroupLayout.PREFERRED_SIZE, 65,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup().addComponent(jLabel149,
								javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4).addComponent(cbPeakFitType,
										javax.swing.GroupLayout.PREFERRED_SIZE, 65,
										javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addGap(5, 5, 5)));
		// The mode row sits above the r² row; each row is 20 pixels high with gaps of 2, 2 and 4,
		// for 2+20+2+20+4 = 48 pixels.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(2, 2, 2)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(cbPeakFitType, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel149, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel166, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tPeakRsquared, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(4, 4, 4)));
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Empty handler; the r² text takes effect only when getParameters reads it.
	 */
	private void tPeakRsquaredActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void cbPeakFitTypeActionPerformed(java.awt.event.ActionEvent evt) {
	}
}
