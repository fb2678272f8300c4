/*
 * Pulls the encapsulated PDF out of a DICOM object and writes it to a newly named file inside a
 * new temporary directory. The file entry point and the legacy-object entry point both end up in
 * the dcm4che2 overload. That overload returns empty for any object whose SOP class is not
 * encapsulated PDF storage.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;

import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;

public class DicomReportExtractor {
    
    public static Optional<File> extractPdfFromFile(File dicomFile) throws IOException {
        try (DicomInputStream dis = new DicomInputStream(dicomFile)) {
            return extractPdfFromDicom(dis.readDicomObject());
        }
    }

    public static Optional<File> extractPdfFromDicom(DicomObject dicomObject) throws IOException, DicomException {
        // Converts the other library's object so that the single dcm4che2 code path does the work.
        return extractPdfFromDicom(DicomObjectConverter.toDcm4che2Object(dicomObject));
    }
    
    public static Optional<File> extractPdfFromDicom(org.dcm4che2.data.DicomObject dicomObject) throws IOException {
        // Only encapsulated PDF objects carry a report
        if (!ReportFileUtils.hasReportSopClass(dicomObject)) {
            return Optional.empty();
        }
        
        byte[] pdfBytes = dicomObject.getBytes(Tag.EncapsulatedDocument);
        File reportFile = ReportFileUtils.createTempReportFile();
        // createTempPdf only reserves a unique name and deletes the file it created, so the stream
        // below creates the file again; the object's SOP instance UID becomes part of the name.
        File pdf = ReportFileUtils.createTempPdf(dicomObject.getString(Tag.SOPInstanceUID), reportFile);
        try (FileOutputStream fos = new FileOutputStream(pdf)) {
            fos.write(pdfBytes);
        }
        return Optional.of(pdf);
    }
}
