/*
 * Raw-data table panel for a Result, with a toolbar that adds a column from a title and a formula,
 * opens a window of computed-column tabs, or adds a sub-result panel. The title and formula fields
 * feed addHeading, through either the plus button or the Enter key in the formula field. The
 * formula field offers completions from the result's auto-text list. openColumns keeps one Columns
 * window in columnsFrame. Each tab writes its settings back into the result's template and then
 * sets that template on the model again.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.MultiClusterizePanel;
import com.quatetec.resultJ.panels.MultiCorrectionPanel;
import com.quatetec.resultJ.panels.MultiPanel;
import com.quatetec.resultJ.panels.MultiRScriptPanel;
import com.quatetec.resultJ.panels.MultiTypePanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJTextHintUI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EditListPanelResult extends EditListPanel implements KeyListener {

	private JPanel toolbar;

	private JLabel equal;
	private JTextField label;
	private AutoTextField formula;
	private JButton bSelect1, bSelect2, bSelect3, bSelect4;

	/**
	 * The Result shown here; it also supplies the model, the template and the auto-text list.
	 */
	private Result result;
	/**
	 * Columns window; it is reused while it is showing and rebuilt otherwise.
	 */
	private JFrame columnsFrame;

	public EditListPanelResult(Result result) {
		this(result, true);
	}

	public EditListPanelResult(Result result, boolean editButton) {
		super(result, editButton);

		this.result = result;

		setPreferredSize(new Dimension(750, 375));

		// Must run after result is set, because initTools reads result's auto-text list for the
		// formula field.
		initTools();
		// Columns keep their own widths instead of being resized to fit the panel.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setPopupActive(true);
	}

	public void updateList() {

	}

	@Override
	public String getIcon() {
		return "data_table_mini";
	}

	@Override
	public String getTipLabel() {
		return "Raw data";
	}
	
	/**
	 * Adds a ResultRaw panel whose properties carry the model's active label as HEADING, an empty
	 * FILTER and the given MODE. The sub-panel button passes mode 1. Nothing happens when result
	 * is null.
	 */
	public void addsubResult(int mode) {
		if (result != null) {
			Property p = new Property();
			p.set("HEADING", result.getModel().getActiveLabel(true));
			p.set("FILTER", "");
			p.set("MODE", mode);
			result.addPanel(new ResultRaw(result, p));
		}
	}

	/**
	 * Opens the computed columns of the result's template, a tab each: categories, corrections,
	 * clusterizations and R scripts. The run button of a tab keeps its settings in the template
	 * and computes the columns into the table.
	 */
	public void openColumns() {
		// A new window is built only when none exists or the previous one is no longer showing.
		// Otherwise the existing window is just brought to the front below.
		if (columnsFrame == null || !columnsFrame.isShowing()) {
			final ResultTemplate template = result.getResultTemplate();
			// The first tab is a type panel that reports CATEGORIES as its property label.
			MultiPanel[] panels = {new MultiTypePanel(this) {
				@Override
				public String getPropertyLabel() {
					return "CATEGORIES";
				}
			}, new MultiCorrectionPanel(this), new MultiClusterizePanel(this), new MultiRScriptPanel(this)};
			// Titles are matched to panels by array index, so both arrays must keep the same order
			// and length.
			String[] titles = {"Categories", "Corrections", "Clusterizations", "R scripts"};
			JTabbedPane tabs = new JTabbedPane();
			for (int i = 0; i < panels.length; i++) {
				final MultiPanel panel = panels[i];
				panel.setModel(result.getModel());
				// Every tab starts from the template's current properties, so settings saved
				// earlier reappear.
				panel.setParameters(template.getProperties());
				panel.addButtonActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// LEVEL_ALL writes every parameter of this tab into the shared template
						// properties. Setting the template on the model again is what makes the
						// model use them.
						panel.getParameters(template.getProperties(), LEVEL_ALL);
						result.getModel().setTemplate(template);
					}
				});
				tabs.addTab(titles[i], panel);
			}
			columnsFrame = new JFrame("Columns");
			columnsFrame.getContentPane().add(tabs);
			columnsFrame.pack();
			columnsFrame.setResizable(false);
			columnsFrame.setIconImage(RJ.getIcon("icone").getImage());
			columnsFrame.setVisible(true);
		}
		columnsFrame.toFront();
	}

	/**
	 * Builds the heading as title#formula, or the formula alone when the title is empty. For
	 * example, title "Ratio" and formula "A/B" give "Ratio#A/B". A title with an empty formula
	 * still adds "Ratio#". When both fields are empty, nothing is added and nothing is cleared.
	 */
	public void addHeading() {
		String label = this.label.getText();
		label += (label.length() > 0) ? "#" : "";
		String content = label + formula.getText();
		if (content.length() > 0) {
			table.addHeading(content);
			this.label.setText("");
			formula.setText("");
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter in the formula field does the same as the plus button.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			addHeading();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * Builds one toolbar row: the columns button, the title field, an "=" label, the formula
	 * field, the add-column button and the sub-result button.
	 */
	public final void initTools() {

		toolbar = getToolBarPanel();
		label = new JTextField();
		equal = new JLabel();
		// Delimiter characters handed to AutoTextField; they include '#', which addHeading uses to
		// join the title and the formula.
		Character[] delimiters = new Character[] { ' ', ';', '>', '<', '=', '&', '|', '+', '-', '*', '/', '#' };
		formula = new AutoTextField(result.getAutoTextList(), delimiters);
		bSelect1 = new JButton();
		bSelect2 = new JButton();
		bSelect3 = new JButton();
		bSelect4 = new JButton();

		label.setUI(new MicrobeJTextHintUI("Title"));
		formula.setUI(new MicrobeJTextHintUI("Formula"));
		bSelect1.setUI(new MicrobeJButtonUI());
		bSelect2.setUI(new MicrobeJButtonUI());
		bSelect3.setUI(new MicrobeJButtonUI());
		bSelect4.setUI(new MicrobeJButtonUI(false));

		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setText("");
		label.setFont(new Font("Tahoma", Font.PLAIN, 10));

		equal.setText("=");
		equal.setFont(new Font("Tahoma", Font.PLAIN, 10));

		formula.setHorizontalAlignment(SwingConstants.LEFT);
		formula.setText("");
		formula.setAutoscrolls(false);
		formula.setName("");
		formula.setFont(new Font("Tahoma", Font.PLAIN, 10));
		// This panel listens for keys on the formula field only, so Enter in the title field adds
		// nothing.
		formula.addKeyListener(this);

		bSelect2.setVisible(true);
		bSelect2.setMargin(new Insets(2, 2, 2, 2));
		bSelect2.setIcon(RJ.getIcon("plus"));
		bSelect2.setToolTipText("Add a new Column");
		bSelect2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addHeading();
			}
		});

		bSelect3.setMargin(new Insets(2, 2, 2, 2));
		bSelect3.setIcon(RJ.getIcon("sub_panel_mini"));
		bSelect3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addsubResult(1);
			}
		});

		bSelect4.setMargin(new Insets(2, 2, 2, 2));
		bSelect4.setIcon(RJ.getIcon("addColumn"));
		bSelect4.setToolTipText("Columns");
		bSelect4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openColumns();
			}
		});

		// Horizontally, the formula field may grow to Short.MAX_VALUE and so takes the spare
		// width, while the buttons keep fixed widths of 20 to 22 pixels.
		GroupLayout toolLayout = new GroupLayout(toolbar);
		toolbar.setLayout(toolLayout);
		toolLayout.setHorizontalGroup(
				toolLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(toolLayout.createSequentialGroup()
						
								.addComponent(bSelect4, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								
								.addComponent(label, GroupLayout.DEFAULT_SIZE, 94, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								.addComponent(equal, GroupLayout.DEFAULT_SIZE, 5, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								
								.addComponent(formula, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
								.addGap(2, 2, 2)
								
								.addComponent(bSelect2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								.addComponent(bSelect3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)));

		// Vertically, every component is 20 pixels high, aligned at the top.
		toolLayout.setVerticalGroup(
				toolLayout.createParallelGroup(GroupLayout.Alignment.LEADING)								
						.addComponent(bSelect4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(equal, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(formula, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(bSelect2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(bSelect3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE));
	}
}
