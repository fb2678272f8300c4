/*
 * Holds a DICOM series as object suppliers keyed by SOP Instance UID, plus a flat list of image
 * entries, one per frame of each image-bearing object. Adding an object checks that its study and
 * series UIDs match the series and that it is not a duplicate. It then appends one entry per
 * frame, so an ImageId's index is its position in that list. Element, percentile, shutter and
 * overlay queries turn an image index into its entry's supplier and read from the supplied object,
 * and negative tags go to private element lookups.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectCopier;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.DicomBitmapOverlayDescriptorFactory;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DicomSeriesHeader extends AbstractSeriesHeader implements DicomObjectProvider
{
    /**
     * Links one image index to the object that holds it and to the zero-based frame within that
     * object.
     */
    private static final class DicomEntry
    {
        final DicomObjectSupplier mDicomObjectSupplier;
        final int mFrameIndex;

        private DicomEntry(DicomObjectSupplier dicomObjectSupplier, int frameIndex)
        {
            mDicomObjectSupplier = dicomObjectSupplier;
            mFrameIndex = frameIndex;
        }
    }

    /**
     * Indexed by the ImageId series header index; entries are only ever appended, and only for
     * objects with rows and columns, so non-image objects never appear here.
     */
    private final List<DicomEntry> mDicomEntryList = Lists.newArrayList();
    /**
     * Every added object, image or not, keyed by its SOP Instance UID; as a HashMap it gives no
     * insertion order to iteration over values or keys.
     */
    final Map<String, DicomObjectSupplier> mDicomObjectSupplierMap = Maps.newHashMap();
    /**
     * When false, replaceSopInstance still runs all of its checks but leaves the stored object
     * unchanged.
     */
    private final boolean mAllowDicomObjectReplace;

    public DicomSeriesHeader(List<DicomObjectSupplier> objectSupplierList)
    {
        this(objectSupplierList, false);
    }

    public DicomSeriesHeader(List<DicomObjectSupplier> objectSupplierList, boolean allowDicomObjectReplace)
    {
        this(objectSupplierList, allowDicomObjectReplace, false);
    }

    /**
     * allowMixedImages relaxes the image/non-image check only for the objects given here; later
     * calls through addSopInstance pass false and enforce it.
     */
    public DicomSeriesHeader(List<DicomObjectSupplier> objectSupplierList, boolean allowDicomObjectReplace, boolean allowMixedImages)
    {
        mAllowDicomObjectReplace = allowDicomObjectReplace;
        for (DicomObjectSupplier objectSupplier : objectSupplierList)
        {
            addSopInstanceInternal(objectSupplier, allowMixedImages);
        }

    }

    /**
     * Compares the new instance's value with the series' own; any difference is an
     * IllegalArgumentException naming the attribute.
     */
    private final void validateAtrribute(String name, String newValue, String seriesHeaderValue)
    {
        if (!newValue.equals(seriesHeaderValue))
        {
            throw new IllegalArgumentException("Cannot add: " + name + " is [" + seriesHeaderValue + "] in SeriesHeader, but [" + newValue + "] in new instance.");
        }
    }

    private final void validateNewInstance(String sopInstanceUid, String seriesInstanceUid, String studyInstanceUid) throws IllegalArgumentException
    {
        if (seriesInstanceUid == null)
        {
            throw new IllegalArgumentException("Cannot add: Series Instance UID is null in new instance.");
        }
        // The first object defines the series, so study and series UIDs are only compared from the
        // second object on, and the duplicate check below cannot fire for the first.
        if (getNumberOfDicomObjects() == 0)
        {
            // Series Header does not have any values, no need to check for them
            return;
        }

        validateAtrribute("Study Instance UID", studyInstanceUid, getStudyInstanceUid());
        validateAtrribute("Series Instance UID", seriesInstanceUid, getSeriesInstanceUid());

        if (mDicomObjectSupplierMap.containsKey(sopInstanceUid))
        {
            throw new IllegalArgumentException("Cannot add: duplicate SOP Instance UID [" + sopInstanceUid + "]");
        }
    }

    @Override
    public List<ImageId> addSopInstance(DicomObject dicomObject)
    {
        DicomObjectSupplier supplier = new DefaultDicomObjectSupplier(dicomObject);
        return addSopInstanceInternal(supplier);

    }

    private List<ImageId> addSopInstanceInternal(DicomObjectSupplier objectSupplier)
    {
        return addSopInstanceInternal(objectSupplier, false);
    }

    private List<ImageId> addSopInstanceInternal(DicomObjectSupplier objectSupplier, boolean allowMixedImages)
    {
        updatePersistentImageIdMap();

        DicomObjectValueAccessor dicomAccessor = new DicomObjectValueAccessor(objectSupplier.get());

        // Throws exception if the new instance does not belong to this series or is a duplicate.
        // Tags: SOP Instance UID, Series Instance UID, Study Instance UID
        String uid = dicomAccessor.getElementValueString(63, null);
        String seriesUid = dicomAccessor.getElementValueString(426, null);
        String studyUid = dicomAccessor.getElementValueString(425, null);
        validateNewInstance(uid, seriesUid, studyUid);

        boolean isImageSeries = hasImageData(dicomAccessor);

        // A non-empty entry list means the series already holds image objects, so the new object
        // must be of the same kind. For example, an image added to a series of non-image objects
        // gives true != false and is rejected. The check is skipped for the first object and when
        // mixing is allowed.
        if (!mDicomObjectSupplierMap.isEmpty() && !allowMixedImages)
        {
            if (isImageSeries != !mDicomEntryList.isEmpty())
            {
                throw new IllegalArgumentException("Cannot mix image and non-image DICOM objects in the same series");
            }
        }

        // The supplier is stored before entries are built, so non-image objects are kept by UID
        // even though they get no ImageId.
        mDicomObjectSupplierMap.put(uid, objectSupplier);

        // populate dicom entry list
        List<ImageId> imageIdList = new ArrayList<ImageId>();
        if (isImageSeries)
        {
            // Example: with two entries already present, a three-frame object creates ImageIds 2,
            // 3 and 4 with frame indices 0, 1 and 2.
            int numberFrames = getNumberOfFrames(dicomAccessor);
            // Create Image Ids and associate them with frames
            for (int i=0; i<numberFrames; i++)
            {
                imageIdList.add(new ImageId(mDicomEntryList.size()));
                mDicomEntryList.add(new DicomEntry(objectSupplier, i));
            }
        }

        // Empty for a non-image object.
        return imageIdList;
    }

    /**
     * A replacement must keep the image/non-image kind and the frame count, so existing ImageIds
     * and their frame indices stay valid. The supplier is updated in place, so every entry
     * pointing at it sees the new object.
     */
    @Override
    public boolean replaceSopInstance(DicomObject dicomObject)
    {
        DicomObjectValueAccessor newDicomAccessor = new DicomObjectValueAccessor(dicomObject);
        // SOP Instance UID
        String uid = newDicomAccessor.getElementValueString(63, null);

        //verify the Dicom is in the series header
        DicomObjectSupplier objectSupplier = mDicomObjectSupplierMap.get(uid);
        if (null == objectSupplier)
        {
            throw new IllegalArgumentException("Cannot replace: SOP instance UID " + uid + " not found");
        }

        DicomObjectValueAccessor existingDicomAccessor = new DicomObjectValueAccessor(objectSupplier.get());
        //verify the two dicom are either both images or both not images
        if (hasImageData(newDicomAccessor) != hasImageData(existingDicomAccessor))
        {
            throw new IllegalArgumentException("new instance " + (hasImageData(newDicomAccessor) ? "is" : "is not")
                            + " an image, but old instance " + (hasImageData(existingDicomAccessor) ? "is" : "is not")
                            + " an image");
        }

        //verify the two dicom have the same number of frames.
        if (getNumberOfFrames(existingDicomAccessor) != getNumberOfFrames(newDicomAccessor))
        {
            throw new IllegalArgumentException("Number of frames changed from " + getNumberOfFrames(existingDicomAccessor) +
                            " to " + getNumberOfFrames(newDicomAccessor));
        }

        //replace the dicom object.
        if (mAllowDicomObjectReplace)
        {
            objectSupplier.set(dicomObject);
            return true;
        }

        return false;
    }

    @Override
    public boolean hasEncapsulatedImageData(ImageId imageId)
    {
        DicomObjectValueAccessor dicomValueAccessor = getDicomValueAccessorByImage(imageId.getSeriesHeaderIndex());
        if (hasImageData(dicomValueAccessor))
        {
            // The decision rests on the object's transfer syntax; non-image objects report false.
            return JdtUtil.isEncapsulatedTransferSyntax(JdtUtil.getTransferSyntax(dicomValueAccessor.getDicomObject()));
        }
        else
        {
            return false;
        }
    }

    private DicomObjectValueAccessor getDicomValueAccessorByImage(int imageIndex)
    {
        // An image index outside the entry list fails here with the list's
        // IndexOutOfBoundsException.
        DicomEntry dicomEntry = mDicomEntryList.get(imageIndex);
        return new DicomObjectValueAccessor(dicomEntry.mDicomObjectSupplier.get());
    }

    /**
     * Performs no validation; an invalid image index fails at the entry list lookup instead.
     */
    @Override
    protected void checkIndex(int index)
    {
        // nothing to do
    }

    /**
     * Each new iterator walks the current supplier map and hands out DicomObjectCopier.copy of
     * each supplied object as it is reached, in HashMap order.
     */
    public Iterable<DicomObject> getDicomObjects()
    {
        return new Iterable<DicomObject>()
        {
            @Override
            public Iterator<DicomObject> iterator()
            {
                return Iterables.transform(mDicomObjectSupplierMap.values(), new Function<DicomObjectSupplier, DicomObject>()
                {
                    @Override
                    public DicomObject apply(DicomObjectSupplier from)
                    {
                        return DicomObjectCopier.copy(from.get());
                    }
                }).iterator();
            }
        };
    }

    public int getNumberOfDicomObjects()
    {
        return mDicomObjectSupplierMap.size();
    }

    @Override
    public DicomObject getDicomObjectByUid(String sopInstanceUid)
    {
        DicomObjectSupplier supplier = mDicomObjectSupplierMap.get(sopInstanceUid);
        if (null == supplier)
        {
            return null;
        }
        else
        {
            DicomObject dicomObject = supplier.get();
            DicomObject copyDicomObject = DicomObjectCopier.copy(dicomObject);
            // The original's file meta group is attached to the copy, so callers can read its
            // transfer syntax from it.
            copyDicomObject.setFileMetaInformation(dicomObject.getFileMetaInformation());
            return copyDicomObject;
        }
    }

    /**
     * Linear search returning a copy of the first object whose UID matches. A null UID returns
     * null at once, and objects whose UID cannot be read are logged and skipped rather than ending
     * the search.
     */
    public static DicomObject getDicomObjectByUid(List<DicomObject> dicomObjects, String sopInstanceUid)
    {
        if (sopInstanceUid == null) {
            return null;
        }
        for (int i = 0; i < dicomObjects.size(); i++)
        {
            try
            {
                DicomObject dicomObject = dicomObjects.get(i);
                // SOP Instance UID
                if (!sopInstanceUid.equals(dicomObject.getS (63)))
                {
                    continue;
                }

                return DicomObjectCopier.copy(dicomObject);
            }
            catch (DicomException e)
            {
                DebugManager.getDefault().printException("Skipping object " + i + ": could not obtain SOP instance UID", e);
            }
        }

        return null;
    }

    /**
     * -1 is treated as image 0. When the series has objects but no image entries, index 0 falls
     * back to one stored object picked by HashMap iteration, so series-level elements can still be
     * read from a non-image series. Any other index goes to the entry list.
     */
    private DicomObjectValueAccessor getDicomValueAccessor(int imageIndex)
    {
        if (mDicomObjectSupplierMap.isEmpty())
        {
            return null;
        }
        if (imageIndex == -1)
        {
            imageIndex = 0;
        }
        if ((imageIndex == 0) && (mDicomEntryList.size() == 0))
        {
            DicomObjectSupplier ds = mDicomObjectSupplierMap.values().iterator().next();
            DicomObject d = ds.get();
            return new DicomObjectValueAccessor(d);
        }
        return getDicomValueAccessorByImage(imageIndex);
    }

    @Override
    public Object getElementValue(int imageIndex, int tag)
    {
        DicomObjectValueAccessor valueAccessor = getDicomValueAccessor(imageIndex);
        if (valueAccessor == null)
        {
            return null;
        }
        return getElementValue(valueAccessor, tag);
    }

    /**
     * Whether the first object of the series holds a value for the element; false for an empty
     * series.
     */
    public boolean hasElement(int tag)
    {
        return getNumberOfDicomObjects() > 0 && getElementValue(0, tag) != null;
    }

    /**
     * The institution the archive filed the series under (its private institution element), or
     * an empty string when the series names none.
     */
    public String getSeriesInstitutionName()
    {
        // -2 selects the private institution lookup; index 0 means the first image, or some stored
        // object when the series has no images.
        Object institution = getNumberOfDicomObjects() > 0 ? getElementValue(0, -2) : null;
        return institution == null ? "" : institution.toString();
    }

    /**
     * Negative tags are not DICOM tags: -3, -2 and -1 select the private post-fix, institution and
     * source AE title lookups, and any other negative tag yields null.
     */
    public static Object getElementValue(DicomObjectValueAccessor valueAccessor, int tag)
    {
        // We use a negative tag value as a flag to identify private IMS tag
        // If You plan to add more private tag or change those values, please update the comments

        Object result = null;
        if (tag < 0)
        {
            result = getImsPrivateTag(valueAccessor.getDicomObject(), tag);
        }
        else
        {
            result = valueAccessor.getElementValue(tag);
        }

        return result;
    }

    private static Object getImsPrivateTag(DicomObject dicom, int tag)
    {
        try
        {
            switch (tag)
            {
                case -3:
                    return PrivateElement.getImsPostFix(dicom);
                case -2:
                    return PrivateElement.getImsInstitution(dicom);
                case -1:
                    return PrivateElement.getImsSourceAeTitle(dicom);
                default:
                    // unknown private tag
            }
        }
        catch (DicomException ignored)
        {
        }
        return null;
    }

    /**
     * Integer.MAX_VALUE is the default for a missing element, so rows and columns must both be
     * present and positive. For example, 512 rows with 0 columns, or with no column count, is not
     * an image.
     */
    private static boolean hasImageData(DicomValueAccessor dicomAccessor)
    {
        // Rows
        int rows = dicomAccessor.getElementValueInt(466, Integer.MAX_VALUE);
        if ((rows <= 0) || (rows == Integer.MAX_VALUE))
        {
            return false;
        }

        // Columns
        int cols = dicomAccessor.getElementValueInt(467, Integer.MAX_VALUE);
        return (cols > 0) && (cols != Integer.MAX_VALUE);
    }

    /**
     * A missing, zero or negative frame count counts as one frame, so every image object yields at
     * least one entry; 0 becomes 1 and 3 stays 3.
     */
    private int getNumberOfFrames(DicomValueAccessor dicomAccessor)
    {
        // Number of Frames
        int numFrames = dicomAccessor.getElementValueInt(464, Integer.MAX_VALUE);

        //force number of frames to 1 if missing or invalid.
        if ((numFrames <= 0) || (numFrames == Integer.MAX_VALUE))
        {
            numFrames = 1;
        }
        return numFrames;
    }

    @Override
    public int getNumberOfImages()
    {
        return mDicomEntryList.size();
    }

    @Override
    public int getImageFrameNumber(int imageIndex)
    {
        return mDicomEntryList.get(imageIndex).mFrameIndex;
    }

    /**
     * Only SeriesHeaderMissingValueException is turned into false; a malformed label still throws.
     */
    @Override
    public boolean hasImagePercentile(int imageIndex, String label)
    {
        try
        {
            return getImagePercentile(imageIndex, label) != Double.MAX_VALUE;
        }
        catch (SeriesHeaderMissingValueException e)
        {
            return false;
        }
    }

    /**
     * Finds the label's position in the private percentile list, then reads the value at that
     * position. A missing position, a Double.MAX_VALUE value or a DicomException each end in
     * SeriesHeaderMissingValueException.
     */
    @Override
    public double getImagePercentile(int imageIndex, String percentileLabel) throws SeriesHeaderMissingValueException
    {
        DicomObjectValueAccessor dicomValueAccessor = getDicomValueAccessorByImage(imageIndex);
        DicomObject dicomObject = dicomValueAccessor.getDicomObject();
        PrivateElement privateElement = new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), 0);

        try
        {
            int percentileIndex = getPercentileIndex(dicomObject, privateElement, percentileLabel);
            if (percentileIndex != -1)
            {
                double value = privateElement.getImsHistogramPercentileValues(dicomObject, percentileIndex);
                if (value != Double.MAX_VALUE)
                {
                    return value;
                }
            }
        }
        catch (DicomException ignored)
        {
        }

        throw new SeriesHeaderMissingValueException();
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int imageIndex)
    {
        return getImageDisplayShutter(getDicomValueAccessorByImage(imageIndex).getDicomObject());
    }

    public static DisplayShutter getImageDisplayShutter(DicomObject dicomObject)
    {
        return DisplayShutter.createDisplayShutter(dicomObject);
    }

    /**
     * The label must be "P" followed by an integer, so "P95" gives 95; other text throws
     * IllegalArgumentException or NumberFormatException. Percentiles are read at index 0, 1, 2 and
     * so on until one equals 95, whose index is returned, or Integer.MAX_VALUE marks the end and
     * gives -1. A DicomException also gives -1.
     */
    private int getPercentileIndex(DicomObject dicomObject, PrivateElement privateElement, String percentileLabel)
    {
        if (!percentileLabel.startsWith("P"))
        {
            throw new IllegalArgumentException("Unknown percentile label: " + percentileLabel);
        }

        int percentile = Integer.parseInt(percentileLabel.substring(1));

        for (int i = 0; true; i++)
        {
            int value;
            try
            {
                value = privateElement.getImsHistogramPercentiles(dicomObject, i);
            }
            catch (DicomException ignored)
            {
                return -1;
            }
            if (percentile == value)
            {
                return i;
            }
            if (value == Integer.MAX_VALUE)
            {
                return -1;
            }
        }
    }

    @Override
    public int getImagePixelValueShift(int imageIndex)
    {
        // Uses the lenient lookup, so -1 and non-image series resolve to a stored object.
        DicomObjectValueAccessor dicomValueAccessor = getDicomValueAccessor(imageIndex);
        return DicomObjectValueAccessor.getPixelValueShift(dicomValueAccessor);
    }

    @Override
    public Set<String> getImageSopInstances()
    {
        // A new set holding every stored UID, including those of non-image objects.
        return new HashSet<String>(mDicomObjectSupplierMap.keySet());
    }

    @Override
    public List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(int imageIndex)
    {
        try
        {
            DicomObjectValueAccessor dicomValueAccessor = getDicomValueAccessorByImage(imageIndex);
            // The entry's frame index is passed along with the object; a DicomException is logged
            // and yields an empty list.
            return DicomBitmapOverlayDescriptorFactory.createDescriptorList(dicomValueAccessor.getDicomObject(), getImageFrameNumber(imageIndex));
        }
        catch (DicomException e)
        {
            DebugManager.getDefault().printException("Cannot obtain BitmapOverlayDescriptor list for " + imageIndex, e);
            return Collections.emptyList();
        }
    }

    /**
     * A new list, but the suppliers in it are the stored ones, so calling set on one changes what
     * this header returns.
     */
    public List<DicomObjectSupplier> getDicomObjectSuppliers()
    {
        return new ArrayList<DicomObjectSupplier>(mDicomObjectSupplierMap.values());

    }
}
