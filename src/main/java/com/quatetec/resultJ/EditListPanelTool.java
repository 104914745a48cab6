/*
 * Base panel for an edit list, with a toolbar of tool buttons, a reset button and a parameters
 * button. Clicks on tool buttons and matching shortcut keys both end in toolAction, which receives
 * a 1-based tool number and the matching EditTool; here toolAction does nothing. The parameter
 * panel comes from the list and is shown in a separate Parameters window on demand. Images,
 * calibration and parameters are forwarded to it. Reset asks for confirmation when the table has
 * rows and wraps the list's reset in RJ's loading state.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJMultiButtonUI;

import ij.IJ;
import ij.gui.YesNoCancelDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class EditListPanelTool extends EditListPanel {

	/**
	 * One button per tool, in tool order; element i belongs to tool number i + 1.
	 */
	public JButton[] buttons;
	public JButton buttonParameter, buttonReset;
	public JPanel toolbar;
	public JFrame parametersFrame;
	
	/**
	 * Null when the list is null or offers no panel; the parameters button is disabled in that
	 * case.
	 */
	public ParameterPanel pParameters;
	public EditList listObject;
	/**
	 * Shortcut key of each tool, aligned by index with buttons; empty or null keys never match.
	 */
	public String[] shortCut;
	private EditTool[] tools;
	
	public EditListPanelTool(EditList list) {
		this(list, true);
	}
	
	public EditListPanelTool(EditList list, boolean createItems) {
		super(list, createItems);
		
		// Runs before listObject is assigned, which is why initTools reads the reset mode count
		// from its own list argument.
		initTools(list, new EditTool[0]);
		
		this.listObject = list;
		// The parameter panel is requested with a null parent.
		this.pParameters = (this.listObject != null) ? this.listObject.getParametersPanel(null) : null;
		// Must follow initTools, which is where buttonParameter is created.
		buttonParameter.setEnabled(pParameters != null);
	}

	/**
	 * Replaces the list. The parameter panel is replaced only when one already existed, and an
	 * open Parameters window is disposed because it holds the old panel. If there was no panel
	 * before, pParameters stays null even when the new list offers one.
	 */
	@Override
	public void setList(EditList list) {
		super.setList(list);
		this.listObject = list;
		if(pParameters != null) {
			pParameters = (list != null) ? list.getParametersPanel(null) : null;
			if(parametersFrame != null) {
				parametersFrame.dispose();
				parametersFrame = null;
			}
		}
	}
	
	/**
	 * Installs a new tool set and rebuilds all buttons and the toolbar layout. The tools argument
	 * must not be null, because its length is read.
	 */
	public final void initTools(EditList list, EditTool[] tools) {
		this.tools = tools;
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final Object source = e.getSource();
				if (source instanceof JButton) {
					// button names are 1-based tool numbers
					final int index = Integer.parseInt(((JButton) source).getName());
					EditTool editTool = null;
					// The tools field is read at click time, so a later initTools call changes
					// what existing listeners resolve. A number outside that array gives
					// toolAction a null EditTool instead of failing.
					if(EditListPanelTool.this.tools != null && index - 1 >= 0 && index - 1 < EditListPanelTool.this.tools.length)
						editTool = EditListPanelTool.this.tools[index - 1];
					toolAction(index, editTool);
				}
			}
		};
		
		int toolCount = tools.length;
		buttons = new JButton[toolCount];
		shortCut = new String[toolCount];
		
		for (int index = 0; index < toolCount; index++) {			
			// getButton receives the 0-based index and names the button index + 1, which the
			// listener above parses back.
			buttons[index] = tools[index].getButton(index, actionListener);
			shortCut[index] = tools[index].key;
		}
		
		buttonParameter = new JButton();
		buttonParameter.setIcon(RJ.getIcon("parameters_mini"));
		buttonParameter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openParameters();
			}
		});
		
		// A null list counts as zero modes, which gives the plain reset button.
		int resetModes = (list != null) ? list.getResetModeCount() : 0;
		// With two or more modes, the reset button gets a JButtonWheelListener over two reset
		// tools and has no action listener. The index that listener passes to action becomes the
		// reset mode.
		if(resetModes > 1) {
			buttonParameter.setUI(new MicrobeJButtonUI());
			EditTool[] resetTools = new EditTool[] {
					new EditTool(RJ.getIcon("refresh_small"), "Reset all the position", ""),
					new EditTool(RJ.getIcon("refresh_small_position"), "Reset the active position", "")
			};
			buttonReset = new JButton();
			buttonReset.addMouseWheelListener(new JButtonWheelListener(buttonReset, resetTools) {
				@Override
				public void action(int index) {
					reset(index);
				}
			});
			buttonReset.setUI(new MicrobeJMultiButtonUI());
		} else {
			buttonReset = new JButton();
			buttonReset.setIcon(RJ.getIcon("refresh_small"));
			buttonReset.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					reset(0);
				}
			});
		}
		
		toolbar = getToolBarPanel();
		GroupLayout toolLayout = new GroupLayout(toolbar);
		toolbar.setLayout(toolLayout);
		GroupLayout.SequentialGroup hSeq = toolLayout.createSequentialGroup();
        GroupLayout.ParallelGroup vPar = toolLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        for (int i = 0; i < toolCount; i++) {
        		hSeq.addComponent(buttons[i], GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
            hSeq.addGap(2, 2, 2);
        		vPar.addComponent(buttons[i], GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
        }
        // This flexible gap absorbs all spare width, which keeps reset and parameters at the right
        // end of the row.
        hSeq.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        hSeq.addComponent(buttonReset, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
        hSeq.addGap(2, 2, 2);
        hSeq.addComponent(buttonParameter, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
        vPar.addComponent(buttonReset, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);        
        vPar.addComponent(buttonParameter, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
		toolLayout.setHorizontalGroup(toolLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(hSeq));
		toolLayout.setVerticalGroup(vPar);
	}

	@Override
	public void addItem() {
	}
	
	/**
	 * Index is 0-based; returns null when no button exists at that position.
	 */
	public JButton getTool(int index) {
		if(buttons != null && index >= 0 && index < buttons.length)
			return buttons[index];
		else
			return null;
	}

	/**
	 * Out-of-range indices are ignored.
	 */
	public void setToolActive(int index, boolean enabled) {
		if(buttons != null && index >= 0 && index < buttons.length)
			buttons[index].setEnabled(enabled);
	}
	
	/**
	 * Only non-null images reach the parameter panel, while calibration is forwarded even when
	 * null.
	 */
	@Override
	public void setImage(ImPlus image) {
		super.setImage(image);
		if (image != null && pParameters != null)
			pParameters.setImage(image);
	}

	@Override
	public void setCalibration(ImCalibration calibration) {
		super.setCalibration(calibration);
		if (pParameters != null)
			pParameters.setCalibration(calibration);
	}

	@Override
	public void updateTools(int index) {
		super.updateTools(index);
	}

	@Override
	public void handleOverlayEvent(OverlaySelectionEvent e) {
	}

	public void toolAction(int nTool, EditTool tool) {
	}
	
	/**
	 * The fields stay set after closing; a disposed frame is not showing, so isParameterActive
	 * then returns false.
	 */
	@Override
	public void close() {
		super.close();
		if (pParameters != null) {
			pParameters.close();
		}
		if(parametersFrame != null) {
			parametersFrame.dispose();
		}
	}

	@Override
	public boolean isParameterActive() {

		return parametersFrame != null && parametersFrame.isShowing();
	}

	/**
	 * Parameters are dropped when there is no panel; otherwise the panel is also enabled.
	 */
	@Override
	public void setParameters(Property parameters) {
		if(pParameters != null) {
			pParameters.setParameters(parameters);
			pParameters.setEnabled(true);
		}
	}

	/**
	 * Wraps the same parameter panel in a new window only when it is a JPanel and no window is
	 * showing; an already showing window is left untouched. Deactivating or closing the window
	 * calls the list's updateParametersPanel, and closing also closes the panel.
	 */
	public void openParameters() {
		if (pParameters != null && pParameters instanceof JPanel && (parametersFrame == null || !parametersFrame.isShowing())) {
			parametersFrame = new JFrame();
			pParameters.setEnabled(true);
			final JPanel panel = (JPanel) pParameters;
			parametersFrame.getContentPane().add(panel);
			parametersFrame.pack();
			parametersFrame.setTitle("Parameters");
			parametersFrame.setResizable(false);
			parametersFrame.setIconImage(RJ.getIcon("icone").getImage());
			parametersFrame.setVisible(true);
			parametersFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowDeactivated(WindowEvent e) {
					if (listObject != null) {
						listObject.updateParametersPanel();
					}
				}

				@Override
				public void windowClosing(WindowEvent e) {
					if (listObject != null) {
						listObject.updateParametersPanel();
					}
					pParameters.close();
				}
			});
		}
	}

	public void reset() {
		reset(0);
	}

	/**
	 * Message shown in the confirmation dialog of reset.
	 */
	public String getDefaultResetMsg() {
		return "Are you sure you want to re-detect these Particles?";
	}

	/**
	 * With rows in the table, the list is reset only if the user presses Yes; No or Cancel leaves
	 * it as is. An empty table is reset without asking. The loading state is set before the list's
	 * reset and cleared after it.
	 */
	public void reset(int mode) {
		if (table.getRowCount() > 0) {
			YesNoCancelDialog g = new YesNoCancelDialog(IJ.getInstance(), "Detection", getDefaultResetMsg());
			if (g.yesPressed()) {
				RJ.setLoadingState(true);
				listObject.reset(mode);
				RJ.setLoadingState(false);
			}
		} else {
			RJ.setLoadingState(true);
			listObject.reset(mode);
			RJ.setLoadingState(false);
		}
	}

	/**
	 * Calls toolAction for the first tool whose non-empty shortcut equals key, using the same
	 * 1-based number as the button path. For example, a match on the third tool gives
	 * toolAction(3, tools[2]). Keys that match nothing do nothing.
	 */
	@Override
	public void keyAction(String key) {
		for (int i = 0; i < shortCut.length; i++) {
			if (shortCut[i] != null && shortCut[i].length() > 0) {
				if (shortCut[i].equals(key)) {
					EditTool editTool = null;
					if(tools != null && i >= 0 && i < tools.length)
						editTool = tools[i];
					toolAction(i + 1, editTool);
					break;
				}
			}
		}
	}
}
