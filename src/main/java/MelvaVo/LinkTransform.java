package MelvaVo;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * The transform from one frame of reference to another (a 4x4 matrix in row order, as a
 * registration gives it): points take the translation, vectors do not.
 */
public class LinkTransform {
    private final double[] matrix;

    public LinkTransform(double[] matrix) {
        if (matrix.length != 16) {
            throw new IllegalArgumentException("A link transform is a 4x4 matrix: " + matrix.length + " values");
        }
        this.matrix = matrix.clone();
    }

    public Coordinate4D transformPoint(Coordinate4D point) {
        return apply(point, 1);
    }

    public Coordinate4D transformVector(Coordinate4D vector) {
        return apply(vector, 0);
    }

    private Coordinate4D apply(Coordinate4D c, double w) {
        double[] in = {c.get(0), c.get(1), c.get(2), w};
        double[] out = new double[3];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                out[row] += matrix[row * 4 + col] * in[col];
            }
        }
        return new Coordinate4D(out[0], out[1], out[2], c.getW());
    }
}
