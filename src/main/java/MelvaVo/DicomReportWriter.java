/*
 * Builds an encapsulated PDF storage DICOM object from a reference series header and a PDF file,
 * then writes it out as a DICOM file with file meta information. buildReportObject copies patient
 * and study attributes from the header, then adds report, equipment and SOP identifiers, which all
 * share one newly generated series UID. It sets up the file meta information last, and
 * writeDicomToFile then streams the object out. ReportFileUtils and ReportSeriesLauncher read the
 * public modality and series description constants to recognise such report series.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.UID;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomOutputStream;

public class DicomReportWriter {
    public static final String MODALITY_DOC = "DOC";
    public static final String MIME_PDF = "application/pdf";
    private static final String YES_VALUE = "YES";
    private static final String WSD_VALUE = "WSD"; // Workstation
    public static final String SERIES_DESCRIPTION_REPORT_PDF = "REPORT PDF"; 
    private static final String EXPLICIT_VR_LITTLE_ENDIAN_UID = "1.2.840.10008.1.2.1";
    
    public static void writeReportDicom(SeriesHeader referenceHeader, File reportPdf, File outputDicomFile) throws IOException {
        DicomObject reportObject = buildReportObject(referenceHeader, reportPdf);
        writeDicomToFile(reportObject, outputDicomFile);
    }

    private static DicomObject buildReportObject(SeriesHeader referenceHeader, File reportPdf) throws IOException {
        DicomObject reportObject = new BasicDicomObject();
        putPatientModule(referenceHeader, reportObject);
        putStudyModule(referenceHeader, reportObject);
        
        // One random UID serves as the series UID and as the base of the SOP instance UID, so both
        // must come from this single value.
        String seriesInstanceUid = Uid.getRandomUid();
        putReportModule(seriesInstanceUid, reportObject, reportPdf);
        putEquipmentModule(reportObject);
        putSopIdentifiers(seriesInstanceUid, reportObject);
        
        // Must run after putSopIdentifiers, because dcm4che2 takes the media storage SOP class and
        // instance UIDs in the meta information from the object's SOP attributes; the transfer
        // syntax is the explicit VR little endian UID named by the constant.
        reportObject.initFileMetaInformation(EXPLICIT_VR_LITTLE_ENDIAN_UID);
        return reportObject;
    }

    private static void putPatientModule(SeriesHeader seriesHeader, DicomObject dicomObj) {
        dicomObj.putString(Tag.PatientName, VR.PN, seriesHeader.getPatientName());
        dicomObj.putString(Tag.PatientID, VR.LO, seriesHeader.getPatientId());
        dicomObj.putString(Tag.PatientBirthDate, VR.DA, seriesHeader.getPatientBirthDate());
        dicomObj.putString(Tag.PatientSex, VR.CS, seriesHeader.getPatientSex());
    }

    private static void putStudyModule(SeriesHeader seriesHeader, DicomObject dicomObj) {
        dicomObj.putString(Tag.StudyInstanceUID, VR.UI, seriesHeader.getStudyInstanceUid());
        dicomObj.putString(Tag.StudyID, VR.SH, seriesHeader.getStudyId());
        dicomObj.putString(Tag.StudyDate, VR.DA, seriesHeader.getStudyDate());
        dicomObj.putString(Tag.StudyTime, VR.TM, seriesHeader.getStudyTime());
        dicomObj.putString(Tag.AccessionNumber, VR.SH, seriesHeader.getStudyAccessionNumber());
        
        // Referring physician is left empty
        dicomObj.putNull(Tag.ReferringPhysicianName, VR.PN);
    }
    
    private static void putReportModule(String seriesInstanceUid, DicomObject dicomObj, File reportPdf) throws IOException {
        dicomObj.putString(Tag.Modality, VR.CS, MODALITY_DOC);
        dicomObj.putString(Tag.SeriesInstanceUID, VR.UI, seriesInstanceUid);
        dicomObj.putString(Tag.SeriesDescription, VR.LO, SERIES_DESCRIPTION_REPORT_PDF);
        // Series and instance numbers are both fixed at 1, because each report gets its own newly
        // created single-instance series.
        dicomObj.putInt(Tag.SeriesNumber, VR.IS, 1);        
        dicomObj.putInt(Tag.InstanceNumber, VR.IS, 1);
        dicomObj.putString(Tag.BurnedInAnnotation, VR.CS, YES_VALUE);     
        dicomObj.putString(Tag.MIMETypeOfEncapsulatedDocument, VR.LO, MIME_PDF);        
        
        // The whole PDF is read into memory and stored as the OB encapsulated document; a missing
        // or unreadable file throws IOException before any output file is opened.
        byte[] pdfBytes = Files.readAllBytes(reportPdf.toPath());
        dicomObj.putBytes(Tag.EncapsulatedDocument, VR.OB, pdfBytes);
        
        // These content and document attributes are written present but empty rather than left
        // out.
        dicomObj.putNull(Tag.ContentDate, VR.DA);
        dicomObj.putNull(Tag.ContentTime, VR.TM);
        dicomObj.putNull(Tag.AcquisitionDateTime, VR.DT);
        dicomObj.putNull(Tag.DocumentTitle, VR.ST);
        dicomObj.putNull(Tag.ConceptNameCodeSequence, VR.SQ);
    }
    private static void putEquipmentModule(DicomObject dicomObj) {
        dicomObj.putString(Tag.Manufacturer, VR.LO, "ACME IMAGING");
        // WSD is the conversion type; together with the fixed manufacturer string it fills the
        // equipment attributes.
        dicomObj.putString(Tag.ConversionType, VR.CS, WSD_VALUE);
        
    }
    private static void putSopIdentifiers(String seriesInstanceUid, DicomObject dicomObj) {
        dicomObj.putString(Tag.SOPClassUID, VR.UI, UID.EncapsulatedPDFStorage);
        // SOP instance UID is derived from the series UID
        dicomObj.putString(Tag.SOPInstanceUID, VR.UI, seriesInstanceUid + ".1");
    }
    private static void writeDicomToFile(DicomObject reportObject, File outputDicomFile) throws IOException {
        // The try-with-resources close flushes the buffered stream; an existing file at the output
        // path is overwritten.
        try (DicomOutputStream dos = new DicomOutputStream(new BufferedOutputStream(new FileOutputStream(outputDicomFile)))) {
            dos.writeDicomFile(reportObject);
        }
    }
}
