package com.quatetec.resultJ;

/**
 * The orthogonal projection of a point on a polyline. x and y hold the projected point; index is
 * the polyline vertex nearest to it; distance is its curvilinear position from the first vertex
 * (negative before the start, above length past the end); length is the polyline length;
 * projection is the signed distance from the point to the polyline (positive on the left of the
 * direction of travel).
 */
public class ProjectionPoint extends FloatPoint {

    private static final long serialVersionUID = 1L;

    public int index;
    public float distance;
    public float length;
    public float projection;
    private boolean onSegment;

    /** An empty projection. */
    public ProjectionPoint() {
        super();
        index = -1;
        // NaN fields and index -1 mark a projection that was not computed; getRelativePosition
        // then gives NaN.
        distance = length = projection = Float.NaN;
    }

    public ProjectionPoint(double x, double y, int index, double distance, double length, double projection, boolean onSegment) {
        super(x, y);
        this.index = index;
        // Stored as float, so positions keep only about 7 significant digits.
        this.distance = (float) distance;
        this.length = (float) length;
        this.projection = (float) projection;
        this.onSegment = onSegment;
    }

    @Override
    public ProjectionPoint duplicate() {
        ProjectionPoint p = new ProjectionPoint(x, y, index, distance, length, projection, onSegment);
        // z is copied separately because the constructor takes only x and y.
        p.z = z;
        return p;
    }

    /** The projected point alone. */
    public FloatPoint getPoint() {
        return new FloatPoint(x, y);
    }

    /** Position along the polyline as a fraction of its length. */
    public double getRelativePosition() {
        // Zero length gives NaN rather than dividing by zero. Distance 5 on length 20 gives 0.25;
        // past the end the result is above 1.
        return length > 0 ? distance / (double) length : Double.NaN;
    }

    /** The polyline's extent measured from this point: [-distance, length - distance]. */
    public Range getRange() {
        // Distance 5 on length 20 gives [-5, 15], the polyline measured from this point.
        return new Range(-distance, length - distance);
    }

    /** False when the point projects beyond either end of the polyline. */
    public boolean isOnSegment() {
        return onSegment;
    }
}
