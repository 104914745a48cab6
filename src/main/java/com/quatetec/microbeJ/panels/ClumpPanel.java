/*
 * Swing form with one text field for a clump area, kept in a Property under "CLUMP_AREA" as raw
 * text. setParameters copies the stored text into the field. getParameters lets the base class
 * handle the Property first and then adds the field's current text. setUnit relabels the field
 * with the squared unit.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ClumpPanel extends AbstractPanel
{
	/** Creates new form ClumpPanel */
	public ClumpPanel(ParentPanel parent) {
		super(parent);
		initComponents();
	}

	@Override
	public void setParameters(com.quatetec.resultJ.Property parameters) {
		// A null input is replaced by an empty Property, so the field shows the default "0".
		parameters = (parameters != null) ? parameters : new Property();
		tAreaGroup.setText(parameters.getS("CLUMP_AREA", "0"));
	}

	@Override
	public com.quatetec.resultJ.Property getParameters(
			com.quatetec.resultJ.Property parameters,
			int level) 
	{
		parameters = super.getParameters(parameters, level);
		// The text is stored unparsed, so non-numeric input reaches the Property exactly as typed.
		parameters.set("CLUMP_AREA", tAreaGroup.getText());		
		return parameters;
	}
	
	@Override
	public void setUnit(String unit) {
		jLabelClump1.setText("Area ["+unit+"\u00b2]:");
	}

	private void initComponents() {
		jPanelGroup = new JPanel();
		jLabelClump1 = new JLabel();
		tAreaGroup = new MicrobeJTextField();

		jPanelGroup.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLabelClump1.setFont(new Font("Tahoma", 0, 10));
		jLabelClump1.setHorizontalAlignment(SwingConstants.RIGHT);
		// Placeholder label shown until setUnit is first called.
		jLabelClump1.setText("Area [p]:");

		tAreaGroup.setFont(new Font("Tahoma", 0, 10));
		tAreaGroup.setHorizontalAlignment(SwingConstants.RIGHT);
		tAreaGroup.setText("0");
		tAreaGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tAreaGroupActionPerformed(evt);
			}
		});

		// Label and field sit side by side, each 70 px wide and 20 px tall, after a 5 px left
		// margin and with a 4 px gap between them.
		GroupLayout jPanelGroupLayout = new GroupLayout(jPanelGroup);
		jPanelGroup.setLayout(jPanelGroupLayout);
		jPanelGroupLayout.setHorizontalGroup(
				jPanelGroupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanelGroupLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabelClump1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(tAreaGroup, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addContainerGap())
				);
		jPanelGroupLayout.setVerticalGroup(
				jPanelGroupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanelGroupLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(jPanelGroupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(tAreaGroup, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelClump1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
								.addGap(5, 5, 5))
				);

		// The bordered panel fills the full width of this panel but keeps its preferred height.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jPanelGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jPanelGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				);
	}

	/**
	 * Pressing Enter in the field runs this empty handler; the value is only picked up when
	 * getParameters reads the text.
	 */
	private void tAreaGroupActionPerformed(ActionEvent evt) {                                           
	}

	// Variables declaration - do not modify
	private JLabel jLabelClump1;
	private JPanel jPanelGroup;
	/**
	 * Its text is what setParameters fills and getParameters stores under CLUMP_AREA.
	 */
	private JTextField tAreaGroup;
	// End of variables declaration
}
