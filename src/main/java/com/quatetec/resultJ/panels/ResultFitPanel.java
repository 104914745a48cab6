package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.PeakFit;
import com.quatetec.resultJ.PeakPoint;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultBin;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Gaussian fits of the distribution of a heading: for every series, the histogram of the values
 * (bins and range as in ResultBin) is fitted with one, two or three Gaussian peaks (or the best
 * of them), giving each peak's position, amplitude, sigma, FWHM and the R-squared of the fit.
 */
public class ResultFitPanel extends PanelTree {

    private final Result result;
    private final JComboBoxMenu data = new JComboBoxMenu();
    private final JComboBoxMenu series = new JComboBoxMenu();
    private final JComboBox<String> mode = new JComboBox<>(PeakFit.FIT_MODE_LABEL);
    private final JTextField bins = new JTextField("auto");
    private final JTextField range = new JTextField("auto");
    private final JTextField filter = new JTextField();
    private final JScrollPane table = new JScrollPane();

    public ResultFitPanel(Result result, boolean active) {
        this.result = result;
        setActive(active);
        JButton run = new JButton(RJ.getIcon("test_panel_mini"));
        run.setToolTipText("Fit");
        run.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click fits with the current settings and replaces the previous table.
                table.setViewportView(new JTable(getTable(getParameters())));
            }
        });
        JPanel form = new JPanel();
        layoutRows(form,
                new Component[]{label("Peaks:"), mode, run},
                new Component[]{label("Data:"), data},
                new Component[]{label("Series:"), series},
                new Component[]{label("Bin#:"), bins},
                new Component[]{label("Range:"), range},
                new Component[]{label("Criteria:"), filter});
        setLayout(new BorderLayout());
        add(form, BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
        updatePanel();
    }

    @Override
    public Property getParameters() {
        Property p = new Property();
        p.set("FIT_MODE", mode.getSelectedIndex());
        p.set("HEADING", getComboBoxLabel(data));
        p.set("SERIE", getComboBoxLabel(series));
        p.set("BIN", bins.getText());
        p.set("RANGE", range.getText());
        p.set("FILTER", filter.getText());
        return p;
    }

    /**
     * One row per fitted peak of every series (FIT_MODE, HEADING, SERIE, BIN, RANGE, FILTER). In
     * auto mode a later fit replaces the kept one when it fits better with no fewer peaks within
     * their bounds, and only the peaks within their bounds are listed.
     */
    public DefaultTableModel getTable(Property p) {
        String[] names = {"Series", "Peak", "x", "Amplitude", "Sigma", "FWHM", "R\u00b2"};
        DefaultTableModel model = new DefaultTableModel(names, 0);
        ResultData d = result.getModel().getResultData(new String[]{p.getS("HEADING", "")}, p.getS("SERIE", ""), "", p.getS("FILTER", ""));
        for (Object s : d.series()) {
            // NaN and infinite values are dropped, and a series with fewer than three left gives
            // no rows.
            double[] v = finite(d.getD(0, s));
            if (v.length < 3) continue;
            ResultBin bin = new ResultBin(d.getO(0, s), p.getS("RANGE", "auto"), p.getS("BIN", "auto"));
            // At least three bins are used, so one or two bins asked for become three.
            double[][] h = Geometry.getHistogram(v, bin.range.min, bin.range.max, Math.max(3, bin.nbBin));
            PeakPoint[] best = null;
            double r2 = Double.NEGATIVE_INFINITY;
            // One mode, or several when the best of them is asked for. More than one mode also
            // decides which peaks are listed below.
            int[] modes = PeakFit.getPeakFitModes(p.getI("FIT_MODE", 0));
            for (int m : modes) {
                PeakFit fit = new PeakFit(m);
                double[] params = fit.doFit(h[1], h[0], Double.NaN, 10000);
                // An empty parameter array means the fit failed, so that mode is skipped. A series
                // where every mode fails gives no rows.
                if (params.length == 0) continue;
                double r = fit.getRsquared(params);
                PeakPoint[] peaks = fit.getPeakPoints(params);
                // the first fit is kept; a later one replaces it when it fits better with no
                // fewer peaks within their bounds
                if (best == null || (r > r2 && PeakFit.getActivePeakPoints(peaks) >= PeakFit.getActivePeakPoints(best))) {
                    best = peaks;
                    r2 = r;
                }
            }
            if (best == null) continue;
            // Peaks are numbered only as they are listed, so skipped ones leave no gap: 1, 2, 3.
            int i = 1;
            for (PeakPoint peak : best) {
                // chosen among several fits, the peaks out of their bounds are left out
                if (peak == null || (modes.length > 1 && !peak.isActive())) continue;
                // Every row of a series shows the R² of the kept fit, not a per-peak value.
                model.addRow(new Object[]{d.getSeriesHeading(s).getValue(), i++, RJ.d2s(peak.x, 3), RJ.d2s(peak.amplitude, 3),
                    RJ.d2s(peak.sigma, 3), RJ.d2s(peak.fwhm, 3), RJ.d2s(r2, 4)});
            }
        }
        return model;
    }

    /**
     * Keeps the order; for example {1, NaN, 2, Infinity} gives {1, 2}.
     */
    private static double[] finite(double[] values) {
        ArrayList<Double> list = new ArrayList<>();
        for (double d : values) if (!Double.isNaN(d) && !Double.isInfinite(d)) list.add(d);
        double[] v = new double[list.size()];
        for (int i = 0; i < v.length; i++) v[i] = list.get(i);
        return v;
    }

    @Override
    public void updatePanel() {
        if (result != null) {
            data.setMenuPopup(result.getModel().getObjectMenu("*none*"));
            series.setMenuPopup(result.getModel().getObjectMenu("*none*"));
        }
    }

    @Override
    public boolean isPanelActive(ResultModel model) {
        // Needs at least three rows, the fewest values a series can be fitted with.
        return model != null && model.getRowCount() > 2;
    }

    @Override
    public String getIcon() {
        return "fit_mini";
    }

    @Override
    public String getTipLabel() {
        return "Fit(s)";
    }
}
