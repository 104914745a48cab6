/*
 * Option panel whose child panel opens in its own non-resizable window, titled "Options" unless a
 * subclass changes it. expand builds a window only when none is showing; close runs the superclass
 * close, then disposes the window.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.panels.AbstractOptionPanel;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class OptionFramePanel extends AbstractOptionPanel {
	
	private JFrame frame;
	
	public OptionFramePanel(ParentPanel parent, AbstractPanel panel) {
		super(parent, panel);
	}
	
	@Override
	public void close() {
		super.close();
		if(frame != null)frame.dispose();
	}
	
	public String getTitle() { return "Options"; }
	
	public ImageIcon getIcon() {
		return MJ.getIcon("icone_color");
	}
	
	public boolean isResizable() { return false; }
	
	@Override
	public void expand() {
		// An open window is left as it is, not brought to the front.
		if(frame == null || !frame.isShowing()) {
			frame = new JFrame();
			frame.getContentPane().add(childPanel);
			frame.pack();
			frame.setTitle(getTitle());
			frame.setResizable(isResizable());
			frame.setIconImage(getIcon().getImage());
			frame.setVisible(true);
		}
	}

}
