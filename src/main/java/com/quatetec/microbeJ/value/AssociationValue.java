/*
 * Gathers the measurements of one named association under a single name-based lookup: location,
 * distance, localization, two counts, coverage and a colour type. The setters give location,
 * distance, localization and type fixed names so that get and getLabels can find them; the two
 * counts keep whatever names they already carry. get parses the label into a Key and tests
 * coverage first, then each set child in a fixed order. The first child whose name matches the
 * key's root resolves the rest of the key. It also tells LocationContainer whether location data,
 * and polygon-based location, is present.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.Key;
import com.quatetec.resultJ.LocationContainer;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.IntegerValue;
import com.quatetec.resultJ.value.MultiColorValue;
import com.quatetec.resultJ.value.NameValue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

public class AssociationValue extends NameValue implements Serializable,
		LocationContainer {

	private AssociationLocationValue location;
	private AssociationDistanceValue distance;
	private AssociationLocalizationValue localization;
	private AbstractValue mCount, fCount;
	/**
	 * NaN means coverage is unset, so getLabels leaves it out, though get("coverage") still
	 * returns NaN.
	 */
	private double coverage = Double.NaN;
	private MultiColorValue type;

	private static final long serialVersionUID = 1L;

	public AssociationValue(String title) {
		super(title);
	}

	public void setLocation(AssociationLocationValue location) {
		this.location = location;
		if (this.location != null) {
			this.location.setName("location");
		}
	}

	public void setDistance(AssociationDistanceValue distance) {
		this.distance = distance;
		if (this.distance != null) {
			this.distance.setName("distance");
		}
	}

	public void setLocalization(AssociationLocalizationValue localization) {
		this.localization = localization;
		if (this.localization != null) {
			this.localization.setName("localization");
		}
	}

	public void setMaximaCount(IntegerValue mCount) {
		this.mCount = mCount;
	}

	public void setFeatureCount(IntegerValue fCount) {
		this.fCount = fCount;
	}

	public void setCoverage(double coverage) {
		this.coverage = coverage;
	}

	/**
	 * type must be non-null here, because it is renamed unconditionally.
	 */
	public void setType(MultiColorValue type) {
		this.type = type;
		this.type.setName("type");
	}

	@Override
	public boolean isLocationActive() {
		return location != null;
	}

	@Override
	public boolean isLocationPolygonActive() {
		return location != null && location.isPolygonActive();
	}

	@Override
	public boolean isMultiLocationActive() {
		// Always false, since only one location is held.
		return false;
	}

	@Override
	public Object get(String label) {
		Key key = new Key(label);
		if (key.rootEquals("coverage")) {
			return coverage;
		}
		// If two children share a name, the one tested earlier wins.
		if (location != null && key.rootEquals(location.getName())) {
			return key.get(location);
		}
		if (distance != null && key.rootEquals(distance.getName())) {
			return key.get(distance);
		}
		if (localization != null && key.rootEquals(localization.getName())) {
			return key.get(localization);
		}
		if (mCount != null && key.rootEquals(mCount.getName())) {
			return key.get(mCount);
		}
		if (fCount != null && key.rootEquals(fCount.getName())) {
			return key.get(fCount);
		}
		if (type != null && key.rootEquals(type.getName())) {
			return key.get(type);
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		// The set drops duplicate names, and the order of the returned labels is not fixed.
		HashSet<String> labels = new HashSet<String>();
		labels.addAll(Arrays.asList(super.getLabels()));
		// "count" is listed unconditionally; get sends it to a count with that name if there is
		// one, otherwise to the parent lookup.
		labels.add("count");
		if (mCount != null) {
			labels.add(mCount.getName());
		}
		if (fCount != null) {
			labels.add(fCount.getName());
		}
		if (location != null) {
			labels.add(location.getName());
		}
		if (distance != null) {
			labels.add(distance.getName());
		}
		if (localization != null) {
			labels.add(localization.getName());
		}
		if (type != null) {
			labels.add(type.getName());
		}
		if (!Double.isNaN(coverage)) {
			labels.add("coverage");
		}
		return labels.toArray(new String[0]);
	}

}
