/*
 * Default behaviour for SeriesHeader, leaving subclasses to supply getNumberOfImages,
 * getElementValue(imageIndex, tag) and checkIndex. Image ids are the positions 0 to count-1. The
 * typed getters reduce array values to their first element and parse strings, falling back to the
 * caller's default. The patient, study and series getters read image 0. A persistent-id lookup map
 * is built lazily from getImageIds and getPersistentImageId and must be dropped through
 * updatePersistentImageIdMap whenever the image list changes, or stale entries remain. Queries
 * about image data answer as if no pixel data is held.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the series headers: the per-image lookups and the named study, patient and series
 * values are all answered from {@link #getElementValue(int, int)}. Element numbers are
 * dictionary indices of the DICOM toolkit.
 */
public abstract class AbstractSeriesHeader implements SeriesHeader {
    /**
     * Toolkit dictionary indices. The entries built with CustomDDictEntries.indexOf are resolved
     * from group and element when the class initialises.
     */
    protected static final int SOP_CLASS_UID = 62;
    protected static final int SOP_INSTANCE_UID = 63;
    protected static final int STUDY_DATE = 64;
    protected static final int SERIES_DATE = 65;
    protected static final int STUDY_TIME = 70;
    protected static final int ACCESSION_NUMBER = 77;
    protected static final int MODALITY = 81;
    protected static final int STUDY_DESCRIPTION = 95;
    protected static final int SERIES_DESCRIPTION = 97;
    protected static final int PATIENT_NAME = 147;
    protected static final int PATIENT_ID = 148;
    protected static final int PATIENT_BIRTH_DATE = CustomDDictEntries.indexOf(0x0010, 0x0030);
    protected static final int PATIENT_SEX = CustomDDictEntries.indexOf(0x0010, 0x0040);
    protected static final int STUDY_INSTANCE_UID = 425;
    protected static final int SERIES_INSTANCE_UID = 426;
    protected static final int STUDY_ID = CustomDDictEntries.indexOf(0x0020, 0x0010);
    protected static final int SERIES_NUMBER = 428;

    /** Persistent ids of the images, rebuilt lazily after the image list changes. */
    private Map<PersistentImageId, ImageId> persistentImageIdMap;

    /** Throws when the index does not name an image of this header. */
    protected abstract void checkIndex(int index);

    /** Drops the persistent-id index; called whenever images are added. */
    protected void updatePersistentImageIdMap() {
        // Clearing rather than rebuilding defers the scan until the next persistent lookup.
        persistentImageIdMap = null;
    }

    /**
     * The map is built under the instance lock, so concurrent first lookups build it once. Because
     * map.put overwrites, two images with the same series UID, SOP UID and frame leave only the
     * later image in the map.
     */
    private synchronized Map<PersistentImageId, ImageId> persistentImageIds() {
        if (persistentImageIdMap == null) {
            Map<PersistentImageId, ImageId> map = new HashMap<PersistentImageId, ImageId>();
            for (ImageId id : getImageIds()) {
                map.put(getPersistentImageId(id), id);
            }
            persistentImageIdMap = map;
        }
        return persistentImageIdMap;
    }

    @Override
    public List<ImageId> addSopInstance(DicomObject dicomObject) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " holds no DICOM objects");
    }

    @Override
    public boolean replaceSopInstance(DicomObject dicomObject) {
        // Reports that nothing was replaced instead of throwing, unlike addSopInstance.
        return false;
    }

    @Override
    public List<ImageId> getImageIds() {
        // Each call creates fresh id objects. They are equal by index, so callers must compare
        // them with equals, not by identity.
        int count = getNumberOfImages();
        List<ImageId> ids = new ArrayList<ImageId>(count);
        for (int i = 0; i < count; i++) {
            ids.add(new ImageId(i));
        }
        return ids;
    }

    @Override
    public ImageId findImageId(String sopInstanceUid, int frameNumber) {
        if (sopInstanceUid == null) {
            return null;
        }
        for (ImageId id : getImageIds()) {
            // A negative frameNumber matches any frame. For example, (uid, -1) on a three-frame
            // object returns the lowest-index image with that UID, because ids are scanned in
            // ascending order.
            if (sopInstanceUid.equals(getImageSopInstanceUid(id))
                    && (frameNumber < 0 || getImageFrameNumber(id.getSeriesHeaderIndex()) == frameNumber)) {
                return id;
            }
        }
        return null;
    }

    @Override
    public ImageId findImageId(PersistentImageId persistentImageId) {
        // Also returns null for an id that names no image of this header.
        return persistentImageId == null ? null : persistentImageIds().get(persistentImageId);
    }

    @Override
    public PersistentImageId getPersistentImageId(ImageId imageId) {
        // The frame comes from getImageFrameNumber(int), which here is 0 after checkIndex. Unless
        // that method is overridden, persistent ids built here carry frame 0, not -1.
        return new PersistentImageId(getSeriesInstanceUid(), getImageSopInstanceUid(imageId),
                getImageFrameNumber(imageId.getSeriesHeaderIndex()));
    }

    @Override
    public Object getElementValue(int tag) {
        // Series-wide values are taken from image 0.
        return getElementValue(0, tag);
    }

    @Override
    public String getElementValueString(int tag, String defaultValue) {
        return toString(getElementValue(0, tag), defaultValue);
    }

    @Override
    public String getElementValueString(ImageId imageId, int tag, String defaultValue) {
        return toString(getElementValue(imageId.getSeriesHeaderIndex(), tag), defaultValue);
    }

    @Override
    public int getElementValueInt(ImageId imageId, int tag, int defaultValue) {
        // A Number is truncated by intValue. A string is trimmed and parsed, and a missing value
        // or parse failure gives the default. For example, "512 " gives 512, while "1.5" gives the
        // default.
        Object value = first(getElementValue(imageId.getSeriesHeaderIndex(), tag));
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public double getElementValueDouble(ImageId imageId, int tag, double defaultValue) {
        // Same path as the int variant, but a Number keeps its fraction and a string such as "
        // 0.7" parses to 0.7.
        Object value = first(getElementValue(imageId.getSeriesHeaderIndex(), tag));
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Accessor over the image's DICOM object; null for headers that hold no DICOM objects. */
    @Override
    public ImageDicomValueAccessor getValueAccessor(ImageId imageId) {
        // Only headers that also implement DicomObjectProvider supply an accessor. The object is
        // found by the image's SOP Instance UID, so all frames of one object get accessors over
        // the same DicomObject.
        if (this instanceof DicomObjectProvider) {
            DicomObject dicomObject = ((DicomObjectProvider) this).getDicomObjectByUid(getImageSopInstanceUid(imageId));
            return dicomObject == null ? null : new DicomObjectValueAccessor(dicomObject);
        }
        return null;
    }

    @Override
    public int getImageFrameNumber(int imageIndex) {
        // The index is checked even though the answer is fixed, so an out-of-range index is
        // rejected rather than given frame 0.
        checkIndex(imageIndex);
        return 0;
    }

    @Override
    public int getImageFrameNumber(ImageId imageId) throws SeriesHeaderMissingValueException {
        // The range is checked against getNumberOfImages and reported as the checked missing-value
        // exception before the int overload's checkIndex runs.
        if (imageId.getSeriesHeaderIndex() < 0 || imageId.getSeriesHeaderIndex() >= getNumberOfImages()) {
            throw new SeriesHeaderMissingValueException("No image " + imageId);
        }
        return getImageFrameNumber(imageId.getSeriesHeaderIndex());
    }

    // Headers without DICOM image objects (search results, study records) answer the image-data
    // queries below as having none; DicomSeriesHeader overrides them all.

    @Override
    public Set<String> getImageSopInstances() {
        // Using a set makes the UIDs of a multi-frame object's images collapse to one entry and
        // gives no particular order. Images without a UID are skipped.
        Set<String> uids = new java.util.HashSet<String>();
        for (ImageId id : getImageIds()) {
            String uid = getImageSopInstanceUid(id);
            if (uid != null) {
                uids.add(uid);
            }
        }
        return uids;
    }

    @Override
    public boolean hasEncapsulatedImageData(ImageId imageId) {
        return false;
    }

    @Override
    public boolean hasImagePercentile(int imageIndex, String label) {
        return false;
    }

    @Override
    public double getImagePercentile(int imageIndex, String percentileLabel) throws SeriesHeaderMissingValueException {
        // Always throws here. hasImagePercentile returns false, so callers can test first.
        throw new SeriesHeaderMissingValueException("No pixel statistics in " + getClass().getSimpleName());
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int imageIndex) {
        return null;
    }

    @Override
    public int getImagePixelValueShift(int imageIndex) {
        return 0;
    }

    @Override
    public List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(int imageIndex) {
        return Collections.emptyList();
    }

    @Override
    public int getImageFrameNumberNoThrow(ImageId imageId) {
        try {
            return getImageFrameNumber(imageId);
        } catch (SeriesHeaderMissingValueException e) {
            // A missing image is reported as frame 0, which cannot be told apart from a real frame
            // 0.
            return 0;
        }
    }

    @Override
    public String getImageSopInstanceUid(ImageId imageId) {
        // The null default lets findImageId and getImageSopInstances detect a missing UID.
        return getElementValueString(imageId, SOP_INSTANCE_UID, null);
    }

    @Override
    public String getImageSopClassUid(ImageId imageId) {
        return getElementValueString(imageId, SOP_CLASS_UID, null);
    }

    @Override
    public DisplayShutter getImageDisplayShutter(ImageId imageId) {
        return getImageDisplayShutter(imageId.getSeriesHeaderIndex());
    }

    @Override
    public String getPatientName() {
        // Descriptive values default to an empty string. The instance UIDs and the series date
        // default to null, so callers must null-check those.
        return getElementValueString(PATIENT_NAME, "");
    }

    @Override
    public String getPatientId() {
        return getElementValueString(PATIENT_ID, "");
    }

    @Override
    public String getPatientBirthDate() {
        return getElementValueString(PATIENT_BIRTH_DATE, "");
    }

    @Override
    public String getPatientSex() {
        return getElementValueString(PATIENT_SEX, "");
    }

    @Override
    public String getStudyInstanceUid() {
        // A null series UID also ends up as the series part of every PersistentImageId this header
        // builds.
        return getElementValueString(STUDY_INSTANCE_UID, null);
    }

    @Override
    public String getStudyId() {
        return getElementValueString(STUDY_ID, "");
    }

    @Override
    public String getStudyDate() {
        return getElementValueString(STUDY_DATE, "");
    }

    @Override
    public String getStudyTime() {
        return getElementValueString(STUDY_TIME, "");
    }

    @Override
    public String getStudyDescription() {
        return getElementValueString(STUDY_DESCRIPTION, "");
    }

    @Override
    public String getStudyAccessionNumber() {
        return getElementValueString(ACCESSION_NUMBER, "");
    }

    @Override
    public String getSeriesInstanceUid() {
        return getElementValueString(SERIES_INSTANCE_UID, null);
    }

    @Override
    public String getSeriesNumber() {
        return getElementValueString(SERIES_NUMBER, "");
    }

    @Override
    public String getSeriesDescription() {
        return getElementValueString(SERIES_DESCRIPTION, "");
    }

    @Override
    public String getSeriesDate() {
        return getElementValueString(SERIES_DATE, null);
    }

    @Override
    public String getSeriesModality() {
        return getElementValueString(MODALITY, "");
    }

    private static Object first(Object value) {
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            // An empty array counts as absent and gives null.
            return values.length == 0 ? null : values[0];
        }
        return value;
    }

    private static String toString(Object value, String defaultValue) {
        value = first(value);
        if (value == null) {
            return defaultValue;
        }
        String s = value.toString();
        // An empty string also counts as missing, so a blank element yields the default.
        return s.isEmpty() ? defaultValue : s;
    }
}
