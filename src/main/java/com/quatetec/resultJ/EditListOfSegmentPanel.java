/*
 * Tool panel for an edit list that ignores overlay selection events and adds nothing else.
 */
package com.quatetec.resultJ;

public class EditListOfSegmentPanel extends EditListPanelTool {

	public EditListOfSegmentPanel(EditList list) {
		super(list);
	}

	@Override
	public void handleOverlayEvent(OverlaySelectionEvent e) {
	}
}
