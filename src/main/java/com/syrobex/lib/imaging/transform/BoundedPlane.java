package com.syrobex.lib.imaging.transform;

/**
 * A rectangle in patient space given by one corner, a row vector (corner to corner along a row)
 * and a column vector (corner to corner along a column).
 */
public class BoundedPlane {
    private final Coordinate4D origin;
    private final Coordinate4D rowVector;
    private final Coordinate4D columnVector;

    public BoundedPlane(Coordinate4D origin, Coordinate4D rowVector, Coordinate4D columnVector) {
        this.origin = origin;
        this.rowVector = rowVector;
        this.columnVector = columnVector;
    }

    public Coordinate4D getOrigin() {
        return origin;
    }

    public Coordinate4D getRowVector() {
        return rowVector;
    }

    public Coordinate4D getColumnVector() {
        return columnVector;
    }

    public Coordinate4D getMidpoint() {
        return origin.plus(rowVector.times(0.5)).plus(columnVector.times(0.5));
    }

    /** Unit normal, row cross column. */
    public Coordinate4D getNormal() {
        return rowVector.cross(columnVector).normalizeSpatialLength();
    }

    /** Corners 0..3: origin, end of first row, far corner, start of last row. */
    public Coordinate4D getCornerPoint(int index) {
        switch (index) {
            case 0:
                return origin;
            case 1:
                return origin.plus(rowVector);
            case 2:
                return origin.plus(rowVector).plus(columnVector);
            case 3:
                return origin.plus(columnVector);
            default:
                throw new IllegalArgumentException("Corner index " + index);
        }
    }

    /** Unsigned distance from the (unbounded) plane to the point. */
    public double getDistanceToPoint(Coordinate4D point) {
        return Math.abs(point.minus(origin).spatialDotProduct(getNormal()));
    }
}
