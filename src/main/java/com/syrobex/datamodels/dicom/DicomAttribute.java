package com.syrobex.datamodels.dicom;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 * A DICOM attribute used as a model property of studies and series, named as in the DICOM
 * dictionary (that name is also what search terms use).
 */
public class DicomAttribute extends ModelProperty<Object> {

    private static final long serialVersionUID = 1L;

    private static final Map<String, DicomAttribute> BY_NAME = new LinkedHashMap<>();

    public static final DicomAttribute PatientName = new DicomAttribute(0x00100010, String.class, "Patient's Name");
    public static final DicomAttribute PatientID = new DicomAttribute(0x00100020, String.class, "Patient ID");
    public static final DicomAttribute AccessionNumber = new DicomAttribute(0x00080050, String.class, "Accession Number");
    public static final DicomAttribute StudyInstanceUID = new DicomAttribute(0x0020000D, String.class, "Study Instance UID");
    public static final DicomAttribute StudyDate = new DicomAttribute(0x00080020, Date.class, "Study Date");
    public static final DicomAttribute StudyTime = new DicomAttribute(0x00080030, String.class, "Study Time");
    public static final DicomAttribute SeriesInstanceUID = new DicomAttribute(0x0020000E, String.class, "Series Instance UID");
    public static final DicomAttribute SeriesDate = new DicomAttribute(0x00080021, Date.class, "Series Date");
    public static final DicomAttribute SeriesTime = new DicomAttribute(0x00080031, String.class, "Series Time");
    public static final DicomAttribute SeriesDescription = new DicomAttribute(0x0008103E, String.class, "Series Description");
    public static final DicomAttribute Modality = new DicomAttribute(0x00080060, String.class, "Modality");

    private final int tag;
    private final Class<?> valueType;

    @SuppressWarnings("unchecked")
    private DicomAttribute(int tag, Class<?> valueType, String name) {
        super((Class<Object>) (Class<?>) Object.class, name, name);
        this.tag = tag;
        this.valueType = valueType;
        BY_NAME.put(name, this);
    }

    /**
     * @return the attribute's tag, group in the high 16 bits
     */
    public int getTag() {
        return tag;
    }

    /**
     * @return the Java type of the attribute's values (String, or Date for dates)
     */
    public Class<?> getValueType() {
        return valueType;
    }

    /**
     * @return the dictionary name of the attribute
     */
    public String getDescription() {
        return getLabel();
    }

    /**
     * @return a transformer reading this attribute from a {@code DataModel}
     */
    public Transformer asTransformer() {
        return model -> ((DataModel) model).getProperty(this);
    }

    /**
     * @return the attribute of that dictionary name, or null when it is none of these
     */
    public static DicomAttribute getAttributeFromName(String name) {
        return BY_NAME.get(name);
    }
}
