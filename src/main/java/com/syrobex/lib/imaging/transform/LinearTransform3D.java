package com.syrobex.lib.imaging.transform;

import Jama.Matrix;

/**
 * An affine transform of homogeneous 4-component coordinates, held as a 4x4 matrix whose columns
 * are the three axes and the origin. It maps local (grid or voxel) coordinates into world space.
 */
public class LinearTransform3D {
    private static final double SINGULAR_TOLERANCE = 1e-12;

    private final Matrix matrix;

    public LinearTransform3D(Matrix matrix) {
        this.matrix = matrix.copy();
    }

    /** Builds the transform from an origin and the world directions of the local x and y axes; z is x cross y scaled by zScale. */
    public LinearTransform3D(Coordinate4D origin, Coordinate4D xAxis, Coordinate4D yAxis, double zScale) throws TransformException {
        this(origin, xAxis, yAxis, xAxis.normalizeSpatialLength().cross(yAxis.normalizeSpatialLength()).normalizeSpatialLength().times(zScale));
    }

    public LinearTransform3D(Coordinate4D origin, Coordinate4D xAxis, Coordinate4D yAxis, Coordinate4D zAxis) throws TransformException {
        double[][] m = new double[4][4];
        Coordinate4D[] columns = {xAxis, yAxis, zAxis};
        for (int c = 0; c < 3; c++) {
            for (int r = 0; r < 3; r++) {
                m[r][c] = columns[c].get(r);
            }
        }
        for (int r = 0; r < 3; r++) {
            m[r][3] = origin.get(r);
        }
        m[3][3] = 1;
        matrix = new Matrix(m);
        if (Math.abs(matrix.det()) < SINGULAR_TOLERANCE) {
            throw new TransformException("Axes " + xAxis + ", " + yAxis + ", " + zAxis + " do not span space");
        }
    }

    public Matrix getMatrix() {
        return matrix.copy();
    }

    public Matrix getInverseMatrix() {
        return matrix.inverse();
    }

    public LinearTransform3D inverse() {
        return new LinearTransform3D(matrix.inverse());
    }

    public Coordinate4D transformPoint(Coordinate4D point) {
        return apply(point, 1);
    }

    public Coordinate4D transformVector(Coordinate4D vector) {
        return apply(vector, 0);
    }

    private Coordinate4D apply(Coordinate4D c, double w) {
        double[] in = {c.get(0), c.get(1), c.get(2), w};
        double[] out = new double[4];
        for (int r = 0; r < 4; r++) {
            for (int k = 0; k < 4; k++) {
                out[r] += matrix.get(r, k) * in[k];
            }
        }
        return new Coordinate4D(out[0], out[1], out[2], out[3]);
    }
}
