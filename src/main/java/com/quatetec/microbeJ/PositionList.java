/*
 * An ArrayList of Particle objects that also carries a name, a filter Parameter, an index and an
 * ImSignal. Counting and title lookups skip null entries. getCountValue tallies non-null particles
 * and the relevant ones among them, and the icon is looked up by the lowercased title of the first
 * non-null particle, falling back to "Particle".
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.value.CountValue;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class PositionList extends ArrayList<Particle> implements Serializable {

	private String name;
	private Parameter filter;
	private int index;
	private ImSignal signal;

	private static final long serialVersionUID = 1L;

	public void setImSignal(ImSignal signal) {
		this.signal = signal;
	}

	public ImSignal getImSignal() {
		return signal;
	}

	public void setFilter(Parameter filter) {
		this.filter = filter;
	}

	public Parameter getFilter() {
		return filter;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The argument is not used; the stored index is returned.
	 */
	public int getIndex(int index) {
		return this.index;
	}

	public Particle[] toArray() {
		return toArray(new Particle[0]);
	}

	public String getName() {
		// Never returns null, because an unset name reads as an empty string.
		return name != null ? name : "";
	}

	public void setName(String name) {
		this.name = name;
	}

	private String getTitle() {
		for (Particle p : toArray()) {
			if (p != null) {
				return p.getTitle();
			}
		}
		return "Particle";
	}

	public CountValue getCountValue() {
		int relevant = 0;
		int count = 0;
		for (Particle p : toArray()) {
			if (p != null) {
				if (p.isRelevant()) {
					relevant++;
				}
				count++;
			}
		}
		return new CountValue(relevant, count);
	}

	public ImageIcon getIcon() {
		return MJ.getIcon(getTitle().toLowerCase());
	}
}
