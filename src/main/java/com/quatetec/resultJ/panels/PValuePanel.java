/*
 * Shows the chart's p-values in a six-column table (two category labels, formatted value, color,
 * stroke, visibility) and lets the user restyle them. A click on a row opens a color or thickness
 * swatch popup or flips the visibility flag. Each choice is written back with setValueAt, and the
 * model's overridden fireTableCellUpdated then runs the update chain. That chain copies every
 * row's color, stroke and visibility into the chart's PValue objects, asks the chart to restyle,
 * and rebuilds the whole model. Column indices 3, 4 and 5 are shared by the renderers, the click
 * handler and updateSelection.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorIcon;
import com.quatetec.resultJ.ColorListener;
import com.quatetec.resultJ.ColorSwatch;
import com.quatetec.resultJ.PValue;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.Thickness;
import com.quatetec.resultJ.ThicknessListener;
import com.quatetec.resultJ.ThicknessSwatch;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class PValuePanel extends JPanel
    implements ThicknessListener, ColorListener
{

    /**
     * Source of the PValue array; when null the table is empty and edits are not pushed anywhere.
     */
    private ResultChart chart;

    /**
     * Row of the most recent valid click, -1 until the first one.
     */
    private int activeRow;

    /**
     * Last color popup; handleColor acts only once it exists and hides it before writing the
     * chosen color.
     */
    private JPopupMenu popupColor;

    /**
     * Last thickness popup, used by handleThickness the same way as the color popup.
     */
    private JPopupMenu popupThickness;

    /**
     * Model cell the open popup edits; set on each click before the popup is shown and read back
     * by the swatch callbacks.
     */
    private int popupRow;

    private int popupCol;

    private JLabel jLabel4;

    private JPanel jPanel1;

    private JPanel jPanel13;

    private JTable jPvalueTable;

    private JScrollPane jScrollPane1;

    public PValuePanel(ResultChart chart)
    {
        // The table must exist before the listener and renderers below are attached to it.
        initComponents();

        activeRow = -1;

        jPvalueTable.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                // rowAtPoint and columnAtPoint return -1 outside any cell, which
                // handleTableSelection ignores.
                int row = jPvalueTable.rowAtPoint(e.getPoint());
                int col = jPvalueTable.columnAtPoint(e.getPoint());

                handleTableSelection(row, col);
            }
        });

        jPvalueTable.setFont(new Font("Tahoma", Font.PLAIN, 10));

        // Renderers are chosen by getColumnClass, so this one draws column 3 as a centered 10x10
        // swatch instead of text.
        jPvalueTable.setDefaultRenderer(Color.class,
                                        new DefaultTableCellRenderer()
                                        {

                                            @Override
                                            public Component
                                            getTableCellRendererComponent(JTable table,
                                                                          Object value,
                                                                          boolean isSelected,
                                                                          boolean hasFocus,
                                                                          int row,
                                                                          int column)
                                            {
                                                JLabel component = new JLabel("",
                                                                              SwingConstants.CENTER);
                                                // The cast needs a Color; refreshPValues puts
                                                // RJ.TRANSPARENT in place of a null color so this
                                                // cell always holds one.
                                                component.setIcon(new ColorIcon((Color) value, 10, 10));
                                                component.setBackground(isSelected ? table.getSelectionBackground()
                                                                        : table.getBackground());
                                                // Without opaque a JLabel paints no background, so
                                                // the selection highlight would not show.
                                                component.setOpaque(true);
                                                return component;
                                            }
                                        });

        // Maps an Integer cell to one of two icons: 0 or any non-Integer value gives
        // layer_backward, every other value gives layer_forward.
        jPvalueTable.setDefaultRenderer(Integer.class,
                                        new DefaultTableCellRenderer()
                                        {

                                            @Override
                                            public Component
                                            getTableCellRendererComponent(JTable table,
                                                                          Object value,
                                                                          boolean isSelected,
                                                                          boolean hasFocus,
                                                                          int row,
                                                                          int column)
                                            {
                                                JLabel component = new JLabel("", SwingConstants.CENTER);

                                                int v = value instanceof Integer ? (int) value : 0;
                                                component.setIcon(v == 0 ? RJ.getIcon("layer_backward") : RJ.getIcon("layer_forward"));
                                                component.setBackground(isSelected ? table.getSelectionBackground()
                                                                        : table.getBackground());
                                                component.setOpaque(true);

                                                return component;
                                            }
                                        });

        jPvalueTable.setDefaultRenderer(Boolean.class,
                                        new DefaultTableCellRenderer()
                                        {

                                            @Override
                                            public Component
                                            getTableCellRendererComponent(JTable table,
                                                                          Object value,
                                                                          boolean isSelected,
                                                                          boolean hasFocus,
                                                                          int row,
                                                                          int column)
                                            {
                                                // A fresh check box per call reflects the cell's
                                                // Boolean; a non-Boolean value leaves it unchecked.
                                                JCheckBox component = new JCheckBox();
                                                if (value instanceof Boolean) {
                                                    component.setSelected((boolean) value);
                                                }
                                                component.setUI(new MicrobeJCheckBoxUI());
                                                component.setBackground(isSelected ? table.getSelectionBackground()
                                                                        : table.getBackground());
                                                return component;
                                            }
                                        });

        // Column 4 holds a Thickness wrapper, and its own getIcon supplies the picture of the
        // stroke.
        jPvalueTable.setDefaultRenderer(Thickness.class,
                                        new DefaultTableCellRenderer()
                                        {

                                            @Override
                                            public Component
                                            getTableCellRendererComponent(JTable table,
                                                                          Object value,
                                                                          boolean isSelected,
                                                                          boolean hasFocus,
                                                                          int row,
                                                                          int column)
                                            {
                                                JLabel component = new JLabel("",
                                                                              SwingConstants.CENTER);
                                                component.setIcon(((Thickness) value).getIcon());
                                                component.setBackground(isSelected ? table.getSelectionBackground()
                                                                        : table.getBackground());
                                                component.setOpaque(true);
                                                return component;
                                            }
                                        });

        // Runs last so the listener and renderers are in place before the first model is built.
        setChart(chart);
    }

    /**
     * Replaces the source chart and rebuilds the table from it; the constructor relies on this for
     * the first fill.
     */
    public final void setChart(ResultChart chart)
    {
        this.chart = chart;
        refreshPValues();
        refreshControls();
    }

    /**
     * Builds a fresh model from the chart on each call, dropping any earlier model and its rows.
     */
    public void refreshPValues()
    {
        if (chart != null) {
            PValue[] pvalues = chart.getPValues();
            // One row per PValue, in array order, so row i of the model always matches pvalues[i]
            // in updateSelection.
            Object[][] data = new Object[pvalues.length][6];

            for (int i = 0; i < pvalues.length; ++i) {
                data[i][0] = pvalues[i].getCategoryLabel(0);
                data[i][1] = pvalues[i].getCategoryLabel(1);
                data[i][2] = RJ.d2s(pvalues[i].getValue(), -1);
                // A null color is shown as RJ.TRANSPARENT, and updateSelection later stores that
                // value back into the PValue.
                data[i][3] = pvalues[i].getColor() != null ? pvalues[i].getColor() : RJ.TRANSPARENT;
                // Wrapped so the Thickness renderer and popup are selected by column class rather
                // than by a raw number.
                data[i][4] = new Thickness(pvalues[i].getThickness());
                data[i][5] = pvalues[i].isVisible();
            }

            // These header strings are also the keys used by getColumn below, so renaming one
            // means changing both places.
            String[] headers = new String[]{"Cat 1", "Cat 2", "Value", "Color", "Stroke", "V"};

            DefaultTableModel tableModel = new DefaultTableModel(data, headers)
            {

                // Declares column types so the renderers registered in the constructor pick the
                // right cells.
                @Override
                public Class getColumnClass(int columnIndex)
                {
                    switch (columnIndex) {
                        case 0:
                        case 1:
                        case 2:
                            return String.class;
                        case 3:
                            return Color.class;
                        case 4:
                            return Thickness.class;
                        case 5:
                            return Boolean.class;
                        default:
                            return String.class;
                    }
                }

                // No cell can be edited in place; every change goes through handleTableSelection
                // and the swatch callbacks.
                @Override
                public boolean isCellEditable(int row, int col)
                {
                    return false;
                }

                // DefaultTableModel.setValueAt calls this, so each edit first copies the table
                // back into the PValues and then rebuilds the model via updatePvalues.
                @Override
                public void fireTableCellUpdated(int row, int column)
                {
                    super.fireTableCellUpdated(row, column);
                    updateSelection();
                    updatePvalues();
                }
            };

            jPvalueTable.setModel(tableModel);
            // The popup placement in handleTableSelection computes its y position from this
            // 20-pixel row height.
            jPvalueTable.setRowHeight(20);
            // Caps the narrow columns; the Value column takes the remaining width.
            jPvalueTable.getColumn("Cat 1").setMaxWidth(40);
            jPvalueTable.getColumn("Cat 2").setMaxWidth(40);
            jPvalueTable.getColumn("Color").setMaxWidth(40);
            jPvalueTable.getColumn("Stroke").setMaxWidth(40);
            jPvalueTable.getColumn("V").setMaxWidth(20);
        }
        else {
            // A model with no rows and no columns clears the table when there is no chart.
            jPvalueTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        }
    }

    /**
     * Called by the ColorSwatch after a pick; hides the popup and writes the color into the
     * remembered cell, which starts the update chain.
     */
    @Override
    public void handleColor(Color color)
    {
        if (popupColor != null) {
            popupColor.setVisible(false);
            jPvalueTable.getModel().setValueAt(color, popupRow, popupCol);
        }
    }

    /**
     * Called by the ThicknessSwatch; the width is wrapped in a Thickness so updateSelection
     * accepts it.
     */
    @Override
    public void handleThickness(double width)
    {
        if (popupThickness != null) {
            popupThickness.setVisible(false);
            jPvalueTable.getModel().setValueAt(new Thickness(width), popupRow, popupCol);
        }
    }

    public void refreshControls()
    {
    }

    /**
     * Has the chart restyle from its now-updated PValues, then redraws the table from the chart's
     * current state.
     */
    public void updatePvalues()
    {
        if (chart != null) {
            chart.updatePValueStyle();
            refreshPValues();
        }
    }

    /**
     * Dispatches on the clicked model column: 3 opens a color popup, 4 a thickness popup, 5
     * toggles visibility, and any other column only records the active row.
     */
    public void handleTableSelection(int row, int col)
    {
        // Negative indices mean the click missed every cell.
        if (row >= 0 && col >= 0) {
            activeRow = row;

            int width = 0;
            int height = 0;

            TableModel model = jPvalueTable.getModel();
            Object value = model.getValueAt(row, col);

            switch (col) {
                // With no chart the model has no columns, so no branch here is reached.
                case 3:
                    // Color
                    if (value instanceof Color) {
                        popupRow = row;
                        popupCol = col;
                        popupColor = new JPopupMenu();
                        popupColor.setOpaque(false);
                        Color c = (Color) value;
                        ColorSwatch cp = new ColorSwatch(c);
                        cp.addColorListener(this);
                        popupColor.add(cp);
                        // The popup opens just under the clicked row; for row 2 the y offset is (2
                        // + 1) * 20 = 60 pixels, with x fixed at 80.
                        height = (row + 1) * 20;
                        width = 80;
                        popupColor.show(jPvalueTable, width, height);
                    }
                    break;
                // Same as the color case, but the swatch starts from the current stroke width and
                // the popup opens at x = 120.
                case 4:
                    // Thickness
                    popupRow = row;
                    popupCol = col;
                    popupThickness = new JPopupMenu();
                    popupThickness.setOpaque(false);
                    Thickness t = (Thickness) value;
                    ThicknessSwatch cp = new ThicknessSwatch(t.getValue());
                    cp.addThicknessListener(this);
                    popupThickness.add(cp);
                    height = (row + 1) * 20;
                    width = 120;
                    popupThickness.show(jPvalueTable, width, height);
                    break;
                // Flipping the Boolean through the model fires the update chain at once, with no
                // popup.
                case 5:
                    // Check Box
                    if (value instanceof Boolean) {
                        model.setValueAt(!((boolean) value), row, col);
                    }
                    break;
            }
        }
    }

    /**
     * Copies columns 3 to 5 of every model row into the PValue at the same index; rows beyond the
     * array are skipped.
     */
    public void updateSelection()
    {
        TableModel model = jPvalueTable.getModel();
        PValue[] pvals = chart.getPValues();
        int nRows = model.getRowCount();

        for (int row = 0; row < nRows; ++row) {
            Object color = model.getValueAt(row, 3);
            Object thickness = model.getValueAt(row, 4);
            Object visible = model.getValueAt(row, 5);

            // Guards against the model and the chart's array differing in length.
            if (row < pvals.length) {
                if (visible instanceof Boolean) {
                    pvals[row].setVisible((boolean) visible);
                }
                else {
                    pvals[row].setVisible(true);
                }

                if (color instanceof Color) {
                    pvals[row].setColor((Color) color);
                }

                if (thickness instanceof Thickness) {
                    // The PValue stores a float, so the double width from the Thickness is
                    // narrowed here.
                    pvals[row].setThickness((float) ((Thickness) thickness).getValue());
                }
            }
        }
    }

    /**
     * Builds the fixed layout: a bold "P-Value" label above a bordered scroll pane that holds the
     * table.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        jPanel1 = new JPanel();
        jPanel13 = new JPanel();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jPvalueTable = new JTable();

        // Style 1 is Font.BOLD.
        jLabel4.setFont(new Font("Tahoma", 1, 12));
        jLabel4.setText("P-Value");

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);

        jPanel13Layout.setHorizontalGroup(
                jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel13Layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(244, Short.MAX_VALUE))
        );

        jPanel13Layout.setVerticalGroup(
                jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel13Layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );
        // The light grey line border frames the table area; the empty model set next is replaced
        // by refreshPValues.
        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jPvalueTable.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        jScrollPane1.setViewportView(jPvalueTable);


        // Keeps 5-pixel margins around the header and the table, and lets the table stretch in
        // both directions.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
                                .addGap(5, 5, 5))
        );
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(0, 0, 0))
        );
    }
}
