/*
 * Runnable that fetches a chart's overlay panel when run and keeps it for getPanel, which returns
 * null until run has completed.
 */
package com.quatetec.resultJ;

import javax.swing.JPanel;

public class ChartRunner implements Runnable {
	
	private final ResultChart chart;
	private JPanel panel;
	
	public ChartRunner(ResultChart chart) {
		this.chart = chart;
	}

	@Override
	public void run() {
		this.panel = chart.getOverlayPanel();
	}

	public JPanel getPanel() {
		return panel;
	}
}
