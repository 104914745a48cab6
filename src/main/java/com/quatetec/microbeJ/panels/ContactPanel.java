/*
 * Swing panel for the contact settings: a distance tolerance, a colour chooser and a checkbox,
 * laid out in a bordered detail box. setParameters copies three Property keys into the controls,
 * and getParameters writes the same keys back onto the Property built by the superclass, so the
 * two together round-trip the settings. refreshControls keeps the three inputs enabled or disabled
 * together with the panel, and setUnit rewrites the tolerance label. initComponents must run in
 * the constructor before any of these, since they all use its fields.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ColorSelector;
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
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ContactPanel extends AbstractPanel {
		
  /**
   * Builds the widgets immediately after the superclass constructor so the fields are non-null
   * before any setter or getter call.
   */
  public ContactPanel(ParentPanel parentPanel) {
  	super(parentPanel);
  	initComponents();        
  }    

	/**  
	 * Set Parameters
	 */
	@Override
	public void setParameters(Property property) {  
		// A null property falls back to an empty Property, so each control takes the getter's
		// default: tolerance "0" and colour RJ.TRANSPARENT.
		Property p = property != null ? property : new Property();	
		tThresholdContact1.setText(p.getS("CONTACT_DISTMAX", "0"));
		cbDistanceBoundary.setSelected(p.getB("CONTACT_DISTANCE"));
		((ColorSelector) cbColorContact).setColor(p.getC("CONTACT_COLOR", RJ.TRANSPARENT));
		// Re-applies the panel's enabled state to the freshly loaded controls.
		refreshControls();
  }
	
	/**  
	 * Get parameters
	 */
	@Override
	public Property getParameters(Property property, int levelOutput) {
		// The superclass supplies the Property, and the three contact keys are added to it; the
		// tolerance is stored as the raw field text, not parsed into a number.
		Property p = super.getParameters(property, levelOutput);
		p.set("CONTACT_DISTMAX", tThresholdContact1.getText());
		p.set("CONTACT_DISTANCE", cbDistanceBoundary.isSelected());
		p.set("CONTACT_COLOR", ((ColorSelector) cbColorContact).getColor());
		return p;
	}
	
	@Override
	public void refreshControls() {
		// All three inputs follow the panel's own isEnabled flag, so disabling the panel greys
		// them out together.
		tThresholdContact1.setEnabled(isEnabled());
		cbDistanceBoundary.setEnabled(isEnabled());
		cbColorContact.setEnabled(isEnabled());
	}
	
	@Override
	public void setUnit(String unit) {
		// Replaces the initial "Tolerance [p] :" text, for example unit "µm" gives "Tol. [µm]:".
		jLabelContact.setText("Tol. [" + unit + "]:");
	}

	/**
	 * Declared as a JButton but always created as a ColorSelector in initComponents, which the
	 * casts in setParameters and getParameters depend on.
	 */
	private JButton cbColorContact;
	private JCheckBox cbDistanceBoundary;
	private JLabel jLabel156;
	private JLabel jLabel158;
	private JLabel jLabelContact;
	private JPanel jPanelDetail;
	private JTextField tThresholdContact1;

	private void initComponents() {
		jPanelDetail = new JPanel();
		jLabelContact = new JLabel();
		// The pattern given to the field matches an optional minus sign, digits, an optional dot
		// and more digits, so "-1.5" and "3." match while ".5" does not.
		tThresholdContact1 = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
		cbDistanceBoundary = new MicrobeJCheckBox();
		jLabel156 = new JLabel();
		jLabel158 = new JLabel();
		cbColorContact = new ColorSelector();

		jPanelDetail.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLabelContact.setFont(new Font("Tahoma", 0, 10));
		jLabelContact.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelContact.setText("Tolerance [p] :");

		tThresholdContact1.setFont(new Font("Tahoma", 0, 10));
		tThresholdContact1.setHorizontalAlignment(SwingConstants.RIGHT);
		tThresholdContact1.setText("0");
		tThresholdContact1.setToolTipText("Particles with a shortest distance between their respective boundaries lower than the specified are considered as being in contact.  The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
		// Pressing Enter in the tolerance field forwards the event to
		// tThresholdContact1ActionPerformed.
		tThresholdContact1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				tThresholdContact1ActionPerformed(evt);
			}
		});

		// The checkbox carries a blank text with zero margin; its visible caption is the "Display
		// List :" label placed beside it in the layout.
		cbDistanceBoundary.setText(" ");
		cbDistanceBoundary.setToolTipText("If checked, the values of the shortest distance between particles in contact are recorded in the Results table ");
		cbDistanceBoundary.setMargin(new Insets(0, 0, 0, 0));

		jLabel156.setFont(new Font("Tahoma", 0, 10));
		jLabel156.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel156.setText("Display List :");

		jLabel158.setFont(new Font("Tahoma", 0, 10));
		jLabel158.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel158.setText("Linker :");

		cbColorContact.setFont(new Font("Tahoma", 0, 10));
		cbColorContact.setToolTipText("");

		GroupLayout jPanelDetailLayout = new GroupLayout(jPanelDetail);
		jPanelDetail.setLayout(jPanelDetailLayout);
		// Horizontally: a 5-pixel inset, a 70-pixel label column, a 4-pixel gap, then 70-pixel
		// controls (the colour button is 20 wide), with a trailing gap of at least 34 that can
		// grow.
		jPanelDetailLayout.setHorizontalGroup(jPanelDetailLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelDetailLayout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanelDetailLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelDetailLayout.createSequentialGroup().addGroup(jPanelDetailLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addComponent(jLabelContact, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)).addGap(4, 4, 4).addComponent(tThresholdContact1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelDetailLayout.createSequentialGroup().addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addGroup(jPanelDetailLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbColorContact, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDistanceBoundary, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))).addContainerGap(34, Short.MAX_VALUE)));
		// Vertically: three 20-pixel rows (tolerance, colour beside "Linker :", checkbox beside
		// "Display List :") separated by 2-pixel gaps with 5-pixel top and bottom insets, 74
		// pixels in total.
		jPanelDetailLayout.setVerticalGroup(jPanelDetailLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelDetailLayout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanelDetailLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(tThresholdContact1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelContact, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanelDetailLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbColorContact, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanelDetailLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbDistanceBoundary, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The outer layout holds only the detail box, and its maximum size of PREFERRED_SIZE keeps
		// the box from stretching beyond its preferred size.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jPanelDetail, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jPanelDetail, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
	}

	private void tThresholdContact1ActionPerformed(ActionEvent evt) {
	}

}
