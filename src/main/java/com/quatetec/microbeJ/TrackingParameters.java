/*
 * Turns a flat key-value Property of tracking settings into one object holding thresholds, feature
 * switches and drawing colours, plus pixel-space copies of the distance thresholds. The
 * constructor reads each key with its default. It gates many analysis switches behind
 * TIME_ANALYSIS and many option switches behind TIME_OPTIONS, builds a
 * TrajectoryCorrectionParameters from the same Property, and applies the calibration last.
 * setCalibration and updateCalibration derive each field ending in Raw from its calibrated
 * counterpart, so they must run after those counterparts are set and again whenever the
 * calibration changes. A static helper rewrites an older settings layout into the nested TRACKING
 * form.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.TypeParameters;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * Parameters used for tracking.
 */
public class TrackingParameters implements Serializable {

    public final boolean active;
    public final Range distance;
    /**
     * Pixel-space copy of distance, refreshed by updateCalibration; the same pairing holds for
     * every field ending in Raw.
     */
    public Range distanceRaw;
    public final double movingThreshold;
    public double movingThresholdRaw;
    /**
     * Stored in radians: the constructor passes the ANGLE_MIN and ANGLE_MAX bounds through
     * Geometry.toRadian.
     */
    public final Range angle;
    public final Range acceleration;
    public final Range area;
    public final Range intensity;
    /**
     * Equals movingThreshold when MOVING_MIN is absent or set to auto.
     */
    public final double moving;
    public double movingRaw;
    public final Range confinement;
    public Range confinementRaw;
    public final Range rotation;
    public final int mode;
    public final int coordinateMode;
    public ImCalibration calibration;
    /**
     * Split on semicolons; an absent PROPERTIES key gives a one-element array holding an empty
     * string, not an empty array.
     */
    public final String[] additionalProperies;
    public final boolean option;
    public final boolean analysis;
    public final boolean motionDescriptors;
    public final boolean msdActive;
    public final boolean typeDisplacement;
    public final boolean typeDisplacementAdvanced;
    public final boolean typeBehavior;
    public final int deltaMSD;
    public final boolean msdResult;
    public final int filterDelta;
    public final int filterType;
    public final boolean reversion;
    public final double reversionThreshold;
    public final Range reversionDirection;
    public double reversionThresholdRaw;
    public int reversionThresholdMode;
    public Color reversionColor;
    public boolean reversionResultList;
    public final boolean subRun;
    public final int subRunLifeSpan;
    public final boolean sbResult;
    public final boolean sbDebug;
    public final int sbMode;
    public final boolean sbLifespanFilter;
    public final Range sbLifespan;
    public final int sbDeltaPreEvent;
    public final int sbDeltaPostEvent;
    public final boolean sbDisplacement;
    public final double sbDisplacementThreshold;
    public final int sbDisplacementMode;
    public final boolean sbDisplacementDirection;
    public final Range direction;
    public final boolean sbDisplacementDistance;
    public final boolean sbRotation;
    public final boolean sbRotationDirection;
    public final boolean sbRotationDistance;
    public final boolean sbProperty;
    public final String sbPropertyName;
    public final Range sbPropertyRatio;
    public final int sbPropertyFilter;
    public final double sbPropertyFilterSize;
    public final boolean sbRecursive;
    public final boolean trajectory;
    public final boolean colorTrajectoryR;
    public final Color colorTrajectory;
    public final boolean vectorVelocity;
    public final Color colorVectorVelocity;
    public final boolean vectorAcceleration;
    public final Color colorVectorAcceleration;
    public final boolean curvature;
    public final Color colorCurvature;
    public final boolean linker;
    public final Color colorLinker;
    public final int markSize;
    public final boolean label;
    public final Color colorLabel;
    public final int offsetLabel;
    public final Font fontLabel;
    public final String textLabel;
    public final int typeTrajectoryColor;
    public final Color colorTrajectory1;
    public final Color colorTrajectory2;
    public final Color colorTrajectory3;
    public final Color colorTrajectory4;
    public final Color colorTrajectory5;
    public final Color colorTrajectory6;
    public final Color colorTrajectory7;
    public final boolean type;
    public final TypeParameters[] types;
    public final boolean flag;
    public final FlagParameter flags;
    public final boolean filter;
    public final Criteria criterium;
    public final Range lifespan;
    public final Range frameStart;
    public final Range frameEnd;
    public final boolean axis;
    public final Range axisLength;
    public final Range axisDistance;
    public Range axisDistanceRaw;
    public final boolean lineage;
    public final boolean lineageDivisionResult;
    public final int modeLineage;
    public final double distanceLineage;
    public double distanceRawLineage;
    public final int orientationLineageMode;
    public final Range deltaXLineage;
    public Range deltaXRawLineage;
    public Range deltaYLineage;
    public Range deltaYRawLineage;
    public final Color lineageLinkerColor;
    public final int trajectoryMode;
    /**
     * Carries its own active flag, which the constructor forces off unless TIME_OPTIONS and
     * TIME_MODIFICATION are also set.
     */
    public final TrajectoryCorrectionParameters timeCorrection;
    public final boolean timeCorrectionActive;
    /**
     * Run-time correction values set through setCorrectionDelta and setCorrectionDistance; they
     * are separate from the delta and distance held by timeCorrection, and stay 0 and NaN until
     * set.
     */
    private int timeCorrectionDelta = 0;
    private double timeCorrectionDistance = Double.NaN;
    public final boolean timeDivision;
    public final int timeDivisionDelta;
    public final double timeDivisionDistance;
    public double timeDivisionDistanceRaw;
    public final boolean filterAssociationRelative;
    public boolean timePolarityActive;
    public int timePolarityMode;
    public int timePolarityOffset;
    public double timePolarityTolerance;

    /**
     * Values for trajectoryMode; NONE is its default when TRAJECTORY_MODE is absent.
     */
    public static final int NONE = 0;
    public static final int TRAJECTORY = 1;
    public static final int DIVISION = 2;

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of TrackingParameters
     */
    public TrackingParameters(Property properties, ImCalibration cal) {
        // A null Property is replaced by an empty one, so every field then takes its default.
        final Property p = properties != null ? properties : new Property();
        this.active = p.getB("ACTIVE", false);
        this.mode = p.getI("TRACKING_MODE", 0);
        // Both bounds default to NaN; later lines reuse this Range for axisDistance and its max
        // for the lineage distance, so it must be read first.
        this.distance = p.getRange("DIST_MIN", "DIST_MAX", Double.NaN, Double.NaN);
        this.movingThreshold = p.getD("DIST_MOVING_THRESHOLD", Double.NaN);
        this.angle = Geometry.toRadian(p.getRange("ANGLE_MIN", "ANGLE_MAX", Double.NaN, Double.NaN));
        this.acceleration = p.getRange("ACCELERATION_MIN", "ACCELERATION_MAX", Double.NaN, Double.NaN);
        this.area = p.getRange("AREA_MIN", "AREA_MAX", Double.NaN, Double.NaN);
        this.intensity = p.getRange("INTENSITY_MIN", "INTENSITY_MAX", Double.NaN, Double.NaN);
        this.option = p.getB("TIME_OPTIONS", false);
        this.analysis = p.getB("TIME_ANALYSIS", false);
        // These analysis switches are false whenever TIME_ANALYSIS is off, whatever their own keys
        // say; deltaMSD and msdResult below are read without that gate.
        this.motionDescriptors = analysis && p.getB("MOTION_DESCRIPTORS", false);
        this.typeDisplacement = analysis && p.getB("TYPE_DISPLACEMENT", false);
        this.typeDisplacementAdvanced = analysis && p.getB("TYPE_DISPLACEMENT_ADVANCED", false);
        this.msdActive = analysis && p.getB("TYPE_DISPLACEMENT_MSD", false);
        this.deltaMSD = p.getI("TYPE_DISPLACEMENT_MSD_MAXLAG", 10);
        this.msdResult = p.getB("TYPE_DISPLACEMENT_MSD_RESULT", false);
        this.typeBehavior = p.getB("TYPE_BEHAVIOR", false);
        // Depends on movingThreshold being assigned above. An absent MOVING_MIN also counts as
        // auto because the string default is auto; any other value makes the key be read again as
        // a number.
        this.moving = "auto".equals(p.getS("MOVING_MIN", "auto")) ? movingThreshold : p.getD("MOVING_MIN", Double.NaN);
        this.confinement = p.getRange("CONFINEMENT_MIN", "CONFINEMENT_MAX", 0.0, Double.NaN);
        this.rotation = p.getRange("ROTATION_MIN", "ROTATION_MAX", 0.0, Double.NaN);
        this.coordinateMode = p.getI("TRACKING_COORDINATE_MODE", 0);
        this.additionalProperies = p.getS("PROPERTIES", "").split(";");
        this.subRun = analysis && p.getB("SUBRUN_DETECTION", false);
        this.subRunLifeSpan = p.getI("SUBRUN_LIFESPAN_MIN", 1);
        this.sbResult = p.getB("SUBRUN_RESULT", true);
        this.sbMode = p.getI("SUBRUN_MODE", 0);
        this.sbDebug = p.getB("SUBRUN_DEBUG", false);
        this.sbLifespanFilter = p.getB("SUBRUN_LIFESPAN_FILTER", false);
        this.sbLifespan = p.getRange("SUBRUN_LIFESPAN_MIN", "SUBRUN_LIFESPAN_MAX", 0, Double.MAX_VALUE);
        this.sbDeltaPreEvent = p.getI("SUBRUN_DELTA_PRE_EVENT", 5);
        this.sbDeltaPostEvent = p.getI("SUBRUN_DELTA_POST_EVENT", 5);
        this.sbDisplacement = p.getB("SUBRUN_DISPLACEMENT", false);
        final String s_threshold = p.getS("SUBRUN_DISPLACEMENT_THRESHOLD", "default");
        // Any non-numeric value, including the default word, leaves the threshold NaN.
        this.sbDisplacementThreshold = Property.isNumeric(s_threshold) ? Property.toDouble(s_threshold) : Double.NaN;
        this.sbDisplacementMode = p.getI("SUBRUN_DISPLACEMENT_MODE", 0);
        // The direction and distance checks can only be on when sbDisplacement is on.
        this.sbDisplacementDirection = sbDisplacement && p.getB("SUBRUN_DISPLACEMENT_DIRECTION", false);
        this.sbDisplacementDistance = sbDisplacement && p.getB("SUBRUN_DISPLACEMENT_DISTANCE", false);
        // Bounds are converted to radians and both default to 0.
        this.direction = Geometry.toRadian(p.getRange("SUBRUN_DISPLACEMENT_DIRECTION_MIN", "SUBRUN_DISPLACEMENT_DIRECTION_MAX", 0, 0));
        this.sbRotation = p.getB("SUBRUN_ROTATION", false);
        this.sbRotationDirection = p.getB("SUBRUN_ROTATION_DIRECTION", false);
        this.sbRotationDistance = p.getB("SUBRUN_ROTATION_DISTANCE", false);
        this.sbPropertyName = p.getS("SUBRUN_PROPERTY_NAME", "");
        // Property-based phase detection stays off while no property name is given.
        this.sbProperty = p.getB("SUBRUN_PROPERTY", false) && this.sbPropertyName.length() > 0;
        this.sbPropertyRatio = p.getRange("SUBRUN_PROPERTY_RATIO_MIN", "SUBRUN_PROPERTY_RATIO_MAX", 1, 1);
        this.sbPropertyFilter = p.getI("SUBRUN_PROPERTY_FILTER", 0);
        this.sbPropertyFilterSize = p.getD("SUBRUN_PROPERTY_FILTER_SIZE", 1);
        this.sbRecursive = p.getB("SUBRUN_RECURSIVE", false);
        this.reversion = p.getB("REVERSION_DETECTION", false);
        this.reversionThreshold = p.getD("REVERSION_DISTANCE_THRESHOLD", 0);
        this.reversionThresholdMode = p.getI("REVERSION_DISTANCE_MODE", 0);
        this.reversionResultList = p.getB("REVERSION_LIST", false);
        this.reversionDirection = Geometry.toRadian(p.getRange("REVERSION_DIRECTION_MIN", "REVERSION_DIRECTION_MAX", 0, 0));
        this.reversionColor = p.getC("REVERSION_COLOR", Color.blue);
        this.filterDelta = p.getI("TIME_FILTER_DELTA", 1);
        this.filterType = p.getI("TIME_FILTER_TYPE", 0);

        // Each drawing feature reads its on/off state with isColorActive and its colour with getC
        // from the same key, each with its own default.
        this.trajectory = p.isColorActive("TRAJECTORY_COLOR", false);
        this.colorTrajectoryR = p.isRandomColor("TRAJECTORY_COLOR");
        this.colorTrajectory = p.getC("TRAJECTORY_COLOR", Color.yellow);
        this.colorVectorVelocity = p.getC("VECTOR_VELOCITY", Color.yellow);
        this.vectorVelocity = p.isColorActive("VECTOR_VELOCITY", false);
        this.vectorAcceleration = p.isColorActive("VECTOR_ACCELERATION", false);
        this.colorVectorAcceleration = p.getC("VECTOR_ACCELERATION", Color.red);
        this.curvature = p.isColorActive("CURVATURE", false);
        this.colorCurvature = p.getC("CURVATURE", Color.cyan);
        // The linker is on only when TRAJECTORY_LINKER is active and
        // TYPE_DISPLACEMENT_ADVANCED_CENTER is also set.
        this.linker = p.isColorActive("TRAJECTORY_LINKER", false) && p.getB("TYPE_DISPLACEMENT_ADVANCED_CENTER", false);
        this.colorLinker = p.getC("TRAJECTORY_LINKER", Color.cyan);
        this.textLabel = p.getS("TIME_LABEL", "");
        // A label with empty text stays off whatever its colour setting.
        this.label = p.isColorActive("TIME_LABEL_COLOR", false) && textLabel.length() > 0;
        this.colorLabel = p.getC("TIME_LABEL_COLOR", Color.GREEN);
        this.offsetLabel = p.getI("TIME_LABEL_OFFSET", 2);
        // The cast expects the stored TIME_LABEL_FONT value to be a Font; a value of another type
        // throws ClassCastException.
        this.fontLabel = (Font) p.get("TIME_LABEL_FONT", new Font("SansSerif", Font.PLAIN, 1));
        this.markSize = p.getI("TIME_MARK_SIZE", 1);

        // The per-behaviour colours fall back to colorTrajectory, so that field must be assigned
        // before these lines.
        this.colorTrajectory1 = p.getC("TRAJECTORY_COLOR_MOVING", colorTrajectory);
        this.colorTrajectory2 = p.getC("TRAJECTORY_COLOR_DIFFUSING", colorTrajectory);
        this.colorTrajectory3 = p.getC("TRAJECTORY_COLOR_MOVING_CONFINED", colorTrajectory);
        this.colorTrajectory4 = p.getC("TRAJECTORY_COLOR_DIFFUSING_CONFINED", colorTrajectory);
        this.colorTrajectory5 = p.getC("TRAJECTORY_COLOR_NOT_MOVING", colorTrajectory);
        this.colorTrajectory6 = p.getC("TRAJECTORY_COLOR_MIXED", colorTrajectory);
        this.colorTrajectory7 = p.getC("TRAJECTORY_COLOR_ROTATING", colorTrajectory);

        // Type classification and flagging both require TIME_ANALYSIS.
        this.type = analysis && p.getB("TIMETYPE");
        this.types = TypeParameters.toArray(p.getArrayP("TYPES", new Property[0]));
        this.flag = analysis && p.getB("TIMEFLAG");
        this.flags = new FlagParameter(p.getP("FLAGS"));
        this.typeTrajectoryColor = p.getI("TRAJECTORY_COLOR_TYPE", 0);
        // Filtering needs TIME_OPTIONS as well as TIME_FILTER.
        this.filter = option && p.getB("TIME_FILTER", false);
        this.criterium = new Criteria(p.getS("FILTER_CRITERIUM", ""));
        this.lifespan = p.getRange("LIFESPAN_MIN", "LIFESPAN_MAX", 0, Double.MAX_VALUE);
        this.frameStart = p.getRange("START_MIN", "START_MAX", 0, Double.MAX_VALUE);
        this.frameEnd = p.getRange("END_MIN", "END_MAX", 0, Double.MAX_VALUE);

        this.axis = option && p.getB("TIME_AXIS", true);
        final String sa = p.getS("TIME_AXIS_LENGTH", "auto");
        // The auto setting gives a length range of 0.5 to 1.5; any other string is parsed by the
        // Range constructor.
        this.axisLength = "auto".equals(sa) ? new Range(0.5, 1.5) : new Range(sa);
        final String sd = p.getS("TIME_AXIS_DISTANCE", "auto");
        // The auto setting reuses the very Range object held in distance.
        this.axisDistance = "auto".equals(sd) ? distance : new Range(sd);
        this.lineage = analysis && p.getB("LINEAGE", false);
        this.lineageDivisionResult = p.getB("LINEAGE_DIVISION_RESULT", false);
        // Defaults to the upper tracking distance; for example, DIST_MAX 12 gives 12 when
        // LINEAGE_DIST_MAX is absent.
        this.distanceLineage = p.getD("LINEAGE_DIST_MAX", distance.max);
        this.orientationLineageMode = p.getI("LINEAGE_ORIENTATION_MODE", 0);
        this.modeLineage = p.getI("LINEAGE_MODE", 0);
        // The default window is centred on zero with half the lineage distance on each side: a
        // distance of 12 gives -6 to 6, while a NaN distance gives NaN bounds.
        this.deltaXLineage = p.getRange("LINEAGE_DELTAX_MIN", "LINEAGE_DELTAX_MAX",
                -distanceLineage / 2d, distanceLineage / 2d);
        this.deltaYLineage = p.getRange("LINEAGE_DELTAY_MIN", "LINEAGE_DELTAY_MAX",
                -distanceLineage / 2d, distanceLineage / 2d);
        this.lineageLinkerColor = p.getC("LINEAGE_LINKER_COLOR", Color.cyan);
        this.trajectoryMode = p.getI("TRAJECTORY_MODE", NONE);
        final boolean corrective = p.getB("TIME_MODIFICATION", false);
        // Built from the same Property, then its own TIME_CORRECTION flag is ANDed with
        // TIME_OPTIONS and TIME_MODIFICATION. timeCorrectionActive takes a snapshot of the result,
        // so later setActive calls on timeCorrection do not change it.
        this.timeCorrection = new TrajectoryCorrectionParameters(p);
        this.timeCorrection.setActive(option && corrective && timeCorrection.isActive());
        this.timeCorrectionActive = timeCorrection.isActive();
        // Division also needs both TIME_OPTIONS and TIME_MODIFICATION.
        this.timeDivision = option && corrective && p.getB("TIME_DIVISION", false);
        this.timeDivisionDelta = p.getI("TIME_DIVISION_DELTA", 2);
        this.timeDivisionDistance = p.getD("TIME_DIVISION_DISTANCE", Double.NaN);
        this.timePolarityActive = option && p.getB("TIME_POLARITY", false);
        // The mode is forced to 0 while polarity is off.
        this.timePolarityMode = timePolarityActive ? p.getI("TIME_POLARITY_MODE", 0) : 0;
        this.timePolarityOffset = p.getI("TIME_POLARITY_OFFSET", 0);
        this.timePolarityTolerance = p.getD("TIME_POLARITY_TOLERANCE", 0d);
        this.filterAssociationRelative = analysis && p.getB("RELATIVE_FILTER", true);
        // Must stay last: updateCalibration reads the distance fields and timeCorrection, which
        // would otherwise still be unset or null.
        setCalibration(cal);

    }

    /**
     * A null calibration is replaced by a default ImCalibration. The method is final, so a
     * subclass cannot override it while the constructor calls it.
     */
    public final void setCalibration(ImCalibration cal) {
        this.calibration = cal != null ? cal : new ImCalibration();
        updateCalibration();
    }

    /**
     * Recomputes every field ending in Raw from its calibrated value and hands the calibration on
     * to timeCorrection. Call it again after assigning the public calibration field directly, or
     * the raw values keep the old scale.
     */
    public final void updateCalibration() {
        this.distanceRaw = calibration.getRawDistance(distance);
        this.movingThresholdRaw = calibration.getRawDistance(movingThreshold);
        this.movingRaw = calibration.getRawDistance(moving);
        this.confinementRaw = calibration.getRawDistance(confinement);
        this.axisDistanceRaw = calibration.getRawDistance(axisDistance);
        this.distanceRawLineage = calibration.getRawDistance(distanceLineage);
        this.deltaXRawLineage = calibration.getRawDistance(deltaXLineage);
        this.deltaYRawLineage = calibration.getRawDistance(deltaYLineage);
        this.timeDivisionDistanceRaw = calibration.getRawDistance(timeDivisionDistance);
        this.reversionThresholdRaw = calibration.getRawDistance(reversionThreshold);
        this.timeCorrection.setCalibration(calibration);
    }

    /**
     * Reads the old TRACKING boolean before that key is overwritten. It then stores a copy of all
     * parameters back under TRACKING, with TYPES removed and ACTIVE set to that boolean; because
     * the copy is taken first, it still holds the old TRACKING value.
     */
    public static void convertToNewFormat(Property parameters) {
        MJ.showWarning("");
        final Property track = parameters.duplicate();
        final boolean active = parameters.getB("TRACKING", false);
        track.remove("TYPES");
        track.set("ACTIVE", active);
        parameters.set("TRACKING", track);
    }

    public ImCalibration getCalibration() {
        return calibration;
    }

    /**
     * With random colouring on, each call returns a fresh colour from Property.getRandomColor, so
     * a caller that wants one colour per trajectory must keep the result.
     */
    public Color getColorTrajectory() {
        if (colorTrajectoryR) {
            return Property.getRandomColor();
        } else {
            return colorTrajectory;
        }
    }

    public void setCorrectionDelta(int delta) {
        this.timeCorrectionDelta = delta;
    }

    public void setCorrectionDistance(double distance) {
        this.timeCorrectionDistance = distance;
    }

    public int getCorrectionDelta() {
        return this.timeCorrectionDelta;
    }

    public double getCorrectionDistance() {
        return this.timeCorrectionDistance;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isCorrectionActive() {
        return this.timeCorrectionActive;
    }

    public boolean isFilterActive() {
        return this.filter;
    }

    public boolean isTimeDivisionActive() {
        return this.timeDivision;
    }

    public boolean isTypeActive() {
        return this.type;
    }

    public boolean isPolarityActive() {
        return this.timePolarityActive;
    }

    public boolean isFlagActive() {
        return this.flag;
    }

    public boolean isReversionActive() {
        return this.reversion;
    }

    public boolean isReversionListActive() {
        return this.reversionResultList;
    }

    public boolean isLineageActive() {
        return this.lineage;
    }

    /**
     * Phase here means the sub-run detection switched by SUBRUN_DETECTION, which is gated by
     * TIME_ANALYSIS.
     */
    public boolean isPhaseActive() {
        return this.subRun;
    }

    public boolean isPhaseRecursiveActive() {
        return this.sbRecursive;
    }

    public boolean isPhaseFilterActive() {
        return this.sbLifespanFilter;
    }

}
