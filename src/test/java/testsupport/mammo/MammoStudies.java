/*
 * Builds small mammography studies for tests by writing dcmtk dump text, converting each dump to a
 * DICOM file with the external dump2dcm program, and reading that file back as a DicomObject.
 * store draws a new study UID, write turns each Image into one dump and one object, and upload
 * sends the objects through DicomUploadClient, failing unless the client reports every one stored.
 * cadReport builds a structured report dump from text nested by seq, item, concept and codeLines,
 * copying patient and study values from an already written image so the report joins that image's
 * study.
 */
package testsupport.mammo;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Mammography studies for the layout and mammography tests: each image is written as a dcmtk dump,
 * turned into a Part 10 file by dump2dcm, and stored on the session's archive through the program's
 * own DICOM upload (the storeDicom action), so that the archive then serves the study as an order.
 */
public final class MammoStudies {

    /** One image of a study: its laterality, view position, acquisition time and SOP class. */
    public static final class Image {
        /**
         * Package-private so that dump can read them; nothing here checks the values, which go
         * into the dump text as given.
         */
        final String laterality;
        final String viewPosition;
        final String acquisitionTime;
        final String sopClass;
        /**
         * Drives both the pixel count (64 values per frame) and whether a number-of-frames element
         * is written; 1 for every mg image.
         */
        final int frames;

        /**
         * Private, so instances come only from mg and tomo, which fix the SOP class for each kind.
         */
        private Image(String laterality, String viewPosition, String acquisitionTime, String sopClass, int frames) {
            this.laterality = laterality;
            this.viewPosition = viewPosition;
            this.acquisitionTime = acquisitionTime;
            this.sopClass = sopClass;
            this.frames = frames;
        }

        /** A digital mammography image (for presentation), e.g. ("L", "CC", "091000"). */
        public static Image mg(String laterality, String viewPosition, String acquisitionTime) {
            // Always one frame, so dump writes 64 pixel values and no number-of-frames line.
            return new Image(laterality, viewPosition, acquisitionTime, "1.2.840.10008.5.1.4.1.1.1.2", 1);
        }

        /** A breast tomosynthesis image of the given number of frames (slices). */
        public static Image tomo(String laterality, String viewPosition, String acquisitionTime, int frames) {
            // The frame count is taken as given; a count of 1 makes a single-frame dump like mg's,
            // apart from the SOP class.
            return new Image(laterality, viewPosition, acquisitionTime, "1.2.840.10008.5.1.4.1.1.13.1.3", frames);
        }
    }

    /**
     * Only static helpers, so no instances.
     */
    private MammoStudies() {
    }

    /**
     * Stores a study of the given images (one series per image, in order) on the session's archive.
     *
     * @return the study instance UID
     */
    public static String store(ViewerSession session, Path folder, String patientId, String accession, List<Image> images)
            throws Exception {
        // A fresh study UID on each call, so storing the same images twice gives two separate
        // studies.
        String studyUid = uid();
        upload(session, write(folder, patientId, accession, studyUid, images));
        return studyUid;
    }

    /** Makes the DICOM objects of a study of the given images (one series per image, in order). */
    public static List<DicomObject> write(Path folder, String patientId, String accession, String studyUid, List<Image> images)
            throws Exception {
        // Objects keep the order of the images, and upload sends them in that order.
        List<DicomObject> objects = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            // Image i gets file name accession-i and series number i+1; for accession "A1" and
            // three images that is A1-0, A1-1, A1-2 with series 1, 2 and 3, so names and series
            // never collide within one call.
            objects.add(convert(folder, accession + "-" + i, dump(images.get(i), patientId, accession, studyUid, i + 1)));
        }
        return objects;
    }

    /** Stores the objects on the session's archive through the program's DICOM upload. */
    public static void upload(ViewerSession session, List<DicomObject> objects) throws Exception {
        // The upload goes through a server session made from the viewer session, the same path the
        // program's own storeDicom action uses.
        DicomUploadClient client = new DicomUploadClient(ViewerSession.createServerSession(session));
        client.upload(objects);
        // A partial store is treated as failure: if two of three objects are stored the message
        // reads "the archive stored 2 of 3".
        if (client.getSuccessCount() != objects.size()) {
            throw new IllegalStateException("the archive stored " + client.getSuccessCount() + " of " + objects.size());
        }
    }

    /**
     * Makes a Mammography CAD SR of the given manufacturer on the image (TID 4000): the image in
     * its library, a successful mass detection on it, and one breast density finding of the given
     * certainty, outlined by a square around (20, 20).
     */
    public static DicomObject cadReport(Path folder, DicomObject image, String manufacturer, int certainty) throws Exception {
        // One referenced-image item built from two values read from the image by index; the same
        // text is reused in the image library, both coordinate items and the detection.
        String imageRef = seq("(0008,1199)", item("(0008,1150) UI [" + image.getS(62) + "]",
                "(0008,1155) UI [" + image.getS(63) + "]"));
        // Shared by the Center and Outline items so both coordinates point at the same image.
        String selectedFrom = seq("(0040,a730)", item("(0040,a010) CS [SELECTED FROM]", "(0040,a040) CS [IMAGE]", imageRef));
        // Two items joined by a newline, algorithm name and version, inserted both under the
        // finding and under the successful detection.
        String algorithm = item("(0040,a010) CS [INFERRED FROM]", "(0040,a040) CS [TEXT]",
                concept("111001", "DCM", "Algorithm Name"), "(0040,a160) UT [Stand-in CAD]") + "\n"
                + item("(0040,a010) CS [INFERRED FROM]", "(0040,a040) CS [TEXT]",
                concept("111003", "DCM", "Algorithm Version"), "(0040,a160) UT [1.0]");
        // The Outline polyline closes back on its start: (10,10), (30,10), (30,30), (10,30),
        // (10,10), a 20-by-20 square whose middle is the Center point (20,20).
        String finding = item("(0040,a010) CS [CONTAINS]", "(0040,a040) CS [CODE]", concept("111059", "DCM", "Single Image Finding"),
                seq("(0040,a168)", item(codeLines("F-01710", "SRT", "Mammography breast density"))),
                seq("(0040,a730)",
                        item("(0040,a010) CS [HAS PROPERTIES]", "(0040,a040) CS [CODE]", concept("111056", "DCM", "Rendering Intent"),
                                seq("(0040,a168)", item(codeLines("111150", "DCM", "Presentation Required: Rendering device is expected to present")))),
                        item("(0040,a010) CS [HAS PROPERTIES]", "(0040,a040) CS [NUM]", concept("111012", "DCM", "Certainty of Finding"),
                                seq("(0040,a300)", item("(0040,a30a) DS [" + certainty + "]"))),
                        item("(0040,a010) CS [HAS PROPERTIES]", "(0040,a040) CS [SCOORD]", concept("111010", "DCM", "Center"),
                                "(0070,0022) FL 20\\20", "(0070,0023) CS [POINT]", selectedFrom),
                        item("(0040,a010) CS [HAS PROPERTIES]", "(0040,a040) CS [SCOORD]", concept("111041", "DCM", "Outline"),
                                "(0070,0022) FL 10\\10\\30\\10\\30\\30\\10\\30\\10\\10", "(0070,0023) CS [POLYLINE]", selectedFrom),
                        algorithm));
        // Root container content: image library, findings summary holding the single finding, and
        // the successful detections container, each nested through seq and item.
        String root = "(0040,a040) CS [CONTAINER]\n" + concept("111036", "DCM", "Mammography CAD Report") + "\n"
                + "(0040,a050) CS [SEPARATE]\n"
                + seq("(0040,a730)",
                        item("(0040,a010) CS [CONTAINS]", "(0040,a040) CS [CONTAINER]", concept("111028", "DCM", "Image Library"),
                                seq("(0040,a730)", item("(0040,a010) CS [CONTAINS]", "(0040,a040) CS [IMAGE]", imageRef))),
                        item("(0040,a010) CS [CONTAINS]", "(0040,a040) CS [CODE]",
                                concept("111017", "DCM", "CAD Processing and Findings Summary"),
                                seq("(0040,a168)", item(codeLines("111242", "DCM", "All algorithms succeeded; with findings"))),
                                seq("(0040,a730)", item("(0040,a010) CS [CONTAINS]", "(0040,a040) CS [CONTAINER]",
                                        concept("111034", "DCM", "Individual Impression/Recommendation"),
                                        seq("(0040,a730)", finding)))),
                        item("(0040,a010) CS [CONTAINS]", "(0040,a040) CS [CONTAINER]", concept("111064", "DCM", "Successful Detections"),
                                seq("(0040,a730)", item("(0040,a010) CS [CONTAINS]", "(0040,a040) CS [CODE]",
                                        concept("111063", "DCM", "Detection Performed"),
                                        seq("(0040,a168)", item(codeLines("F-01710", "SRT", "Mammography breast density"))),
                                        seq("(0040,a730)", algorithm, item("(0040,a010) CS [HAS PROPERTIES]", "(0040,a040) CS [IMAGE]",
                                                imageRef))))));
        // Patient name and ID, accession and study UID come from the image so the report lands in
        // its study, while its SOP instance and series UIDs are new and its series number is 99,
        // clear of the 1-based series numbers write assigns.
        String dump = "(0008,0016) UI [1.2.840.10008.5.1.4.1.1.88.50]\n"
                + "(0008,0018) UI [" + uid() + "]\n"
                + "(0008,0020) DA [" + image.getS(64) + "]\n"
                + "(0008,0023) DA [20260401]\n"
                + "(0008,0033) TM [093000]\n"
                + "(0008,0050) SH [" + image.get_ge(0x0008, 0x0050) + "]\n"
                + "(0008,0060) CS [SR]\n"
                + "(0008,0070) LO [" + manufacturer + "]\n"
                + "(0010,0010) PN [" + image.get_ge(0x0010, 0x0010) + "]\n"
                + "(0010,0020) LO [" + image.get_ge(0x0010, 0x0020) + "]\n"
                + "(0020,000d) UI [" + image.get_ge(0x0020, 0x000d) + "]\n"
                + "(0020,000e) UI [" + uid() + "]\n"
                + "(0020,0011) IS [99]\n"
                + "(0020,0013) IS [1]\n"
                + root + "\n";
        // The file name uses the same image value as the reference, so two reports on one image in
        // one folder overwrite each other's files.
        return convert(folder, "cad-" + image.getS(63), dump);
    }

    /**
     * Wraps the three code lines in a single item of a (0040,a043) sequence, the concept name of a
     * content item.
     */
    private static String concept(String value, String scheme, String meaning) {
        return seq("(0040,a043)", item(codeLines(value, scheme, meaning)));
    }

    /**
     * Value, scheme and meaning lines, three lines with no trailing newline; callers join them.
     */
    private static String codeLines(String value, String scheme, String meaning) {
        return "(0008,0100) SH [" + value + "]\n(0008,0102) SH [" + scheme + "]\n(0008,0104) LO [" + meaning + "]";
    }

    /**
     * Each line joined by newlines between item start and item end markers, with no trailing
     * newline, so items nest inside seq.
     */
    private static String item(String... lines) {
        return "(fffe,e000) na\n" + String.join("\n", lines) + "\n(fffe,e00d) na";
    }

    /**
     * Writes the tag with SQ, then the items, then the sequence delimiter; an empty item list
     * still yields an empty line before the delimiter.
     */
    private static String seq(String tag, String... items) {
        return tag + " SQ\n" + String.join("\n", items) + "\n(fffe,e0dd) na";
    }

    /** Turns a dcmtk dump into a DICOM object with dump2dcm. */
    public static DicomObject convert(Path folder, String name, String dumpText) throws Exception {
        // Dump and DICOM files share the name, so converting the same name twice replaces both
        // files.
        Path dump = folder.resolve(name + ".dump");
        Path dcm = folder.resolve(name + ".dcm");
        Files.write(dump, dumpText.getBytes(StandardCharsets.ISO_8859_1));
        // Error output is merged into standard output so a failure message carries dump2dcm's
        // complaints.
        Process process = new ProcessBuilder("dump2dcm", "+te", dump.toString(), dcm.toString()).redirectErrorStream(true).start();
        // Reading all output before waiting keeps the process from blocking on a full pipe;
        // readAllBytes returns once the process closes its output.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // If the 30-second wait runs out, the short-circuit skips exitValue, which would throw on
        // a live process, and the failure message is raised instead.
        if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IllegalStateException("dump2dcm failed: " + output);
        }
        DicomObject object = new DicomObject();
        try (InputStream in = Files.newInputStream(dcm)) {
            object.read(in, false);
        }
        return object;
    }

    /** A new UID under the 2.25 root. */
    public static String uid() {
        // The UUID's 32 hex digits are parsed as one 128-bit number and written in decimal after
        // the 2.25 root, so each call gives a distinct numeric UID.
        return "2.25." + new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16);
    }

    private static String dump(Image image, String patientId, String accession, String studyUid, int number) {
        StringBuilder pixels = new StringBuilder();
        // Frames are 8 by 8, so 64 values per frame; value i is 64*(i%8)+8*(i/8): i=0 gives 0, i=1
        // gives 64, i=8 gives 8, i=63 gives 504, and frame two continues the ramp, i=64 giving 64
        // and i=127 giving 568.
        for (int i = 0; i < 64 * image.frames; i++) {
            // Four hex digits per value, separated by backslashes with none before the first.
            pixels.append(i == 0 ? "" : "\\").append(String.format("%04x", 64 * (i % 8) + 8 * (i / 8)));
        }
        // Study and series dates, study time and patient are fixed, so only acquisition time,
        // laterality, view position, accession, patient ID and the UIDs vary between images.
        return "(0008,0016) UI [" + image.sopClass + "]\n"
                + "(0008,0018) UI [" + uid() + "]\n"
                + "(0008,0020) DA [20260401]\n"
                + "(0008,0021) DA [20260401]\n"
                + "(0008,0030) TM [090000]\n"
                + "(0008,0032) TM [" + image.acquisitionTime + "]\n"
                + "(0008,0050) SH [" + accession + "]\n"
                + "(0008,0060) CS [MG]\n"
                + "(0008,0070) LO [STANDIN]\n"
                + "(0008,1030) LO [MAMMOGRAM]\n"
                + "(0008,103e) LO [" + image.laterality + " " + image.viewPosition + "]\n"
                + "(0010,0010) PN [ROE^MARY]\n"
                + "(0010,0020) LO [" + patientId + "]\n"
                + "(0010,0030) DA [19650101]\n"
                + "(0010,0040) CS [F]\n"
                + "(0018,5101) CS [" + image.viewPosition + "]\n"
                + "(0020,000d) UI [" + studyUid + "]\n"
                + "(0020,000e) UI [" + uid() + "]\n"
                + "(0020,0011) IS [" + number + "]\n"
                + "(0020,0013) IS [1]\n"
                + "(0020,0062) CS [" + image.laterality + "]\n"
                + (image.frames > 1 ? "(0028,0008) IS [" + image.frames + "]\n" : "")
                + "(0028,0002) US 1\n"
                + "(0028,0004) CS [MONOCHROME2]\n"
                + "(0028,0010) US 8\n"
                + "(0028,0011) US 8\n"
                + "(0028,0100) US 16\n"
                + "(0028,0101) US 12\n"
                + "(0028,0102) US 11\n"
                + "(0028,0103) US 0\n"
                + "(0028,1050) DS [1024]\n"
                + "(0028,1051) DS [2048]\n"
                + "(7fe0,0010) OW " + pixels + "\n";
    }

}
