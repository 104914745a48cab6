/*
 * A JFreeChart ChartPanel tied to a ResultChart. The panel registers itself with the ResultChart,
 * which also receives the panel's chart mouse and component events, every chart change after the
 * panel's own handling, and the first chance at each popup-menu command. Both constructors end in
 * setResultChart, which also widens the draw-size limits and turns zooming on both axes on or off
 * from the zoomable flag. Commands that the ResultChart does not report as processed fall through
 * to ChartPanel's own action handling.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.JHeaderSeparator;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultChart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.event.ChartChangeEvent;

public class ResultChartPanel extends ChartPanel implements ActionListener, Serializable {

    private final ResultChart resultChart;
    private final JFreeChart chart;
    private final boolean zoomable;

    public ResultChartPanel(final ResultChart resultChart, JFreeChart chart, boolean zoomable) {
        super(chart);
        this.resultChart = resultChart;
        this.chart = chart;
        this.zoomable = zoomable;
        setResultChart();
    }

    /**
     * Creates a new ResultChartPanel.
     *
     * @param resultChart resultChart
     * @param chart the chart
     */
    public ResultChartPanel(final ResultChart resultChart, JFreeChart chart, boolean zoomable, int cropWidth, int cropHeight) {
        // The preferred size is the crop size minus 50, so a 600x400 crop gives 550x350. The draw
        // limits passed here are replaced by setResultChart. The buffer is off, and the remaining
        // flags enable the properties, save, print and zoom options and tooltips.
        super(chart, cropWidth - 50, cropHeight - 50, 200, 200, cropWidth - 70, cropHeight - 70, false, true, true, true, true, true);
        this.resultChart = resultChart;
        this.chart = chart;
        this.zoomable = zoomable;
        setResultChart();
    }

    public final void setResultChart() {
        if (resultChart != null) {
            resultChart.addChartPanel(this);
            addChartMouseListener(resultChart);
            addComponentListener(resultChart);
        }
        // A minimum draw size of 10 and a maximum of Integer.MAX_VALUE mean the chart is drawn at
        // the panel's real size instead of being scaled from a clamped size.
        setMinimumDrawWidth(10);
        setMinimumDrawHeight(10);
        setMaximumDrawWidth(Integer.MAX_VALUE);
        setMaximumDrawHeight(Integer.MAX_VALUE);
        setDomainZoomable(zoomable);
        setRangeZoomable(zoomable);
        setMenu();
    }

    @Override
    public void chartChanged(final ChartChangeEvent chartChanged) {
        super.chartChanged(chartChanged);
        if (resultChart != null) {
            resultChart.chartChanged(chartChanged);
        }
    }

    /**
     * Builds the popup menu of the panel.
     */
    public void setMenu() {
        // Replaces ChartPanel's default popup. Every item's command is routed through
        // actionPerformed below, so the ResultChart can handle it before ChartPanel does.
        JPopupMenu popup = new JPopupMenu();
        JMenuItem copy = new JMenuItem("Copy          ", RJ.getIcon("clipboard_mini"));
        copy.setActionCommand("COPY");
        copy.addActionListener(this);
        popup.add(copy);
        JMenuItem saveAs = new JMenuItem("Save as       ", RJ.getIcon("file_mini"));
        saveAs.setActionCommand("SAVE_AS");
        saveAs.addActionListener(this);
        popup.add(saveAs);
        // The layout menu is only added when a ResultChart is present.
        if (resultChart != null) {
            popup.add(resultChart.getMenuLayout());
        }
        popup.add(new JHeaderSeparator());
        JMenuItem resetZoom = new JMenuItem("Reset Zoom       ", RJ.getIcon("zoomReset"));
        resetZoom.setActionCommand("ZOOM_RESET_BOTH");
        resetZoom.addActionListener(this);
        popup.add(resetZoom);
        popup.add(new JHeaderSeparator());
        JMenuItem properties = new JMenuItem("Properties          ", RJ.getIcon("parameters_mini"));
        properties.setActionCommand("PROPERTIES");
        properties.addActionListener(this);
        popup.add(properties);
        setPopupMenu(popup);
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        // The ResultChart gets the first chance at each command; only when it returns false does
        // ChartPanel's handler run, which covers standard commands such as the zoom reset and
        // properties.
        boolean processed = false;
        if (resultChart != null) {
            processed = resultChart.menuActionPerformed(e);
        }
        if (!processed) {
            super.actionPerformed(e);
        }
    }
    private static final long serialVersionUID = 1L;
}
