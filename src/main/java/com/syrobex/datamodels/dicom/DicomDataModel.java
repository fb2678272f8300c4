/*
 * Answers DicomAttribute lookups straight from a wrapped DICOM object, splitting each attribute's
 * tag into group and element and returning trimmed text or, for date-typed attributes, a parsed
 * Date. Nothing is cached, so each getProperty call reads the object again.
 */
package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

/**
 * A {@link DataModel} reading the {@link DicomAttribute}s of one DICOM dataset.
 */
public class DicomDataModel implements DataModel {

    /**
     * A fixed list returned by getProperties for every dataset, whether or not the object holds
     * each attribute.
     */
    private static final Collection<DicomAttribute> PROPERTIES = Arrays.asList(DicomAttribute.PatientName,
            DicomAttribute.PatientID, DicomAttribute.AccessionNumber, DicomAttribute.StudyInstanceUID,
            DicomAttribute.StudyDate, DicomAttribute.StudyTime, DicomAttribute.SeriesInstanceUID,
            DicomAttribute.SeriesDate, DicomAttribute.SeriesTime, DicomAttribute.SeriesDescription,
            DicomAttribute.Modality);

    private final DicomObject dicomObject;

    public DicomDataModel(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    /**
     * @return the attribute's value: text, or a Date for dates; null when absent
     * @throws IllegalArgumentException when the property is not a {@link DicomAttribute}
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(ModelProperty<T> property) throws IllegalArgumentException {
        // Rejecting other properties with IllegalArgumentException lets CompositeDataModel skip
        // this model and ask the next one.
        if (!(property instanceof DicomAttribute)) {
            throw new IllegalArgumentException("Not a DICOM attribute: " + property);
        }
        DicomAttribute attribute = (DicomAttribute) property;
        // A tag such as 0x0008103E splits into group 0x0008 by the unsigned shift and element
        // 0x103E from the low 16 bits.
        Object value = dicomObject.get_ge(attribute.getTag() >>> 16, attribute.getTag() & 0xffff);
        if (value == null) {
            return null;
        }
        if (attribute.getValueType() == Date.class) {
            return (T) toDate(value);
        }
        return (T) value.toString().trim();
    }

    private static Date toDate(Object value) {
        String text = value instanceof DDate ? ((DDate) value).toDICOMString() : value.toString();
        try {
            // Dots are dropped, so a dotted yyyy.MM.dd form reads the same as yyyyMMdd, and text
            // that fails to parse yields null instead of an exception.
            return new SimpleDateFormat("yyyyMMdd").parse(text.replace(".", "").trim());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Collection getProperties() {
        return PROPERTIES;
    }
}
