package MelvaVo;

import Viewer.StudyInfo.Series2;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the images of a series as Part 10 files, one per SOP instance, named by SOP Instance UID.
 */
final class DicomSeriesExporter {

    private DicomSeriesExporter() {
    }

    /**
     * Writes every image of the series that the provider holds into the directory (created when
     * missing). Images the provider does not have are skipped.
     *
     * @return the number of files written
     */
    static int export(Series2 series, DicomObjectProvider provider, File directory) throws DicomException, IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create the directory " + directory);
        }
        int written = 0;
        for (String uid : series.getSeriesHeader().getImageSopInstances()) {
            DicomObject dicomObject = provider.getDicomObjectByUid(uid);
            if (dicomObject == null) {
                DebugManager.getDefault().printWarning("No DICOM object for image " + uid + " of series " + series.getSeriesKey());
                continue;
            }
            File file = new File(directory, uid.trim() + ".dcm");
            try (OutputStream out = new FileOutputStream(file)) {
                dicomObject.write(out, true, JdtUtil.getTransferSyntax(dicomObject), false);
            }
            written++;
        }
        return written;
    }
}
