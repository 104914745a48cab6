/*
 * Detection settings built on a Property: setParameter reads keyed values (name, title,
 * calibration, channel, slice and position options, morphology filters, tracking, segmentation
 * flags) into typed fields, and every constructor and updateProperty call it. One calibration
 * instance is handed down to the tracking parameters and each shape filter, and setImage refreshes
 * both the calibration and the upper position bound from the image. Several scalar settings are
 * derived from the ShapeFilter array rather than read directly. Static helpers parse morphology
 * lists, convert Property arrays and turn a "channel N" label into a zero-based index.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ThresholdParameter;

import java.io.Serializable;

public class Parameter extends Property implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean isDetectionActive;
	public ImCalibration calibration;
	public int channel;
	public String title;
	public ThresholdParameter threshold;
	public AssociationParameter association;
	public ShapeFilter[] shape;
	/**
	 * Derived from shape in setParameter; not updated if the array is replaced later.
	 */
	private int activeShapeCount;
	private int firstActiveShape;
	public TrackingParameters tracking;
	public Range area;
	public double areaMax;
	public boolean excludeOnEdges;
	public boolean includeHoles;
	public int cutOff;
	public Range sliceCount;
	public boolean thresholdDetection;
	private boolean isSliceMultiThread; // Slices analyzed in parallel
	private boolean isCurrentSlice;
	private boolean isCurrentFrame;
	private boolean isCurrentPosition;
	private boolean hasPositionRange;
	/**
	 * minPosition stores POSITION_MIN minus one while maxPosition stores POSITION_MAX unchanged;
	 * for 2 and 4 the fields hold 1 and 4.
	 */
	private int minPosition, maxPosition;
	private boolean isChainActive;
	private Location location;
	private boolean clusterSegmentation;
	private boolean clusterEdgeSegmentation;
	private boolean featureSegmentation;
	public boolean featureSegmentationAxis;
	public boolean convexHull;

	// Not saved
	public transient ListOfParticle listParticles;

	public Parameter() {
		this("", null, true);
	}

	public Parameter(String title) {
		this(title, null, true);
	}

	public Parameter(Property property) {
		this(property !=null ? property.getName() : "", property, true);
	}

	public Parameter(String title, Property property, boolean recursion) {
		super(title, property, recursion);
		setParameter();
	}

	public void setParameter(){
		// Silent mode is switched on while reading and restored to its previous state at the end.
		boolean silent = setSilent(true);
		ImPlus image = getImage();
		// Detection properties
		name = getS("NAME","");
		title = getS("TITLE","");
		// Spaces become underscores, so "Cell body" is stored as "Cell_body".
		if(title.contains(" ")){
			title = title.replace(" ","_");
		}
		// Calibration is read before the shape filters because getShapeFilter applies it to each
		// filter; a stored value that is not an ImCalibration yields a fresh default.
		calibration = getCalibration(get("CALIBRATION", calibration));
		threshold = new AdvancedThresholdParameter(this);
		association = new AssociationParameter(this);
		channel = getI("CHANNEL",0);
		isSliceMultiThread = getB("SLICE_MULTITHREAD", false);
		isCurrentSlice = getB("CURRENT_SLICE", false);
		isCurrentFrame = getB("CURRENT_FRAME", false);
		isCurrentPosition = getB("CURRENT_POSITION", false);
		hasPositionRange = getB("POSITION_RANGE", false);
		minPosition = getI("POSITION_MIN", 1) - 1;
		maxPosition = getI("POSITION_MAX", image !=null ? image.getNPositions() :1);

		// Post processing properties
		shape = getShapeFilter(this, calibration);
		tracking = new TrackingParameters(getP("TRACKING", new Property()), calibration);
		activeShapeCount = getActiveShapesCount(shape);
		firstActiveShape = getFirstActiveShape(shape);
		isDetectionActive = getB("ACTIVE",true);
		area = ShapeFilter.area(shape);		
		excludeOnEdges = ShapeFilter.excludeOnEdges(shape);
		includeHoles = getB("INCLUDE_HOLES", true);
		cutOff = ShapeFilter.cutOff(shape);
		sliceCount = ShapeFilter.sliceCount(shape);
		threshold.edges = ShapeFilter.edgeCorrection(shape);
		threshold.edgeSigma = ShapeFilter.edgeCorrectionSigma(shape);
		threshold.edgeThickness = ShapeFilter.edgeCorrectionThickness(shape);
		threshold.edgeDebug = ShapeFilter.edgeCorrectionDebug(shape);
		threshold.edgeChannel = ShapeFilter.edgeCorrectionChannel(shape);
		threshold.edgeProcess = ShapeFilter.edgeCorrectionProcess(shape);
		clusterSegmentation = ShapeFilter.clusterSegmentation(shape);
		clusterEdgeSegmentation = ShapeFilter.clusterEdgeSegmentation(shape);
		featureSegmentation = ShapeFilter.featureSegmentation(shape);
		convexHull = ShapeFilter.convexHull(shape);
		isChainActive = ShapeFilter.isChainActive(shape);
		featureSegmentationAxis = getB("SEGMENTATION_AXIS", true);
		// With cluster or feature segmentation on, the upper area limit is multiplied by the
		// filters' area cut-off factor; otherwise it is area.max unchanged.
		areaMax = isSegmentationActive() ? area.max*ShapeFilter.areaCutOff(shape) : area.max;
		// Threshold detection is assumed whenever no TOLERANCE key is present.
		thresholdDetection = !contains("TOLERANCE");
		location = getB("LOCATION_RANGE", false)? new Location((String[])get("LOCATION_AREA",new String[0])) : new Location();
		setSilent(silent);
	}	

	@Override
	public void updateProperty(){
		setParameter();
	}

	@Override
	public Object get(String name){
		return get(name, null);
	}

	@Override
	public Object get(String name, Object defaultValue){
		// An empty name returns the default without any lookup.
		return name.length() > 0 && contains(name) ? g(name) : defaultValue;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public boolean isCurrentSlice(){
		return isCurrentSlice;
	}

	public boolean isTrackingActive() {
		return tracking != null ? tracking.isActive() : false;
	}

	public boolean isCurrentFrame() {
		return isCurrentFrame;
	}

	public boolean isCurrentPosition() {
		return isCurrentPosition;
	}	

	public boolean isSliceMultiThread() {
		return isSliceMultiThread;
	}

	public boolean isChainActive() {
		return isChainActive;
	}

	public boolean hasPositionRange(){
		return hasPositionRange;
	}

	public int getPositionMin(ImPlus image){
		// Clamps at zero; without a position range the start is always zero.
		return hasPositionRange ? Math.max(minPosition, 0) : 0;
	}

	public int getPositionMax(ImPlus image){
		// With 10 image positions and POSITION_MAX 4 this returns 4 when a range is set and 10
		// otherwise; without a range a null image gives 0.
		int max = image != null ? image.getNPositions() : 0;
		return hasPositionRange ? Math.min(max, maxPosition) : max;
	}

	public static ImCalibration getCalibration(Object cal){
		return (cal instanceof ImCalibration) ? (ImCalibration)cal : new ImCalibration();
	}

	public void setCalibration(ImCalibration calibration){
		// A null calibration is replaced by a default, and the same instance is handed to tracking
		// and to each shape filter so they stay in step.
		this.calibration = calibration != null ? calibration : new ImCalibration();
		if(tracking != null ) {
			tracking.setCalibration(this.calibration);
		}
		if(shape != null) {
			for (ShapeFilter shape : shape) {
				shape.setCalibration(this.calibration);
			}
		}
	}

	public void updateCalibration() {
		// Pushes the current calibration out again, for example after it has been changed in
		// place.
		setCalibration(this.calibration);
	}

	public ImCalibration getCalibration(){
		if(calibration == null){
			calibration = new ImCalibration();
		}
		return calibration;
	}

	public Location getLocation() {
		return location;
	}
	
	public void setListOfParticle(ListOfParticle listFeature){
		this.listParticles = listFeature;
	}
	
	public void removeListOfParticle(){
		this.listParticles=null;
	}
	
	public ListOfParticle getListOfParticle(){
		return listParticles;
	}
	
	@Override
	public void setImage(ImPlus image) {	
		super.setImage(image);
		if(image != null){		 
			// The upper position bound is reread with the image's position count as default,
			// replacing the value set without an image.
			maxPosition = getI("POSITION_MAX", image.getNPositions());
			if(calibration == null){
				setCalibration(image.getImCalibration());
			} else {
				// An existing calibration is updated from the image and then pushed again to
				// tracking and the shape filters.
				calibration.update(image);
				setCalibration(this.calibration);
			}
		}
		if(shape != null){
			for (ShapeFilter shape : shape) {
				if(shape !=null){
					shape.setImage(image);
				}
			}
		}
	}
	
	public ShapeFilter[] getShapes(){
		return shape;
	}
	
	public int getShapesCount(){
		return shape != null ? shape.length : 0;
	}
	
	public int getActiveShapesCount(){
		return activeShapeCount;
	}
	
	public int getFirstActiveShape(){
		return firstActiveShape;
	}
	
	public static int getActiveShapesCount(ShapeFilter[] shapes){
		if(shapes == null){
			return 0;
		}
		int count = 0;
		for (ShapeFilter shape : shapes) {
			if(shape.isActive()){
				count++;
			}
		} 
		return count;
	}

	public static int getFirstActiveShape(ShapeFilter[] shapes){
		if(shapes != null) {
			for (int i =0; i < shapes.length; i++) {
				if(shapes[i].isActive()) {
					return i;
				}
			}
		}
		// Returns 0 both when filter 0 is the first active one and when none is active or shapes
		// is null.
		return 0;
	}
	
	public ShapeFilter getShape() {
		return getShape(0);
	}
	
	public ShapeFilter getShape(int index) {
		// Out-of-range indexes return a new default ShapeFilter instead of throwing.
		return (index >= 0 && index < shape.length) ? shape[index] : new ShapeFilter();
	}

	@Override
	public Parameter duplicate() {
		return duplicate(true);
	}

	@Override
	public Parameter duplicate(boolean recursion) {
		// Copies from this Property using name, not title.
		return new Parameter(name, this, recursion);
	}
	
	private static ShapeFilter[] getShapeFilter(Property args, ImCalibration calibration){
		ShapeFilter[] shapes = null;
		// Three layouts are accepted: a count NB_MORPHOLOGY with entries morphology_0 to
		// morphology_N-1, an array under morphology, or, failing both, the whole argument set read
		// as a single filter.
		if(args.contains("NB_MORPHOLOGY")){
			int nShape = args.getI("NB_MORPHOLOGY", 0);
			shapes = new ShapeFilter[nShape];
			if(nShape > 0){
				for (int i=0; i<nShape; i++){
					// Each entry is wrapped in a new Property before its filter is built.
					Property p = new Property(args.getP("morphology_" + i));
					shapes[i] = new ShapeFilter(p);
				}
			}
		} else if(args.contains("morphology")){
			Property[] p = args.getArrayP("morphology");
			shapes = new ShapeFilter[p.length];
			for (int i=0; i<p.length; i++){
				shapes[i] = new ShapeFilter(new Property(p[i]));
			}
		} else {				
			shapes = new ShapeFilter[1];
			shapes[0] = new ShapeFilter(args);
		}
		for (ShapeFilter shape : shapes) {
			shape.setCalibration(calibration);
		}
		return shapes;
	}

	public boolean isSegmentationActive(){
		return clusterSegmentation || featureSegmentation;
	}

	public boolean isSegmentationEdgeActive(){
		return clusterEdgeSegmentation;
	}

	public boolean isClusterSegmentationActive(){
		return clusterSegmentation;
	}
	
	public boolean isFeatureSegmentationActive(){
		return featureSegmentation;
	}
	
	public boolean isDetectionActive(){
		return isDetectionActive;
	}
	
	public boolean isExcludeOnEdges() {
		return excludeOnEdges;
	}

	public boolean isThresholdActive(){
		return thresholdDetection;
	}

	public double getAreaMax() {
		return areaMax;
	}
	
	public int getCutOff(){
		return cutOff;
	}

	public String getTitle() {
		return title;
	}

	public static Parameter[] toParameter(Property[] p){
		if(p!=null){
			Parameter[] parameter = new Parameter[p.length];
			for (int i = 0; i < p.length; i++) {
				parameter[i] = new Parameter(p[i]);
			}
			return parameter;
		} else {
			// A null input yields an empty array rather than null.
			return new Parameter[0];
		}
	}
	
	public static int toChannelIndex(String name){
		// Case-insensitive: "Channel 2" becomes "channel 2" and toInt("2") - 1 is returned; names
		// without the "channel " prefix give -1.
		name = name.toLowerCase();
		if(name.startsWith("channel ")){
			return toInt(name.replace("channel ", "")) -1;
		} else {
			return -1;
		}
	}
}
