/*
 * Starts the archive server with the control-file flag for Blackford Registration switched on,
 * then starts the program once for ann and once for bob and reads the feature names each run logs.
 * Ann's list holds the privilege-gated features and bob's lacks them, while both hold the
 * always-on features and the flag-gated one.
 */
package Viewer.Feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * The FeatureManager of a started session picks the features from the user's privileges and
 * the server's control file: always-on features for everyone, privilege-gated ones only for a user
 * holding the privilege, and a flag-gated one when the control file turns it on.
 */
class FeatureSelectionTest {

    private static final List<String> MULTI_USER = Collections.singletonList("-Dmelvavo.multiUserMode=true");

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void privilegesAndControlFileChooseTheFeatures() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            // The edit is made before the server starts, so the run sees the control file with the
            // flag already on.
            run.edit("control-file.txt", text -> text.replace("enableBlackfordRegistrationFeature=false",
                    "enableBlackfordRegistrationFeature=true")).start();
            List<String> ann = features(run, "ann", "secret");
            assertTrue(ann.containsAll(List.of("Mainframe", "Session", "Upload log file feature", "Metrics")), ann.toString());
            assertTrue(ann.containsAll(List.of("InstantMessaging", "Key Image Feature", "Profile Templates", "Thumbnails Feature")), ann.toString());
            assertTrue(ann.contains("Blackford Registration"), ann.toString());

            List<String> bob = features(run, "bob", "secret2");
            assertTrue(bob.containsAll(List.of("Mainframe", "Session", "Thumbnails Feature", "Blackford Registration")), bob.toString());
            assertFalse(bob.contains("InstantMessaging"), bob.toString());
            assertFalse(bob.contains("Key Image Feature"), bob.toString());
            assertFalse(bob.contains("Profile Templates"), bob.toString());
        }
    }

    /** The features the program's log names for the user once the session has started. */
    private List<String> features(ArchiveRun run, String user, String password) throws Exception {
        // Each viewer runs in its own process with the given home folder, and gets the server URL
        // and the user's credentials as arguments.
        ArchiveRun.Viewer viewer = run.startViewer(home, MULTI_USER, Collections.emptyList(),
                "-server", run.getUrl(), "-user", user, "-password", password);
        assertTrue(viewer.await("Session started for user [" + user + "]", 90_000), viewer.output());
        // The viewer is stopped before its lines are read, so the log scanned below is no longer
        // growing.
        viewer.stop();
        List<String> names = new ArrayList<>();
        // The names follow this user's header line, one per line, each after a bracket and five
        // spaces; a line ending in "]     Metrics" gives "Metrics", because start + 6 skips the
        // bracket and the five spaces.
        boolean listing = false;
        for (String line : viewer.lines()) {
            if (line.contains("MelvaVo Features enabled for user " + user + ":")) {
                listing = true;
            } else if (listing) {
                int start = line.indexOf("]     ");
                // The first line without that marker ends the list, so later log lines are not
                // taken as features.
                if (start < 0) {
                    break;
                }
                names.add(line.substring(start + 6).trim());
            }
        }
        return names;
    }
}
