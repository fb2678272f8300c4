/*
 * Stand-in for the image-archive server: not the real server, a small test double for the
 * viewer's own client code.
 */
package standin.archive;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The DICOM files of the data folder ({@code dicom/}, with what the viewer stores under
 * {@code dicom/stored/}), indexed by series: series search, series retrieval as a ZIP of Part 10
 * files, and storing of uploaded objects. At start each {@code dicom/*.dump} text without its
 * {@code .dcm} file is turned into one by dcmtk's dump2dcm (lines up to 100000 characters, for the
 * pixel data of the larger images).
 */
final class DicomArchive {

    /** Dictionary indices of the DICOM toolkit used here. */
    private static final int SOP_INSTANCE_UID = 63;
    private static final int STUDY_DATE = 64;
    private static final int SERIES_DATE = 65;
    private static final int ACCESSION = 77;
    private static final int MODALITY = 81;
    private static final int STUDY_DESCRIPTION = 95;
    private static final int SERIES_DESCRIPTION = 97;
    private static final int PATIENT_NAME = 147;
    private static final int PATIENT_ID = 148;
    private static final int OTHER_PATIENT_IDS = 154;
    private static final int STUDY_UID = 425;
    private static final int SERIES_UID = 426;
    private static final int SERIES_NUMBER = 428;

    /** The match terms the viewer sends: attribute, operator, quoted value. */
    private static final Pattern TERM = Pattern.compile(
            "\\s*(.+?)\\s+(=|BEGINS|ENDS|CONTAINSNONE|CONTAINS|IN)\\s+\"(.*?)\"\\s*(?:AND|$)");

    /** One series: its attributes as the search answers them, and its files. */
    static final class Series {
        final Map<String, String> values = new LinkedHashMap<>();
        final List<Path> files = new ArrayList<>();
    }

    private final Path folder;
    private final Map<String, Series> series = new TreeMap<>();
    private final Set<String> instances = new HashSet<>();

    DicomArchive(Path dataFolder) {
        this.folder = dataFolder.resolve("dicom");
    }

    /** Makes the files of the dumps (again where a dump changed), then reads every DICOM file of the folder. */
    synchronized void load() throws IOException {
        Files.createDirectories(folder);
        try (Stream<Path> dumps = Files.list(folder)) {
            for (Path dump : dumps.filter(p -> p.toString().endsWith(".dump")).collect(Collectors.toList())) {
                Path dcm = dump.resolveSibling(dump.getFileName().toString().replaceAll("\\.dump$", ".dcm"));
                if (!Files.exists(dcm) || Files.getLastModifiedTime(dcm).compareTo(Files.getLastModifiedTime(dump)) < 0) {
                    dump2dcm(dump, dcm);
                }
            }
        }
        series.clear();
        instances.clear();
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".dcm")).sorted().collect(Collectors.toList())) {
                try (InputStream in = Files.newInputStream(file)) {
                    DicomObject object = new DicomObject();
                    object.read(in, true);
                    add(object, file);
                } catch (DicomException | IOException e) {
                    System.err.println("archive: skipped " + file + ": " + e.getMessage());
                }
            }
        }
    }

    private static void dump2dcm(Path dump, Path dcm) throws IOException {
        try {
            Process process = new ProcessBuilder("dump2dcm", "+te", "+l", "100000", dump.toString(), dcm.toString())
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0) {
                System.err.println("archive: dump2dcm failed for " + dump + ": " + output);
            }
        } catch (IOException e) {
            System.err.println("archive: " + dump + " not converted (dcmtk's dump2dcm missing?): " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted", e);
        }
    }

    private void add(DicomObject object, Path file) throws DicomException {
        String seriesUid = object.getS(SERIES_UID);
        if (seriesUid == null) {
            throw new DicomException("no series UID");
        }
        String instanceUid = object.getS(SOP_INSTANCE_UID);
        if (instanceUid != null && !instances.add(instanceUid)) {
            return;
        }
        Series entry = series.computeIfAbsent(seriesUid, uid -> new Series());
        if (entry.values.isEmpty()) {
            Map<String, String> v = entry.values;
            v.put("seriesUid", seriesUid);
            v.put("studyUid", object.getS(STUDY_UID));
            v.put("patientName", object.getS(PATIENT_NAME));
            v.put("patientId", object.getS(PATIENT_ID));
            v.put("patientSex", text(object.get_ge(0x0010, 0x0040)));
            v.put("accession", object.getS(ACCESSION));
            v.put("studyDescription", object.getS(STUDY_DESCRIPTION));
            v.put("modality", object.getS(MODALITY));
            v.put("seriesNumber", object.getS(SERIES_NUMBER));
            String description = object.getS(SERIES_DESCRIPTION);
            // A presentation state saved without a series description is listed under its content label.
            if ((description == null || description.trim().isEmpty()) && "PR".equals(object.getS(MODALITY))) {
                description = text(object.get_ge(0x0070, 0x0080));
            }
            v.put("seriesDescription", description);
            v.put("studyDate", object.getS(STUDY_DATE));
            v.put("seriesDate", object.getS(SERIES_DATE));
            v.put("seriesTime", text(object.get_ge(0x0008, 0x0031)));
            v.put("birthDate", text(object.get_ge(0x0010, 0x0030)));
            List<String> others = new ArrayList<>();
            for (int i = 0; i < Math.max(0, object.getSize(OTHER_PATIENT_IDS)); i++) {
                others.add(text(object.get(OTHER_PATIENT_IDS, i)));
            }
            v.put("alternatePatientIds", others.isEmpty() ? null : String.join(",", others));
        }
        entry.files.add(file);
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        }
        return value.toString().trim();
    }

    /** The series whose UIDs are given; with strict false, every series of their studies. */
    synchronized List<Series> related(List<String> seriesUids, boolean strict) {
        List<String> studies = new ArrayList<>();
        for (String uid : seriesUids) {
            Series s = series.get(uid);
            if (s != null) {
                studies.add(s.values.get("studyUid"));
            }
        }
        return series.values().stream()
                .filter(s -> strict ? seriesUids.contains(s.values.get("seriesUid"))
                        : studies.contains(s.values.get("studyUid")))
                .collect(Collectors.toList());
    }

    /** The search attributes of the viewer's series matches, by the series values they read. */
    private static final Map<String, String> SERIES_KEYS = Map.of("Patient's Name", "patientName",
            "Patient ID", "patientId", "Accession Number", "accession", "Study Instance UID", "studyUid",
            "Series Instance UID", "seriesUid", "Modality", "modality", "Study Date", "studyDate",
            "Study Description", "studyDescription", "Series Description", "seriesDescription",
            "AlternatePatientIds", "alternatePatientIds");

    /**
     * The series meeting the match text the viewer sends, e.g.
     * {@code (Patient ID = "1" AND Accession Number = "2") OR (Patient's Name BEGINS "DOE")}.
     */
    synchronized List<Series> matching(String match) {
        Predicate<Map<String, String>> accepts = accepts(match, SERIES_KEYS);
        return series.values().stream().filter(s -> accepts.test(s.values)).collect(Collectors.toList());
    }

    /**
     * Whether values meet a match text; {@code keys} names the value each search attribute reads,
     * and a term on any other attribute never holds.
     */
    static Predicate<Map<String, String>> accepts(String match, Map<String, String> keys) {
        Predicate<Map<String, String>> any = s -> false;
        for (String clauseText : match.split("\\)\\s+OR\\s+\\(")) {
            String clause = clauseText.replaceAll("^\\s*\\(", "").replaceAll("\\)\\s*$", "");
            Predicate<Map<String, String>> all = s -> true;
            Matcher m = TERM.matcher(clause);
            while (m.find()) {
                all = all.and(term(keys.get(m.group(1)), m.group(2), m.group(3)));
            }
            any = any.or(all);
        }
        return any;
    }

    private static Predicate<Map<String, String>> term(String key, String operator, String value) {
        if (key == null) {
            return s -> false;
        }
        if (key.equals("alternatePatientIds")) {
            // any one of the patient's other IDs ("id^site", comma separated) meets the term
            Predicate<Map<String, String>> id = term("id", operator, value);
            return s -> s.get(key) != null && Stream.of(s.get(key).split(","))
                    .anyMatch(other -> id.test(Map.of("id", other.replaceAll("\\^.*", ""))));
        }
        String wanted = value.toUpperCase();
        return s -> {
            String actual = s.get(key) == null ? "" : s.get(key).toUpperCase();
            switch (operator) {
                case "=": return actual.equals(wanted);
                case "BEGINS": return actual.startsWith(wanted);
                case "ENDS": return actual.endsWith(wanted);
                case "CONTAINS": return actual.contains(wanted);
                case "CONTAINSNONE": return !actual.contains(wanted);
                default: return List.of(wanted.split("\\\\")).contains(actual);
            }
        };
    }

    /** The answer text: one block of key=value lines per series, blank-line separated. */
    static String answer(List<Series> found) {
        StringBuilder text = new StringBuilder();
        for (Series s : found) {
            for (Map.Entry<String, String> value : s.values.entrySet()) {
                if (value.getValue() != null) {
                    text.append(value.getKey()).append('=').append(value.getValue()).append('\n');
                }
            }
            text.append("imageCount=").append(s.files.size()).append("\n\n");
        }
        return text.toString();
    }

    /** The series' files as a ZIP, or null when the archive does not hold the series. */
    synchronized byte[] zip(String studyUid, String seriesUid) throws IOException {
        Series s = series.get(seriesUid);
        if (s == null || (studyUid != null && !studyUid.isEmpty() && !studyUid.equals(s.values.get("studyUid")))) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : s.files) {
                zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The PDF of the study's report (the document of its DOC series), or null where it has none. */
    synchronized byte[] report(String studyUid) throws IOException {
        for (Series s : series.values()) {
            if ("DOC".equals(s.values.get("modality")) && studyUid.equals(s.values.get("studyUid"))) {
                try (DicomInputStream in = new DicomInputStream(s.files.get(0).toFile())) {
                    return in.readDicomObject().getBytes(Tag.EncapsulatedDocument);
                }
            }
        }
        return null;
    }

    synchronized boolean hasStudy(String studyUid) {
        return series.values().stream().anyMatch(s -> s.values.get("studyUid").equals(studyUid));
    }

    /**
     * Stores an uploaded Part 10 file under {@code dicom/stored/} and indexes it.
     *
     * @return the SOP instance UID stored
     */
    synchronized String store(byte[] part10) throws IOException, DicomException {
        DicomObject object = new DicomObject();
        object.read(new ByteArrayInputStream(part10), true);
        String instanceUid = object.getS(SOP_INSTANCE_UID);
        if (instanceUid == null || object.getS(SERIES_UID) == null || object.getS(STUDY_UID) == null) {
            throw new DicomException("The object lacks its SOP instance, series or study UID");
        }
        Path dir = folder.resolve("stored");
        Files.createDirectories(dir);
        Path file = dir.resolve(instanceUid + ".dcm");
        Files.write(file, part10);
        // an instance the archive holds already keeps its place in the index
        add(object, file);
        return instanceUid;
    }
}
