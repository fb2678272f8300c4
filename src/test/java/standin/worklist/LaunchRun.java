package standin.worklist;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A third-party launch as the program runs it: the test user holds THIRD_PARTY_VIEWER and the
 * launch's privilege, the control file lists the launch in Third_Party_Viewer_List and gives its
 * settings; the program opens order A1001 (patient P1001) in a viewing window and runs the launch
 * action of that window. stubs/launch/record.sh stands where the program or browser would be and
 * records what it got.
 */
public final class LaunchRun {
    /** The study of order A1001 in stubs/archive-data. */
    public static final String STUDY_UID = "2.25.70571912114256665541492108750107835126";

    private LaunchRun() {
    }

    /** The study made by {@link #launch(Path, String, String, String, String, List, String...)} for a modality. */
    public static final String OTHER_STUDY_UID = "2.25.2001";

    /** The Study ID (0020,0010) of the study made for a modality. */
    public static final String OTHER_STUDY_ID = "S2001";

    /** The path of the recording stand-in program. */
    public static String recorder() {
        return Paths.get("stubs/launch/record.sh").toAbsolutePath().toString();
    }

    /**
     * Runs the launch and gives the run (still open, for its output and records) once the action
     * was run; the caller closes it.
     *
     * @param settings lines of the control file's InteleViewer3rdParty section
     */
    public static ViewerRun launch(Path folder, String listName, String privilege, String actionKey,
            List<String> properties, String... settings) throws Exception {
        return launch(folder, null, listName, privilege, actionKey, properties, settings);
    }

    /**
     * As above; with a modality, the archive also holds a one-image study of that modality (order
     * A2001 of patient P2001, study {@value #OTHER_STUDY_UID}, Study ID {@value #OTHER_STUDY_ID}), and that
     * order is opened instead.
     */
    public static ViewerRun launch(Path folder, String modality, String listName, String privilege, String actionKey,
            List<String> properties, String... settings) throws Exception {
        String order = "A1001:P1001";
        if (modality != null) {
            Map<String, String> sopClasses = Map.of("MR", "1.2.840.10008.5.1.4.1.1.4", "NM", "1.2.840.10008.5.1.4.1.1.20",
                    "MG", "1.2.840.10008.5.1.4.1.1.1.2", "CT", "1.2.840.10008.5.1.4.1.1.2");
            String dump = Files.readString(Paths.get("stubs/archive-data/dicom/image1.dump"))
                    .replaceAll("\\(0008,0016\\) UI \\[[^]]*]", "(0008,0016) UI [" + sopClasses.get(modality) + "]")
                    .replaceAll("\\(0008,0018\\) UI \\[[^]]*]", "(0008,0018) UI [2.25.2003]")
                    .replaceAll("\\(0008,0050\\) SH \\[[^]]*]", "(0008,0050) SH [A2001]")
                    .replaceAll("\\(0008,0060\\) CS \\[[^]]*]", "(0008,0060) CS [" + modality + "]")
                    .replaceAll("\\(0010,0020\\) LO \\[[^]]*]", "(0010,0020) LO [P2001]")
                    .replaceAll("\\(0020,000d\\) UI \\[[^]]*]", "(0020,000d) UI [" + OTHER_STUDY_UID + "]")
                    .replaceAll("\\(0020,000e\\) UI \\[[^]]*]", "(0020,000e) UI [2.25.2002]\n(0020,0010) SH [" + OTHER_STUDY_ID + "]");
            Files.createDirectories(folder.resolve("archive/dicom"));
            Files.writeString(folder.resolve("archive/dicom/other.dump"), dump);
            order = "A2001:P2001";
        }
        List<String> sections = new ArrayList<>();
        sections.add("[CLINICAL_VIEWER_SITE_PREFERENCES]");
        sections.add("Third_Party_Viewer_List=" + listName);
        sections.add("[InteleViewer3rdParty]");
        sections.addAll(List.of(settings));
        ViewerRun run = new ViewerRun(folder, "VIEW_PATIENT_NAME,THUMBNAILS,THIRD_PARTY_VIEWER," + privilege,
                sections.toArray(new String[0]));
        run.environment().put("LAUNCH_RECORD", record(folder).toString());
        try {
            run.start(properties, "open:" + order, "action:" + order.split(":")[0] + ":" + actionKey);
            run.await("DRIVER done");
            return run;
        } catch (Exception | AssertionError e) {
            run.close();
            throw e;
        }
    }

    public static Path record(Path folder) {
        return folder.resolve("launch-record.log");
    }

    /** What the recording program recorded so far; waits up to 20 s for the first record. */
    public static String recorded(Path folder) throws IOException, InterruptedException {
        Path record = record(folder);
        long deadline = System.currentTimeMillis() + 20_000;
        while (!(Files.exists(record) && Files.readString(record).contains("=== end"))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        return Files.exists(record) ? Files.readString(record) : "";
    }
}
