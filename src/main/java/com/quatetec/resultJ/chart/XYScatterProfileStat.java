/*
 * Builds a statistical profile chart: every object supplies an X array and a Y array, read as one
 * profile, and the Y values are grouped into position bins along X. getDataset first collects the
 * profiles of every series and their overall X extent. It then drops each point into one of bin+1
 * bins through getBinIndex and reduces each bin to a StatItem. The raw profiles are also attached
 * to each series as polylines. The "Relative" checkbox swaps each profile's X values for positions
 * spread evenly from 0 to 1, and getLabelXAxis follows the same flag.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.StatItem;
import com.quatetec.resultJ.XYObjectIntervalDataItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import org.jfree.data.xy.XYIntervalSeriesCollection;

public class XYScatterProfileStat extends XYScatterStat implements Serializable
{
	public static String[] FIELDS = new String[]
	{"XStatProfile", "", "Y axis", "", "Series", "Grid", "Criteria", "Legend", "Colors", "", "Stat", "", "", "Deviation"};
	public static String[] CHECKBOXES = new String[]
	{"Shape", "Line", "Relative", "", "", ""};
	public static boolean[] CHECKBOXES_DEFAULT = new boolean[]
	{true, true, true, false, false, false};
	public static String[] OPTIONS = new String[]{"bin#", "range"};
	public static String[] OPTIONS_DEFAULT = new String[]{"auto", "auto"};
	public static String ICON = "XStatProfile_icon";
	public static int CATEGORY = 5;
	private static final long serialVersionUID = 1L;

	public XYScatterProfileStat(Property parameters)
	{
		this(null, parameters);
	}

	public XYScatterProfileStat(Result result, Property parameters)
	{
		super(result, parameters);
	}

	public ResultChart duplicate()
	{
		return new XYScatterProfileStat(getResult(), getParameters());
	}

	public String getLabelXAxis()
	{
		return isActive("Relative") ? "Relative Position" : "Position";
	}

	/**
	 * An empty third axis is passed, so the data carries only X, Y and the per-object P values.
	 */
	public ResultData getResultData()
	{
		return resultModel != null ? resultModel.getResultData(xAxis, yAxis, "", series, groups, filter) : null;
	}

	public XYIntervalSeriesCollection getDataset(XYIntervalSeriesCollection d, ResultData data, Object filter)
	{
		if (d != null)
			d.removeAllSeries();
		else
			d = new XYIntervalSeriesCollection();
		setCount(0);
		if (data == null)
			return d;

		Range r = ResultData.getRange(parameters.getS("OPTION_2", "auto"));
		int b = ResultData.getBin(parameters.getS("OPTION_1", "auto"), 10);
		boolean relative = isActive("Relative");

		Object[] s = new Object[data.seriesCount()];
		float[][][] x = new float[s.length][][];
		float[][][] y = new float[s.length][][];
		Object[][] p = new Object[s.length][];
		int[] t = new int[s.length];
		// xmin starts at Double.MAX_VALUE so that it stays above xmax only when no profile
		// supplies a valid point, which is the case tested after the loop.
		double xmin = Double.MAX_VALUE;
		double xmax = 0;
		int i = 0;
		int count = 0;
		for (Object chr : data.series())
		{
			Object[] xc = data.getO(0, chr, filter);
			Object[] yc = data.getO(1, chr, filter);
			Object[] pc = data.getP(chr, filter);
			s[i] = chr;
			x[i] = new float[xc.length][];
			y[i] = new float[yc.length][];
			p[i] = new Object[pc.length];
			t[i] = 0;
			count += xc.length;
			for (int j = 0; j < xc.length; j++)
			{
				x[i][j] = Property.toFloatArray(xc[j]);
				y[i][j] = Property.toFloatArray(yc[j]);
				if (x[i][j].length > 0 && y[i][j].length > 0)
				{
					if (relative) // compute relative position
					{
						// Relative positions come from the index alone, e.g. n = 5 gives 0, 0.25,
						// 0.5, 0.75, 1, whatever the original X values were.
						int n = x[i][j].length;
						x[i][j] = new float[n];
						for (int k = 0; k < n; k++)
							x[i][j][k] = (float)((double)k/(double)(n-1));
					}
					double xrange_jmin = Geometry.min(x[i][j]);
					double xrange_jmax = Geometry.max(x[i][j]);
					if (!Double.isNaN(xrange_jmin) && !Double.isNaN(xrange_jmax))
					{
						xmin = Math.min(xmin, xrange_jmin);
						xmax = Math.max(xmax, xrange_jmax);
					}
					// t[i] counts every usable point of the series, so each bin array below can be
					// sized for the case where all points land in one bin.
					t[i] += x[i][j].length;
				}
			}
			i++;
		}
		// No profile has a point (no Y axis chosen yet): xmin and xmax give no range, the chart is drawn empty.
		if (xmin > xmax)
			return d;
		// A NaN bound in the "range" option means auto, so it is replaced by the extent found in
		// the data.
		r.min = !Double.isNaN(r.min) ? r.min : xmin;
		r.max = !Double.isNaN(r.max) ? r.max : xmax;
		// Bins are indexed 0..b, hence b+1 slots.
		double[][][] v = new double[s.length][b+1][];
		Object[][][] q = new Object[s.length][b+1][];
		int[] total = new int[b+1];
		for (int j = 0; j < s.length; j++)
		{
			int[] n = new int[b+1];
			for (int k = 0; k <= b; k++)
			{
				v[j][k] = new double[t[j]];
				q[j][k] = new Object[t[j]];
				n[k] = 0;
			}
			for (int k = 0; k < x[j].length; k++)
				if (x[j][k].length > 0 && y[j][k].length > 0)
				for (int l = 0; l < x[j][k].length; l++)
				{
					int index = getBinIndex(x[j][k][l], r, b);
					v[j][index][n[index]] = y[j][k][l];
					// Each point records the P object of its own profile, so a bin lists the
					// source profile once per point that fell into it.
					q[j][index][n[index]] = p[j][k];
					n[index]++;
					// total sums bin occupancy across all series, and getUniqueCount derives the
					// shared map from it.
					total[index]++;
				}
			for (int k = 0; k <= b; k++)
			{
				// Trims each bin to the number of points actually stored in it.
				v[j][k] = Arrays.copyOf(v[j][k], n[k]);
				q[j][k] = Arrays.copyOf(q[j][k], n[k]);
			}
		}
		int count2 = 0;
		int stat = getStatMode();
		HashMap map = Geometry.getUniqueCount(stat, total);
		for (int j = 0; j < s.length; j++)
		{
			XYValueIntervalSeries serie = new XYValueIntervalSeries(data.getSeriesHeading(s[j], v[j].length));
			int m = 0;
			for (int k = 0; k <= b; k++)
			{
				StatItem item = Geometry.getItem(stat, v[j][k], Integer.toString(k), map);
				m = Math.max(m, item.count);
				// Bin k is plotted at its nominal position, e.g. min 0, max 1, b 10 puts bin 3 at
				// 0.3.
				double xv = r.min + k * (r.max-r.min)/b;
				serie.add(new XYObjectIntervalDataItem(xv, xv, xv, item, q[j][k]), true);
			}
			if (j < x.length)
			{
				// The unbinned profiles are kept as one X/Y polyline per object.
				double[][][] z = new double[x[j].length][2][];
				for (int l = 0; l < x[j].length; l++)
				{
					z[l][0] = Geometry.toDouble(x[j][l]);
					z[l][1] = Geometry.toDouble(y[j][l]);
				}
				serie.setValues(z, true);
			}
			d.addSeries(serie);
		}
		// The reported count is the number of profiles, not the number of points.
		setCount(count);
		return d;
	}
	
	public static int getBinIndex(double x, Range r, int bin)
	{
		// Rounds to the nearest bin position, so bins are centred on their plotted X, e.g. b 10,
		// range 0..1: x 0.34 gives 3 and x 0.36 gives 4. Values outside the range are clamped into
		// bin 0 or bin `bin`.
		int index = (int)Math.round(bin * (x-r.min)/(r.max-r.min));
		if (index < 0) index = 0;
		else if (index > bin) index = bin;
		return index;
	}
}
