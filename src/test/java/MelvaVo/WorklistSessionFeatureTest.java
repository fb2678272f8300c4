package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.ViewerRun;

/**
 * A session of a user with the dictation privilege reserves dictation (WorklistSessionFeature),
 * so the worklist offers dictation; an order dictated and signed in the worklist closes in the
 * viewer, and WorklistAuditSenderImpl sends the "dictation completed" audit record, with the
 * accession number, to the archive server.
 */
class WorklistSessionFeatureTest {

    @TempDir
    Path folder;

    @Test
    void signedDictationIsAuditedOnTheServer() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = new ViewerRun(folder, "VIEW_PATIENT_NAME,THUMBNAILS,VIEW_REPORT,REPORTING_WORKLIST,DICTATE_REPORT")) {
            run.start(List.of(), "list", "dictate:A1001", "sign:A1001");
            run.await("DRIVER done");
            assertTrue(run.contains("Dictation is reserved for ViewerSession"), run.output());
            assertTrue(run.contains("DRIVER listed M2001,A1002,A1001,A5005,A4004,A0901,A3003 dictate enabled=true"), run.output());
            assertTrue(run.contains("DRIVER sign done A1001"), run.output());
            List<String> audits = run.records("audit").stream().filter(line -> line.contains("A1001") && line.contains("action=CompleteDictation")).collect(Collectors.toList());
            assertEquals(1, audits.size(), run.records("audit") + "\n" + run.output());
            assertTrue(audits.get(0).contains("username=" + ViewerRun.USER), audits.get(0));
        }
    }
}
