package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A DICOMDIR file read into its patient, study, series and instance records. Records are read in
 * the order the file lists them (each below the last record of the level above it), which is how
 * media creators write them.
 */
public class DicomDir {

    /** Directory Record Type (0004,1430). */
    private static final int DIRECTORY_RECORD_TYPE = 48;
    private static final int PATIENT_NAME = 147;
    private static final int PATIENT_ID = 148;

    /**
     * One directory record: its dataset and the records below it.
     */
    public static class DirectoryRecord {

        private final DicomObject dicomObject;
        private final List<DirectoryRecord> children = new ArrayList<>();

        DirectoryRecord(DicomObject dicomObject) {
            this.dicomObject = dicomObject;
        }

        public DicomObject getDicomObject() {
            return dicomObject;
        }

        /**
         * @return the records below this one, in file order
         */
        public List getChildren() {
            return Collections.unmodifiableList(children);
        }

        public int getNumberOfChildren() {
            return children.size();
        }

        public DirectoryRecord getChild(int index) {
            return children.get(index);
        }

        /**
         * @return the path of the referenced file relative to the file-set root, or null when
         *         the record references none
         * @throws DicomException when the file ID is not valid
         */
        public File getReferencedFile() throws DicomException {
            int index = CustomDDictEntries.indexOf(0x0004, 0x1500);
            int size = dicomObject.getSize(index);
            if (size <= 0) {
                return null;
            }
            File path = null;
            for (int i = 0; i < size; i++) {
                Object part = dicomObject.get(index, i);
                String component = part == null ? "" : part.toString().trim();
                if (component.isEmpty() || component.equals("..") || component.contains("/") || component.contains("\\")) {
                    throw new DicomException("Invalid Referenced File ID component \"" + component + "\"");
                }
                path = path == null ? new File(component) : new File(path, component);
            }
            return path;
        }

        void addChild(DirectoryRecord child) {
            children.add(child);
        }
    }

    /**
     * A PATIENT record.
     */
    public static class PatientRecord extends DirectoryRecord {

        PatientRecord(DicomObject dicomObject) {
            super(dicomObject);
        }

        public String getPatientId() {
            Object value = getDicomObject().get(PATIENT_ID);
            return value == null ? null : value.toString().trim();
        }

        public Person getPatientName() {
            Object value = getDicomObject().get(PATIENT_NAME);
            if (value == null || value instanceof Person) {
                return (Person) value;
            }
            return new Person(value.toString());
        }
    }

    /**
     * A STUDY record.
     */
    public static class StudyRecord extends DirectoryRecord {

        StudyRecord(DicomObject dicomObject) {
            super(dicomObject);
        }
    }

    /**
     * A SERIES record.
     */
    public static class SeriesRecord extends DirectoryRecord {

        SeriesRecord(DicomObject dicomObject) {
            super(dicomObject);
        }
    }

    private final File filesetRoot;
    private final List<PatientRecord> patientRecords = new ArrayList<>();

    private DicomDir(File filesetRoot) {
        this.filesetRoot = filesetRoot;
    }

    /**
     * @return the folder holding the DICOMDIR, against which referenced files resolve
     */
    public File getFilesetRoot() {
        return filesetRoot;
    }

    public List getPatientRecords() {
        return Collections.unmodifiableList(patientRecords);
    }

    /**
     * Reads a DICOMDIR file.
     *
     * @throws IOException when the file cannot be read
     * @throws DicomException when it is not a DICOM file
     */
    public static DicomDir readDicomDir(File dicomDirFile) throws IOException, DicomException {
        DicomObject directory = new DicomObject();
        try (InputStream in = new BufferedInputStream(new FileInputStream(dicomDirFile))) {
            directory.read(in, true);
        }
        DicomDir result = new DicomDir(dicomDirFile.getAbsoluteFile().getParentFile());
        int sequence = CustomDDictEntries.indexOf(0x0004, 0x1220);
        DirectoryRecord[] lastAtLevel = new DirectoryRecord[3];
        for (DicomObject item : JdtUtil.sequenceItems(directory, sequence)) {
            Object typeValue = item.get(DIRECTORY_RECORD_TYPE);
            String type = typeValue == null ? "" : typeValue.toString().trim();
            switch (type) {
                case "PATIENT":
                    PatientRecord patient = new PatientRecord(item);
                    result.patientRecords.add(patient);
                    lastAtLevel[0] = patient;
                    lastAtLevel[1] = null;
                    lastAtLevel[2] = null;
                    break;
                case "STUDY":
                    StudyRecord study = new StudyRecord(item);
                    attach(lastAtLevel[0], study, type);
                    lastAtLevel[1] = study;
                    lastAtLevel[2] = null;
                    break;
                case "SERIES":
                    SeriesRecord series = new SeriesRecord(item);
                    attach(lastAtLevel[1], series, type);
                    lastAtLevel[2] = series;
                    break;
                default:
                    attach(lastAtLevel[2], new DirectoryRecord(item), type);
            }
        }
        return result;
    }

    private static void attach(DirectoryRecord parent, DirectoryRecord child, String type) throws DicomException {
        if (parent == null) {
            throw new DicomException("DICOMDIR lists a " + type + " record outside any record of the level above");
        }
        parent.addChild(child);
    }
}
