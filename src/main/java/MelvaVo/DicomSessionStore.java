package MelvaVo;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the DICOM objects a session makes (such as presentation state series) as Part 10 files in
 * the session's data store, named by SOP instance UID.
 */
public final class DicomSessionStore {
    private DicomSessionStore() {
    }

    /** Writes the object to the session's store; returns the file, or null when it could not. */
    public static File store(ViewerSession session, DicomObject dicomObject) {
        Object uid = dicomObject.get_ge(0x0008, 0x0018);
        try {
            File file = new File(session.getDataStore().getDirectory(),
                    (uid == null ? "object-" + System.nanoTime() : uid.toString().trim()) + ".dcm");
            try (OutputStream out = new FileOutputStream(file)) {
                dicomObject.write(out, true, JdtUtil.getTransferSyntax(dicomObject), false);
            }
            return file;
        } catch (IOException | DicomException e) {
            System.err.println("Cannot store the DICOM object " + uid + " in the session: " + e.getMessage());
            return null;
        }
    }
}
