/*
 * Edits reversion-detection settings held in a Property: a distance threshold, a distance mode
 * index, a direction range, a color and a list-result flag. The constructor builds the controls,
 * then swaps in TimePoint.DISTANCE_MODE as the mode list. setParameters fills the controls, using
 * defaults for missing keys, and ends by calling refreshControls. getParameters writes the same
 * keys back into the given Property, or into a new one when it is null. refreshControls makes four
 * editing controls follow the panel's own enabled state, and setUnit relabels the threshold with
 * the distance unit.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.TimePoint;
import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;

public class ReversionPanel extends AbstractPanel {
	/** Creates new form ReversionPanel */
	public ReversionPanel(ParentPanel panel) {
		super(panel);
		initComponents();
		// Runs after initComponents, which creates the combo; replacing the model drops the
		// designer items, so stored mode indices refer to positions in TimePoint.DISTANCE_MODE.
		jCbReversionMode.setModel(new DefaultComboBoxModel(TimePoint.DISTANCE_MODE));
	}

	@Override
	public void setParameters(Property property) {
		// Null falls back to an empty Property so every key below takes its default.
		Property parameters = (property == null) ? new Property() : property;
		// The threshold is plain text; with no stored value the field shows the word "default",
		// and getParameters stores whatever text is in the field.
		tReversionMovingDist.setText(parameters.getS("REVERSION_DISTANCE_THRESHOLD", "default"));
		// Index 0 selects the first distance mode; a stored index outside the model makes
		// setSelectedIndex throw IllegalArgumentException.
		jCbReversionMode.setSelectedIndex(parameters.getI("REVERSION_DISTANCE_MODE", 0));
		// Two keys feed one field: getRange combines the stored minimum and maximum (defaults "0"
		// and "30") into a single string, and setRange in getParameters splits the text back into
		// the same two keys.
		tReversionDirection.setText(parameters.getRange("REVERSION_DIRECTION_MIN", "REVERSION_DIRECTION_MAX", "0", "30"));
		((ColorSelector) bReversionColor1).setColor(parameters.getC("REVERSION_COLOR", Color.blue));
		// Unchecked when REVERSION_LIST is missing.
		cbListResult.setSelected(parameters.getB("REVERSION_LIST", false));
		// Re-applies the enabled state after loading, since that state depends on the panel rather
		// than on the loaded values.
		refreshControls();
	}

	@Override
	public Property getParameters(Property property, int mode) {
		// Writes straight into the caller's Property rather than one obtained from
		// super.getParameters.
		Property parameters = (property == null) ? new Property() : property;
		parameters.set("REVERSION_DISTANCE_THRESHOLD", tReversionMovingDist.getText());
		parameters.set("REVERSION_DISTANCE_MODE", jCbReversionMode.getSelectedIndex());
		parameters.setRange("REVERSION_DIRECTION_MIN", "REVERSION_DIRECTION_MAX", tReversionDirection.getText());
		// The cast holds because initComponents creates a ColorSelector for this JButton-typed
		// field; a plain JButton there would raise ClassCastException here and in setParameters.
		parameters.set("REVERSION_COLOR", ((ColorSelector) bReversionColor1).getColor());
		// Stored as a Boolean object, the value later read back with getB.
		parameters.set("REVERSION_LIST", Boolean.valueOf(cbListResult.isSelected()));
		return parameters;
	}

	@Override
	public void setUnit(String unit) {
		// Replaces the designer text "Threshold:"; for unit "µm" the label reads "Threshold
		// [µm]:".
		jLabelDistance6.setText("Threshold [" + unit + "]:");
	}

	@Override
	public void refreshControls() {

		// Each control follows this panel's isEnabled(), so disabling the panel and then calling
		// this method greys out all four editors.
		tReversionMovingDist.setEnabled(isEnabled());
		jCbReversionMode.setEnabled(isEnabled());
		tReversionDirection.setEnabled(isEnabled());
		// The list-result check box is not touched here and keeps its own enabled state.
		bReversionColor1.setEnabled(isEnabled());

	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Controls are created first, then configured, then placed by the two GroupLayouts below;
		// the inner jPanelReversion carries the gray border and all five rows.
		jPanelReversion = new javax.swing.JPanel();
		tReversionMovingDist = new MicrobeJTextField();
		jLabelDistance6 = new javax.swing.JLabel();
		jLabelDistance10 = new javax.swing.JLabel();
		jCbReversionMode = new AutoComboBox();
		jLabelDistance7 = new javax.swing.JLabel();
		tReversionDirection = new MicrobeJTextField();
		jLabelDistance8 = new javax.swing.JLabel();
		bReversionColor1 = new ColorSelector();
		jLabelDistance9 = new javax.swing.JLabel();
		cbListResult = new MicrobeJCheckBox();

		jPanelReversion
				.setBorder(
						javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		tReversionMovingDist.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		tReversionMovingDist.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		// Initial text only; setParameters overwrites it with the stored threshold or "default".
		tReversionMovingDist.setText("1");
		tReversionMovingDist.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

		jLabelDistance6.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelDistance6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelDistance6.setText("Threshold:");
		jLabelDistance6.setToolTipText("");

		jLabelDistance10.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelDistance10.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelDistance10.setText("Mode:");
		jLabelDistance10.setToolTipText("");

		jCbReversionMode.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		// Designer placeholder items, replaced by the constructor with TimePoint.DISTANCE_MODE.
		jCbReversionMode
				.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Raw", "Filtered", "Filtered DP" }));
		jCbReversionMode.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCbReversionModeActionPerformed(evt);
			}
		});

		jLabelDistance7.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelDistance7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelDistance7.setText("Direction [°]:");
		jLabelDistance7.setToolTipText("");

		tReversionDirection.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		tReversionDirection.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		// Initial text only; setParameters replaces it with the range string from getRange.
		tReversionDirection.setText("1");
		tReversionDirection.setToolTipText("");

		jLabelDistance8.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelDistance8.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelDistance8.setText("Color:");
		jLabelDistance8.setToolTipText("");

		bReversionColor1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bReversionColor1ActionPerformed(evt);
			}
		});

		jLabelDistance9.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		jLabelDistance9.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelDistance9.setText("List Result:");
		jLabelDistance9.setToolTipText("");

		cbListResult.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		// The caption is a single space; the row's visible text comes from the separate "List
		// Result:" label.
		cbListResult.setText(" ");
		cbListResult.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbListResult.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbListResultActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanelReversionLayout = new javax.swing.GroupLayout(
				jPanelReversion);
		jPanelReversion.setLayout(jPanelReversionLayout);
		// Five label and control rows share columns: 90-pixel labels, a 4-pixel gap and 72-pixel
		// controls. The exceptions are the 20-pixel color button and the check box at its natural
		// size, and a trailing container gap absorbs any extra width.
		jPanelReversionLayout
				.setHorizontalGroup(
						jPanelReversionLayout
								.createParallelGroup(
										javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanelReversionLayout
										.createSequentialGroup().addGap(5, 5, 5)
										.addGroup(jPanelReversionLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(jPanelReversionLayout
														.createSequentialGroup()
														.addComponent(jLabelDistance6,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																90, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(4, 4, 4)
														.addComponent(tReversionMovingDist,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																72,
																javax.swing.GroupLayout.PREFERRED_SIZE))
												.addGroup(jPanelReversionLayout
														.createSequentialGroup()
														.addComponent(jLabelDistance10,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																90, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(4, 4, 4)
														.addComponent(jCbReversionMode,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																72,
																javax.swing.GroupLayout.PREFERRED_SIZE))
												.addGroup(jPanelReversionLayout
														.createSequentialGroup()
														.addComponent(jLabelDistance7,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																90, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(4, 4, 4)
														.addComponent(tReversionDirection,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																72,
																javax.swing.GroupLayout.PREFERRED_SIZE))
												.addGroup(jPanelReversionLayout
														.createSequentialGroup()
														.addComponent(jLabelDistance8,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																90, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(4, 4, 4)
														.addComponent(bReversionColor1,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																20,
																javax.swing.GroupLayout.PREFERRED_SIZE))
												.addGroup(jPanelReversionLayout
														.createSequentialGroup()
														.addComponent(jLabelDistance9,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																90, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(4, 4, 4)
														.addComponent(cbListResult)))
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		// Rows stack as threshold, mode, direction, color and list; at 20 pixels each, with
		// 5-pixel outer gaps and 2-pixel gaps between, the inner panel is 5+5×20+4×2+5 = 118
		// pixels high.
		jPanelReversionLayout.setVerticalGroup(jPanelReversionLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelReversionLayout
						.createSequentialGroup().addGap(5, 5, 5)
						.addGroup(
								jPanelReversionLayout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jLabelDistance6,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(tReversionMovingDist,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(
								jPanelReversionLayout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jCbReversionMode,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelDistance10,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(
								jPanelReversionLayout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(tReversionDirection,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelDistance7,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(
								jPanelReversionLayout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(bReversionColor1,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelDistance8,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(
								jPanelReversionLayout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(cbListResult,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabelDistance9,
												javax.swing.GroupLayout.PREFERRED_SIZE, 20,
												javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(5, 5, 5)));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				this);
		this.setLayout(layout);
		// The bordered inner panel stretches to fill this panel's width but keeps its preferred
		// height.
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jPanelReversion,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jPanelReversion,
						javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE));
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Empty; the mode index is only read by getParameters.
	 */
	private void jCbReversionModeActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Empty; the chosen color is read from the ColorSelector only in getParameters.
	 */
	private void bReversionColor1ActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void cbListResultActionPerformed(java.awt.event.ActionEvent evt) {
		// Re-runs refreshControls, whose result depends only on isEnabled() and not on the box's
		// checked state.
		refreshControls();
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton bReversionColor1;
	private javax.swing.JCheckBox cbListResult;
	private javax.swing.JComboBox jCbReversionMode;
	private javax.swing.JLabel jLabelDistance10;
	/**
	 * Threshold label whose text setUnit rewrites to include the unit.
	 */
	private javax.swing.JLabel jLabelDistance6;
	private javax.swing.JLabel jLabelDistance7;
	private javax.swing.JLabel jLabelDistance8;
	private javax.swing.JLabel jLabelDistance9;
	private javax.swing.JPanel jPanelReversion;
	private javax.swing.JTextField tReversionDirection;
	private javax.swing.JTextField tReversionMovingDist;
	// End of variables declaration//GEN-END:variables

}
