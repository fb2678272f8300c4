package standin.worklist;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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
        return launch(folder, listName, privilege, actionKey, properties, List.of(), settings);
    }

    /** As above, with steps of the driver run after the launch action. */
    public static ViewerRun launch(Path folder, String listName, String privilege, String actionKey,
            List<String> properties, List<String> after, String... settings) throws Exception {
        String order = "A1001:P1001";
        List<String> sections = new ArrayList<>();
        sections.add("[CLINICAL_VIEWER_SITE_PREFERENCES]");
        sections.add("Third_Party_Viewer_List=" + listName);
        sections.add("[InteleViewer3rdParty]");
        sections.addAll(List.of(settings));
        ViewerRun run = new ViewerRun(folder, "VIEW_PATIENT_NAME,THUMBNAILS,THIRD_PARTY_VIEWER," + privilege,
                sections.toArray(new String[0]));
        run.environment().put("LAUNCH_RECORD", record(folder).toString());
        try {
            List<String> steps = new ArrayList<>(List.of("open:" + order, "action:" + order.split(":")[0] + ":" + actionKey));
            steps.addAll(after);
            run.start(properties, steps.toArray(new String[0]));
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
