/*
 * Helpers for report files. They recognise encapsulated PDF objects and report series, reserve
 * unique temporary file names and directories, and build the image provider for a report export.
 * That provider uses the session studies that match the report's study UID.
 */
package MelvaVo;

import ReportViewerLibrary.Export.ReportImageProvider;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.dicomstorage.TempStorage;
import com.syrobex.viewer.export.dicomdir.ReportExportItem;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.UID;

public class ReportFileUtils {
    private static final String TEMP_FILE_PREFIX = "report_pdf_";
    private static final String TEMP_DIRECTORY_NAME = "report_pdf_temp";
    
    public static boolean hasReportSopClass(DicomObject dicomObject) {
        return UID.EncapsulatedPDFStorage.equals(dicomObject.getString(Tag.SOPClassUID));
    }

    public static boolean isReportSeries(SeriesHeader header) {
        // The description is compared ignoring case and the modality exactly, so a series counts
        // only if both match what DicomReportWriter writes; a null description or modality gives
        // false.
        return DicomReportWriter.SERIES_DESCRIPTION_REPORT_PDF.equalsIgnoreCase(header.getSeriesDescription()) &&
               DicomReportWriter.MODALITY_DOC.equals(header.getSeriesModality());
    }

    public static File createTempPdf(String stub, File outDir) throws IOException {
        return createTempFile(TEMP_FILE_PREFIX + stub, ".pdf", outDir);
    }
    
    private static File createTempFile(String prefix, String extension, File dir) throws IOException {
        // The nanoTime suffix is added on top of createTempFile's own random part, so the name
        // looks like report_pdf_ plus the stub, the nanos and a random part, then .pdf.
        File tempFile = File.createTempFile(prefix + Long.toString(System.nanoTime()), extension, dir);

        // only a unique name is reserved; the created file itself is removed again
        tempFile.deleteOnExit();

        // After deletion the returned File names a path that does not exist, and callers create
        // the file there; because deleteOnExit was registered first, a file later written to that
        // path is removed when the JVM exits. A failed delete throws IOException.
        if (!tempFile.delete()) {
            throw new IOException("Could not delete temp file: " + tempFile.getAbsolutePath());
        }
        
        return tempFile;
    }

    public static File createTempReportFile() throws IOException {
        // The nanoTime suffix gives each call a separate directory name inside TempStorage.
        return TempStorage.getInstance().createDirectory(TEMP_DIRECTORY_NAME + System.nanoTime());
    }

    public static ReportImageProvider createReportImageProvider(ViewerSession session, ReportExportItem order) {
        // Takes the viewing area and display context from the session's active mainframe, not from
        // any frame passed in.
        MainframeWindow activeMainframe = session.getActiveMainframe();
        ViewingArea viewingArea = activeMainframe.getViewingArea();
        List<Study> reportStudies = findReportStudies(session, order);
        return new StudyReportImageProvider(session.getBaseUrl(), 
            reportStudies, viewingArea, activeMainframe.getDisplayContext());
    }

    private static List<Study> findReportStudies(ViewerSession session, ReportExportItem order) {
        String selectedStudyUid = order.getStudyUid();
        // Matches studies by exact UID, so no match gives an empty list; the item's study UID must
        // not be null, because equals is called on it.
        return session.getStudyInfoRegistry().getStudies().stream()
            .filter(study -> selectedStudyUid.equals(study.getStudyUid()))
            .collect(Collectors.toList());
    }
}
