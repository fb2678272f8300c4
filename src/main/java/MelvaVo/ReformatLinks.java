package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;

import java.util.List;

/**
 * The reformats linked to a source DICOM object: they travel inside it, as the items of its
 * advanced visualization presentation bin, so they reach the archive with it.
 */
class ReformatLinks {

    private final DicomObject source;

    ReformatLinks(DicomObject source) {
        this.source = source;
    }

    void setReformats(List<DicomObject> reformats) throws DicomException {
        bin().setPrivateSequence(source, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN, reformats);
    }

    /** The linked reformats, in the order they were set; empty when there are none. */
    List<DicomObject> getReformats() throws DicomException {
        return bin().getPrivateSequence(source, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN);
    }

    /** The bin's items are encoded as its reader decodes them: implicit VR little endian (8193). */
    private static PrivateElement bin() {
        return new PrivateElement(8193, 0);
    }
}
