/*
 * Holds an experiment's name with descriptive metadata (id, description, index, full name, series,
 * field, date) and an optional count, each reachable by a fixed label. get checks the exact labels
 * in LABELS order. "count", and any label starting with it, goes to the count when one is set,
 * with the part after the first dot passed on. getLabels drops the final "count" label while no
 * count is set.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.value.CountValue;
import com.quatetec.resultJ.value.StringValue;

import java.io.Serializable;
import java.util.Arrays;

public class ExperimentNameValue extends StringValue implements Serializable {

	/**
	 * Not final: it is filled in after construction through setId.
	 */
	public String id;
	public final String description;
	public final String index;
	public final String fullname;
	public final int serie;
	public final int field;
	public final String date;
	public CountValue count;

	private static final long serialVersionUID = 1L;

	/**
	 * "count" must stay last, because getLabels trims the final entry when no count is set.
	 */
	public final static String[] LABELS = { "name", "id", "description",
			"index", "fullname", "series", "field", "date", "count" };

	public ExperimentNameValue(String name, String description, String index,
			String fullname, int serie, int field, String date) {
		super(name);
		this.description = description;
		this.index = index;
		this.fullname = fullname;
		this.serie = serie;
		this.field = field;
		this.date = date;
		count = null;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCount(CountValue count) {
		this.count = count;
		if (this.count != null) {
			this.count.setName("count");
		}

	}

	@Override
	public Object get(String label) {
		if ("name".equals(label)) {
			return getS();
		}
		if ("id".equals(label)) {
			return id;
		}
		if ("description".equals(label)) {
			return description;
		}
		if ("index".equals(label)) {
			return index;
		}
		if ("fullname".equals(label)) {
			return fullname;
		}
		// The label "series" reads the field serie.
		if ("series".equals(label)) {
			return serie;
		}
		if ("field".equals(label)) {
			return field;
		}
		if ("date".equals(label)) {
			return date;
		}
		if (label.startsWith("count") && count != null) {
			if (label.contains(".")) {
				return count.get(label.substring(label.indexOf(".") + 1));
			} else {
				return count;
			}
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		return count != null ? LABELS : Arrays.copyOf(LABELS,
				LABELS.length - 1);
	}

	/**
	 * Copies only the name and the constructor fields, so the copy starts with a null id and no
	 * count.
	 */
	public ExperimentNameValue duplicate() {
		return new ExperimentNameValue(getS(), description, index, fullname,
				serie, field, date);
	}
}
