/*
 * Loads a column-oriented table from an EditListTableModel and answers queries on it by series and
 * group. Each column of rawData follows the headings array: first the value columns, then the
 * item, filter, series and group columns. setModel fetches the values, keeps only rows whose
 * filter column is true when a filter is set, splits rows by series into a sorted map and collects
 * the distinct series and groups. The getO overloads then pick one column narrowed by series and
 * group, and the typed getters convert those picks. When an x or y heading holds a ";" list, each
 * entry is fetched on its own and becomes one series.
 */
package com.quatetec.resultJ;

import ij.IJ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.data.general.AbstractDataset;

public class ResultData {

	/**
	 * Passed to model.getValues on every fetch; set by setModel.
	 */
	private String idParent;
	
	/**
	 * Column-major: rawData[c][r] is row r of the column named by headings[c], so all columns
	 * share one length.
	 */
	private Object[][] rawData;
	private Object[] series;
	private Object[] groups;

	/**
	 * Per-series tables in the same column-major layout, keyed by the series text from toString,
	 * so a null series is stored under " ".
	 */
	private Map<String, Object[][]> data;
	
	/**
	 * Fixed column slots after the value columns; with two x headings iID is 2, iFilter 3, iSerie
	 * 4 and iGroup 5.
	 */
	private final int iSerie;
	private final int iGroup;
	private final int iID;
	private final int iFilter;
	
	/**
	 * True only for a non-empty filter heading; rows are then kept only where that column converts
	 * to true.
	 */
	private boolean filterActive;
	
	private final String[] headings;
	/**
	 * Number of value columns before iID; getO(Object) and getArrayPoint read only these.
	 */
	private final int rawCount;
	
	/**
	 * Set only by the x/y/z constructor, when the heading contains ";".
	 */
	private final boolean multiX;
	private final boolean multiY;

	/**
	 * Matched by all() only when it is passed as a String.
	 */
	public final static String ALL = "all";

	/**
	 * Taken from the model; isIdentical compares it.
	 */
	private String dataId;
	
	/**
	 * Caches one dataset per series; a null series is stored under "null".
	 */
	private Map<Object, AbstractDataset> datasets;

	public ResultData(EditListTableModel model, String x, String serie, String group) {
		this(model, new String[] {x}, serie, group);
	}
	
	public ResultData(EditListTableModel model, String[] x, String serie, String group) {
		this(model, x, serie, group, null, null, null);
	}
	
	public ResultData(EditListTableModel model, String[] x, String serie, String group, String filter) {
		this(model, x, serie, group, filter, null, null);
	}
	
	public ResultData(EditListTableModel model, String[] x, String serie, String group, String filter, String idParent, Property property) {

		rawCount = x.length;

		headings = Arrays.copyOf(x, rawCount + 4);
		datasets = new HashMap<>();
		
		iID = rawCount;
		iFilter = iID + 1;
		iSerie = iFilter + 1;
		iGroup = iSerie + 1;
		 
		multiX = false;
		multiY = false;
		
		headings[iID] = "@item";
		// An absent filter becomes "" so that the slot is never null.
		headings[iFilter] = filter != null ? filter : "";
		headings[iSerie] = serie;
		headings[iGroup] = group;

		filterActive = filter != null && !filter.isEmpty();
		
		removeNone(headings);
		
		setModel(model, idParent);
	}

	public ResultData(EditListTableModel model, String x, String y, String z, String serie, String group, String filter) {
		this(model, x, y, z, serie, group, filter, null, null);
	}
	
	/**
	 * Always has three value columns at X_VALUE, Y_VALUE and Z_VALUE. A ";" in x or y switches
	 * setModel to one fetch per listed heading.
	 */
	public ResultData(EditListTableModel model, String x, String y, String z, String s, String g, String filter, String idParent, Property property) {

		rawCount = 3;

		headings = new String[rawCount + 4];
		datasets = new HashMap<>();
		
		iID = rawCount;
		iFilter = iID + 1;
		iSerie = iFilter + 1;
		iGroup = iSerie + 1;
		
		multiX = x.contains(";");
		multiY = y.contains(";");

		headings[X_VALUE] = x;
		headings[Y_VALUE] = y;
		headings[Z_VALUE] = z;
		headings[iID] = "@item";
		headings[iFilter] = filter != null ? filter : "";
		// In multi mode the split headings become the series, so the series column is blanked.
		headings[iSerie] = multiX || multiY ? "" : s;
		headings[iGroup] = g;

		filterActive = filter != null && !filter.isEmpty();
		
		removeNone(headings);
		
		setModel(model, idParent);
	}

	/**
	 * Changes the array in place, turning each "*none*" placeholder into an empty heading.
	 */
	public static void removeNone(String[] headings) {
		for (int i=0; i < headings.length; i++) {
			if ("*none*".equals(headings[i]))
				headings[i] = "";
		}
	}
	
	
	/**
	 * Reloads every derived field from the result's model; the dataset cache is left as it is.
	 */
	public final void setResult(Result result, String idParent) {
		setModel(result.getModel(), idParent);
	}

	/**
	 * The order matters: filtering comes before splitting and collecting unique values, so series
	 * and groups reflect only active rows.
	 */
	private void setModel(EditListTableModel model, String idParent) {
		
		this.idParent = idParent;
		if (model != null) {
			
			dataId = model.getDataId();

			if (!multiX && !multiY) {

				Object[][] values = model.getValues(headings, this.idParent);
				rawData = filterActive ? getActiveData(values, iFilter) : values;
				data = splitObjectArray(rawData, iSerie);
				// Distinct values, sorted with compareObject; null entries become " ".
				series = getUniqueObject(rawData[iSerie]);
				groups = getUniqueObject(rawData[iGroup]);
			
			} else {

				// When both x and y hold lists, the x list is used.
				int I = multiX ? X_VALUE : Y_VALUE;
				// For example, "a;b;;c" yields the keys a, b and c, because the empty entry is
				// skipped below.
				String[] headingMaster = headings[I].split(";");
				data = new HashMap<>();

				// The columns start as null; concatenate treats null as empty, so the first key's
				// data is simply copied.
				rawData = new Object[headings.length][];

			
				for (String key : headingMaster) {
					
					if (!key.isEmpty()) {
										
						String[] model_headings = Arrays.copyOf(headings, headings.length);
						model_headings[I] = key;
						// Each key is fetched without a series column; the key itself serves as
						// the series.
						model_headings[iSerie] = "";
						Object[][] values = model.getValues(model_headings, this.idParent);
						Object[][] model_data = filterActive ? getActiveData(values, iFilter) : values;

						data.put(key, model_data);
						
						for (int i=0; i < headings.length; i++) {
							rawData[i] = concatenate(rawData[i], model_data[i]);
						}
					}
				}
				// Series order follows the HashMap key order here, unlike the sorted series of
				// single mode.
				series = data.keySet().toArray(new String[0]);
				groups = getUniqueObject(rawData[iGroup]);
			}
			
		} else {
			// Without a model, every column is empty and there are no series or groups.
			rawData = new Object[headings.length][0];
			data = splitObjectArray(rawData, iSerie);
			series = new Object[]{};
			groups = new Object[]{};
			dataId = null;
		}
	}

	/**
	 * Prints one IJ.log line per row: the row index, then each column's value, separated by tabs.
	 * Every column must be at least as long as the first.
	 */
	public void log(Object[][] data) {
		 
		int s = data.length > 0 ? data[0].length : 0;
		StringBuilder sb = new StringBuilder();
		for (int i=0; i < s; i++) {
			sb.setLength(0);
			sb.append(Integer.toString(i));
			for (int j=0; j < data.length; j++) {
				sb.append("\t ");
				sb.append(data[j][i]);
			}
			IJ.log(sb.toString());
		}
	}
	
	public String getSeriesHeading() {
		return headings[iSerie];
	}
	
	public int getSeriesIndex() {
		return iSerie;
	}

	public SeriesTitle getSeriesHeading(Object object) {
		return getSeriesHeading(object, -1);
	}	
	
	/**
	 * With at most one series, the title is the series heading. A Boolean series value gives the
	 * heading or "not " plus the heading. Any other value gives its own text. The literal text
	 * "null" becomes empty.
	 */
	public SeriesTitle getSeriesHeading(Object object, int index) {
		String text;
		if (series.length <= 1) {
			text = headings[iSerie];
		} else if (object instanceof Boolean) {
			boolean b = ((Boolean) object).booleanValue();
			text = b ? headings[iSerie] : "not " + headings[iSerie];
		} else {
			text = object.toString();
		}
		if ("null".equals(text))
			text = "";
		return new SeriesTitle(text, index);
	}
	
	public String getLabelHeading(Object object) {
		String text = object != null ? Property.toString(object) : "";
		if ("null".equals(text))
			text = "";
		return text;
	}
	
	public int seriesCount() {
		return series().length;
	}

	public Object[] series() {
		return series;
	}

	public String[] getSeriesLabels() {
		return Property.toString(series);
	}
	
	public int groupsCount() {
		return groups().length;
	}

	public Object[] groups() {
		return groups(null);
	}
	
	/**
	 * A non-null order is returned as given, replacing the computed groups.
	 */
	public Object[] groups(String[] order) {
		if (order != null) {
			return order;
		} else {
			return groups;
		}
	}

	public String getGroupsHeading() {
		return headings[iGroup];
	}
	
	public String[] getGroupsLabels() {
		return Property.toString(groups);
	}
	
	public final Object[] getO(int column) {
		return getO(column, ALL, ALL);
	}
	
	public Object[] getO(int column, Object series) {
		return getO(column, series, ALL);
	}
	
	/**
	 * A column outside headings yields an empty array. The stored column itself, not a copy, is
	 * returned when series is null while the series count is not 1, or when both series and group
	 * are ALL. Otherwise the rows come from rawData for a single series or ALL, from the table of
	 * toString(series), or from empty columns if that series is unknown. Group filtering then
	 * keeps rows whose group value equals group, so the String "2" does not match the Integer 2.
	 */
	public Object[] getO(int column, Object series, Object group) {
		
		if (column >= 0 && column < headings.length) {
			if ((this.series.length != 1 && series == null) || (all(series) && all(group))) {
				return rawData[column];
			}
			Object[][] temp  = this.series.length == 1 || all(series) ? rawData : this.data.containsKey(toString(series)) ? this.data.get(toString(series)) : new Object[headings.length][0];
			if (this.groups.length <= 1 || all(group)) {
				return temp[column];
			} else {
				return getSubData(group, temp[iGroup], temp[column]);
			}
		}
		return new Object[0];
	}
	
	/**
	 * Keeps the values of column whose entry in subColumn equals subSeries, within the same series
	 * and group.
	 */
	public Object[] getO(int column, Object series, Object group, int subColumn, Object subSeries) {
		Object[] x = getO(column, series, group);
		return getSubData(subSeries, getO(subColumn, series, group), x);
	}
	
	public int getCount(int column, Object series, Object group) {
		return getO(column, series, group).length;
	}
	
	public EditListItem[] getItems() {
		return getItems(ALL, ALL);
	}
	
	public EditListItem[] getItems(Object series) {
		return getItems(series, ALL);
	}
		
	/**
	 * Entries that are not EditListItem stay null at their index, so the result lines up with the
	 * other columns.
	 */
	public EditListItem[] getItems(Object series, Object group) {

		Object[] temp = getO(iID, series, group);
		EditListItem[] objects = new EditListItem[temp.length];
		
		for (int i=0; i < temp.length; i++) {
			if (temp[i] instanceof EditListItem) {
				objects[i] = (EditListItem) temp[i];
			}
		}
		return objects;
	}
	
	public Object[] getP() {
		return getO(iID, ALL, ALL);
	}
		
	public Object[] getP(Object series) {
		return getO(iID, series, ALL);
	}

	public Object[] getP(Object series, Object group) {
		return getO(iID, series, group);
	}

	public Object[] getS() {
		return getO(iSerie, ALL, ALL);
	}

	public Object[] getS(Object group) {
		return getO(iSerie, ALL, group);
	}

	public int getPIndex() {
		return iID;
	}
	
	/**
	 * Covers only the value columns, 0 to rawCount - 1.
	 */
	public Object[][] getO(Object series) {
		Object[][] objects = new Object[rawCount][0];
		for (int i=0; i < rawCount; i++) {
			objects[i] =  getO(i, series);
		}
		return objects;	
	}
	
	public Object[][] getO(Object series, Object group) {
		Object[][] objects = new Object[rawCount][0];
		for (int i=0; i < rawCount; i++) {
			objects[i] =  getO(i, series, group);
		}
		return objects;	
	}

	/**
	 * Reorders all value columns together by the values in column col, by transposing, sorting
	 * rows and transposing back.
	 */
	public Object[][] getSortedO(Object series, int col) {
		return getSortedArrayCol(getO(series), col);
	}
	
	public Object[][] getSortedO(Object series, Object group, int col) {
		return getSortedArrayCol(getO(series, group), col);
	}

	public double[] getD(int column) {
		return Property.toDouble(getO(column));

	}
	
	public double[] getD(int column, Object series) {
		return Property.toDouble(getO(column, series));
	}
	
	public double[] getD(int column, Object series, Object group) {
		return Property.toDouble(getO(column, series, group));
	}
	
	public double[][] getD() {
		return getD(ALL);
	}
	
	public double[][] getD(Object series) {
		return Property.toDouble(getO(series));
	}

	/**
	 * Maps null to " ", the same key splitObjectArray uses, so a lookup for a null series finds
	 * its table.
	 */
	public static String toString(Object o) {
		return toObject(o).toString();
	}

	public static Object toObject(Object o) {
		return o != null ? o : " ";
	}
	
	/**
	 * Groups rows by the text of column ref and keeps each group's rows in their original order. p
	 * marks rows already placed. For example, ref values [x, y, x] give "x" holding rows 0 and 2,
	 * and "y" holding row 1. The TreeMap sorts by key; an empty table or a ref outside it gives an
	 * empty map.
	 */
	public static Map<String, Object[][]> splitObjectArray(Object[][] objects, int ref) {
		
		Map map = new HashMap<>();
		
		if (objects.length > 0 && ref >= 0 && ref < objects.length) {
			
			int L1 = objects[0].length;
			int L = objects.length;
			
			boolean[] p = new boolean[L1];
			Arrays.fill(p, true);
			
			for (int i=0; i < L1; i++) {
				
				if (p[i]) {
					
					String value1 = toString(objects[ref][i]);
					Object[][] data = new Object[L][L1];
					int k = 0;
				
					for (int j=i; j < L1; j++) {
						
						String value2 = toString(objects[ref][j]);
						if (p[j] && value1.equals(value2)) {
							
							for (int l=0; l < data.length; l++) {
								data[l][k] = objects[l][j];
							}
							k++;
							p[j] = false;
						}
					}
					
					if (k > 0) {
						for (int l=0; l < data.length; l++) {
							data[l] = Arrays.copyOf(data[l], k);
						}
						map.put(value1, data);
					}
				}
			}
		}
		return new TreeMap(map);
	}
	
	public static Object[] getUniqueObject(Object[] o) {
		return getUniqueObject(o, null);
	}
	
	public static Object[] getUniqueObject(Object[] o, Object[] active) {
		return getUniqueObject(o, active, true, true, true);
	}

	/**
	 * Nulls become " " before the equals-based duplicate check, so null and " " merge. active
	 * applies only when its length matches o. A false b drops values whose text is "null"; b3
	 * sorts the result with compareObject.
	 */
	public static Object[] getUniqueObject(Object[] o, Object[] active, boolean b, boolean b2, boolean b3) {
		ArrayList<Object> list = new ArrayList<>();
		if (o != null) {
			boolean filter = active != null && active.length == o.length; 
			for (int i=0; i < o.length; i++) {
				Object object = toObject(o[i]);
				if ((!filter || Property.toBoolean(active[i])) && !list.contains(object)) {
					if (b || (!b && !"null".equals(object.toString()))) {
						list.add(object);
					}
				}
			}
		}
		return b3 ? sortArray(list.toArray(new Object[0])) : list.toArray(new Object[0]);
	}

	/**
	 * Inclusive on both ends: from 3 to 5 gives 3, 4, 5.
	 */
	public static Object[] getContinuousObject(int from, int to) {
		Integer[] o = new Integer[to - from + 1];
		for (int i=0; i < o.length; i++)
			o[i] = new Integer(from + i);
		return o;
	}
	
	/**
	 * Sorts the given array in place and returns that same array.
	 */
	public static Object[] sortArray(Object[] object) {
		Arrays.sort(object, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareObject(o1, o2);
			}
		});
		return object;
	}
	
	/**
	 * Sorts rows in place by element col; a null or empty row compares equal to every row.
	 */
	public static Object[][] getSortedArrayRow(Object[][] data, final int col) {
		
		Arrays.sort(data, new Comparator<Object[]>() {
			
			@Override
			public int compare(Object[] first, Object[] second) {
				if (first != null && first.length > 0 && second != null && second.length > 0) {
					return compareObject(first[col], second[col]);
				}
				return 0;
			}
		});
		return data;
	}
	
	public static Object[][] getSortedArrayCol(Object[][] data, final int col) {
		return reverseDimension(getSortedArrayRow(reverseDimension(data), col));
	}

	/**
	 * Transposes data[i][j] to values[j][i], taking the width from the first row; a 3x2 input
	 * gives 2x3. An empty input is returned as it is.
	 */
	public static Object[][] reverseDimension(Object[][] data) {
		
		Object[][] values;
		if (data.length > 0) {
			values = new Object[data[0].length][data.length];
			for (int i=0; i < data.length; i++) {
				for (int j=0; j < data[i].length; j++) {
					values[j][i] = data[i][j];
				}
			}
		} else {
			values = data;
		}
		return values;
	}
	
	/**
	 * Two numeric values compare as numbers, so "9" comes before "10". Any other pair compares as
	 * text. A null value comes before any other value, and two nulls are equal.
	 */
	public static int compareObject(Object o1, Object o2) {
		if (o1 != null && o2 != null) {
			if (Property.isNumeric(o1.toString()) && Property.isNumeric(o2.toString())) {
				Double double1 = new Double(Property.toDouble(o1));
				Double double2 = new Double(Property.toDouble(o2));
				return double1.compareTo(double2);
			} else {
				return o1.toString().compareTo(o2.toString());
			}
		}
		return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
	}

	public static boolean containsAlphaNumericValues(Object[] o) {
		for (Object value : o) {
			if (!Property.isNumeric(value.toString())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Copies the rows whose col entry converts to true into compacted columns; the size is taken
	 * from the first column.
	 */
	public static Object[][] getActiveData(Object[][] data, int col) {
		
		int size = data.length > 0 ? data[0].length : 0;
		Object[][] active = new Object[data.length][size];
		
		int count = 0;
		for (int i=0; i < size; i++) {

			if (Property.toBoolean(data[col][i])) {
				for (int j=0; j < data.length; j++) {
					active[j][count] = data[j][i];
				}
				count++;
			}
		}
		
		for (int j=0; j < data.length; j++) {
			active[j] = Arrays.copyOf(active[j], count);
		}
		return active;
	}
	
	/**
	 * A null active keeps every element.
	 */
	public static Object[] getActiveData(Object[] o, boolean[] active) {
		if (o != null) {
			Object[] temp = new Object[o.length];
			int count = 0;
			for (int i=0; i < temp.length; i++) {
				if (active == null || active[i]) {
					temp[count] = o[i];
					count++;
				}
			}
			return Arrays.copyOf(temp, count);
		}
		return new Object[0];
	}

	public static Object[] getSubData(Object object, Object[] objects) {
		return getSubData(object, objects, null);
	}
				
	public static Object[] getSubData(Object object, Object[] objects, Object[] objects2) {
		return getSubData(object, objects, objects2, null);
	}
	
	/**
	 * Compares through toObject, so a null object matches null entries and " " entries. Each match
	 * adds the parallel select value, or the matched entry itself when select is null, plus
	 * active[i] must be true when active is given.
	 */
	public static Object[] getSubData(Object object, Object[] objects, Object[] select, boolean[] active) {
		
		if (objects != null) {
			Object[] o = new Object[objects.length];
			int count = 0;
			for (int i=0; i < o.length; i++) {
				if ((toObject(objects[i]).equals(toObject(object))) && (active == null || active[i])) {
					o[count] = select != null ? select[i] : objects[i];
					count++;
				}
			}
			return Arrays.copyOf(o, count);
		}
		return new Object[0];
		
	}

	/**
	 * Returns two parallel rows for the matches: the data1 values (or the matches themselves) and
	 * the data2 values (or null).
	 */
	public static Object[][] getSubDataObject(Object object, Object[] objects, Object[] data1, Object[] data2) {
		
		if (objects != null) {
			Object[][] o = new Object[2][objects.length];
			int count = 0;
			Object o2 = toObject(object);
			for (int i=0; i < objects.length; i++) {
				if (toObject(objects[i]).equals(o2)) {
					o[0][count] = data1 != null ? data1[i] : objects[i];
					o[1][count] = data2 != null ? data2[i] : null;
					count++;
				}
			}
			o[0] = Arrays.copyOf(o[0], count);
			o[1] = Arrays.copyOf(o[1], count);
			return o;
		}
		return new Object[0][0];	
	}
	
	public static Object[][] getSubDataObject(Object object, Object[][] data) {
		return getSubDataObject(object, data, 0);
	}
	
	/**
	 * Keeps every column's rows where column ref equals object; a column shorter than ref's column
	 * gets null for the missing rows. Returns an empty table if data is null or ref is outside it.
	 */
	public static Object[][] getSubDataObject(Object object, Object[][] data, int ref) {
		
		if (data != null && data.length > ref) {
			
			Object[][] table = new Object[data.length][];
			for (int i=0; i < data.length; i++) {
				table[i] = new Object[data[ref].length];
			}
			
			int count = 0;
			Object param = toObject(object);
			
			for (int i=0; i < data[ref].length; i++) {
				if (toObject(data[ref][i]).equals(param)) {
					for (int j=0; j < data.length; j++) {
						table[j][count] = data[j] != null && i < data[j].length ? data[j][i] : null;
					}
					count++;
				}
			}
					
			for (int j=0; j < data.length; j++) {
				table[j] = Arrays.copyOf(table[j], count);
			}

			return table;
		}
		return new Object[0][0];	
	}


	/**
	 * Counts entries equal to reference, or null entries when reference is null.
	 */
	public static int getObjectCount(Object reference, Object[] object) {
		int count = 0;
		if (object != null) {
			for (Object o : object) {
				if ((reference != null && reference.equals(o)) || (reference == null && o == null)) {
					count++;
				}
			}
		}
		return count;
	}
	
	public boolean all(Object o) {
		return o instanceof String && ALL.equals(o);
	}
	
	/**
	 * Returns defaultFrequency for a null, empty or non-numeric bin.
	 */
	public static int getBin(String bin, int defaultFrequency) {
		return bin != null && !bin.isEmpty() && Property.isNumeric(bin) ? Integer.parseInt(bin) : defaultFrequency;
	}
	
	public static Range getRange(String range) {
		return getRange(range, Double.NaN, Double.NaN);
	}
	
	/**
	 * Only a leading "-" is taken as the sign of min. Tracing "-3-5": strip "-" to get "3-5",
	 * split gives 3 and 5, so min is -3 and max is 5. The word "min" or "max", or a missing part,
	 * keeps the passed bound; "4" gives min 4 with the passed max. A string that fails
	 * Range.isRange leaves both passed bounds.
	 */
	public static Range getRange(String range, double min, double max) {
		
		boolean negative = false;
		Range newRange = new Range(min, max);
		if (Range.isRange(range)) {
			if (range.substring(0, 1).equals("-")) {
				range = range.substring(1);
				negative = true;
			}
			double newMin = range.length() > 0 ? (range.split("-")[0].equals("min") ? min : Double.parseDouble(range.split("-")[0])) : min;
			newRange.min = negative ? -newMin: newMin;
			newRange.max = range.contains("-") ? (range.split("-")[1].equals("max") ? max : Double.parseDouble(range.split("-")[1])) : max;
		}
		return newRange;
	}
	
	/**
	 * A null objects gives a copy of data; both null gives an empty array.
	 */
	public Object[] concatenate(Object[] objects, Object[] data) {
		
		if (objects != null) {
			
			int L = objects.length;
			int L1 = data.length;
			Object[] newObjects = new Object[L + L1];
			
			System.arraycopy(objects, 0, newObjects, 0, L);
	        System.arraycopy(data, 0, newObjects, L, L1);
	        return newObjects;
	        
		} else if (data != null) {
			return Arrays.copyOf(data, data.length);
		} else {
			return new Object[0];
		}
	}

	public Scorable[] getScorable(int column) {
		return getScorable(column, ResultData.ALL);
	}

	public Scorable[] getScorable(int column, Object group) {
		return getScorable(column, ResultData.ALL, group);
	}
	
	/**
	 * data, parent and serie come from the same series and group selection, so index i refers to
	 * the same row in each. Rows that yield no Scorable are skipped.
	 */
	public Scorable[] getScorable(int column, Object series, Object group) {
		
		ArrayList<Scorable> list = new ArrayList<Scorable>();
		Object[] data = getO(column, series, group);
		Object[] parent = getP(series, group);
		Object[] serie = getO(iSerie, series, group);
		for (int i=0; i < data.length; i++) {
			Scorable scorable = toScorable(data[i]);
			if (scorable != null) {
				scorable.setSeries(serie[i]);
				scorable.setParent(parent[i]);
				list.add(scorable);
			}
		}
		return list.toArray(new Scorable[0]);
	}
	

	/**
	 * Unwraps a ScorableContainer; any other object gives null.
	 */
	public static Scorable toScorable(Object object) {
		if (object instanceof Scorable) {
			return (Scorable) object;
		} 
		else if (object instanceof ScorableContainer) {
			return ((ScorableContainer) object).getScorable();
		}
		return null;
	}
	
	public static Scorable[] toScorable(Object[] objects) {
		
		ArrayList<Scorable> list = new ArrayList<Scorable>();
		for (Object object : objects) {
			Scorable scorable = toScorable(object);
			if (scorable != null) {
				list.add(scorable);
			}
		}
		return list.toArray(new Scorable[0]);
	}
	
	/**
	 * Builds one point per row of the group across all series, from the rawCount value columns
	 * converted to double.
	 */
	public ArrayPoint[] getArrayPoint(Object group) {
		
		ArrayList<ArrayPoint> list = new ArrayList<ArrayPoint>();
		double[][] data = Property.toDouble(getO(ResultData.ALL, group));
		Object[] parent = getP(ResultData.ALL, group);
		int count = parent.length;
		double[] values = new double[rawCount];
		for (int i=0; i < count; i++) {
			for (int j=0; j < rawCount; j++) {
				values[j] = data[j][i];
			}
			ArrayPoint point = new ArrayPoint(values);
			point.setParent(parent[i]);
			list.add(point);
		}
		return list.toArray(new ArrayPoint[0]);
	}

	/**
	 * Compares element by element with equals; a null array or a length mismatch gives false.
	 */
	public static boolean compareArray(Object[] o1, Object[] o2) {
		if ((o1 != null && o2 != null) && (o1.length == o2.length)) {
			for (int i=0; i < o1.length; i++) {
				if (!o1[i].equals(o2[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Requires the same non-null dataId and equal series and groups in the same order.
	 */
	public boolean isIdentical(ResultData result) {
		
		if (dataId != null && dataId.equals(result.dataId)) {
			
			if (!compareArray(series, result.series)) {
				return false;
			}
			if (!compareArray(groups, result.groups)) {
				return false;
			}
			return true;

		}
		return false;
	}

	public AbstractDataset getDataset(Object serie) {
		 serie = serie != null ? serie : "null";
		return datasets.get(serie);
	}
	
	public void setDataset(Object serie, AbstractDataset dataset) {
		serie = serie != null ? serie : "null";
		datasets.put(serie, dataset);
	}
			
	/**
	 * Positions of the value columns filled by the x/y/z constructor.
	 */
	public final static int X_VALUE = 0;
	public final static int Y_VALUE = 1;
	public final static int Z_VALUE = 2;


}
