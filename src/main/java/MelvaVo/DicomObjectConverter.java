package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.dcm4che2.io.DicomInputStream;

/**
 * Converts DICOM objects between the two toolkits the viewer uses.
 */
public final class DicomObjectConverter {

    /** Explicit VR little endian, the encoding both toolkits read. */
    private static final int EXPLICIT_VR_LITTLE_ENDIAN = 8194;

    private DicomObjectConverter() {
    }

    /**
     * Writes the object as a Part 10 stream and reads it back as a dcm4che2 object.
     */
    public static org.dcm4che2.data.DicomObject toDcm4che2Object(DicomObject dicomObject)
            throws IOException, DicomException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        dicomObject.write(bytes, true, EXPLICIT_VR_LITTLE_ENDIAN, false);
        try (DicomInputStream in = new DicomInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readDicomObject();
        }
    }
}
