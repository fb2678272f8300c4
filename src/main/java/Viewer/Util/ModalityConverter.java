package Viewer.Util;

import com.syrobex.lib.dicomtools.Modality;

/**
 * Turns DICOM modalities and modality names into {@link LogicalModality} values.
 */
public final class ModalityConverter {

    private static final ModalityConverter INSTANCE = new ModalityConverter();

    private ModalityConverter() {
    }

    public static ModalityConverter getInstance() {
        return INSTANCE;
    }

    /** The logical modality of a DICOM modality; UNKNOWN when none covers it. */
    public static LogicalModality toLogicalModality(Modality modality) {
        return modality == null ? LogicalModality.UNKNOWN : LogicalModality.forDicomModality(modality.getModalityString());
    }

    /** The logical modality of a DICOM modality code (such as "CR"); UNKNOWN when none covers it. */
    public static LogicalModality toLogicalModality(String dicomModality) {
        return LogicalModality.forDicomModality(dicomModality);
    }

    /** The logical modality named so (such as "XRAY"); UNKNOWN when there is none. */
    public LogicalModality fromString(String name) {
        return LogicalModality.forName(name);
    }

    public LogicalModality fromModality(Modality modality) {
        return toLogicalModality(modality);
    }
}
