/*
 * Type-count value extended with three named section counts (pole, side and half) and a mid-cell
 * count. get answers "midcell" exactly and routes keys starting with a section name to that
 * section, passing on the part after the first dot. Anything else goes to TypeCountValue.
 * getLabels appends the section names and "midcell" after the inherited labels.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;
import java.util.Arrays;

public class BacteriaTypeCountValue extends TypeCountValue implements Serializable {
    
    private final SectionCountValue[] section = new SectionCountValue[3];
    private static final String[] SECTION_NAME = new String[] {"pole", "side", "half"};
    private final int midCell;
    
    //========================== Constructor ==================================
    public BacteriaTypeCountValue(int value, int[][] types, int[] polarCount, int[] side, int[] halfCount, int midCell) {
        super(value, types);
        section[0] = new SectionCountValue("pole", polarCount, "polar");
        section[1] = new SectionCountValue("side",  side, "lateral");
        section[2] = new SectionCountValue("half", halfCount, "longitudinal");
        this.midCell = midCell;
    }
    
    @Override
    public Object get(String key) {
        // Exact match only; the int is returned boxed as an Integer.
        if ("midcell".equals(key)) return midCell;
        for (SectionCountValue section1 : section) {
            // Sections are matched by prefix in the order pole, side, half, so "pole.1" asks the
            // pole section for "1".
            if (section1 != null && key.startsWith(section1.getName())) {
                return key.contains(".") ? section1.get(key.substring(key.indexOf(".") + 1)) : section1;
            }
        }
        return super.get(key);
    }
    
    @Override
    public String[] getLabels() {
        String[] labels = super.getLabels();
        // The copy grows by three section slots plus one, so inherited [a, b] becomes [a, b, pole,
        // side, half, midcell].
        String[] newLabels = Arrays.copyOf(labels, labels.length + SECTION_NAME.length + 1);
        newLabels[newLabels.length-1] = "midcell";
        for (int i = 0; i < SECTION_NAME.length; i++) {
            newLabels[labels.length+i] = SECTION_NAME[i];
        }
        return newLabels;
    }
    //=========================================================================

}
