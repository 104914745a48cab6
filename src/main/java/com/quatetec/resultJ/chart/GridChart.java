/*
 * The base grid chart. getChart asks getDataset for a GridDataset, wraps it in a GridPlot with x
 * and y axes labelled from data columns 0 and 1, and stores the built chart. Here getDataset
 * returns an empty dataset, so subclasses override it to fill the grid. Single mouse clicks on the
 * chart drive item selection in the result model.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridAxis;
import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.GridPlot;
import com.quatetec.resultJ.ObjectEntity;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;

import java.awt.event.MouseEvent;
import java.io.Serializable;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;

public class GridChart extends ResultChart implements Serializable {

	public static String FIELDS[] = new String[]{
			"GridPlot", 
			"Data", 
			"Cat. X", 
			"Cat. Y", 
			"", 
			"Grid", 
			"Criteria", 
			"", 
			"",
			"Lut"}; 
	private static final long serialVersionUID = 1L;
		
	public transient JFreeChart chart;

	public GridChart(Property parameters) {
		super(null, parameters);
	}
	
	public GridChart(Result result, Property parameters) {
		super(result, parameters);
	}

	@Override
	public ResultChart duplicate() {
		return new GridChart(getResult(), getParameters());
	}
	
	@Override
	public JFreeChart getChart(ResultData data, Object filter) {
		GridDataset dataset = getDataset(data, filter);
		GridAxis xAxis = new GridAxis(getLabelXAxis());
		GridAxis yAxis = new GridAxis(getLabelYAxis());

		GridPlot plot = new GridPlot(dataset, xAxis, yAxis);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinesVisible(true);

		// The chart is kept in a transient field, so it is rebuilt after deserialisation rather
		// than saved.
		chart = new JFreeChart(title, 
				JFreeChart.DEFAULT_TITLE_FONT, 
				plot, true);

		ChartUtils.applyCurrentTheme(chart);
		return chart;
	}

	public String getLabelXAxis() {
		return getLabelAxis(0);
	}
	
	public String getLabelYAxis() {
		return getLabelAxis(1);
	}

	@Override
	public ResultData getResultData() {
		// All three axes are requested here; subclasses that need fewer columns override this
		// method.
		return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
	}

	public GridDataset getDataset(ResultData data, Object filter) {
		return new GridDataset();
	}

	@Override
	public void chartMouseClicked(ChartMouseEvent event) {
		MouseEvent mouseEvent = event.getTrigger();
		// Only single clicks are handled; double clicks pass through unconsumed.
		if (mouseEvent.getClickCount() == 1) {

			mouseEvent.consume();

			ChartEntity entity= event.getEntity();
			ResultModel model = getResultModel();
			if (model != null) {
				if (entity instanceof ObjectEntity) {
					ObjectEntity objectEntity = (ObjectEntity)entity;
					// Control adds the clicked objects to the existing selection. Shift and a
					// plain click both replace the selection.
					if (mouseEvent.isControlDown())
						model.selectItem(objectEntity.getObjects(), true);
					else if (mouseEvent.isShiftDown())
						model.selectItem(objectEntity.getObjects());
					else 
						model.selectItem(objectEntity.getObjects());
				} else {
					// A click that misses every object clears the selection.
					model.selectItem(new Object[] {});
				}
			}
		}
	}

}
