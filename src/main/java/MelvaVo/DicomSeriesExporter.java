package MelvaVo;

import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.imaging.series.SeriesHeader;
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
     * missing): the images of the provider when it is a series header, else those of the series'
     * header, skipping images the provider does not have.
     *
     * @return the number of files written
     */
    static int export(LoadedSeries series, DicomObjectProvider provider, File directory) throws DicomException, IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create the directory " + directory);
        }
        int written = 0;
        // A series that the retrieval's filter rejected was not fetched: it has no provider.
        if (provider == null) {
            return written;
        }
        // A fetched series header knows the images fetched; a series found by a search may not
        // list its images yet.
        SeriesHeader images = provider instanceof SeriesHeader ? (SeriesHeader) provider : series.getSeriesHeader();
        for (String uid : images.getImageSopInstances()) {
            DicomObject dicomObject = provider.getDicomObjectByUid(uid);
            if (dicomObject == null) {
                DebugManager.getDefault().printWarning("No DICOM object for image " + uid + " of series " + series.getSeriesKey());
                continue;
            }
            File file = new File(directory, uid.trim() + ".dcm");
            if (!directory.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                file = File.createTempFile("instance-", ".dcm", directory);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                dicomObject.write(out, true, JdtUtil.getTransferSyntax(dicomObject), false);
            }
            written++;
        }
        return written;
    }
}
