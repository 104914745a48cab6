/*
 * Option panel headed by a check box that switches the option on or off, with a clickable label
 * beside it that shows or hides an optional child panel below. Subclasses supply the property key,
 * label, tooltip and default through the getters. setParameters and getParameters move the check
 * box state to and from a Property under that key, then pass the same Property to the child panel.
 * refreshControls keeps the check box colour, the switch label and the child's enabled state in
 * line with whether this panel is enabled and checked, and picks the open or collapse icon.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.panels.AbstractOptionPanel;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

public class OptionCheckBoxPanel extends AbstractOptionPanel implements ActionListener {
	
	/**
	 * Icons loaded once in the constructor: open while the child is hidden, close while it is
	 * shown, expand for variants that open the child in a window.
	 */
	protected final ImageIcon panelOpen, panelClose, panelExpand;
	/**
	 * Built by its field initializer, so it already exists when the constructor body runs.
	 */
	protected final JCheckBox cbMain = new MicrobeJCheckBox();
	protected final JLabel switchPanel;
	protected final JPanel jPanel6;
	
	// default option panel constructors
	public OptionCheckBoxPanel(ParentPanel parent) {
		// Delegates with no child panel, so the layout holds only the header row.
		this(parent, null);
	}
		
	/**
	 * The fields are assigned before initComponents because it reads them and calls
	 * getOptionLabel, getOptionToolTip and getDisplayedPanel; subclass overrides of those run
	 * before the subclass's own fields are initialized.
	 */
	public OptionCheckBoxPanel(ParentPanel parent, AbstractPanel panel) {
		super(parent, panel);
		cbMain.setForeground(Color.LIGHT_GRAY);
		jPanel6 = new JPanel();
		switchPanel = new JLabel();
		panelOpen = RJ.getIcon("extend");
		panelClose = RJ.getIcon("collapse");
		panelExpand = RJ.getIcon("expandFrame");
		initComponents();
	}
	
	// parameters and option to implement for each panel
	public JPanel getDisplayedPanel() { return childPanel; }
	/**
	 * Subclasses override these getters to give the option its icon, title, Property key, label,
	 * tooltip and default state.
	 */
	public ImageIcon getIcon() { return RJ.getIcon("parameters_mini"); }
	public String getTitle() { return "default"; }
	public String getProperty() { return ""; }
	public String getOptionLabel() { return "default"; }	
	public String getOptionToolTip() { return ""; }	
	public boolean getDefaultValue() { return false; }

	@Override
	public final void setAlwaysActive(boolean alwaysActive) {
		super.setAlwaysActive(alwaysActive);
		// The check box gets a new UI built from the always-active flag, so its look follows that
		// flag.
		cbMain.setUI(new MicrobeJCheckBoxUI(false, alwaysActive));
	}
	
	@Override
	public void setParameters(Property parameters) {
		if(parameters == null) parameters = new Property();
		// A missing key falls back to getDefaultValue(). cbMain is set directly, so
		// refreshControls does not run here. The child gets the same Property and reads its own
		// keys from it.
		cbMain.setSelected(parameters.getB(getProperty(), getDefaultValue()));
		if(childPanel != null) childPanel.setParameters(parameters);	
	}

	@Override
	public Property getParameters(Property parameters, int level) {
		if(parameters == null) parameters = new Property();
		// Below the output level nothing is written, not even the child's keys: with level 1 and
		// an output level of 2 the Property comes back unchanged.
		if(level >= getLevelOutput()) {
			parameters.set(getProperty(), isSelected());
		} else return parameters;
		if(childPanel != null) return childPanel.getParameters(parameters, level);
		return parameters;
	}

	@Override
	public void setTo(Property parameters, int level) {
		// Same level rule as getParameters, but a null Property does nothing instead of a new one
		// being created.
		if(parameters != null && level >= getLevelOutput()) {
			parameters.set(getProperty(), isSelected());
		} else return;
		if(childPanel != null) childPanel.setTo(parameters, level);
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.cbMain.setSelected(selected);
		// The refresh makes the header colour and the child's enabled state follow the new value.
		refreshControls();
	}
	
	@Override
	public boolean isSelected() {
		return cbMain.isSelected();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		refreshControls();
	}
	
	public void switchPanel(JPanel panel) {
		// The given panel is toggled only while this option is enabled and active; otherwise the
		// call does nothing.
		if(panel != null && isEnabled() && isActive()) {
			panel.setVisible(!panel.isVisible());
			refreshControls();
		}
	}

	@Override
	public void refreshControls() {
		// An always-active option is turned back on at every refresh, overriding
		// setSelected(false) or a loaded false value.
		if(isAlwaysActive()) cbMain.setSelected(true);
		cbMain.setEnabled(isEnabled());
		// Black when on, light grey when off.
		cbMain.setForeground(cbMain.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
		switchPanel.setEnabled(isEnabled() && cbMain.isSelected());
		if(childPanel != null) {
			// The child is enabled only when this panel is both enabled and checked.
			childPanel.setEnabled(isEnabled() && cbMain.isSelected());
			updateSwitchIcon();
		}
	}
	
	public void updateSwitchIcon() {
		if(childPanel != null) {			
			// Collapse icon while the child is visible, open icon while it is hidden.
			switchPanel.setIcon(childPanel.isVisible() ? panelClose : panelOpen);
		}
	}
	
	@Override
	public void expand() {
		// Toggles the child in place below the header; does nothing without a child or when
		// disabled or inactive.
		if(childPanel != null && isEnabled() && isActive()) {
            childPanel.setVisible(!childPanel.isVisible());
            refreshControls();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// With a parent, the parent's refreshControls runs in place of this panel's own.
		if(parent != null) parent.refreshControls();
		else refreshControls();
	}
	
	private void initComponents() {

		cbMain.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		cbMain.setText(getOptionLabel());
		cbMain.setToolTipText(getOptionToolTip());
		cbMain.setMargin(new Insets(0, 0, 0, 0));
		cbMain.addActionListener(this);
		switchPanel.setText(" ");
		// A click on the switch label calls expand, so a subclass that overrides expand also
		// changes what the click does.
		switchPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				expand();
			}
		});

		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(
			jPanel6Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel6Layout.createSequentialGroup()
					.addComponent(cbMain)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(switchPanel, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
					.addContainerGap())
		);
		jPanel6Layout.setVerticalGroup(
			jPanel6Layout.createParallelGroup(Alignment.LEADING)
				.addComponent(switchPanel, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE) 
				.addComponent(cbMain, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
		);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The child panel is asked for only once, here; the layout is fixed by this result.
		JPanel panel = getDisplayedPanel();
		// layout with panel
		if(panel != null) {
			layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
					.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
			);
			layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
			);
		// layout without panel
		} else {
			layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
					.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			);
			layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)				
					.addGroup(layout.createSequentialGroup()
						.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
					)
			);
		}
		// The child starts collapsed and is shown only through expand or switchPanel.
		if(panel != null) {
			panel.setVisible(false);
		}
	}
}
