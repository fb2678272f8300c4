package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.SeriesIdentifier;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.Series;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Reads the header attributes of one dataset (a group of images of a series) through the imaging
 * model: the series header, the image ids of the dataset and the value accessor of its first image.
 */
public class DatasetInspector {
    private final SeriesHeader header;
    private final List<ImageId> imageIds;

    public DatasetInspector(ImageDataset dataset) {
        this(dataset.getSeriesHeader(), dataset.getImageIds());
    }

    public DatasetInspector(SeriesHeader header, ImageId imageId) {
        this(header, Collections.singletonList(imageId));
    }

    public DatasetInspector(SeriesHeader header, Collection<ImageId> imageIds) {
        this.header = header;
        this.imageIds = Collections.unmodifiableList(new ArrayList<>(imageIds));
    }

    /** The header of the series the dataset belongs to. */
    public SeriesHeader getSeriesHeader() {
        return header;
    }

    /** The header, as the source of per-image values and image lookups. */
    public SeriesHeader getImageSource() {
        return header;
    }

    /** The header read as one dataset, for series-level values. */
    public SeriesHeader getDicomHeader() {
        return header;
    }

    public List<ImageId> getImageIds() {
        return imageIds;
    }

    /** The value accessor of the dataset's first image. */
    public ImageDicomValueAccessor getDicomValueAccessor() {
        return header.getValueAccessor(getFirstImageId());
    }

    /** The series of the dataset; there is one, at index 0. */
    public Series getSeries(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("A dataset has one series: " + index);
        }
        return new Series(header);
    }

    /** Identifies the series of the dataset by study and series instance UID. */
    public SeriesIdentifier getSeriesKey() {
        return new SeriesIdentifier(header.getStudyInstanceUid(), header.getSeriesInstanceUid());
    }

    /**
     * The value of a private element of an image, the group and element given in hexadecimal, or
     * null where the image lacks it.
     */
    public String getPrivateElement(PersistentImageId persistentImageId, String vendorGroup, String vendorElement) {
        ImageId imageId = header.findImageId(persistentImageId);
        DicomObject dicom = imageId == null ? null : dicomObjectOf(imageId);
        if (dicom == null) {
            return null;
        }
        Object value = dicom.get_ge(Integer.parseInt(vendorGroup, 16), Integer.parseInt(vendorElement, 16));
        return value == null ? null : value.toString();
    }

    /** The values of an element of an image, read from its (enhanced) header; empty where absent. */
    public List<String> getValuesFromEnhancedDicomHeader(ImageId imageId, int group, int element) {
        List<String> values = new ArrayList<>();
        DicomObject dicom = dicomObjectOf(imageId);
        if (dicom == null) {
            return values;
        }
        try {
            int count = dicom.getSize_ge(group, element);
            for (int i = 0; i < count; i++) {
                Object value = dicom.get_ge(group, element, i);
                if (value != null) {
                    values.add(value.toString());
                }
            }
        } catch (DicomException e) {
            return values;
        }
        return values;
    }

    /** The DICOM object behind the image's header values, where the header keeps one. */
    private DicomObject dicomObjectOf(ImageId imageId) {
        ImageDicomValueAccessor accessor = header.getValueAccessor(imageId);
        return accessor instanceof DicomObjectValueAccessor ? ((DicomObjectValueAccessor) accessor).getDicomObject() : null;
    }

    private ImageId getFirstImageId() {
        return imageIds.isEmpty() ? header.getImageIds().get(0) : imageIds.get(0);
    }

    @Override
    public String toString() {
        return "DatasetInspector[" + header.getSeriesInstanceUid() + ", " + imageIds.size() + " images]";
    }

    /** The first value of an element of an image, "" where absent. */
    public String getElement(ImageId imageId, int tag) {
        return header.getElementValueString(imageId, tag, "");
    }

    /** The value at an index of a multi-valued element of an image, "" where absent. */
    public String getElementAt(ImageId imageId, PersistentImageId persistentImageId, int tag, int index) {
        List<String> values = getValues(imageId, tag);
        return index < values.size() ? values.get(index) : "";
    }

    /** All values of an element of an image, empty where absent. */
    public List<String> getValues(ImageId imageId, int tag) {
        Object value = header.getValueAccessor(imageId).getElementValue(tag);
        List<String> values = new ArrayList<>();
        if (value instanceof Object[]) {
            for (Object item : (Object[]) value) {
                values.add(String.valueOf(item));
            }
        } else if (value != null) {
            values.add(String.valueOf(value));
        }
        return values;
    }
}
