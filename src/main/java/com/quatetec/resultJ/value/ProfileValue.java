/*
 * Builds up to four named sub-arrays for one profile index from ProfileData: intensity, position,
 * shape and corrected intensity. Each slot is filled only when its source data passes a check, and
 * getLabels lists the names of the filled slots. Lookups use dotted keys, where the first part
 * picks the slot and the rest goes to that slot.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ProfileData;
import com.quatetec.resultJ.ProfileShapeArrayValue;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String POSITION_LABEL = "position";

    public static final String[] LABELS = 
    	{ "intensity", POSITION_LABEL, "shape", "intensity_c"};
    private final MultiNumberArrayValue[] profiles;

    public ProfileValue(int index, ProfileData profileData) {
        // The integer value is fixed at 1.
        super(1);
        profiles = new MultiNumberArrayValue[LABELS.length];
        float[][] intensity = profileData.getIntensity(index);
        float[][] coord = profileData.getCoord(index);
        float[][] shape = profileData.getShape(index);
        float[][] intensityC = profileData.getIntensityC(index);
        // The intensity and position slots depend on the corrected intensity having a non-empty
        // first row, not only on their own arrays.
        profiles[0] = intensity != null && intensityC.length > 0 &&
        		intensityC[0] != null && intensityC[0].length > 0 ?
        		new ProfileIntensityArrayValue(intensity, profileData.getRange(index)) : 
        			null;
        profiles[1] = coord != null && intensityC.length > 0 &&
        		intensityC[0] != null && intensityC[0].length > 0 ? 
        		new PositionArrayValue(coord, profileData.getRange(index)) : 
        			null;
        // Shape needs at least two non-null rows, at least one of them non-empty.
        profiles[2] = shape != null && shape.length > 1 && 
        	shape[0] != null && shape[1] != null &&	
        	(shape[0].length > 0 || shape[1].length > 0) ? 
        			new ProfileShapeArrayValue(shape, profileData.getRange(index)) : null;
        profiles[3] = intensityC != null && intensityC.length > 0 &&
        		intensityC[0] != null && intensityC[0].length > 0 ? 
        		new ProfileIntensityArrayValue(intensityC, profileData.getRange(index)) :
        			null;
        for (int i = 0; i < LABELS.length; i++) {
            if (profiles[i] != null) {
                // Slot names come from LABELS by position, and getLabels later reads them back.
                profiles[i].setName(LABELS[i]);
            }
        }
    }

    @Override
    public Object get(String unit) {
        String firstUnit = getFirstUnit(unit);
        for (int i = 0; i < LABELS.length; i++) {
            if (LABELS[i].equals(firstUnit)) {
                String followingUnit = getFollowingUnit(unit);
                // "intensity.ch1" picks slot 0 and asks it for "ch1", while plain "intensity"
                // returns the slot itself.
                return followingUnit.isEmpty() ? profiles[i] :
                        profiles[i].get(followingUnit);
            }
        }
        return super.get(unit);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (MultiNumberArrayValue profile : profiles) {
            if (profile != null) {
                labels.add(profile.getName());
            }
        }
        return labels.toArray(new String[0]);
    }


}
