/*
 * Builds a DICOM file-set from series files already sitting in per-series folders under a
 * temporary root. write lists those files; buildFileSet reads each one, places it under patient,
 * study and series records keyed by patient ID and UIDs, moves it to its numbered file-set path
 * and adds an image or presentation record. writeDicomDir then flattens the record tree depth
 * first, works out each record's byte offset and writes the DICOMDIR with sibling and child
 * offsets linked. Record objects carry the shared state between steps: buildFileSet fills keys and
 * children, writeDicomDir sets offset and encoded.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;

import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Turns the series files an export loaded into {@code tmpDir/<series UID>} into a DICOM file-set:
 * the files move to {@code tmpDir/DICOM/Pnnnn/Snnnn/Ennnn/Innnn} and {@code tmpDir/DICOMDIR}
 * lists them as patient, study, series and image records (PS3.10, explicit VR little endian).
 */
public class DicomDirWriter {
    /**
     * Written as UIDs in the file meta information; the explicit little endian UID also stands in
     * for files read without meta information.
     */
    private static final String MEDIA_STORAGE_DIRECTORY = "1.2.840.10008.1.3.10";
    private static final String EXPLICIT_LITTLE_ENDIAN = "1.2.840.10008.1.2.1";
    private static final String IMPLEMENTATION_CLASS_UID = "1.2.826.0.1.3680043.10.1049.3";

    /**
     * Used only to name the user in the log line, and may be null.
     */
    private final ViewerSession session;

    public DicomDirWriter(ViewerSession session) {
        this.session = session;
    }

    /** A directory record: its type, its keys (tag to VR and value, in tag order) and children. */
    static final class Record {
        final String type;
        /**
         * Sorted as unsigned ints so keys are written in ascending tag order; every tag put here
         * is above the fixed record elements that encodeRecord writes first.
         */
        final Map<Integer, String[]> keys = new java.util.TreeMap<>(Integer::compareUnsigned);
        final List<Record> children = new ArrayList<>();
        /**
         * Byte position of the record's item tag from the start of the DICOMDIR file, set by
         * writeDicomDir; encoded holds the record's elements without the 8-byte item header.
         */
        int offset;
        byte[] encoded;

        Record(String type) {
            this.type = type;
        }

        void put(int tag, String vr, String value) {
            // A null value is stored as an empty string, so its element is written with zero
            // length.
            keys.put(tag, new String[] {vr, value == null ? "" : value});
        }
    }

    public DicomDirExportState write(ProgressMeter progressMeter, File tmpDir, DicomDirExportState exportState) throws ExportException {
        try {
            List<File> files = new ArrayList<>();
            // Only folders named after the series UIDs keyed in the export state are read, in that
            // map's order; a missing folder makes listFiles return null and is skipped.
            for (String seriesUid : exportState.getHeadersByUid().keySet()) {
                File[] seriesFiles = new File(tmpDir, seriesUid).listFiles(File::isFile);
                if (seriesFiles != null) {
                    Arrays.sort(seriesFiles);
                    files.addAll(Arrays.asList(seriesFiles));
                }
            }
            List<Record> patients = buildFileSet(tmpDir, files, progressMeter);
            writeDicomDir(new File(tmpDir, "DICOMDIR"), patients);
            ViewerLog.info("DICOMDIR written in " + tmpDir + " with " + files.size() + " files"
                    + (session == null ? "" : " for " + session.getUsername()));
            return exportState;
        } catch (IOException | DicomException e) {
            // IO and DICOM parse failures both surface as one ExportException with the cause kept.
            throw new ExportException("Could not write the DICOMDIR: " + e, e);
        }
    }

    /** Moves the files into the file-set folders and builds the records, one patient after another. */
    static List<Record> buildFileSet(File root, List<File> files, ProgressMeter meter) throws IOException, DicomException {
        // Files with the same patient ID, study UID or series UID share one record; a missing
        // patient ID becomes "", so all such files share one patient.
        Map<String, Record> patients = new LinkedHashMap<>();
        Map<String, Record> studies = new LinkedHashMap<>();
        Map<String, Record> series = new LinkedHashMap<>();
        // Folder path of each record with backslash separators, the form the file ID takes in the
        // DICOMDIR.
        Map<Record, String> folders = new LinkedHashMap<>();
        int done = 0;
        for (File file : files) {
            DicomObject object = new DicomObject();
            try (InputStream in = new FileInputStream(file)) {
                object.read(in, true);
            }
            String patientId = value(object.getS(148));
            String studyUid = object.getS(425);
            String seriesUid = object.getS(426);
            Record patient = patients.get(patientId);
            if (patient == null) {
                patient = new Record("PATIENT");
                patient.put(0x00100010, "PN", object.getS(147));
                patient.put(0x00100020, "LO", patientId);
                patients.put(patientId, patient);
                // P numbers count patients in the order first met, so the second new patient gets
                // DICOM\P0002.
                folders.put(patient, "DICOM\\P" + pad(patients.size()));
            }
            Record study = studies.get(studyUid);
            if (study == null) {
                study = new Record("STUDY");
                study.put(0x00080020, "DA", object.getS(64));
                study.put(0x00080030, "TM", object.getS(70));
                study.put(0x00080050, "SH", object.getS(77));
                study.put(0x00081030, "LO", object.getS(95));
                study.put(0x0020000D, "UI", studyUid);
                // A missing study ID element gives null here and is written as an empty value.
                Object studyId = object.get_ge(0x0020, 0x0010);
                study.put(0x00200010, "SH", studyId == null ? "" : studyId.toString());
                studies.put(studyUid, study);
                patient.children.add(study);
                // The S number is the study's position among its patient's studies, and E numbers
                // below likewise count series within a study.
                folders.put(study, folders.get(patient) + "\\S" + pad(patient.children.size()));
            }
            Record seriesRecord = series.get(seriesUid);
            if (seriesRecord == null) {
                seriesRecord = new Record("SERIES");
                seriesRecord.put(0x00080060, "CS", object.getS(81));
                seriesRecord.put(0x0020000E, "UI", seriesUid);
                seriesRecord.put(0x00200011, "IS", object.getS(428));
                series.put(seriesUid, seriesRecord);
                study.children.add(seriesRecord);
                folders.put(seriesRecord, folders.get(study) + "\\E" + pad(study.children.size()));
            }
            // One more than the images already in the series, so the first file of the first
            // series of the first study of the first patient becomes
            // DICOM\P0001\S0001\E0001\I0001.
            String fileId = folders.get(seriesRecord) + "\\I" + pad(seriesRecord.children.size() + 1);
            // Only the disk path uses the platform separator; fileId keeps backslashes for the
            // record.
            File target = new File(root, fileId.replace('\\', File.separatorChar));
            target.getParentFile().mkdirs();
            // A file already at the target path is overwritten.
            Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            DicomObject meta = object.getFileMetaInformation();
            // A file whose value read with 81 is "PR" gets a PRESENTATION record, any other an
            // IMAGE record.
            Record image = new Record("PR".equals(object.getS(81)) ? "PRESENTATION" : "IMAGE");
            image.put(0x00041500, "CS", fileId);
            image.put(0x00041510, "UI", object.getS(62));
            image.put(0x00041511, "UI", object.getS(63));
            // Without meta information the transfer syntax is recorded as explicit little endian.
            image.put(0x00041512, "UI", meta == null ? EXPLICIT_LITTLE_ENDIAN : value(meta.getS(31)));
            image.put(0x00200013, "IS", object.getS(430));
            seriesRecord.children.add(image);
            // Progress is the fraction of files done: the third of twelve gives 0.25.
            meter.advanceMeter((double) ++done / files.size());
        }
        // Top-level folders left empty by the moves, the per-series folders, are removed; DICOM
        // and any folder still holding files stay.
        for (File folder : root.listFiles(File::isDirectory)) {
            String[] left = folder.list();
            if (!"DICOM".equals(folder.getName()) && left != null && left.length == 0) {
                folder.delete();
            }
        }
        return new ArrayList<>(patients.values());
    }

    /** Writes the DICOMDIR with the records depth first and their offsets filled in. */
    static void writeDicomDir(File file, List<Record> patients) throws IOException {
        // Preorder: a patient, its first study, that study's first series, its images, then the
        // next series, study and patient.
        List<Record> order = new ArrayList<>();
        for (Record patient : patients) {
            flatten(patient, order);
        }
        byte[] meta = metaInformation();
        // Every header value has a fixed width, so placeholder zeros give the same length as the
        // real header.
        int headerLength = header(0, 0, 0).length;
        // 128-byte preamble plus "DICM" plus meta information plus header gives the position of
        // the first item tag.
        int position = 128 + 4 + meta.length + headerLength;
        for (Record record : order) {
            // With null links the offset fields are written as 4 zero bytes, the same length as
            // the linked encoding later, so these offsets stay valid; a 100-byte record at 500
            // puts the next item at 608.
            record.encoded = encodeRecord(record, null, null);
            record.offset = position;
            position += 8 + record.encoded.length;
        }
        // Linking needs every offset, so it runs only after all of them are known, re-encoding
        // each record with real values.
        for (int i = 0; i < patients.size(); i++) {
            linkSiblings(patients, i);
        }
        // The sequence length counts each record plus its 8-byte item tag and length.
        int sequenceLength = 0;
        for (Record record : order) {
            sequenceLength += 8 + record.encoded.length;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[128]);
            out.write("DICM".getBytes(StandardCharsets.US_ASCII));
            out.write(meta);
            // The root offsets point at the first and last patient records, both 0 when there are
            // no patients.
            out.write(header(patients.isEmpty() ? 0 : patients.get(0).offset,
                    patients.isEmpty() ? 0 : patients.get(patients.size() - 1).offset, sequenceLength));
            for (Record record : order) {
                out.write(tagBytes(0xFFFEE000));
                out.write(ul(record.encoded.length));
                out.write(record.encoded);
            }
        }
    }

    /** The elements before the records: file-set ID, root record offsets, consistency flag, sequence header. */
    private static byte[] header(int firstRoot, int lastRoot, int sequenceLength) {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        // "EXPORT" is already even, so it goes in without padding.
        element(header, 0x00041130, "CS", text("EXPORT", false));
        element(header, 0x00041200, "UL", ul(firstRoot));
        element(header, 0x00041202, "UL", ul(lastRoot));
        element(header, 0x00041212, "US", ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0).array());
        header.writeBytes(tagBytes(0x00041220));
        header.writeBytes("SQ".getBytes(StandardCharsets.US_ASCII));
        // A sequence takes two reserved bytes and a 4-byte length, the same long form element uses
        // for SQ.
        header.writeBytes(new byte[2]);
        header.writeBytes(ul(sequenceLength));
        return header.toByteArray();
    }

    private static void flatten(Record record, List<Record> order) {
        order.add(record);
        for (Record child : record.children) {
            flatten(child, order);
        }
    }

    private static void linkSiblings(List<Record> siblings, int index) {
        Record record = siblings.get(index);
        // Next is the following sibling's offset, 0 for the last; lower is the first child's
        // offset, 0 for an image record.
        Integer next = index + 1 < siblings.size() ? siblings.get(index + 1).offset : 0;
        Integer lower = record.children.isEmpty() ? 0 : record.children.get(0).offset;
        record.encoded = encodeRecord(record, next, lower);
        for (int i = 0; i < record.children.size(); i++) {
            linkSiblings(record.children, i);
        }
    }

    private static byte[] encodeRecord(Record record, Integer next, Integer lower) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        element(out, 0x00041400, "UL", ul(next == null ? 0 : next));
        element(out, 0x00041410, "US", ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0xFFFF).array());
        element(out, 0x00041420, "UL", ul(lower == null ? 0 : lower));
        element(out, 0x00041430, "CS", text(record.type, false));
        for (Map.Entry<Integer, String[]> key : record.keys.entrySet()) {
            String vr = key.getValue()[0];
            // UI values are padded with NUL and all others with a space.
            element(out, key.getKey(), vr, text(key.getValue()[1], "UI".equals(vr)));
        }
        return out.toByteArray();
    }

    private static byte[] metaInformation() {
        ByteArrayOutputStream group = new ByteArrayOutputStream();
        element(group, 0x00020001, "OB", new byte[] {0, 1});
        element(group, 0x00020002, "UI", text(MEDIA_STORAGE_DIRECTORY, true));
        // A new instance UID each time: "2.25." followed by the random UUID's 128 bits read as an
        // unsigned decimal number.
        element(group, 0x00020003, "UI", text("2.25." + new BigInteger(1, uuidBytes()).toString(), true));
        element(group, 0x00020010, "UI", text(EXPLICIT_LITTLE_ENDIAN, true));
        element(group, 0x00020012, "UI", text(IMPLEMENTATION_CLASS_UID, true));
        ByteArrayOutputStream meta = new ByteArrayOutputStream();
        // The group length counts only the meta elements after it, not itself.
        element(meta, 0x00020000, "UL", ul(group.size()));
        meta.writeBytes(group.toByteArray());
        return meta.toByteArray();
    }

    private static byte[] uuidBytes() {
        UUID uuid = UUID.randomUUID();
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    private static void element(ByteArrayOutputStream out, int tag, String vr, byte[] value) {
        out.writeBytes(tagBytes(tag));
        out.writeBytes(vr.getBytes(StandardCharsets.US_ASCII));
        // OB and SQ take two reserved bytes and a 4-byte length; every other VR here takes a
        // 2-byte length.
        if ("OB".equals(vr) || "SQ".equals(vr)) {
            out.writeBytes(new byte[2]);
            out.writeBytes(ul(value.length));
        } else {
            out.writeBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) value.length).array());
        }
        out.writeBytes(value);
    }

    private static byte[] tagBytes(int tag) {
        // Group then element, each as a 16-bit little endian value: 0x00041220 becomes the bytes
        // 04 00 20 12.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (tag >>> 16)).putShort((short) tag).array();
    }

    private static byte[] ul(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /** Even-length text: UIDs padded with NUL, other values with a space. */
    private static byte[] text(String value, boolean uid) {
        // ISO-8859-1 gives one byte per character; null is treated as empty.
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length % 2 == 0) {
            return bytes;
        }
        // An odd length gets one pad byte, so "1.2.3" goes from 5 to 6 bytes.
        byte[] padded = Arrays.copyOf(bytes, bytes.length + 1);
        padded[bytes.length] = uid ? 0 : (byte) ' ';
        return padded;
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }

    private static String pad(int number) {
        // Zero-padded to four digits, so 7 gives "0007".
        return String.format("%04d", number);
    }
}
