package com.syrobex.lib.imaging.transform;

/**
 * Maps pixel positions of one image grid to patient space and back; used to carry measurement
 * positions between images in millimetres.
 */
public class ImageGridTransform {
    private final ImageGrid grid;

    public ImageGridTransform(ImageGrid grid) {
        this.grid = grid;
    }

    /** Pixel (column, row) of the projection of a world point onto the grid plane. */
    public double[] toPixel(Coordinate4D world) {
        Coordinate4D d = world.minus(grid.getOrigin());
        Coordinate4D r = grid.getPixelRowVector();
        Coordinate4D c = grid.getPixelColumnVector();
        return new double[] {d.spatialDotProduct(r) / r.spatialDotProduct(r), d.spatialDotProduct(c) / c.spatialDotProduct(c)};
    }
}
