/*
 * Reads image geometry from a DICOM value accessor (row and column direction vectors, position,
 * pixel spacing and patient orientation letters) and turns it into Coordinate4D values or spacing
 * numbers, with null standing for a missing vector. DicomCoordinateProvider adapts these static
 * readers to ImageGridUtils.CoordinateProvider, so getImageGrid can hand the whole accessor to
 * ImageGridUtils.getImageGrid, which chooses which vectors and spacings to use. The provider holds
 * only the accessor and reads the elements again on every call, so nothing is cached between
 * calls.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.datamodels.dicom.DicomVector;
import com.syrobex.datamodels.dicom.DicomVectors;
import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.PatientViewOrientations;
import com.syrobex.lib.dicomtools.DicomUltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.UltrasoundRegionPixelSpacingExtractor;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;

import java.util.Optional;

public class ImageGridDicomUtils {
	public static final String HOLOGIC = "HOLOGIC";

	public static Coordinate4D getRowVector(ImageDicomValueAccessor valueAccessor) {
		// The Optional from DicomVectors is mapped to a Coordinate4D, and absence becomes null
		// because isOrientationPatientValid and the provider contract treat null as not available.
		return createCoordinate4D(DicomVectors.getRowVector(valueAccessor)).orElse(null);
	}

	public static Coordinate4D getColumnVector(ImageDicomValueAccessor valueAccessor) {
		return createCoordinate4D(DicomVectors.getColumnVector(valueAccessor)).orElse(null);
	}

	private static Optional<Coordinate4D> createCoordinate4D(Optional<DicomVector> dicomVector) {
		return dicomVector.map(Coordinate4D::from);
	}

	public static Coordinate4D getNormalVector(ImageDicomValueAccessor accessor) {
		Coordinate4D row = getRowVector(accessor);
		Coordinate4D col = getColumnVector(accessor);
		// The normal is row cross column, and it is null when either input is missing.
		return row != null && col != null ? row.cross(col) : null;
	}

	private static Optional<Coordinate4D> getSpatialVector(DicomValueAccessor dicomValues, int tag, int row) {
		// Reads element `tag` and picks the vector at position `row` inside its value.
		Optional<DicomVector> vector = DicomVectors.getSpatialVector(dicomValues.getElementValue(tag), row);
		return createCoordinate4D(vector);
	}

	public static Coordinate4D getPatientOrientationRowVector(DicomValueAccessor valueAccessor) {
		// Index 0 picks the first entry of the patient orientation pair in element 436.
		return getPatientOrientationVector(valueAccessor, 0);
	}

	public static Coordinate4D getPatientOrientationColumnVector(DicomValueAccessor valueAccessor) {
		// Index 1 picks the second entry of the same pair.
		return getPatientOrientationVector(valueAccessor, 1);
	}

	private static Coordinate4D getPatientOrientationVector(DicomValueAccessor dicomValues, int index) {
		return ImageGridUtils.getPatientOrientationVector(dicomValues.getElementValue(436), index);
	}

	public static Coordinate4D getPosition(ImageDicomValueAccessor valueAccessor) {
		// Position is read through the accessor that DicomValueAccessorUtilities supplies, not the
		// image accessor itself, taking the first vector of element 440.
		DicomValueAccessor accessor = DicomValueAccessorUtilities.getImagePositionPatientAccessor(valueAccessor);
		return getSpatialVector(accessor, 440, 0).orElse(null);
	}

	public static double getRowSpacing(ImageDicomValueAccessor valueAccessor) {
		// Row spacing uses index 1 of the pixel spacing array and column spacing uses index 0.
		// With spacing [0.5, 0.7], row spacing is 0.7 and column spacing is 0.5. When pixel
		// spacing is missing, getDimensionSpacing returns 0.
		return ImageGridUtils.getDimensionSpacing(ImagingDicomUtils.getPixelSpacing(valueAccessor).orNull(), 1);
	}

	public static double getColumnSpacing(ImageDicomValueAccessor valueAccessor) {
		return ImageGridUtils.getDimensionSpacing(ImagingDicomUtils.getPixelSpacing(valueAccessor).orNull(), 0);
	}

	// For Hologic 3D mammography images, checks that the patient orientation agrees with the
	// orientation derived from the image orientation; all other images are treated as matching.
	public static boolean isHologicOrientationMatching(ImageDicomValueAccessor valueAccessor) {
		// The empty default lets toUpperCase run without a null check when the element is absent.
		String manufacturer = valueAccessor.getElementValueString(84, "");
		boolean deviceThreeDMammogram = "1.2.840.10008.5.1.4.1.1.13.1.3".equals((String) valueAccessor.getElementValue(62));
		Object orientations = valueAccessor.getElementValue(436);
		if (manufacturer.toUpperCase().contains(HOLOGIC) && deviceThreeDMammogram && orientations != null) {
			String directionsRowFromDCM = ImageGridUtils.getPatientOrientation(orientations, 0);
			// Only the first letter of the column entry is looked up, so "FL" becomes "F", while
			// the row entry is looked up whole.
			String directionColFromDCM = ImageGridUtils.getPatientOrientation(orientations, 1).substring(0, 1);
			ImageDirection rowDirFromDCM = ImageDirection.lookupByLetterId(directionsRowFromDCM);
			ImageDirection colDirFromDCM = ImageDirection.lookupByLetterId(directionColFromDCM);
			Optional<PatientViewOrientation> patientViewOrientation = PatientViewOrientations.fromImageOrientationPatient(valueAccessor);
			// If either letter lookup fails or no orientation can be derived from the orientation
			// vectors, control falls through to true, so a mismatch is reported only when both
			// sides are known.
			if (patientViewOrientation.isPresent() && rowDirFromDCM != null && colDirFromDCM != null) {
				String rowDirFromIOP = patientViewOrientation.get().getRowDirection().getLetterId();
				String colDirFromIOP = patientViewOrientation.get().getColumnDirection().getLetterId();
				return rowDirFromDCM.getLetterId().equalsIgnoreCase(rowDirFromIOP) &&
						colDirFromDCM.getLetterId().equalsIgnoreCase(colDirFromIOP);
			}
		}
		// Every other manufacturer, class or missing-orientation case returns true, which lets
		// ImageGridUtils keep the image orientation vectors.
		return true;
	}

	public static ImageGrid getImageGrid(ImageDicomValueAccessor valueAccessor, ImageId imageId) {
		int width = ImagingDicomUtils.getImageWidth(valueAccessor);
		int height = ImagingDicomUtils.getImageHeight(valueAccessor);
		// Negative sizes mean the rows or columns are missing; a zero size passes this check.
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Image is missing rows or colums: " + valueAccessor.getElementValue(63));
		}
		return ImageGridUtils.getImageGrid(imageId, height, width, new DicomCoordinateProvider(valueAccessor));
	}

	/**
	 * Each method forwards to the matching static reader of the enclosing class for the single
	 * accessor given at construction.
	 */
	static class DicomCoordinateProvider implements ImageGridUtils.CoordinateProvider {
		private final ImageDicomValueAccessor mValueAccessor;

		public DicomCoordinateProvider(ImageDicomValueAccessor valueAccessor) {
			mValueAccessor = valueAccessor;
		}

		@Override
		public Coordinate4D getRowVector() {
			return ImageGridDicomUtils.getRowVector(mValueAccessor);
		}

		@Override
		public Coordinate4D getColumnVector() {
			return ImageGridDicomUtils.getColumnVector(mValueAccessor);
		}

		@Override
		public Coordinate4D getPosition() {
			return ImageGridDicomUtils.getPosition(mValueAccessor);
		}

		@Override
		public double getRowSpacing() {
			return ImageGridDicomUtils.getRowSpacing(mValueAccessor);
		}

		@Override
		public double getColumnSpacing() {
			return ImageGridDicomUtils.getColumnSpacing(mValueAccessor);
		}

		@Override
		public Coordinate4D getPatientOrientationRowVector() {
			return ImageGridDicomUtils.getPatientOrientationRowVector(mValueAccessor);
		}

		@Override
		public Coordinate4D getPatientOrientationColumnVector() {
			return ImageGridDicomUtils.getPatientOrientationColumnVector(mValueAccessor);
		}

		@Override
		public Object[] getPixelAspectRatio() {
			// The raw element value is cast without checks; ImageGridUtils.isInvalidRatio then
			// rejects null, arrays shorter than two and zero entries.
			return (Object[]) mValueAccessor.getElementValue(473);
		}

		@Override
		public FrameOfReference getFrameOfReference() {
			return ImagingDicomUtils.getFrameOfReference(mValueAccessor);
		}

		@Override
		public ImageDicomCalibrationInfo getImageDicomCalibrationInfo() {
			return ImagingDicomUtils.getImageDicomCalibrationInfo(mValueAccessor);
		}

		@Override
		public boolean hasValidUltrasoundRegion() {
			// A new extractor is built on every call. A non-null spacing makes getImageGrid drop
			// both orientation sources and use fixed axes.
			DicomUltrasoundRegionDataProvider dataProvider = new DicomUltrasoundRegionDataProvider(mValueAccessor);
			UltrasoundRegionPixelSpacingExtractor extractor = new UltrasoundRegionPixelSpacingExtractor(dataProvider);
			return extractor.getPixelSpacing() != null;
		}

		@Override
		public boolean isOrientationMatching() {
			return ImageGridDicomUtils.isHologicOrientationMatching(mValueAccessor);
		}
	}
}
