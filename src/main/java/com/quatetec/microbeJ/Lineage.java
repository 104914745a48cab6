/*
 * Holds one cell lineage, a tree of TimeParticle objects under a single root, and condenses it
 * into a Property set that drives listing, filtering, column values and result tables.
 * updateSliceEnd runs at construction: it walks the flattened lineage from toList, tags every
 * particle with per-lineage properties, and collects the dividing particles. It then stores the
 * frame range, count, division count, lifespan statistics and mean doubling time. setToResult and
 * getDivisionResult build tables from those properties and from the division list, while the
 * overlay and hit-test methods delegate to the individual particles. The flattened list is cached
 * on the first toList call and serialized through an array copy because the list field is
 * transient.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Heading;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.StatValue;
import com.quatetec.resultJ.value.StringValue;
import com.quatetec.resultJ.value.TimeValue;
import com.quatetec.resultJ.value.Value;

import ij.ImagePlus;
import ij.gui.Overlay;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Lineage implements Serializable, EditListItem {

	/**
	 * Entry point for every traversal: toList, getOverlay, contains and getTitle all start from
	 * this particle.
	 */
	public final TimeParticle root;
	private boolean active, visible;
	private int index;
	private double sorting;
	private String name;
	/**
	 * start and end are 0-based frame indices, reported 1-based through FRAME and getValueAt.
	 */
	public int start, end, lifeSpan, count, divisionCount;
	public Property properties = new Property();
	/**
	 * Cached flattening of the tree, filled lazily by toList and rebuilt from lineageTemp in
	 * readObject.
	 */
	private transient ArrayList<TimeParticle> lineage;
	private TimeParticle[] lineageTemp;
	/**
	 * Dividing particles that have a parent, filled by updateSliceEnd; being transient, it is null
	 * after deserialization until updateSliceEnd runs again, and getDivisionResult then returns an
	 * empty table.
	 */
	private transient ArrayList<TimeParticle> division;

	private static final long serialVersionUID = 1L;

	public Lineage(String name, TimeParticle root) {
		setName(name);
		this.root = root;
		active = true;
		// Must come after root is assigned, since updateSliceEnd dereferences root.
		updateSliceEnd();
	}

	public final void setName(String name) {
		this.name = name;
		// The name is mirrored into the NAME property so that criteria in fit and result tables
		// can see it.
		properties.set("NAME", name);
	}

	/**
	 * Recomputes every summary from scratch; counters and the division list are reset first so
	 * repeated calls do not accumulate.
	 */
	public final void updateSliceEnd() {
		// MAX_VALUE acts as a sentinel so the first non-null particle sets start; if none is
		// found, start is reset to 0 below.
		start = Integer.MAX_VALUE;
		end = 0;
		count = 0;
		divisionCount = 0;
		root.setDivisionIndex(0);
		division = new ArrayList<TimeParticle>();
		ArrayList<TimeParticle> lineage = toList();
		// Sized by the list length including nulls; d only receives entries for dividing non-root
		// particles and is trimmed to idx before averaging.
		double[] d = new double[lineage.size()];
		double[] lifeSpans = new double[lineage.size()];
		int idx = 0;
		int lifeSpan_idx = 0;
		ImCalibration cal = null;

		for (TimeParticle p : lineage) {
			if (p == null) {
				continue;
			}
			count++;
			start = Math.min(start, p.start);
			end = Math.max(end, p.end);
			StringValue particleProperties = new StringValue(name);
			for (Particle pp : p.toArray()) {
				if (pp == null) {
					continue;
				}
				// The calibration of the first particle seen is kept for all later particles.
				cal = cal != null ? cal : pp.getCalibration();
				// particle properties
				StringValue particlePropertyValue = new StringValue(name);
				particlePropertyValue.set("name", name);
				// Offset from the root's start, e.g. position 12 with root.start 10 gives slice 2,
				// converted to time through the calibration.
				int slice = pp.getPosition() - root.start;
				particlePropertyValue.set("slice", slice);
				particlePropertyValue.set("time", new TimeValue(cal.getTime(slice)));
				particlePropertyValue.set("index", p.lineageIndex);
				particlePropertyValue.set("history", p.lineageName);
				pp.setProperty(p, "lineage", particlePropertyValue);
			}
			lifeSpans[lifeSpan_idx++] = p.lifeSpan;

			// A particle with childIndex 1 is flagged stalked; any other particle starting after
			// frame 0 is flagged swarmer.
			particleProperties.set("swarmer", p.start > 0 && p.childIndex != 1);
			particleProperties.set("stalked", p.childIndex == 1);

			p.setProperty("LINEAGE", particleProperties);

			// Any particle with children counts as a division, but the root has no lineageParent,
			// so it is left out of the division list and the doubling times.
			if (p.lineageChilds.size() > 0) {
				divisionCount++;
				if (p.lineageParent != null) {
					division.add(p);
					// Uses calibrated time when a calibration was found, otherwise raw frames.
					d[idx++] = cal != null ? cal.getTime(p.lifeSpan) : p.lifeSpan;
				}
			}
		}

		// With no non-null particles, start falls back to 0 and end stays 0.
		start = start != Integer.MAX_VALUE ? start : 0;
		Value frame = new Value(start + 1);
		frame.set("start", start + 1);
		frame.set("end", end + 1);
		properties.set("FRAME", frame);
		// Clamped at zero, e.g. start 3 and end 10 give 7.
		lifeSpan = end - start > 0 ? end - start : 0;
		properties.set("COUNT", count);
		properties.set("DIVISION", divisionCount);
		StatValue lifespan = new StatValue(lifeSpans);
		lifespan.set("total", lifeSpan);
		properties.set("LIFESPAN", lifespan);
		// Averages only the idx filled entries, e.g. division times 20 and 30 give 25.
		double db = Geometry.mean(Arrays.copyOf(d, idx));
		properties.set("DOUBLING_TIME", new TimeValue(db));
	}

	public Result getResult() {
		return setToResult(new Result(getTitle()));
	}

	public Result setToResult(Result table) {
		return setToResult(table, true, true);
	}

	/**
	 * Packs the lineage properties, the full lineage overlay and a selected overlay built from
	 * every particle into one Data row, then attaches an optional division table (per tracking
	 * parameters) and an optional per-particle table. All of this is nested under that row in the
	 * given table, which is returned.
	 */
	public Result setToResult(Result table, boolean includeParticles, boolean includeMeasurements) {

		Result result = new Result();
		Data data = new Data(properties);
		data.setImage(root.getParameters().getImage());
		data.setOverlay(getOverlay(false));
		Overlay overlay = new Overlay();
		for (TimeParticle p : toList()) {
			if (p == null) {
				continue;
			}
			p.setToOverlay(overlay);
		}
		data.setOverlaySelected(overlay);

		if (root.getParameters().tracking.lineageDivisionResult) {
			result.put("division", getDivisionResult("division"));
		}
		if (includeParticles) {
			Result particleResult = new Result(root.getTitle(), root.getIcon());
			for (TimeParticle p : toList()) {
				p.setToResult(particleResult, includeMeasurements);
			}
			result.put(root.getTitle(), particleResult);
		}

		// add data to result table
		table.add(data, result);

		return table;
	}

	/**
	 * Emits one row per entry of the division list built by updateSliceEnd.
	 */
	public Result getDivisionResult(String name) {
		Result result = new Result(name, MJ.getIcon("division"));
		if (root == null || division == null) {
			return result;
		}
		for (TimeParticle p : division) {
			if (p == null) {
				continue;
			}
			Data data = new Data();
			// The first child is reported as CHILD_1 and the second as CHILD_2; a missing child
			// gives an empty string.
			TimeParticle right = p.lineageChilds.size() > 0 ? p.lineageChilds.get(0) : null;
			TimeParticle left = p.lineageChilds.size() > 1 ? p.lineageChilds.get(1) : null;

			data.setImage(root.getParameters().getImage());

			Particle particle = p.getLast();
			if (particle != null) {
				data.setOverlaySelected(particle.getOverlay());
			}
			data.set("NAME", this.name);
			Value frame = new Value(p.start);
			frame.set("s", p.start);
			// s is the absolute start frame; r is relative to the lineage start, e.g. p.start 15
			// with start 5 gives 10.
			frame.set("r", p.start - start);
			data.set("FRAME", frame);
			// Converted with the root's calibration; f keeps the raw frame count.
			TimeValue doublingTime = new TimeValue(root.getCalibration().getTime(p.lifeSpan));
			doublingTime.set("f", p.lifeSpan);
			data.set("DOUBLING_TIME", doublingTime);
			data.set("PARENT", p.lineageParent);
			data.set("CHILD_COUNT", p.lineageChilds.size());
			data.set("CHILD_1", right != null ? right.name : "");
			data.set("CHILD_2", left != null ? left.name : "");

			result.add(data);
		}

		return result;
	}

	@Override
	public boolean fit(Criteria criteria) {
		return properties.fit(criteria);
	}

	@Override
	public boolean isItemActive() {
		return isActive();
	}

	@Override
	public void setItemVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isItemVisible() {
		return visible;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public boolean setItemActive(boolean active) {
		setActive(active);
		// Returns false whatever the requested state.
		return false;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setSortingValue(double value) {
		sorting = value;
	}

	@Override
	public double getSortingValue() {
		return sorting;
	}

	@Override
	public boolean isChildOf(String path) {
		return false;
	}

	@Override
	public Set<String> keys() {
		// Labels offered as columns; getValueAt answers NAME, START, END and LIFESPAN.
		Set<String> keys = new HashSet<String>();
		keys.add("NAME");
		keys.add("START");
		keys.add("END");
		keys.add("LIFESPAN");
		keys.add("CHILD");
		return keys;
	}

	@Override
	public void setItemColor(Color color) {
	}

	@Override
	public void setItemFillColor(Color color) {
	}

	@Override
	public void setValueAt(int frame, Object value) {
	}

	@Override
	public void setValueAt(Heading heading, Object value) {
	}

	@Override
	public Object getValueAt(int frame, Heading heading) {
		String name = heading.getLabel();
		if ("NAME".equals(name)) {
			return this.name;
		} else if ("START".equals(name)) {
			// START and END are shifted to 1-based frames, matching the FRAME property.
			return this.start + 1;
		} else if ("END".equals(name)) {
			return this.end + 1;
		} else if ("LIFESPAN".equals(name)) {
			return this.lifeSpan;
		} else {
			return null;
		}
	}

	@Override
	public void set(String name, Object value) {
		properties.set(name, value);
	}

	@Override
	public Object get(String name) {
		return properties.get(name);
	}

	@Override
	public Property getProperty() {
		return properties;
	}

	@Override
	public ImPlus[] getImages() {
		return properties.getImages();
	}

	@Override
	public Overlay getItemOverlay() {
		return getOverlay();
	}

	@Override
	public Overlay setItemToOverlay(Overlay overlay) {
		return setToOverlay(overlay, false);
	}

	@Override
	public Overlay setSelectedItemToOverlay(Overlay overlay) {
		return setItemToOverlay(overlay);
	}

	public Overlay getOverlay() {
		return getOverlay(false);
	}

	public Overlay getOverlay(boolean asBlob) {
		Overlay overlay = new Overlay();
		if (root != null) {
			// The root draws the whole lineage into the new overlay; when root is null, the
			// overlay stays empty.
			root.setLineageToOverlay(overlay);
		}
		return overlay;
	}

	public Overlay setToOverlay(Overlay overlay) {
		return setToOverlay(overlay, false);
	}

	public Overlay setToOverlay(Overlay overlay, boolean asBlob) {
		// A null argument gets a fresh overlay; ROIs from a newly built lineage overlay are copied
		// into it and it is returned.
		Overlay o = overlay != null ? overlay : new Overlay();
		ListOfRoi.copyOverlay(o, getOverlay(asBlob));
		return o;
	}

	public boolean isOverlapped(DoublePolygon polygon, int frame) {
		// True as soon as any non-null particle overlaps the polygon at that frame.
		for (TimeParticle p : toList()) {
			if (p != null && p.isOverlapped(polygon, frame)) {
				return true;
			}
		}
		return false;
	}

	public boolean contains(double x, double y, int frame) {
		for (TimeParticle p : toList()) {
			if (p != null && p.contains(x, y, frame)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isItemSelected(int channel, int frame, int slice, DoublePolygon polygon) {
		for (TimeParticle p : toList()) {
			if (p != null && p.isOverlapped(polygon, channel, frame, slice)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isItemSelected(int channel, int frame, int slice, double x, double y) {
		for (TimeParticle p : toList()) {
			if (p != null && p.contains(x, y, channel, frame, slice)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean contains(ImPlus imPlus) {
		if (root != null) {
			return root.contains(imPlus);
		}
		return false;
	}

	@Override
	public boolean contains(ImagePlus imagePlus) {
		if (root != null) {
			return root.contains(imagePlus);
		}
		return false;
	}

	public String getTitle() {
		if (root != null) {
			// E.g. a root titled Trajectories_Cells yields Lineage_Cells.
			return "Lineage_" + root.getTitle().replace("Trajectories_", "");
		}
		return "Lineage";
	}

	public TimeParticle[] toArray() {
		return toList().toArray(new TimeParticle[0]);
	}

	public ArrayList<TimeParticle> toList() {
		// Once cached, the same list instance is returned on every later call, so changes to the
		// tree after the first call are not reflected.
		lineage = lineage != null ? lineage : root.getLineage();
		return lineage;
	}

	/**
	 * Customize serialization
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Snapshots the transient list into the serializable array before the default write.
		lineageTemp = lineage.toArray(new TimeParticle[0]);
		out.defaultWriteObject();
	}

	/**
	 * Customize de-serialization
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Wrapped in a new ArrayList because Arrays.asList returns a fixed-size view.
		lineage = new ArrayList<TimeParticle>(Arrays.asList(lineageTemp));
	}
}
