package com.quatetec.microbeJ;

import com.quatetec.resultJ.JComboBoxIconItem;
import com.quatetec.resultJ.RJ;

import java.io.Serializable;

import javax.swing.Icon;

public class FeatureField implements Serializable, JComboBoxIconItem {

    private final Feature feature;
    private final String id;
    private final String title;
    private int index;

    public FeatureField() {
	this(Feature.class);
    }

    /**
     * The title is the simple class name, e.g. "com.quatetec.microbeJ.Spot" gives "Spot". It also
     * keys the icon through its lower-case form. The feature may be null, and getTitle falls back
     * to "Feature" in that case.
     */
    public FeatureField(Class cl) {
	this.id = cl.getName();
	this.title = id.substring(id.lastIndexOf(".")+1, id.length());
	feature = MJ.getFeatureInstance(cl);
    }

    public Feature getFeature() {
	return feature;
    }

    public Icon getIcon() {
	return RJ.getIcon(title.toLowerCase());
    }

    public String getLabel() {
	return title;
    }

    public String getTitle() {
	return feature != null ? feature.getTitle() : "Feature";
    }

    public int getIndex() {
	return index;
    }

    public void setIndex(int index) {
	this.index = index;
    }
}
