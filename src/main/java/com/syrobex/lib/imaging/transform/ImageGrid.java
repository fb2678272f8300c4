/*
 * Describes where one image's pixels sit in patient space: an origin at the first pixel centre,
 * plus one step vector per column and one per row. From these it derives single pixel centres and
 * two bounded planes, one through the pixel centres and one out to the image edges. All values are
 * fixed at construction; position, orientation and calibration are only reported.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

/**
 * The placement of one image's pixel grid in patient space: origin of the first pixel centre,
 * per-pixel row and column step vectors, and the grid size.
 */
public class ImageGrid {
    private final FrameOfReference frameOfReference;
    private final ImageId imageId;
    private final int numberOfColumns;
    private final int numberOfRows;
    private final Coordinate4D origin;
    private final Coordinate4D pixelRowVector;
    private final Coordinate4D pixelColumnVector;
    private final boolean positionKnown;
    private final boolean orientationKnown;
    private final ImageDicomCalibrationInfo calibrationInfo;

    /**
     * The coordinates are stored as passed, not copied; Coordinate4D.timesEquals scales in place,
     * so scaling a passed vector afterwards also changes this grid.
     */
    public ImageGrid(FrameOfReference frameOfReference, ImageId imageId, int numberOfColumns, int numberOfRows,
            Coordinate4D origin, Coordinate4D pixelRowVector, Coordinate4D pixelColumnVector,
            boolean positionKnown, boolean orientationKnown, ImageDicomCalibrationInfo calibrationInfo) {
        this.frameOfReference = frameOfReference;
        this.imageId = imageId;
        this.numberOfColumns = numberOfColumns;
        this.numberOfRows = numberOfRows;
        this.origin = origin;
        this.pixelRowVector = pixelRowVector;
        this.pixelColumnVector = pixelColumnVector;
        this.positionKnown = positionKnown;
        this.orientationKnown = orientationKnown;
        this.calibrationInfo = calibrationInfo;
    }

    public FrameOfReference getFrameOfReference() {
        return frameOfReference;
    }

    public ImageId getImageId() {
        return imageId;
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public Coordinate4D getOrigin() {
        return origin;
    }

    public Coordinate4D getPixelRowVector() {
        return pixelRowVector;
    }

    public Coordinate4D getPixelColumnVector() {
        return pixelColumnVector;
    }

    public boolean isPositionKnown() {
        return positionKnown;
    }

    public boolean isOrientationKnown() {
        return orientationKnown;
    }

    public ImageDicomCalibrationInfo getImageDicomCalibrationInfo() {
        return calibrationInfo;
    }

    /**
     * A grid without calibration info counts as uncalibrated.
     */
    public boolean isCalibrated() {
        return calibrationInfo != null && calibrationInfo.isCalibrated();
    }

    /** World position of the centre of pixel (column, row). */
    public Coordinate4D getPixelCentre(double column, double row) {
        // The row vector is the step from one column to the next, so it is scaled by the column
        // index and the column vector by the row index; e.g. origin (0,0,0), steps (0.5,0,0) and
        // (0,0.5,0) and pixel (2,4) give (1,2,0). Fractional indices give positions between
        // centres.
        return origin.plus(pixelRowVector.times(column)).plus(pixelColumnVector.times(row));
    }

    /** Plane through the pixel centres, first to last pixel. */
    public BoundedPlane getPixelBoundedPlane() {
        // The edges span one step fewer than the pixel count, since they run between the outer
        // centres: 512 columns at 0.5 mm give 255.5 mm. The max with zero keeps an empty grid from
        // getting reversed edges.
        return new BoundedPlane(origin, pixelRowVector.times(Math.max(numberOfColumns - 1, 0)),
                pixelColumnVector.times(Math.max(numberOfRows - 1, 0)));
    }

    /** Plane covering the whole image, outer pixel edges included. */
    public BoundedPlane getImageBoundedPlane() {
        // Going half a step back along both vectors reaches the outer corner of the first pixel.
        Coordinate4D corner = origin.minus(pixelRowVector.times(0.5)).minus(pixelColumnVector.times(0.5));
        // Rebuilding with three components sets the fourth to 1 again, since minus also subtracts
        // the step vectors' fourth components.
        corner = new Coordinate4D(corner.get(0), corner.get(1), corner.get(2));
        // Full pixel counts of steps cover the whole image: 512 columns at 0.5 mm give 256 mm.
        return new BoundedPlane(corner, pixelRowVector.times(numberOfColumns), pixelColumnVector.times(numberOfRows));
    }
}
