/*
 * Describes one series folder of the local store. The study and series UIDs come from the folder
 * path, while the patient, study and series attributes come from the header of the first file in
 * sorted order, read once at construction. An empty or unreadable folder still gives an object,
 * with those attributes left null and isValid false, so callers filter on isValid.
 */
package com.syrobex.viewer.dicomstorage;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;

/**
 * A series kept in the local store: its folder and the attributes read from its first file.
 */
public class StoredSeries {
    private final File directory;
    private final String studyInstanceUid;
    private final String seriesInstanceUid;
    private final int instanceCount;
    private String patientId;
    private String patientName;
    private String accessionNumber;
    private String modality;
    private String studyDescription;
    private String seriesDescription;
    private Date studyDate;
    private String sourceAeTitle;
    private boolean valid;

    /** Reads the series kept in the folder {@code <store>/<study UID>/<series UID>}. */
    public StoredSeries(File directory) {
        this.directory = directory;
        this.seriesInstanceUid = directory.getName();
        // The study UID is the parent folder's name, so the folder must sit directly under its
        // study folder in the store.
        this.studyInstanceUid = directory.getParentFile().getName();
        File[] files = listFiles(directory);
        // The count is taken once here, while getFiles lists the folder again and may differ if
        // files arrive later.
        this.instanceCount = files.length;
        if (files.length > 0) {
            try (InputStream in = new FileInputStream(files[0])) {
                DicomObject header = new DicomObject();
                header.read(in, true);
                patientId = header.getS(148);
                Object name = header.get(147);
                patientName = name == null ? null : name.toString();
                accessionNumber = header.getS(77);
                modality = header.getS(81);
                studyDescription = header.getS(95);
                seriesDescription = header.getS(97);
                Object date = header.get(64);
                // Only a DDate value gives a date: it is turned into a DICOM date string and
                // passed to DateUtilities with the time "000000", and any other value leaves the
                // date null.
                studyDate = date instanceof DDate ? DateUtilities.getDate(((DDate) date).toDICOMString(), "000000") : null;
                // Set last, so any failure above leaves valid false; it is true only when the
                // value read at 426 equals the folder name.
                valid = seriesInstanceUid.equals(header.getS(426));
            } catch (IOException | DicomException | RuntimeException e) {
                DicomStorageLog.log("Unreadable stored series " + directory + ": " + e);
            }
        }
    }

    /**
     * Lists regular files only, sorted by path so that the first file and the order are stable; a
     * folder that cannot be listed gives an empty array instead of null.
     */
    static File[] listFiles(File directory) {
        File[] files = directory.listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** True when the series has files whose header names this series. */
    public boolean isValid() {
        return valid;
    }

    public File getDirectory() {
        return directory;
    }

    public File[] getFiles() {
        return listFiles(directory);
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public String getModality() {
        return modality;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public Date getStudyDate() {
        return studyDate;
    }

    /** The AE title of the node that sent the series, when it came through the listener. */
    public String getSourceAeTitle() {
        return sourceAeTitle;
    }

    /**
     * The constructor never sets this value, so it stays null until this is called.
     */
    void setSourceAeTitle(String sourceAeTitle) {
        this.sourceAeTitle = sourceAeTitle;
    }

    @Override
    public String toString() {
        return "StoredSeries[" + studyInstanceUid + "/" + seriesInstanceUid + ", " + instanceCount + " files]";
    }
}
