package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.UID;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers over the DICOM toolkit: transfer syntaxes, UIDs and sequences.
 */
public final class JdtUtil {

    /** Toolkit constants of the transfer syntaxes that are not encapsulated. */
    private static final int IMPLICIT_LITTLE_ENDIAN = 8193;
    private static final int EXPLICIT_LITTLE_ENDIAN = 8194;
    private static final int EXPLICIT_BIG_ENDIAN = 8195;
    private static final int DEFLATED_LITTLE_ENDIAN = 8196;

    /** SOP Instance UID. */
    private static final int SOP_INSTANCE_UID = 63;

    private JdtUtil() {
    }

    /**
     * @return the toolkit constant of the object's transfer syntax (from its file meta
     *         information); implicit VR little endian when it has none or it is unknown
     */
    public static int getTransferSyntax(DicomObject dicomObject) {
        try {
            return FileMetaInformation.getTransferSyntax(dicomObject);
        } catch (DicomException e) {
            return IMPLICIT_LITTLE_ENDIAN;
        }
    }

    /**
     * @return true when pixel data in that transfer syntax is compressed (encapsulated)
     */
    public static boolean isEncapsulatedTransferSyntax(int transferSyntax) {
        return transferSyntax != IMPLICIT_LITTLE_ENDIAN && transferSyntax != EXPLICIT_LITTLE_ENDIAN
                && transferSyntax != EXPLICIT_BIG_ENDIAN && transferSyntax != DEFLATED_LITTLE_ENDIAN;
    }

    public static boolean isLittleEndian(int transferSyntax) {
        return transferSyntax != EXPLICIT_BIG_ENDIAN;
    }

    /**
     * @param uidConstant the toolkit's constant for a UID
     * @return the UID itself
     * @throws DicomException when the toolkit does not know the constant
     */
    public static String getUid(int uidConstant) throws DicomException {
        return UID.getUIDEntry(uidConstant).getValue();
    }

    /**
     * @return the SOP Instance UID, or null when the object has none
     */
    public static String getSopInstanceUid(DicomObject dicomObject) {
        Object value = dicomObject.get(SOP_INSTANCE_UID);
        return value == null ? null : value.toString();
    }

    /**
     * @return the number of items of the sequence at that index, 0 when absent
     */
    public static int sequenceItemCount(DicomObject dicomObject, int sequenceIndex) {
        return Math.max(0, dicomObject.getSize(sequenceIndex));
    }

    /**
     * @return the items of the sequence at that index, empty when absent
     */
    public static List<DicomObject> sequenceItems(DicomObject dicomObject, int sequenceIndex) {
        List<DicomObject> items = new ArrayList<>();
        int count = sequenceItemCount(dicomObject, sequenceIndex);
        for (int i = 0; i < count; i++) {
            Object item = dicomObject.get(sequenceIndex, i);
            if (item instanceof DicomObject) {
                items.add((DicomObject) item);
            }
        }
        return items;
    }
}
