/*
 * Holds the fields of one R script run (name, data headings, series, filter, output mode and
 * script lines) and converts them to and from a Property with the keys ResultRScript reads. Both
 * run and the Add button build a new ResultRScript from getParameters, so what runs is what the
 * fields show at that moment. panelType sets the layout: type 0 shows the preview and, when there
 * is a result, the Add button; any other type hides both and only edits parameters. setModel
 * supplies the table the script runs on and fills the heading and series menus from it.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.ResultRScript;
import com.quatetec.resultJ.ui.MicrobeJMultiComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Editor of an R script run on columns of the result through Rserve: the data columns sent to R
 * (vector1, vector2... and the matrix "values"), the series, a filter, the script, and whether its
 * output is a table (the "output" variable) or the images it plots. Type 0 sits in the result
 * window with a preview and can add the script as a view of the result; type 1 edits one script
 * of a template (R_SCRIPTS), whose output becomes a column of the result.
 */
public class ResultRscriptPanel extends PanelTree {

    /**
     * Labels of the MODE index: 0 gives a table, 1 gives images; run branches on these indexes.
     */
    public static final String[] OUTPUT_MODE = {"Table", "Image"};
    private Result result;
    /**
     * 0 by default, so a new panel starts in preview mode until setPanelType changes it.
     */
    private int panelType;
    private final JTextField tName = new JTextField();
    private final MicrobeJMultiComboBox jHeadings = new MicrobeJMultiComboBox();
    private final JComboBoxMenu jSeries = new JComboBoxMenu();
    private final JTextField tFilter = new JTextField();
    private final JComboBox<String> cbMode = new JComboBox<>(OUTPUT_MODE);
    private final JTextArea tScript = new JTextArea(8, 30);
    private final JButton bRun = new JButton("Run");
    private final JButton bAdd = new JButton("Add");
    private final JScrollPane preview = new JScrollPane();

    public ResultRscriptPanel(ParentPanel parent) {
        super(parent);
        initComponents();
        // Loads empty parameters, so every field starts blank, with Table mode.
        setParameters(null);
    }

    public ResultRscriptPanel(Result result, boolean active) {
        this.result = result;
        setActive(active);
        initComponents();
        setParameters(null);
        // Without a result there is no model, and run shows "No data".
        if (result != null) setModel(result.getModel());
    }

    private void initComponents() {
        Font font = new Font("Tahoma", Font.PLAIN, 10);
        // The script area gets a monospaced font right after, overriding this loop for it.
        for (Component c : new Component[]{tName, jHeadings, jSeries, tFilter, cbMode, tScript, bRun, bAdd}) c.setFont(font);
        tScript.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
        bRun.setToolTipText("Run the script through Rserve");
        bAdd.setToolTipText("Add the script as a view of the result");
        bRun.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                run();
            }
        });
        bAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click adds a separate view built from the fields at that moment; nothing
                // happens without a result.
                if (result != null) result.addPanel(new ResultRScript(result, getParameters(new Property(), LEVEL_ALL)));
            }
        });
        JScrollPane script = new JScrollPane(tScript);
        script.setPreferredSize(new Dimension(300, 120));
        JPanel form = new JPanel();
        layoutRows(form,
                new Component[]{label("Name:"), tName},
                new Component[]{label("Data:"), jHeadings},
                new Component[]{label("Series:"), jSeries},
                new Component[]{label("Criteria:"), tFilter},
                new Component[]{label("Output:"), cbMode},
                new Component[]{label("Script:"), script},
                new Component[]{bRun, bAdd});
        setLayout(new BorderLayout());
        add(form, BorderLayout.NORTH);
        add(preview, BorderLayout.CENTER);
        // Runs here with panelType still 0; setPanelType runs it again when the type changes.
        updateButtons();
    }

    private void updateButtons() {
        // Add needs both preview mode and a result to attach the view to.
        bAdd.setVisible(panelType == 0 && result != null);
        preview.setVisible(panelType == 0);
    }

    public void setPanelType(int type) {
        this.panelType = type;
        updateButtons();
    }

    /** Takes the table the script reads, and offers its headings in the menus. */
    @Override
    public void setModel(EditListTableModel model) {
        super.setModel(model);
        if (model != null) {
            jHeadings.setMenuPopup(model.getObjectMenu("*none*"));
            jSeries.setMenuPopup(model.getObjectMenu("*none*"));
        }
    }

    @Override
    public void setParameters(Property property) {
        Property p = property != null ? property : new Property();
        super.setParameters(p);
        tName.setText(p.getS("NAME", ""));
        // HEADINGS and INSTRUCTIONS are stored as String arrays; a missing key gives an empty
        // array.
        jHeadings.setValues((String[]) p.get("HEADINGS", new String[0]));
        jSeries.setSelectedItem(PanelTree.getItem(p.getS("SERIES", "")));
        tFilter.setText(p.getS("FILTER", ""));
        // MODE defaults to 0, the Table output.
        setSelectedIndex(cbMode, p.getI("MODE", 0));
        String[] lines = (String[]) p.get("INSTRUCTIONS", new String[0]);
        // Lines are joined with newlines for editing, and getParameters splits them back.
        tScript.setText(String.join("\n", lines));
    }

    /** The keys ResultRScript reads: NAME, HEADINGS, SERIES, FILTER, MODE, INSTRUCTIONS. */
    @Override
    public Property getParameters(Property property, int level) {
        Property p = super.getParameters(property, level);
        // Only the name is trimmed; the filter and the script keep their whitespace.
        p.set("NAME", tName.getText().trim());
        p.set("HEADINGS", jHeadings.getValues());
        p.set("SERIES", PanelTree.getComboBoxLabel(jSeries));
        p.set("FILTER", tFilter.getText());
        p.set("MODE", cbMode.getSelectedIndex());
        // Splits on LF or CRLF; String.split drops trailing empty strings, so blank lines at the
        // end of the script are not stored.
        p.set("INSTRUCTIONS", tScript.getText().split("\\r?\\n"));
        return p;
    }

    /**
     * Runs the script on the table and shows its output: a table with the output column, or the
     * plotted images. Returns the shown component.
     */
    public Component run() {
        Component c;
        // Built from the fields before the checks below, since containsInstructions looks at the
        // lines the script actually stores.
        ResultRScript script = new ResultRScript(result, getParameters(new Property(), LEVEL_ALL));
        // A missing model or a script with no instructions shows a label instead of calling R.
        if (model == null || !ResultRScript.containsInstructions((String[]) script.getParameters().get("INSTRUCTIONS"))) {
            c = new JLabel(model == null ? "No data" : "No script");
        } else if (cbMode.getSelectedIndex() == 1) {
            JPanel panel = new JPanel();
            Image[] images = script.getImages(model);
            if (images != null) for (Image img : images) panel.add(new JLabel(new ImageIcon(img)));
            c = panel;
        } else {
            DefaultTableModel table = script.getTableModel(model);
            // A null table model is reported as Rserve not answering.
            c = table != null ? new JTable(table) : new JLabel("Rserve did not answer");
        }
        // The preview is set even when it is hidden (type 1), and the component is returned for
        // callers that show it elsewhere.
        preview.setViewportView(c);
        return c;
    }

    @Override
    public void updatePanel() {
        // Takes the result's model again, so the menus list its current headings.
        if (result != null) setModel(result.getModel());
    }

    @Override
    public boolean isPanelActive(ResultModel model) {
        // Any model is enough to offer the panel.
        return model != null;
    }

    @Override
    public String getIcon() {
        return "R_mini";
    }

    @Override
    public String getTipLabel() {
        return "R Script(s)";
    }
}
