/*
 * Checkbox option that wraps a ContactPanel and stores its selection under the "CONTACT" key.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.panels.ParentPanel;

public class ContactOptionPanel extends OptionCheckBoxPanel {

	public ContactOptionPanel(ParentPanel parent) {

		super(parent, new ContactPanel(parent));
	}

	@Override
	public String getOptionLabel() {

		return "Contact";
	}

	@Override
	public String getProperty() {

		return "CONTACT";
	}
}
