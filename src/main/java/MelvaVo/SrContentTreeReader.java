package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.sr.ContentItem;

/**
 * Reads the content tree of a DICOM structured report, from its root item down.
 */
public final class SrContentTreeReader {

    private SrContentTreeReader() {
    }

    public static ContentItem read(DicomObject document) throws DicomException {
        return ContentItem.read(document);
    }
}
