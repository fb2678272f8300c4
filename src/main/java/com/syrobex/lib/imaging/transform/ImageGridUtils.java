/*
 * Builds and compares ImageGrid geometry. getImageGrid merges a CoordinateProvider's vectors,
 * position and spacing into a grid, falling back step by step and recording whether position and
 * orientation are known. The pixel row and column vectors it stores are scaled by spacing, so
 * their lengths carry the spacing. Other methods use those vectors to measure separations between
 * grids, test whether grids are parallel, build an alignment between two image planes and a
 * voxel-to-world transform for a frame stack, and map patient orientation letters to axis vectors.
 */
package com.syrobex.lib.imaging.transform;

import Jama.Matrix;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

public class ImageGridUtils {
	/**
	 * Every field except the image id is passed on as the original's getters return it.
	 */
	public static ImageGrid copyWithNewImageId(ImageGrid original, ImageId imageId) {
		return new ImageGrid(
			original.getFrameOfReference(),
			imageId,
			original.getNumberOfColumns(),
			original.getNumberOfRows(),
			original.getOrigin(),
			original.getPixelRowVector(),
			original.getPixelColumnVector(),
			original.isPositionKnown(),
			original.isOrientationKnown(),
			original.getImageDicomCalibrationInfo());
	}

	private static final double ROW_COLUMN_VECTOR_TOLERANCE = 1e-9;

	/**
	 * A pair is rejected when either vector is null, within 1e-9 of zero, or parallel to the
	 * other; non-unit or non-perpendicular vectors are still accepted.
	 */
	public static boolean isOrientationPatientValid(Coordinate4D rowVector, Coordinate4D columnVector) {
		if (rowVector == null || columnVector == null) {
			return false;
		} else if (rowVector.isNear(Coordinate4D.ZERO_COORD, ROW_COLUMN_VECTOR_TOLERANCE)
			|| columnVector.isNear(Coordinate4D.ZERO_COORD, ROW_COLUMN_VECTOR_TOLERANCE)) {
			return false;
		} else if (rowVector.isParallelTo(columnVector, ROW_COLUMN_VECTOR_TOLERANCE)) {
			return false;
		}
		return true;
	}

	public static double[] getSeparations(List<ImageGrid> grids, double defaultSeparation, double planeTolerance) {
		// n grids yield n-1 values, one per consecutive pair, and fewer than two grids yield an
		// empty array.
		if (grids.size() < 2) {
			return new double[0];
		}

		final double[] separations = new double[grids.size() - 1];
		for (int i = 0; i < separations.length; i++) {
			ImageGrid diGrid = grids.get(i);
			ImageGrid dipGrid = grids.get(i + 1);
			if (imagesAreParallel(diGrid, dipGrid, planeTolerance)) {
				// For parallel grids the separation is the distance from grid i's pixel plane to
				// the origin of grid i+1; otherwise the caller's default is used.
				separations[i] = diGrid.getPixelBoundedPlane().getDistanceToPoint(dipGrid.getOrigin());
			} else {
				separations[i] = defaultSeparation;
			}
		}

		return separations;
	}

	public static double getSeparation(ImageGrid diGrid, ImageGrid dipGrid, double defaultSeparation, double planeTolerance) {
		if (imagesAreParallel(diGrid, dipGrid, planeTolerance)) {
			return diGrid.getPixelBoundedPlane().getDistanceToPoint(dipGrid.getOrigin());
		} else {
			return defaultSeparation;
		}
	}

	public static boolean imagesAreParallel(ImageGrid diGrid, ImageGrid dipGrid, double planeTolerance) {
		// Both the pixel row vectors and the pixel column vectors must be parallel within
		// planeTolerance.
		return diGrid.getPixelRowVector().isParallelTo(dipGrid.getPixelRowVector(), planeTolerance)
			&& diGrid.getPixelColumnVector().isParallelTo(dipGrid.getPixelColumnVector(), planeTolerance);
	}

	public static LinearTransform3D calculateGridAlignment(
		ImageGrid diGrid, ImageGrid dipGrid) throws TransformException {
		BoundedPlane diPlane = diGrid.getImageBoundedPlane();
		BoundedPlane dipPlane = dipGrid.getImageBoundedPlane();

		// Each transform is built from a plane's midpoint, row and column vectors. The inverse of
		// inWorld takes a point into diGrid's plane coordinates, and outWorld maps those
		// coordinates onto dipGrid's plane. The product therefore carries points on the first
		// image to the matching points on the second. TransformException from either constructor
		// or the inverse propagates.
		LinearTransform3D inWorld =
			new LinearTransform3D(diPlane.getMidpoint(), diPlane.getRowVector(), diPlane.getColumnVector(), 1.0);

		LinearTransform3D outWorld =
			new LinearTransform3D(dipPlane.getMidpoint(), dipPlane.getRowVector(), dipPlane.getColumnVector(), 1.0);

		Matrix alignment = outWorld.getMatrix().times(inWorld.getInverseMatrix());

		return new LinearTransform3D(alignment);
	}

	public static double calculateNormalPosition(ImageGrid grid) {
		Coordinate4D normal = grid.getImageBoundedPlane().getNormal();
		// The dot product gives the origin's signed position along the normal.
		double normalPosition = normal.spatialDotProduct(grid.getOrigin());
		// The sign is flipped when the normal's largest component is negative, so opposite-facing
		// normals on the same axis give comparable values. With normal (0,0,-1) and origin z=5,
		// the dot product -5 becomes 5.
		if (normal.get(normal.getMajorSpatialIndex()) < 0) {
			normalPosition *= -1;
		}
		return normalPosition;
	}

	public static ImageGrid getImageGrid(ImageId imageId, int height, int width, CoordinateProvider provider) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Cannot create ImageGrid with missing rows or colums");
		}

		// Read first because an ultrasound region overrides both orientation sources below.
		boolean hasUltrasoundRegionPixelSpacing = provider.hasValidUltrasoundRegion();
		Coordinate4D rowVector = provider.getRowVector();
		Coordinate4D columnVector = provider.getColumnVector();
		Coordinate4D position = provider.getPosition();
		boolean isOrientationKnown = true;
		// The image orientation vectors are kept only if they match the patient orientation, are
		// valid, and no ultrasound region is present. Otherwise the patient orientation letters
		// are tried, and if those also fail, or an ultrasound region exists, fixed x and y axes
		// are used and orientation is marked unknown.
		if (!provider.isOrientationMatching() || !isOrientationPatientValid(rowVector, columnVector) || hasUltrasoundRegionPixelSpacing) {
			rowVector = provider.getPatientOrientationRowVector();
			columnVector = provider.getPatientOrientationColumnVector();
			if (!isOrientationPatientValid(rowVector, columnVector) || hasUltrasoundRegionPixelSpacing) {
				isOrientationKnown = false;
				rowVector = new Coordinate4D(1, 0, 0);
				columnVector = new Coordinate4D(0, 1, 0);
			}
		}

		boolean isPositionKnown = true;
		// A missing position becomes the zero origin with isPositionKnown false.
		if (position == null) {
			isPositionKnown = false;
			position = new Coordinate4D(0, 0, 0);
		}

		double rowSpacing = provider.getRowSpacing();
		double columnSpacing = provider.getColumnSpacing();

		ImageDicomCalibrationInfo imageDicomCalibrationInfo = provider.getImageDicomCalibrationInfo();
		// Uncalibrated images ignore the provider spacing. An aspect ratio {4, 5} gives row
		// spacing 5/4 = 1.25 and column spacing 1, and an invalid ratio gives 1 and 1.
		if (!imageDicomCalibrationInfo.isCalibrated()) {
			Object[] pixelAspectRatio = provider.getPixelAspectRatio();

			if (isInvalidRatio(pixelAspectRatio)) {
				rowSpacing = 1;
				columnSpacing = 1;
			} else {
				rowSpacing = ((Number) pixelAspectRatio[1]).doubleValue() / ((Number) pixelAspectRatio[0]).doubleValue();
				columnSpacing = 1;
			}
		}

		// The vectors are scaled in place, so a unit row vector (1,0,0) with spacing 0.5 becomes
		// (0.5,0,0).
		rowVector.timesEquals(rowSpacing);
		columnVector.timesEquals(columnSpacing);

		return new ImageGrid(provider.getFrameOfReference(), imageId, width, height, position, rowVector, columnVector,
			isPositionKnown, isOrientationKnown, imageDicomCalibrationInfo);
	}

	private static boolean isInvalidRatio(Object[] pixelAspectRatio) {
		// The zero checks keep the aspect ratio division finite.
		return pixelAspectRatio == null || pixelAspectRatio.length < 2
			|| ((Number) pixelAspectRatio[0]).doubleValue() == 0 || ((Number) pixelAspectRatio[1]).doubleValue() == 0;
	}

	public static Coordinate4D getPatientOrientationVector(Object orientations, int index) {
		return getPatientOrientationVector(getPatientOrientation(orientations, index));
	}

	public static String getPatientOrientation(Object orientations, int directionIndex) {
		// Returns null for a non-array value, fewer than two entries, or a first entry that is not
		// a String; otherwise it returns the entry at directionIndex.
		if (orientations == null) {
			return null;
		} else if (!(orientations instanceof Object[])) {
			return null;
		}

		Object[] orientationEntries = (Object[]) orientations;

		if (orientationEntries.length < 2) {
			return null;
		}

		if (!(orientationEntries[0] instanceof String)) {
			return null;
		} else {
			return (String) orientationEntries[directionIndex];
		}
	}

	private static Coordinate4D getPatientOrientationVector(String direction) {
		if (direction == null || direction.length() < 1) {
			return null;
		}

		// Only the first letter counts, case-insensitively: L +x, R -x, P +y, A -y, H +z, F -z. So
		// "lf" maps to (1,0,0), and any other letter gives null.
		char mainDirection = Character.toUpperCase(direction.charAt(0));
		if (mainDirection == 'L') {
			return new Coordinate4D(1, 0, 0);
		} else if (mainDirection == 'R') {
			return new Coordinate4D(-1, 0, 0);
		} else if (mainDirection == 'P') {
			return new Coordinate4D(0, 1, 0);
		} else if (mainDirection == 'A') {
			return new Coordinate4D(0, -1, 0);
		} else if (mainDirection == 'H') {
			return new Coordinate4D(0, 0, 1);
		} else if (mainDirection == 'F') {
			return new Coordinate4D(0, 0, -1);
		} else {
			return null;
		}
	}

	public static double getDimensionSpacing(double[] spacings, int dimension) {
		// Null spacing gives 0; otherwise the index is read directly.
		if (spacings == null) {
			return 0;
		} else {
			return spacings[dimension];
		}
	}

	public static LinearTransform3D computeVoxelToWorldLinearTransform3D(ImageGrid seriesStartGrid,
			ImageGrid seriesEndGrid, int seriesFrames) {
		Coordinate4D seriesStartGridOrigin = seriesStartGrid.getOrigin();
		Coordinate4D xImageAxis = seriesStartGrid.getPixelRowVector();
		Coordinate4D zImageAxis = seriesStartGrid.getPixelColumnVector();

		// Each axis is rebuilt as its unit direction times its own spatial length.
		xImageAxis = xImageAxis.normalizeSpatialLength().times(xImageAxis.spatialLength());
		zImageAxis = zImageAxis.normalizeSpatialLength().times(zImageAxis.spatialLength());

		// The y axis is the per-frame step between the first and last origins. With origins 10
		// apart over 11 frames, the step is 1.
		Coordinate4D yImageAxis = seriesEndGrid.getOrigin().minus(seriesStartGridOrigin).times(1d / (seriesFrames - 1));

		try {
			return new LinearTransform3D(seriesStartGridOrigin, xImageAxis, zImageAxis, yImageAxis);
		} catch (TransformException e) {
			// A TransformException is rethrown as an IllegalArgumentException that keeps its stack
			// trace.
			IllegalArgumentException ex = new IllegalArgumentException("Source images are not space calibrated: voxel-to-world transform cannot be computed: " + e.getMessage()
				);
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}
	}

	private static final double LIMIT_EPSILON = 1e-4;

	public static boolean isDistanceToPointWithinLimit(ImageGrid grid, Coordinate4D point, double limit) {
		return isDistanceToPointWithinLimit(grid.getPixelBoundedPlane(), point, limit, LIMIT_EPSILON);
	}

	@VisibleForTesting
	static boolean isDistanceToPointWithinLimit(BoundedPlane plane, Coordinate4D point, double limit,
		double epsilon) {
		// The epsilon of 1e-4 lets a point just beyond the limit count as within it.
		return plane.getDistanceToPoint(point) <= limit + epsilon;
	}

	/**
	 * getImageGrid always reads the ultrasound flag, the row and column vectors, the position, the
	 * orientation match, the spacings, the calibration info and the frame of reference. It reads
	 * the patient orientation vectors only on fallback and the aspect ratio only when
	 * uncalibrated.
	 */
	public interface CoordinateProvider {
		Coordinate4D getPosition();

		Coordinate4D getRowVector();

		Coordinate4D getColumnVector();

		Coordinate4D getPatientOrientationRowVector();

		Coordinate4D getPatientOrientationColumnVector();

		double getRowSpacing();

		double getColumnSpacing();

		Object[] getPixelAspectRatio();

		FrameOfReference getFrameOfReference();

		boolean hasValidUltrasoundRegion();

		ImageDicomCalibrationInfo getImageDicomCalibrationInfo();

		boolean isOrientationMatching();
	}
}
