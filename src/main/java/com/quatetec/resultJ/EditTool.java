/*
 * Describes one toolbar tool: its icon, its tooltip with the shortcut, its key, and an optional
 * number range chosen with the mouse wheel. The button is built once. Its name is the tool's
 * 1-based number, which EditListPanelTool's listener reads back.
 */
package com.quatetec.resultJ;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;

import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class EditTool {

	public ImageIcon icon;
	public String tip;
	public String key;
	/**
	 * Current number within the range, starting at 1 and moved by the wheel.
	 */
	public int index = 1;
	
	private int indexMin, indexMax;
	private String indexIcon; 
	
	private MicrobeJButton button;
	@SuppressWarnings("unused")
	private EditListPanel panel;
	
	/**
	 * This constructor leaves indexMin and indexMax at 0, so its button never gets a wheel
	 * listener.
	 */
	public EditTool(ImageIcon icon, String tip, String key) {
		this.icon = icon;
		setTip(tip, key);
	}
	
	public EditTool(String icon, String tip, String key) {
		this(icon, tip, key, "", 1, 1);
	}

	public EditTool(String icon, String tip, String key, String iconIndexPrefix, int indexMin, int indexMax) {
		this.icon = (icon != null && icon.length() > 0) ? RJ.getIcon(icon) : null;
		setTip(tip, key);
		this.indexMin = indexMin;
		this.indexMax = indexMax;
		indexIcon = iconIndexPrefix;		
	}
	
	/**
	 * Prefixes the tip with the key in brackets, so key "d" and tip "Delete" give "[d] Delete".
	 * The key must not be null, because its length is read.
	 */
	public final void setTip(String tip, String key) {
		this.tip = tip;
		this.tip = (key.length() > 0) ? "[" + key + "] " + this.tip : this.tip;
		this.key = key;
	}
	
	public JButton getButton(int index, ActionListener action) {
		// The button is built on the first call only; later calls return it as is and ignore the
		// new index and listener.
		if(button == null) {
			button = new MicrobeJButton();
			button.setVisible(true);
			button.setName(Integer.toString(index + 1));
			// A tool without an icon gets a disabled button.
			if(icon != null)
				button.setIcon(icon);
			else
				button.setEnabled(false);
			button.setToolTipText(tip);
			button.addActionListener(action);
			if(indexMax > indexMin) {
				button.addMouseWheelListener(new MouseWheelListener() {					
					
					@Override
					public void mouseWheelMoved(MouseWheelEvent e) {
						// Negative rotation raises the number and positive rotation lowers it,
						// clamped to indexMin..indexMax. For example, in a range of 1..3,
						// scrolling up at 3 stays at 3. The icon name is indexIcon followed by the
						// number.
						EditTool.this.index += -1 * e.getWheelRotation();
						if(EditTool.this.index < indexMin) 
							EditTool.this.index = indexMin; 
						else if(EditTool.this.index > indexMax) 
							EditTool.this.index = indexMax; 		
						button.setIcon(MJ.getIcon(indexIcon + EditTool.this.index));
					}
				});
			}
		}
		return button;
	}
}
