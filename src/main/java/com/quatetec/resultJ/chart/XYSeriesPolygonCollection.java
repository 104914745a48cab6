/*
 * Holds polygons for the chart alongside the XY series. An explicit list set through setPolygon or
 * addPolygon takes precedence. When that list is empty, getPolygons gathers the polygons of every
 * XYPolygonSeries in the collection instead.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.PolygonContainer;
import com.quatetec.resultJ.XYPolygonSeries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYSeriesPolygonCollection extends XYSeriesCollection implements PolygonContainer
{
	private final ArrayList<DoublePolygon> polygons = new ArrayList<DoublePolygon>();
	
	public void setPolygon(DoublePolygon roi)
	{
		// Passing null clears the list without adding anything, because addPolygon ignores null.
		polygons.clear();
		addPolygon(roi);
	}
	
	public void addPolygon(DoublePolygon roi)
	{
		 if (roi != null)
			 polygons.add(roi);
	}

	public void removePolygon(DoublePolygon roi)
	{
		if (roi != null)
			polygons.remove(roi);
	}
	
	public void resetPolygon()
	{
		polygons.clear();
	}
	
	public DoublePolygon[] getPolygons()
	{
		if (!polygons.isEmpty())
			return polygons.toArray(new DoublePolygon[0]);

		// The HashSet drops a polygon that several series hold in common, so the returned order
		// does not follow the series order.
		Set<DoublePolygon> polygonsSet = new HashSet<DoublePolygon>();
		int serieCount = getSeriesCount();
		for (int i = 0; i < serieCount; i++)
		{
			XYSeries series = getSeries(i);
			if (series instanceof XYPolygonSeries)
			{
				DoublePolygon[] polys = ((XYPolygonSeries)series).getPolygons();
				for (DoublePolygon roi: polys)
					polygonsSet.add(roi);
			}
		}
		return polygonsSet.toArray(new DoublePolygon[0]);
	}
}
