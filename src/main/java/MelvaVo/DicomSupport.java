package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * Which DICOM objects the viewer can show or apply: images of the storage SOP classes and
 * grayscale presentation states; not structured reports, key object selections, encapsulated
 * documents, waveforms or raw data.
 */
public final class DicomSupport {
    static final String STORAGE_PREFIX = "1.2.840.10008.5.1.4.1.1.";
    private static final String[] UNSUPPORTED_PREFIXES = {
        STORAGE_PREFIX + "88.", STORAGE_PREFIX + "104.", STORAGE_PREFIX + "9.", STORAGE_PREFIX + "66",
        STORAGE_PREFIX + "11.2", STORAGE_PREFIX + "11.3", STORAGE_PREFIX + "11.4",
    };

    private DicomSupport() {
    }

    public static boolean isDicomSupported(DicomObject dicomObject) throws DicomException {
        Object sopClass = dicomObject == null ? null : dicomObject.get_ge(0x0008, 0x0016);
        return sopClass != null && isSupportedSopClass(sopClass.toString().trim());
    }

    static boolean isSupportedSopClass(String sopClassUid) {
        if (!sopClassUid.startsWith(STORAGE_PREFIX)) {
            return false;
        }
        for (String prefix : UNSUPPORTED_PREFIXES) {
            if (sopClassUid.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
