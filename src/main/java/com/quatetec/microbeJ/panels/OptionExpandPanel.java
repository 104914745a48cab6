/*
 * Check box option that shows its child panel in a separate window instead of below the header.
 * getDisplayedPanel returns null, so the inherited layout holds only the header row. expand opens
 * a new window when none is showing and otherwise brings the open one forward; close and hidePanel
 * dispose it.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class OptionExpandPanel extends OptionCheckBoxPanel {
	
	private JFrame subFrame;
	
	public OptionExpandPanel(ParentPanel parent, AbstractPanel panel) {
		super(parent, panel);
	}
	
	@Override
	public void close() {
		if(subFrame != null) subFrame.dispose();
	}

	public boolean isResizable() { return false; }
	
	@Override
	public void expand() {
		// Only the enabled state is checked here, not the active state; refreshControls runs
		// either way.
		if(isEnabled()) {
			if(childPanel != null && (subFrame == null || !subFrame.isShowing())) {
				subFrame = new JFrame();
				subFrame.getContentPane().add(childPanel);
				subFrame.pack();
				subFrame.setTitle(getTitle());
				subFrame.setResizable(isResizable());
				if (childPanel instanceof WindowFocusListener) {
					subFrame.addWindowFocusListener((WindowFocusListener) childPanel);
				}
				subFrame.setIconImage(getIcon().getImage());
				subFrame.setVisible(true);
			} else if(subFrame != null && subFrame.isShowing()){
				subFrame.setState(JFrame.NORMAL);
				subFrame.toFront();
				subFrame.requestFocus();
			}
		}
		refreshControls();
	}
	
	@Override
	public void updateSwitchIcon() {
		// The expand icon is always used, whether or not the window is open.
		switchPanel.setIcon(panelExpand);
	}
	
	@Override
	public JPanel getDisplayedPanel() {
		return null;
	}
	
	@Override
	public void hidePanel() {
		close();
	}
}
