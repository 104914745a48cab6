/*
 * Integer count value that also carries optional association data: a type breakdown, spacing and
 * coverage statistics, a localization type count, nested sub-properties, and a set of locations
 * with a length. get dispatches on the key prefix to whichever of these is set and passes the part
 * after the first dot down. Other keys resolve a sub-property by 1-based number or by name.
 * getLabels lists only the parts that are present, and the locations feed the polar-coordinate and
 * location-container methods.
 */
package com.quatetec.resultJ.value;

import com.quatetec.microbeJ.value.AssociationLocationValue;
import com.quatetec.resultJ.LocationContainer;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;

import java.util.Arrays;
import java.util.HashSet;

public class AssociationPropertyValue extends IntegerValue implements LocationContainer, PolarCoordinateValueContainer {
    
    /**
     * Optional breakdown reported under the "count" key; it is renamed to "count" on construction.
     */
    private final TypeCountValue type;
    private StatValue distance;
    private StatValue coverage;
    private CountMultiValue localizationType;
    private AssociationPropertyValue[] subProperty;
    public static final String[] LABELS = {"count"};
    private AssociationLocationValue[] locations;
    private float length;
    private static final long serialVersionUID = 1L;

    //============================ Constructor ================================
    public AssociationPropertyValue(int value) {
        this(value, null);
    }
    
    public AssociationPropertyValue(int value, TypeCountValue type) {
        super(value);
        this.type = type;
        if (this.type != null) this.type.setName("count");
    }
    
    public void setLocations(AssociationLocationValue[] locations, double length) {
        this.locations = locations;
        // The length is narrowed to float.
        this.length = (float) length;
    }
    
    @Override
    public PolarCoordinateValue[] getPolarCoordinates() {
        if (locations != null) {
            PolarCoordinateValue[] coordinates = new PolarCoordinateValue[locations.length];
            for (int i = 0; i < locations.length; i++) {
                // Each location supplies its own polar coordinate, in the same order as the
                // locations array.
                coordinates[i] = locations[i].getPolarCoordinate();
            }
            return coordinates;
        }
        // Without locations an empty array is returned rather than null.
        return new PolarCoordinateValue[] {};
    }
    
    public AssociationLocationValue[] getLocations() {
        return locations;
    }
    
    public float getLength() {
        return length;
    }
    
    public void setSpacing(StatValue value) {
        // The names given in these setters match the key prefixes tested in get and the labels
        // added in getLabels.
        distance = value;
        if (distance != null) distance.setName("spacing");
    }
    
    public void setCoverage(StatValue value) {
        coverage = value;
        if (coverage != null) coverage.setName("coverage");
    }
    
    public void setLocalizationType(CountMultiValue value) {
        localizationType = value;
        if (localizationType != null) localizationType.setName("type");
    }
    
    public void setSubPropertyValues(AssociationPropertyValue[] values) {
        // The array is copied, but its elements are shared. Unnamed entries get their 1-based
        // position as name, and named ones keep theirs. n advances even for null entries, so
        // [named "x", unnamed, unnamed] becomes x, 2, 3.
        subProperty = Arrays.copyOf(values, values.length);
        int n = 0;
        for (AssociationPropertyValue value : subProperty) {
            if (value != null && value.getName().isEmpty()) value.setName(Integer.toString(n+1));
            n++;
        }
    }
    
    @Override
    public Object get(String key) {
        if (key != null) {
            if (key.isEmpty()) {
                return get();
            }
            // Matching is by prefix, so any key starting with "count" comes here; "count.polar"
            // returns the type breakdown's value for "polar".
            if (key.startsWith("count")) {
                if (type != null) {
                    return key.contains(".") ? type.get(key.substring(key.indexOf(".") + 1)) : type;
                }
                // Without a type breakdown, every count key yields the main integer.
                return get();
            }
            // An unset spacing, coverage or type falls through to super.get, not to the
            // sub-property search, because that search sits in the final else.
            if (key.startsWith("spacing")) {
                if (distance != null) {
                    return key.contains(".") ? distance.get(key.substring(key.indexOf(".") + 1)) : distance;
                }
            }
            else if (key.startsWith("coverage")) {
                if (coverage != null) {
                    return key.contains(".") ? coverage.get(key.substring(key.indexOf(".") + 1)) : coverage;
                }
            }
            else if (key.startsWith("type")) {
                if (localizationType != null) {
                    return key.contains(".") ? localizationType.get(key.substring(key.indexOf(".") + 1)) : localizationType;
                }
            }
            else {
                boolean d = key.contains(".");
                String subKey1 = d ? key.substring(0,key.indexOf(".")) : key;
                String subKey2 = d ? key.substring(key.indexOf(".") + 1) : "";
                int pos = -1;
                // A numeric first unit is a 1-based index. Otherwise the first sub-property with
                // exactly that name is used, so "2.count" asks subProperty[1] for "count".
                if (Property.isNumeric(subKey1)) pos = Property.toInt(subKey1) - 1;
                else if (subProperty != null) {
                    for (int pos1 = 0; pos1 < subProperty.length; pos1++) {
                        if (subKey1.equals(subProperty[pos1].getName())) {
                            pos = pos1;
                            break;
                        }
                    }
                }
                if (subProperty != null && pos >= 0 && pos < subProperty.length) {
                    return subKey2.isEmpty() ? subProperty[pos] : subProperty[pos].get(subKey2);
                }
            }
        }
        return super.get(key);
    }
    
    @Override
    public String[] getLabels() {
        // A HashSet collapses duplicate names, such as a sub-property named "spacing", and leaves
        // the label order unspecified.
        HashSet<String> list = new HashSet<>();
        list.add("count");
        if (subProperty != null) {
            for (AssociationPropertyValue value : subProperty) {
                String name = value.getName();
                if (name.isEmpty()) continue;
                list.add(name);
            }
        }
        if (distance != null) list.add("spacing");
        if (coverage != null) list.add("coverage");
        if (localizationType != null) list.add("type");
        return list.toArray(new String[] {});
    }
    
    @Override
    public boolean isLocationActive() {
        return locations != null && locations.length > 0;
    }
    
    @Override
    public boolean isLocationPolygonActive() {
        // Always false, whatever the locations.
        return isLocationActive() ? false : false;
    }

    @Override
    public boolean isMultiLocationActive() {
        // Always true.
        return true;
    }
    //=========================================================================
}
