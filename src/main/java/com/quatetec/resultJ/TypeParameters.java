/*
 * Sorts items into numbered types by one of three modes: active criteria, equal-width bins over a
 * numeric property, or the closest stored seed. Each instance is built from a Property, and its
 * seeds are loaded from SEED_PATH at that point. getType assigns a 0-based type. categories stores
 * that type on every active item of a table model as a coloured value and can also colour the
 * item. Static helpers turn Property arrays into instances, build Swing tree nodes for display,
 * and test whether a property name is referenced.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.ColorValue;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

public class TypeParameters implements Serializable {
	
	private final boolean active;
	private final String name;
	private final String nameRaw;
	/**
	 * 0 means criteria, 1 bin and 2 seed, matching the positions in TYPE_MODE_SEED; any other
	 * value falls into the criteria branch of getType.
	 */
	private final int mode;
	
	private final Range binRange;
	private final int binCount;
	private final String binProperty;
	
	private final String seedProperty;
	private final String seedPath;
	private final double seedThreshold;
	private ScorableSeed seeds;
	
	private final String[] titles;
	private final Criteria[] criteria;
	private final Color[] colors;
	
	private final int colorMode;
	
	public static final String[] TYPE_MODE = new String[]{"Criteria", "Bin"};
	public static final String[] TYPE_MODE_SEED = new String[]{"Criteria", "Bin", "Seed"};
	public static final String[] COLOR_MODE = new String[]{"default", "Outline", "Area", "Both", "None"};
	
	public static final int COLOR_MODE_DEFAULT = 0;
	public static final int COLOR_MODE_OUTLINE = 1;
	public static final int COLOR_MODE_AREA = 2;
	public static final int COLOR_MODE_BOTH = 3;
	public static final int COLOR_MODE_NONE = 4;
	
	private static final long serialVersionUID = 1L;
	
	public TypeParameters() {
		this(new Property());
	}
	
	public TypeParameters(Property property) {
		this.nameRaw = property.getS("NAME", "");
		// Spaces become underscores, so "cell type" is stored as "cell_type".
		this.name = nameRaw.replace(" ", "_");
		this.active = property.getB("ACTIVE", true);

		this.mode = property.getI("TYPE_MODE", 0);
		this.colorMode = property.getI("COLOR_MODE", COLOR_MODE_DEFAULT);
		
		this.binRange = property.getRange("BIN_MIN", "BIN_MAX", Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		this.binProperty = property.getS("BIN_PROPERTY", "");
		
		this.seedProperty  = property.getS("SEED_PROPERTY", "");
		this.seedPath = property.getS("SEED_PATH", "");
		// Seeds are loaded whatever the mode, and their own threshold is the default for
		// SEED_THRESHOLD.
		this.seeds = ScorableSeed.load(seedPath);
		this.seedThreshold = property.getD("SEED_THRESHOLD", seeds.getThreshold());
		
		this.criteria = Criteria.toArray((String[]) property.get("CRITERIUM", new String[0]));
		this.titles = (String[]) property.get("TITLE", new String[0]);
		this.colors = (Color[]) property.get("COLOR", new Color[0]);
		// The number of types, including the bin count, is the number of titles.
		this.binCount = titles.length;
	}
	
	/**
	 * The key comes from getLabel(ad + 1). With an empty name, ad 0 gives "CATEGORY" and ad 1
	 * gives "CATEGORY_2"; the name "cell_type" gives "CATEGORY_CELL_TYPE". Each item stores the
	 * 1-based type, with its title or, failing that, its number as text.
	 */
	public String categories(EditListTableModel model, int ad) {
		String label = getLabel(ad + 1);
		String k = label.isEmpty() ? "CATEGORY" : "CATEGORY_" + label.toUpperCase();
		int i = 0;
		for (EditListItem item : model.getActiveData()) {
			int type = getType(item.getProperty()), t = type + 1;
			String name = getTitle(type);
			Color color = getColor(type);
			item.set(k, new ColorValue(t, name.length() > 0 ? name : Integer.toString(t), getColor(type)));
			setColorToItem(colorMode, color, item);
		}
		return k;
	}
	
	public static void setColorToItem(int mode, Color color, EditListItem item) {
		switch(mode) {
		case COLOR_MODE_DEFAULT: break;
		case COLOR_MODE_OUTLINE: item.setItemColor(color); break;
		case COLOR_MODE_AREA: item.setItemFillColor(color); break;
		case COLOR_MODE_BOTH:
			// the fill first: an ImageJ roi given a fill colour drops its stroke colour
			item.setItemFillColor(color);
			item.setItemColor(color);
			break;
		case COLOR_MODE_NONE: break;
		}
	}
	
	public boolean isOverlayColorItemActive() {
		// Every mode above DEFAULT counts, including NONE.
		return this.colorMode > COLOR_MODE_DEFAULT;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String[] getTitles() {
		return Arrays.copyOf(titles, titles.length);
	}
	
	public String getTitle(int type) {
		// An out-of-range type falls back to a 1-based label, so type 4 gives "Type 5".
		return type >= 0 && type < titles.length ? titles[type] : "Type " + (type + 1);
	}
	
	public Color[] getColors() {
		return Arrays.copyOf(colors, colors.length);
	}
	
	public Color getColor(int type) {
		return type >= 0 && type < colors.length ? colors[type] : Color.GREEN;
	}
	
	public Criteria[] getCriteria() {
		return Arrays.copyOf(criteria, criteria.length);
	}
	
	public Criteria getCriteria(int type) {
		return type >= 0 && type < criteria.length ? criteria[type] : new Criteria("");
	}
	
	public int getColorMode() {
		return this.colorMode;
	}
	
	public String getProperty() {
		return binProperty;
	}
	
	public Range getBinRange() {
		return binRange;
	}
	
	public int getType(Property property) {
		int type = 0;
		switch (mode) {
		case 1:
			if (!binProperty.isEmpty() && binRange.isFinite()) {
				double value = property.getD(binProperty, Double.NaN);
				if (!Double.isNaN(value)) {
					// Example: range 0 to 10 with 4 bins, value 7.5 gives floor(30 / 10) = 3.
					// Value 10 gives 4, which is clamped to 3; value -1 gives floor(-0.4) = -1,
					// which is clamped to 0. A missing value (NaN) or a non-finite range leaves
					// type 0.
					type = (int) Math.floor(((value - binRange.min) * binCount)/(binRange.max - binRange.min));
					if (type < 0) type = 0;
					else if (type > binCount - 1) type = binCount - 1;
				}
			}
			break;
		case 2:
			if (!seedProperty.isEmpty()) {
				Object obj = property.get(seedProperty);
				Scorable seedable = null;
				if (obj instanceof Scorable)
					seedable = (Scorable) obj;
				else if (obj instanceof ScorableContainer)
					seedable = ((ScorableContainer) obj).getScorable();
				if (seedable != null) {
					double d = Double.MAX_VALUE;
					// Counting starts at 1, so seed k (0-based) maps to type k + 1, and type 0
					// means no seed scored below the threshold. The lowest score wins, and on a
					// tie the earlier seed is kept.
					int i = 1;
					for (Scorable seed : seeds.toArray()) {
						Score score = seed.getScore(seeds.getMode(), seedable);
						if (score.value < seedThreshold && score.value < d) {
							type = i;
							d = score.value;
						}
						i++;
					}
				}
			}
			break;
		default:
			// There is no break, so the last active criterion that matches decides the type; if
			// none matches, the type is 0.
			for (int ic=0; ic<criteria.length; ic++)
				if (criteria[ic] != null && criteria[ic].isActive() && criteria[ic].eval(property))
					type = ic;
			break;
		}
		return type;
	}
	
	public static String getBinLabel(int t, int binCount, Range range) {
		return "";
	}

	public boolean isActive() {
		return this.active;
	}

	public String getLabel(int t) {
		// With an empty name, label 1 is empty and any other label is its number; a non-empty name
		// is returned for every t.
		if (t == 1) return name.isEmpty() ? "" : name;
		else return name.isEmpty() ? Integer.toString(t) : name;
	}

	public int getTypeCount() {
		return this.binCount;
	}
	
	public static void convertToNewFormat(Property property) {
		RJ.showWarning("");
		// Old top-level TYPE_* arrays are copied into a single Property stored under TYPES; the
		// old keys stay in place.
		String[] titles = (String[]) property.get("TYPE_TITLE", new String[0]);
		String[] criteria = (String[]) property.get("TYPE_CRITERIUM", new String[0]);
		Color[] colors = (Color[]) property.get("TYPE_COLOR", new Color[0]);
		Property[] propertys = {new Property()};
		propertys[0].set("CRITERIUM", criteria);
		propertys[0].set("TITLE", titles);
		propertys[0].set("COLOR", colors);
		property.set("TYPES", propertys);
	}

	public int getMode() {
		return this.mode;
	}

	public boolean containsProperty(String property) {
		switch (mode) {
		case 1:
			// This is a substring test, so a bin property "area_mean" matches the query "area".
			return binProperty.contains(property);
		case 2:
			return seedProperty.contains(property);
		default:
			for (Criteria criteria : criteria) {
				if (criteria.contains(property)) return true;
			}
			return false;
		}
	}
	
	public static DefaultMutableTreeNode getTreeNode(String name, Property[] propertys) {
		DefaultMutableTreeNode t = new IconNode(name, RJ.getIcon("type_mini"));
		// Only active parameter sets become child nodes.
		for (TypeParameters tp : toArray(propertys))
			if (tp.isActive())
				t.add(getTreeNode(tp));
		return t;
	}
	
	public static DefaultMutableTreeNode getTreeNode(TypeParameters tp) {
		int n = tp.getTypeCount();
		DefaultMutableTreeNode t;
		// Only mode 1 builds a bin node; every other mode, seed included, builds the criteria
		// node.
		switch(tp.getMode()) {
		case 1:
			t = new IconNode("Bin " + tp.getBinRange() + " (:" + tp.getProperty(), RJ.getIcon("type_bin"));
			for (int i=0; i<n; i++)
				t.add(new IconNode(tp.getTitle(i), new ColorIcon(tp.getColor(i))));
			break;
		default:
			t = new IconNode("Criteria", RJ.getIcon("type_criteria"));
			for (int i=0; i<n; i++)
				t.add(new IconNode(tp.getTitle(i) + " : " + tp.getCriteria(i), new ColorIcon(tp.getColor(i))));
			break;
		}
		return t;
	}
	
	@Override
	public String toString() {
		return name+"["+active+"]";
	}
	
	public static TypeParameters[] toArray(Property[] array) {
		// A null array gives an empty result. Each element builds a new instance, which loads its
		// seeds again.
		if (array != null) {
			TypeParameters[] results = new TypeParameters[array.length];
			for (int i=0; i<array.length; i++)
				results[i] = new TypeParameters(array[i]);
			return results;
		} else return new TypeParameters[0];
	}
	
	public static boolean containsProperty(Property[] propertys, String property) {
		return containsProperty(TypeParameters.toArray(propertys), property);
	}
	
	public static boolean containsProperty(TypeParameters[] typeParameterArray, String property) {
		for (TypeParameters typeParameters : typeParameterArray) {
			// Returns at the first parameter set that references the property.
			if (typeParameters.containsProperty(property))
				return true;
		}
		return false;
	}
}
