/*
 * Shows the polygons of a ResultChart as a read-only table, one row per polygon, with columns for
 * name, stroke width, outline colour, fill colour, layer and visibility, and lets clicks on cells
 * change their style. Clicking a stroke or colour cell opens a popup swatch; this panel listens to
 * the swatch and writes the chosen value into the table model. Layer and visibility cells toggle
 * in place. Each setValueAt on the model ends in its fireTableCellUpdated override, which copies
 * every row back onto the chart's polygons by index, asks the chart to restyle, then rebuilds the
 * table from the chart.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorIcon;
import com.quatetec.resultJ.ColorListener;
import com.quatetec.resultJ.ColorSwatch;
import com.quatetec.resultJ.DoublePolygon;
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
import javax.swing.GroupLayout.Alignment;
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

public class PolygonPanel extends JPanel implements ThicknessListener, ColorListener {

    private ResultChart chart;
    /**
     * Row of the last cell click that had a valid row and column; -1 until the first one.
     */
    private int activeRow;
    /**
     * A new popup is created on each click of a stroke or colour cell. The latest one is kept so
     * handleThickness and handleColor can hide it once the swatch reports a value.
     */
    private JPopupMenu popupColor, popupThickness;
    /**
     * The cell that opened the latest popup; the value a swatch reports is written back into this
     * cell.
     */
    private int popupRow, popupCol;

    public PolygonPanel(ResultChart chart) {
        // Must run first, because it creates jPolygonsTable, which every following step
        // configures.
        initComponents();
        activeRow = -1;
        // Cell changes are driven by clicks because the model reports every cell as non-editable.
        // rowAtPoint and columnAtPoint return -1 outside the cells, and handleTableSelection
        // ignores that case.
        jPolygonsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = jPolygonsTable.rowAtPoint(e.getPoint());
                int col = jPolygonsTable.columnAtPoint(e.getPoint());
                handleTableSelection(row, col);
            }
        });
        jPolygonsTable.setFont(new Font("Tahoma", 0, 10));
        // Renderers are chosen by the column classes that getColumnClass declares: Color for
        // outline and fill, Integer for layer, Boolean for visibility and Thickness for stroke.
        jPolygonsTable.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel l = new JLabel("", SwingConstants.CENTER);
                // Draws a 10x10 swatch of the colour. Null colours do not reach this point,
                // because refreshPolygons replaces them with RJ.TRANSPARENT.
                l.setIcon(new ColorIcon((Color) value, 10, 10));
                l.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                l.setOpaque(true);
                return l;
            }
        });
        jPolygonsTable.setDefaultRenderer(Integer.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel l = new JLabel("", SwingConstants.CENTER);
                // A layer of 0 shows the backward icon and any other value the forward icon; a
                // value that is not an Integer is treated as 0.
                int v = (value instanceof Integer) ? (Integer) value : 0;
                l.setIcon(v == 0 ? RJ.getIcon("layer_backward") : RJ.getIcon("layer_forward"));
                l.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                l.setOpaque(true);
                return l;
            }
        });
        jPolygonsTable.setDefaultRenderer(Boolean.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // A new check box is built for every paint; a value that is not a Boolean leaves
                // it unchecked.
                JCheckBox b = new JCheckBox();
                if (value instanceof Boolean) {
                    b.setSelected((Boolean) value);
                }
                b.setUI(new MicrobeJCheckBoxUI());
                b.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                return b;
            }
        });
        jPolygonsTable.setDefaultRenderer(Thickness.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel l = new JLabel("", SwingConstants.CENTER);
                // The cast relies on the stroke column always holding a Thickness, as built by
                // refreshPolygons or written by handleThickness.
                l.setIcon(((Thickness) value).getIcon());
                l.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                l.setOpaque(true);
                return l;
            }
        });
        // Called last, so the table is first filled after all renderers are installed.
        setChart(chart);
    }

    /**
     * Swapping the chart rebuilds the table at once; a null chart leaves an empty table.
     */
    public final void setChart(ResultChart chart) {
        this.chart = chart;
        refreshPolygons();
        refreshControls();
    }

    /**
     * Rebuilds the whole model from chart.getPolygons(), so row i always mirrors polygon i. This
     * pairing by position is what updateSelection depends on when it writes rows back.
     */
    public void refreshPolygons() {
        if (chart != null) {
            DoublePolygon[] polygons = chart.getPolygons();
            // The six column indexes used here must match getColumnClass, handleTableSelection and
            // updateSelection.
            Object[][] values = new Object[polygons.length][6];
            for (int i = 0; i < polygons.length; i++) {
                values[i][0] = polygons[i].getName();
                values[i][1] = new Thickness(polygons[i].getStroke());
                // A missing outline or fill becomes RJ.TRANSPARENT. This keeps the cell a Color,
                // so the colour renderer works and the colour popup, which opens only for Color
                // values, can still be used.
                values[i][2] = (polygons[i].getColor() != null) ? polygons[i].getColor() : RJ.TRANSPARENT;
                values[i][3] = (polygons[i].getFillColor() != null) ? polygons[i].getFillColor() : RJ.TRANSPARENT;
                values[i][4] = polygons[i].getLayer();
                values[i][5] = polygons[i].isActive();
            }
            String[] names = {"Name", "Stroke", "Outline", "Fill", "Layer", "V"};
            DefaultTableModel model = new DefaultTableModel(values, names) {

                @Override
                public Class getColumnClass(int col) {
                    switch (col) {
                        case 0:
                            return String.class;
                        case 1:
                            return Thickness.class;
                        case 2:
                        case 3:
                            return Color.class;
                        case 4:
                            return Integer.class;
                        case 5:
                            return Boolean.class;
                        default:
                            return String.class;
                    }
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }

                @Override
                public void fireTableCellUpdated(int row, int column) {
                    super.fireTableCellUpdated(row, column);
                    updateSelection();
                    updatePolygons();
                }
            };
            jPolygonsTable.setModel(model);
            // The row height of 20 matches the popup offset of 20 * (row + 1) used in
            // handleTableSelection.
            jPolygonsTable.setRowHeight(20);
            // The icon columns are capped at 40 pixels and the visibility column at 20, so the
            // Name column takes the remaining width.
            jPolygonsTable.getColumn("Outline").setMaxWidth(40);
            jPolygonsTable.getColumn("Fill").setMaxWidth(40);
            jPolygonsTable.getColumn("Stroke").setMaxWidth(40);
            jPolygonsTable.getColumn("Layer").setMaxWidth(40);
            jPolygonsTable.getColumn("V").setMaxWidth(20);
        } else {
            jPolygonsTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        }
    }

    @Override
    public void handleColor(Color color) {
        if (popupColor != null) {
            popupColor.setVisible(false);
            jPolygonsTable.getModel().setValueAt(color, popupRow, popupCol);
        }
    }

    @Override
    public void handleThickness(double thickness) {
        if (popupThickness != null) {
            popupThickness.setVisible(false);
            jPolygonsTable.getModel().setValueAt(new Thickness(thickness), popupRow, popupCol);
        }
    }

    public void refreshControls() {
    }

    /**
     * Restyles the chart from the polygon settings, then rebuilds the table so it shows the
     * chart's state. Does nothing without a chart.
     */
    public void updatePolygons() {
        if (chart != null) {
            chart.updatePolygonStyle();
            refreshPolygons();
        }
    }

    /**
     * Acts on the clicked column. Stroke and colour cells open a swatch popup whose result arrives
     * later through handleThickness or handleColor. Layer and visibility cells are rewritten at
     * once, which immediately triggers the write-back chain.
     */
    public void handleTableSelection(int row, int col) {
        if (row >= 0 && col >= 0) {
            activeRow = row;
            TableModel model = jPolygonsTable.getModel();
            Object value = model.getValueAt(row, col);
            switch (col) {
                case 1:
                    popupRow = row;
                    popupCol = col;
                    popupThickness = new JPopupMenu();
                    popupThickness.setOpaque(false);
                    Thickness thickness = (Thickness) value;
                    ThicknessSwatch thicknessSwatch = new ThicknessSwatch(thickness.getValue());
                    thicknessSwatch.addThicknessListener(this);
                    popupThickness.add(thicknessSwatch);
                    // The popup opens just below the clicked row: for row 2 it is shown at (40,
                    // 60) with 20-pixel rows.
                    popupThickness.show(jPolygonsTable, 40, 20 * (row + 1));
                    break;
                case 2:
                case 3:
                    if (value instanceof Color) {
                        popupRow = row;
                        popupCol = col;
                        popupColor = new JPopupMenu();
                        popupColor.setOpaque(false);
                        Color color = (Color) value;
                        ColorSwatch colorSwatch = new ColorSwatch(color);
                        colorSwatch.addColorListener(this);
                        popupColor.add(colorSwatch);
                        popupColor.show(jPolygonsTable, 0, 20 * (row + 1));
                    }
                    break;
                case 4:
                    if (value instanceof Integer) {
                        // Toggles the layer: 0 becomes 1 and any other value becomes 0, so both 1
                        // and 3 become 0.
                        model.setValueAt(((Integer) value == 0) ? 1 : 0, row, col);
                    }
                    break;
                case 5:
                    if (value instanceof Boolean) {
                        model.setValueAt(!((Boolean) value), row, col);
                    }
                    break;
            }
        }
    }

    /**
     * Copies each table row onto polygons[i] by position; rows past the end of the polygon array
     * are ignored. A visibility cell that is not a Boolean makes the polygon active. Any other
     * cell of an unexpected type leaves that property of the polygon unchanged.
     */
    public void updateSelection() {
        TableModel model = jPolygonsTable.getModel();
        DoublePolygon[] polygons = chart.getPolygons();
        int count = model.getRowCount();
        for (int i = 0; i < count; i++) {
            Object stroke = model.getValueAt(i, 1);
            Object outline = model.getValueAt(i, 2);
            Object fill = model.getValueAt(i, 3);
            Object layer = model.getValueAt(i, 4);
            Object show = model.getValueAt(i, 5);
            if (i < polygons.length) {
                if (show instanceof Boolean) {
                    polygons[i].setActive((Boolean) show);
                } else {
                    polygons[i].setActive(true);
                }
                if (layer instanceof Integer) {
                    polygons[i].setLayer((Integer) layer);
                }
                if (outline instanceof Color) {
                    polygons[i].setColor((Color) outline);
                }
                if (fill instanceof Color) {
                    polygons[i].setFillColor((Color) fill);
                }
                if (stroke instanceof Thickness) {
                    polygons[i].setStrokeWidth(((Thickness) stroke).getValue());
                }
            }
        }
    }

    /**
     * Lays out a header panel holding a bold "Polygons" label above a grey-bordered scroll pane
     * that holds the table. The table starts with an empty model until refreshPolygons fills it.
     */
    private void initComponents() {

        jPanel13 = new JPanel();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jPolygonsTable = new JTable();

        jLabel4.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setText("Polygons");

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel13Layout.createSequentialGroup()
                    .addGap(2, 2, 2)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(227, Short.MAX_VALUE))
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel13Layout.createSequentialGroup()
                    .addGap(0, 0, 0)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jPolygonsTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        jScrollPane1.setViewportView(jPolygonsTable);
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGap(5, 5, 5))
        );
        // Vertically, the header keeps its preferred height and the scroll pane takes the
        // remaining space, starting from 217 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addComponent(jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(2, 2, 2)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
                    .addGap(5, 5, 5))
        );
    }

    private JLabel jLabel4;
    private JPanel jPanel13;
    private JTable jPolygonsTable;
    private JScrollPane jScrollPane1;
}
