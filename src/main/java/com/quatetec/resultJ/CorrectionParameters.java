/*
 * Reads one correction setting from a Property: name, active flag, mode, statistic index, and the
 * value, reference and criteria headings. getCorrecter hands the reference values to a Correcter.
 * The Correcter derives one statistic, or a min/max range, from them once, then get or getValue
 * corrects single values against it. Static helpers turn a Property array into parameter objects,
 * build a Swing tree of the active ones, and render the formula text for a mode and statistic.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.CorrectedValue;
import com.quatetec.resultJ.value.FloatValue;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

public class CorrectionParameters implements Serializable {

	private final boolean active;
	private final String name, nameRaw;
	private final int mode, stat;
	/**
	 * Three slots: value heading, reference heading, criteria heading. The constructor copies the
	 * value heading into the reference slot when that slot is empty.
	 */
	private final String[] headings;
	private final String series;
	private final boolean criteria;
	
	/**
	 * Names indexed by the CORRECTION_ constants.
	 */
	public static final String[] CORRECTION_MODE = {
		"Subtract", "Ratio", "Normalize" 
	};
	public static final int CORRECTION_SUBTRACT = 0;
	public static final int CORRECTION_RATIO = 1;
	public static final int CORRECTION_NORMALIZE = 2;
	
	public static final String[] STATISTIC_NAME = {
		"mean", "stdv",	"max", "Q3", "median", "Q1", "min", "sum", "count"
	};
	/**
	 * Maps the 0-based stat setting to the 1-based code passed to Geometry.getStat. Example: stat
	 * 4 (median) becomes 5.
	 */
	public static final int[] STATISTIC_INDEX = {
		1, 2, 3, 4, 5, 6, 7, 8, 9
	};
	
	private static final long serialVersionUID = 1L;
	
	public CorrectionParameters() {
		this(new Property());
	}
	
	public CorrectionParameters(final Property properties) {
		this.nameRaw  = properties.getS("NAME", "");	
		// Spaces become underscores, so getName returns my_value for my value; nameRaw keeps the
		// text as read.
		this.name = this.nameRaw.replace(" ", "_");
		this.active = properties.getB("ACTIVE", true);
		this.mode = properties.getI("MODE", CORRECTION_SUBTRACT);
		// Defaults to 0, the mean. The value indexes both STATISTIC_NAME and STATISTIC_INDEX, so
		// it has to lie in 0..8.
		this.stat = properties.getI("STAT", 0);
		this.headings = new String[3];
		this.headings[0] = properties.getS("VALUE_HEADING", "");
		this.headings[1] = properties.getS("REF_HEADING", "");
		this.headings[2] = properties.getS("CRITERIA", "");
		this.criteria = !this.headings[2].isEmpty(); 
		if (this.headings[1].isEmpty()) this.headings[1] = this.headings[0];
		this.series = properties.getS("SERIES", "");
	}
	
	public String[] getHeadings() {
		return this.headings;
	}
	
	public String getSeries() {
		return this.series;
	}
	
	public boolean isCriteriaActive() {
		return this.criteria;
	}
	
	public static boolean isStatActive(int stat) {
		return stat != CORRECTION_NORMALIZE;
	}
	
	/**
	 * Subtract and ratio insert the statistic name, so mode 1 with stat 4 gives x = value /
	 * median(R). Every other mode returns the normalize formula.
	 */
	public static String getFormula(int mode, int stat) {
		if (mode == CORRECTION_SUBTRACT || mode == CORRECTION_RATIO) {
			StringBuilder sb = new StringBuilder();
			sb.append("x = value ");
			sb.append(mode == CORRECTION_SUBTRACT ? "-" : "/");
			sb.append(" ");
			sb.append(STATISTIC_NAME[stat]);
			sb.append("(R)");
			return sb.toString();
		} else {
			return "x = (value - min(ref)) / (max(ref) - min(ref))"; 
		}
		
	}
	
	/**
	 * Inner class, so each instance belongs to a CorrectionParameters. It fixes its reference once
	 * at construction and then corrects any number of values.
	 */
	public class Correcter {
		
		private final int mode;
		private final double ref;
		private final Range range;
		
		public Correcter(int mode, final int stat, final double[] reference) {
			this.mode = mode;
			switch(this.mode) {
			// Normalize keeps the min/max range of the reference values instead of a single
			// statistic.
			case CORRECTION_NORMALIZE:
				this.ref = Double.NaN;
				this.range = Geometry.range(reference);
				break;
			case CORRECTION_SUBTRACT:
			case CORRECTION_RATIO:
			// Every mode except normalize computes the statistic, although get and getValue return
			// values unchanged for unknown modes.
			default:
				this.ref = Geometry.getStat(STATISTIC_INDEX[stat], reference);
				this.range = null;
				break;
			}
		}
		
		public double get(double value) {
			switch(mode) {
			case CORRECTION_SUBTRACT:
				return value - this.ref;
			case CORRECTION_RATIO:
				// A zero reference gives infinity or NaN under double division.
				return value / this.ref;
			case CORRECTION_NORMALIZE:
				return this.range.normalize(value);
			default:
				return value;
			}
		}
		
		/**
		 * Subtract and ratio results carry the reference with them in a CorrectedValue; normalize
		 * and unknown modes give a plain FloatValue.
		 */
		public FloatValue getValue(double value) {
			switch(mode) {
			case CORRECTION_SUBTRACT:
				return new CorrectedValue(value - this.ref, this.ref);
			case CORRECTION_RATIO:
				return new CorrectedValue(value / this.ref, this.ref);
			case CORRECTION_NORMALIZE:
				return new FloatValue(this.range.normalize(value));
			default:
				return new FloatValue(value);
			}
		}
	}
	
	public Correcter getCorrecter(double[] values) {
		return new Correcter(this.mode, this.stat, values);
	}
	
	public String getName() {
		return this.name;
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	/**
	 * Falls back to CORRECTED_ plus the caller's index when no name was set, e.g. CORRECTED_2.
	 */
	public String getLabel(int index) {
		if (this.name.isEmpty())
			return "CORRECTED_"+ index;
		return this.name;
	}
	
	public int getMode() {
		return this.mode;
	}
	
	/**
	 * Builds a root labelled name with one child per active correction; inactive ones are skipped,
	 * and a null array gives an empty root.
	 */
	public static DefaultMutableTreeNode getTreeNode(final String name, final Property[] properties) {
		final DefaultMutableTreeNode root = new IconNode(name, RJ.getIcon("type_mini"));
		for (CorrectionParameters corr : toArray(properties)) 
			if (corr.isActive())
				root.add(getTreeNode(corr));
		return root;
	}

	public static DefaultMutableTreeNode getTreeNode(final CorrectionParameters corr) {
		DefaultMutableTreeNode node;
		// Only ratio gets its own label; every other mode is shown as Subtract.
		switch (corr.getMode()) {
		case CorrectionParameters.CORRECTION_RATIO:
			node = new IconNode("Ratio", RJ.getIcon("normalize_mini"));
			break;
		default:
			node = new IconNode("Subtract", RJ.getIcon("normalize_mini"));
			break;
		}
		String[] headings = corr.getHeadings();
		// The criteria child appears only when a criteria heading was set.
		if (!headings[2].isEmpty())
			node.add(new IconNode(headings[2], RJ.getIcon("type_criteria")));
		node.add(new IconNode("Value : " + headings[0], RJ.getIcon("type_number")));
		node.add(new IconNode("Reference : " + headings[1], RJ.getIcon("type_number")));
		return node;
	}
	
	public String toString() {
		return this.name +"["+ this.active +"]";
	}

	/**
	 * Null gives an empty array; otherwise one object per Property, in the same order.
	 */
	public static CorrectionParameters[] toArray(final Property[] properties) {
		if (properties != null) {
			final CorrectionParameters[] correctionParameters = new CorrectionParameters[properties.length];
			for (int i=0; i<properties.length; i++) {
				correctionParameters[i] = new CorrectionParameters(properties[i]);
			}
			return correctionParameters;
		}
		return new CorrectionParameters[0];
	}
}
