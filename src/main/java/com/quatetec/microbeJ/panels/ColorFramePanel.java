/*
 * Frame option titled "Colors" with the icon MJ.getIcon returns for "icone_color", wrapping
 * whichever panel it is given.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import javax.swing.ImageIcon;

public class ColorFramePanel extends OptionFramePanel {

	public ColorFramePanel(ParentPanel parent, AbstractPanel panel) {

		super(parent, panel);
	}

	@Override
	public String getTitle() {
		return "Colors";
	}

	@Override
	public ImageIcon getIcon() {
		return MJ.getIcon("icone_color");
	}
}
