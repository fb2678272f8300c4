package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.ViewerRun;

/**
 * The worklist set to dictate with PowerScribe 360 and ClickView builds
 * PowerScribe360ClickViewDictationSystem through the dictation-system factory, with the session's
 * ClickView manager. Dictating an order of an accepted modality and organization opens ClickView
 * for its accession (the login form post, traced; there is no browser window off Windows), and
 * closing it as reported closes ClickView, sends the completed dictation and takes the dictation
 * panel away.
 */
class PowerScribe360ClickViewDictationSystemTest {

    @TempDir
    Path folder;

    @Test
    void dictationOpensClickViewAndCloseAsReportedClosesIt() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = new ViewerRun(folder,
                "VIEW_PATIENT_NAME,THUMBNAILS,VIEW_REPORT,REPORTING_WORKLIST,DICTATE_REPORT,THIRD_PARTY_RIS,CLICKVIEW",
                "[CLINICAL_VIEWER_SITE_PREFERENCES]", "Ris_Integration_List=ClickView", "[InteleViewer3rdParty]",
                "ClickView-ServerBaseURL=https://clickview.localhost", "ClickView-AcceptedModality=CT",
                "ClickView-Domain=STANDIN", "ClickView-OrganizationCodeList=MAIN")) {
            run.start(List.of("-Dworklist.dictationSystem=POWERSCRIBE360_CLICKVIEW"), "dictate:A1001", "sign:A1001");
            run.await("DRIVER done");
            assertTrue(run.contains("Worklist: dictation system POWERSCRIBE360_CLICKVIEW is ready"), run.output());
            assertTrue(run.contains("ClickView POST request to https://clickview.localhost/LoginADAutoLogin.asp with parameters "
                    + "edtAccessionNo=A1001&edtUser=wanda&edtPassword=********&edtDomain=STANDIN"), run.output());
            assertTrue(run.contains("Closing ClickView window with #acc A1001"), run.output());
            assertTrue(run.contains("DRIVER sign done A1001") && !run.contains("with the dictation panel"), run.output());
            assertTrue(run.records("audit").stream().anyMatch(line -> line.contains("A1001")), run.output());
        }
    }
}
