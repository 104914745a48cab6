/*
 * A MorphologyPanel built with its three boolean flags set to true; the one-argument constructor
 * passes showAll as false.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ChainPanel extends MorphologyPanel
{
	public ChainPanel(ParentPanel parent) {
		this(parent, false);
	}

	public ChainPanel(ParentPanel parent, boolean showAll) {
        
		super(parent, true, true, true);
	}
}
