/*
 * Swing form that edits the INSIDE_* entries of a Property: tolerance, z-score, maximum distance
 * and its reference mode, a criteria string, and two flags. setParameters copies stored values
 * into the controls. getParameters first lets the parent class fill the Property, then writes the
 * controls back into it. refreshControls enables each control from the panel's enabled state, and
 * it also enables the distance field only for a chosen mode; changing the mode combo box calls it
 * again. setSimplified hides the nested panel holding the z-score, exclusive, boundary and
 * criteria rows, so only tolerance and distance stay on screen.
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
import javax.swing.SwingConstants;

/**
 * Every control field is assigned in initComponents, so each one is null until the constructor has
 * run that method.
 */
public class InsidePanel extends AbstractPanel {

	/** Creates new form InsidePanel */
	public InsidePanel(ParentPanel parentPanel) {
		super(parentPanel);
		// Must run before the next two statements, which dereference the combo box and the "from"
		// label it creates.
		initComponents();
		// Replaces the five-entry placeholder list built in initComponents with
		// Particle.INSIDE_ASSOCIATION. The INSIDE_MODE index read and written below refers to
		// positions in this array, not in the placeholder list.
		tSubParticleDistModeInside1.setModel(new DefaultComboBoxModel(
				Particle.INSIDE_ASSOCIATION));
		jLabelFrom1.setIcon(MJ.getIcon("option"));
	}

	@Override
	public void setParameters(Property properties) {
		// A null argument becomes an empty Property, so each control receives whatever an empty
		// Property yields for its key instead of failing on a null dereference.
		if (properties == null)
			properties = new Property();
		// The three numeric fields and the two checkboxes are read with a second argument ("0",
		// true or false) next to the key. INSIDE_MODE and INSIDE_CRITERIUM are read with the key
		// alone.
		tSubParticleMaxToleranceInside1.setText(properties.getS("INSIDE_TOLERANCE", "0"));
		tSubParticleThresholdInside1.setText(properties.getS("INSIDE_ZSCORE", "0"));
		tSubParticleMaxDistInside1.setText(properties.getS("INSIDE_DISTMAX", "0"));
		// The stored integer is used directly as a combo index. JComboBox.setSelectedIndex throws
		// IllegalArgumentException below -1 or at or past the entry count, so a saved mode must
		// fit within Particle.INSIDE_ASSOCIATION.
		tSubParticleDistModeInside1.setSelectedIndex(properties.getI("INSIDE_MODE"));
		tSubParticleCriteriumInside1.setText(properties.getS("INSIDE_CRITERIUM"));
		// INSIDE_EXCLUSIVE drives the checkbox labelled Exclusive, and INSIDE_OVERLAP drives the
		// one labelled Boundary.
		cbInsideNonShareable.setSelected(properties.getB("INSIDE_EXCLUSIVE", true));
		cbInsideCentroid.setSelected(properties.getB("INSIDE_OVERLAP", false));
	}

	@Override
	public Property getParameters(Property properties, int steps) {
		// The object returned by the parent is the one filled and returned here, so callers must
		// use the return value rather than rely on their argument.
		properties = super.getParameters(properties, steps);
		// When isSimplified() is true, the literal "max" is stored and the tolerance text is
		// ignored. Otherwise the text is stored as typed, for example "2.5".
		properties.set("INSIDE_TOLERANCE",
				isSimplified() ? "max" : tSubParticleMaxToleranceInside1.getText());
		properties.set("INSIDE_ZSCORE", tSubParticleThresholdInside1.getText());
		properties.set("INSIDE_DISTMAX", tSubParticleMaxDistInside1.getText());
		properties.set("INSIDE_CRITERIUM", tSubParticleCriteriumInside1.getText());
		// Flags are stored as Boolean objects and the mode as an int index, matching the getB and
		// getI reads in setParameters. getSelectedIndex gives -1 when nothing is selected.
		properties.set("INSIDE_EXCLUSIVE", Boolean.valueOf(cbInsideNonShareable.isSelected()));
		properties.set("INSIDE_OVERLAP", Boolean.valueOf(cbInsideCentroid.isSelected()));
		properties.set("INSIDE_MODE", tSubParticleDistModeInside1.getSelectedIndex());
		return properties;
	}

	@Override
	public void setUnit(String unit) {
		// Replaces the "[p]" placeholder set in initComponents; for example, unit "um" produces
		// "Tol. [um]:" and "Dist. [um]:".
		jLabelToleranceInside.setText("Tol. [" + unit + "]:");
		jLabelDistanceInside.setText("Dist. [" + unit + "]:");
	}

	@Override
	public void refreshControls() {
		// Every control follows isEnabled(), so disabling the panel greys out all inputs,
		// including the two checkboxes.
		tSubParticleMaxToleranceInside1.setEnabled(isEnabled());
		tSubParticleThresholdInside1.setEnabled(isEnabled());
		// The distance field needs both the panel enabled and a mode past the first entry. For
		// example, index 2 on an enabled panel enables it, while index 0 or -1 disables it
		// whatever the panel state.
		tSubParticleMaxDistInside1.setEnabled(isEnabled()
				&& tSubParticleDistModeInside1.getSelectedIndex() > 0);
		tSubParticleDistModeInside1.setEnabled(isEnabled());
		tSubParticleCriteriumInside1.setEnabled(isEnabled());
		cbInsideCentroid.setEnabled(isEnabled());
		cbInsideNonShareable.setEnabled(isEnabled());
	}

	@Override
	public void setSimplified(boolean simplified) {
		// Only the nested panel's visibility changes; the tolerance, distance and mode rows stay
		// visible, and this method keeps no record of the flag.
		jPanel1.setVisible(!simplified);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jPanelInside = new JPanel();
		jLabelToleranceInside = new JLabel();
		// The pattern accepts an optional minus, at least one digit, an optional dot and more
		// digits, so "-1.5", "3" and "2." match while ".5" and "1e3" do not. The same pattern is
		// used for the distance and z-score fields.
		tSubParticleMaxToleranceInside1 = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
		jLabelDistanceInside = new JLabel();
		tSubParticleMaxDistInside1 = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
		tSubParticleDistModeInside1 = new AutoComboBox();
		jLabelFrom1 = new JLabel();
		jPanel1 = new JPanel();
		jLabel181 = new JLabel();
		tSubParticleThresholdInside1 = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
		cbInsideNonShareable = new MicrobeJCheckBox();
		jLabel182 = new JLabel();
		jLabel42 = new JLabel();
		cbInsideCentroid = new MicrobeJCheckBox();
		// Inside the bracket, "+-/" is a character range covering '+', ',', '-', '.' and '/'.
		// Together with letters, digits, '_', ';', '<', '>' and '=', it requires at least one
		// character.
		tSubParticleCriteriumInside1 = new MicrobeJTextField("[A-Za-z0-9_;+-/<>=.]+");
		jLabel29 = new JLabel();

		jPanelInside.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLabelToleranceInside.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		// Placeholder text; setUnit overwrites it with the calibrated unit.
		jLabelToleranceInside.setText("Tol. [p] :");

		tSubParticleMaxToleranceInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tSubParticleMaxToleranceInside1.setHorizontalAlignment(SwingConstants.RIGHT);
		tSubParticleMaxToleranceInside1.setText("0");
		tSubParticleMaxToleranceInside1
				.setToolTipText("The maximum distance in pixels or in calibrated units allowed between maxima centers (or any point of the maxima boundary, if ?use boundary? is selected) and the closest point of the parent particle boundaries when the maxima is spatially outside the boundaries");

		jLabelDistanceInside.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelDistanceInside.setText("Dist. [p] :");

		tSubParticleMaxDistInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tSubParticleMaxDistInside1.setHorizontalAlignment(SwingConstants.RIGHT);
		tSubParticleMaxDistInside1.setText("0");
		tSubParticleMaxDistInside1
				.setToolTipText("The maximum distance in pixels or in calibrated units between the maxima center and a specific location inside the parent particle");

		tSubParticleDistModeInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		// Temporary list that the constructor replaces right after initComponents returns.
		tSubParticleDistModeInside1.setModel(new DefaultComboBoxModel(new String[] { "*none*",
				"From Part. Center", "From Part. Boundary", "From Part. Pole",
				"From Part. Pole Boundary" }));
		tSubParticleDistModeInside1
				.setToolTipText("Selects the specific location inside the parent particle");
		// Keeps the distance field's enabled state in step with the selected mode.
		tSubParticleDistModeInside1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				tSubParticleDistModeInside1ActionPerformed(evt);
			}
		});

		jLabelFrom1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		// Grey label in the second cell of the label column, beside the mode combo, so the two
		// rows read "Dist. ... from <mode>".
		jLabelFrom1.setForeground(new Color(153, 153, 153));
		jLabelFrom1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelFrom1.setText("from");

		jLabel181.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabel181.setText("Z-score:");

		tSubParticleThresholdInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tSubParticleThresholdInside1.setHorizontalAlignment(SwingConstants.RIGHT);
		tSubParticleThresholdInside1.setText("0");
		tSubParticleThresholdInside1
				.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima inside the parent particle. The background signal is measured within the respective parent boundary. Set z-score to 0 to deactivate this option");

		cbInsideNonShareable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		cbInsideNonShareable
				.setToolTipText("If checked, Maxima cannot be linked with more than one parent Particle");
		cbInsideNonShareable.setHorizontalTextPosition(SwingConstants.RIGHT);
		cbInsideNonShareable.setMargin(new Insets(0, 0, 0, 0));
		cbInsideNonShareable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cbInsideNonShareableActionPerformed(evt);
			}
		});

		jLabel182.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabel182.setText("Exclusive:");

		jLabel42.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabel42.setText("Boundary:");

		cbInsideCentroid.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		cbInsideCentroid
				.setToolTipText("If checked, uses any point of the maxima boundary instead of the Maxima center to determine whether the maxima is spatially inside or outside the detected boundary of the parent particle");
		cbInsideCentroid.setHorizontalTextPosition(SwingConstants.RIGHT);
		cbInsideCentroid.setMargin(new Insets(0, 0, 0, 0));
		cbInsideCentroid.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cbInsideCentroidActionPerformed(evt);
			}
		});

		tSubParticleCriteriumInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tSubParticleCriteriumInside1.setToolTipText("");
		tSubParticleCriteriumInside1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				tSubParticleCriteriumInside1ActionPerformed(evt);
			}
		});

		jLabel29.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabel29.setText("Criteria:");

		// Lays out four rows (Z-score, Exclusive, Boundary, Criteria), each with a 54-pixel label,
		// a 4-pixel gap and an 80-pixel control. The trailing container gap absorbs extra width so
		// the columns keep their size.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						jPanel1Layout
								.createSequentialGroup()
								.addGap(5, 5, 5)
								.addGroup(
										jPanel1Layout
												.createParallelGroup(Alignment.LEADING, false)
												.addGroup(
														jPanel1Layout
																.createSequentialGroup()
																.addGroup(
																		jPanel1Layout
																				.createParallelGroup(
																						Alignment.LEADING)
																				.addComponent(jLabel29,
																						GroupLayout.PREFERRED_SIZE,
																						54,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(
																						jLabel182,
																						GroupLayout.PREFERRED_SIZE,
																						54,
																						GroupLayout.PREFERRED_SIZE))
																.addGap(4, 4, 4)
																.addGroup(
																		jPanel1Layout
																				.createParallelGroup(
																						Alignment.LEADING)
																				.addComponent(
																						cbInsideNonShareable,
																						GroupLayout.PREFERRED_SIZE,
																						80,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(
																						tSubParticleCriteriumInside1,
																						GroupLayout.PREFERRED_SIZE,
																						80,
																						GroupLayout.PREFERRED_SIZE)))
												.addGroup(
														jPanel1Layout
																.createSequentialGroup()
																.addComponent(jLabel181,
																		GroupLayout.PREFERRED_SIZE,
																		54,
																		GroupLayout.PREFERRED_SIZE)
																.addGap(4, 4, 4)
																.addComponent(tSubParticleThresholdInside1,
																		GroupLayout.PREFERRED_SIZE,
																		80,
																		GroupLayout.PREFERRED_SIZE))
												.addGroup(
														jPanel1Layout
																.createSequentialGroup()
																.addComponent(jLabel42,
																		GroupLayout.PREFERRED_SIZE,
																		54,
																		GroupLayout.PREFERRED_SIZE)
																.addGap(4, 4, 4)
																.addComponent(cbInsideCentroid,
																		GroupLayout.PREFERRED_SIZE,
																		80,
																		GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Rows are 20 pixels high with 2-pixel gaps and a 2-pixel top margin, giving 2 + 4×20 +
		// 3×2 = 88 pixels in all.
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addGap(2, 2, 2)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(tSubParticleThresholdInside1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel181,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(cbInsideNonShareable,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel182,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(cbInsideCentroid,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel42,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(tSubParticleCriteriumInside1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel29,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(0, 0, 0)));

		// Places the tolerance row above a two-by-two block holding the Dist. and "from" labels
		// and the distance field and mode combo. The nested panel spans the full width below them.
		GroupLayout jPanelInsideLayout = new GroupLayout(jPanelInside);
		jPanelInside.setLayout(jPanelInsideLayout);
		jPanelInsideLayout.setHorizontalGroup(jPanelInsideLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						jPanelInsideLayout
								.createSequentialGroup()
								.addGap(5, 5, 5)
								.addGroup(
										jPanelInsideLayout
												.createParallelGroup(Alignment.LEADING, false)
												.addGroup(
														jPanelInsideLayout
																.createSequentialGroup()
																.addComponent(jLabelToleranceInside,
																		GroupLayout.PREFERRED_SIZE,
																		54,
																		GroupLayout.PREFERRED_SIZE)
																.addGap(4, 4, 4)
																.addComponent(tSubParticleMaxToleranceInside1,
																		GroupLayout.PREFERRED_SIZE,
																		80,
																		GroupLayout.PREFERRED_SIZE))
												.addGroup(
														jPanelInsideLayout
																.createSequentialGroup()
																.addGroup(
																		jPanelInsideLayout
																				.createParallelGroup(
																						Alignment.LEADING)
																				.addComponent(
																						jLabelDistanceInside,
																						GroupLayout.PREFERRED_SIZE,
																						54,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(
																						jLabelFrom1,
																						GroupLayout.PREFERRED_SIZE,
																						54,
																						GroupLayout.PREFERRED_SIZE))
																.addGap(4, 4, 4)
																.addGroup(
																		jPanelInsideLayout
																				.createParallelGroup(
																						Alignment.LEADING)
																				.addComponent(
																						tSubParticleDistModeInside1,
																						GroupLayout.PREFERRED_SIZE,
																						80,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(
																						tSubParticleMaxDistInside1,
																						GroupLayout.PREFERRED_SIZE,
																						80,
																						GroupLayout.PREFERRED_SIZE))))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));
		// Stacks a 5-pixel margin, three 20-pixel rows separated by 2-pixel gaps, the nested panel
		// at its preferred height, and a 5-pixel margin. With the nested panel at 88 pixels this
		// totals 5+20+2+20+2+20+88+5 = 162.
		jPanelInsideLayout
				.setVerticalGroup(jPanelInsideLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelInsideLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelInsideLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(tSubParticleMaxToleranceInside1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabelToleranceInside,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelInsideLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(tSubParticleMaxDistInside1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabelDistanceInside,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelInsideLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(tSubParticleDistModeInside1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabelFrom1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(0, 0, 0)
										.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)));

		// The bordered container fills the whole panel in both directions.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(
				jPanelInside, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(
				jPanelInside, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
	}

	private void tSubParticleDistModeInside1ActionPerformed(ActionEvent evt) {
		// Re-evaluates enablement so that choosing the first entry immediately disables the
		// distance field.
		refreshControls();
	}

	private void tSubParticleCriteriumInside1ActionPerformed(ActionEvent evt) {
	}

	private void cbInsideNonShareableActionPerformed(ActionEvent evt) {
	}

	private void cbInsideCentroidActionPerformed(ActionEvent evt) {
	}

	/**
	 * Stored under INSIDE_OVERLAP and shown next to the "Boundary:" label.
	 */
	private JCheckBox cbInsideCentroid;
	/**
	 * Stored under INSIDE_EXCLUSIVE and shown next to the "Exclusive:" label.
	 */
	private JCheckBox cbInsideNonShareable;
	private JLabel jLabel181;
	private JLabel jLabel182;
	private JLabel jLabel29;
	private JLabel jLabel42;
	/**
	 * Text rewritten by setUnit.
	 */
	private JLabel jLabelDistanceInside;
	private JLabel jLabelFrom1;
	/**
	 * Text rewritten by setUnit.
	 */
	private JLabel jLabelToleranceInside;
	/**
	 * Container that setSimplified shows or hides, holding the Z-score, Exclusive, Boundary and
	 * Criteria rows.
	 */
	private JPanel jPanel1;
	private JPanel jPanelInside;
	/**
	 * Stored under INSIDE_CRITERIUM.
	 */
	private JTextField tSubParticleCriteriumInside1;
	/**
	 * Its selected index is saved as INSIDE_MODE and gates the distance field in refreshControls.
	 */
	private JComboBox tSubParticleDistModeInside1;
	/**
	 * Stored under INSIDE_DISTMAX and enabled only when a mode past index 0 is selected.
	 */
	private JTextField tSubParticleMaxDistInside1;
	/**
	 * Stored under INSIDE_TOLERANCE, but written as "max" when isSimplified() is true.
	 */
	private JTextField tSubParticleMaxToleranceInside1;
	/**
	 * Stored under INSIDE_ZSCORE.
	 */
	private JTextField tSubParticleThresholdInside1;
}
