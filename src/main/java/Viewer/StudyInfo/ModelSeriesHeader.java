/*
 * Answers series header queries from one search-result data model, before any DICOM object of the
 * series is loaded, so it reports no images. getElementValue maps each supported tag to a DICOM
 * attribute or a named model property. Properties the model rejects with IllegalArgumentException
 * read as null, and so do unsupported tags.
 */
package Viewer.StudyInfo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A series header answered from a search-result data model (one row of a study/series query),
 * before any DICOM object of the series is loaded. It holds no images.
 */
public class ModelSeriesHeader extends AbstractSeriesHeader {
    private final DataModel model;

    public ModelSeriesHeader(DataModel model) {
        this.model = model;
    }

    public DataModel getModel() {
        return model;
    }

    @Override
    protected void checkIndex(int index) {
        // Only indexes 0 and -1 pass, since no image exists to index.
        if (index != 0 && index != -1) {
            throw new IndexOutOfBoundsException("A model header has no image " + index);
        }
    }

    @Override
    public int getNumberOfImages() {
        return 0;
    }

    @Override
    public Object getElementValue(int imageIndex, int tag) {
        // Patient sex is read by property name and not by DICOM attribute; the image index plays
        // no part in any tag's value.
        if (tag == PATIENT_SEX) {
            return valueByName("PatSex");
        }
        switch (tag) {
            case STUDY_INSTANCE_UID:
                return attribute(DicomAttribute.StudyInstanceUID);
            case SERIES_INSTANCE_UID:
                return attribute(DicomAttribute.SeriesInstanceUID);
            case PATIENT_ID:
                return attribute(DicomAttribute.PatientID);
            case PATIENT_NAME:
                return attribute(DicomAttribute.PatientName);
            case ACCESSION_NUMBER:
                return attribute(DicomAttribute.AccessionNumber);
            case STUDY_DATE:
                Object date = attribute(DicomAttribute.StudyDate);
                // A Date study date is formatted as a "yyyyMMdd" string; any other value is
                // returned as the model holds it.
                return date instanceof Date ? new SimpleDateFormat("yyyyMMdd").format((Date) date) : date;
            case STUDY_TIME:
                return attribute(DicomAttribute.StudyTime);
            case MODALITY:
                return attribute(DicomAttribute.Modality);
            case SERIES_DESCRIPTION:
                return attribute(DicomAttribute.SeriesDescription);
            case STUDY_DESCRIPTION:
                return valueByName("StuDes");
            case SERIES_NUMBER:
                return valueByName("SerNum");
            default:
                return null;
        }
    }

    private Object attribute(DicomAttribute attribute) {
        try {
            return model.getProperty(attribute);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Value of the model property with the given name, or null. */
    protected Object valueByName(String name) {
        // The first property whose name matches exactly is used; entries that are not
        // ModelProperty objects are skipped.
        for (Object o : model.getProperties()) {
            if (o instanceof ModelProperty && name.equals(((ModelProperty<?>) o).getName())) {
                return attribute((ModelProperty<?>) o);
            }
        }
        return null;
    }

    private Object attribute(ModelProperty<?> property) {
        try {
            return model.getProperty(property);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ModelSeriesHeader[" + getSeriesInstanceUid() + "]";
    }
}
