package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;
import java.util.Set;

/**
 * The DICOM header values of one series, by image. Element numbers are dictionary indices of the
 * DICOM toolkit; negative numbers select the private values the viewer adds.
 */
public interface SeriesHeader {
    List<ImageId> addSopInstance(DicomObject dicomObject);

    boolean replaceSopInstance(DicomObject dicomObject);

    int getNumberOfImages();

    List<ImageId> getImageIds();

    /** Null when no image of the series has the UID (and frame, when frame is not -1). */
    ImageId findImageId(String sopInstanceUid, int frameNumber);

    ImageId findImageId(PersistentImageId persistentImageId);

    PersistentImageId getPersistentImageId(ImageId imageId);

    Object getElementValue(int imageIndex, int tag);

    /** Value from the first image. */
    Object getElementValue(int tag);

    String getElementValueString(int tag, String defaultValue);

    String getElementValueString(ImageId imageId, int tag, String defaultValue);

    int getElementValueInt(ImageId imageId, int tag, int defaultValue);

    double getElementValueDouble(ImageId imageId, int tag, double defaultValue);

    ImageDicomValueAccessor getValueAccessor(ImageId imageId);

    int getImageFrameNumber(int imageIndex);

    int getImageFrameNumber(ImageId imageId) throws SeriesHeaderMissingValueException;

    /** Frame number of the image, 0 when it is not known. */
    int getImageFrameNumberNoThrow(ImageId imageId);

    String getImageSopInstanceUid(ImageId imageId);

    String getImageSopClassUid(ImageId imageId);

    Set<String> getImageSopInstances();

    boolean hasEncapsulatedImageData(ImageId imageId);

    boolean hasImagePercentile(int imageIndex, String label);

    double getImagePercentile(int imageIndex, String percentileLabel) throws SeriesHeaderMissingValueException;

    DisplayShutter getImageDisplayShutter(int imageIndex);

    DisplayShutter getImageDisplayShutter(ImageId imageId);

    int getImagePixelValueShift(int imageIndex);

    List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(int imageIndex);

    String getPatientName();

    String getPatientId();

    String getPatientBirthDate();

    String getPatientSex();

    String getStudyInstanceUid();

    String getStudyId();

    String getStudyDate();

    String getStudyTime();

    String getStudyDescription();

    String getStudyAccessionNumber();

    String getSeriesInstanceUid();

    String getSeriesNumber();

    String getSeriesDescription();

    String getSeriesDate();

    String getSeriesModality();
}
