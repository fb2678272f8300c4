package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The command-line launches that the shipped site lists name besides the others (the viewers with
 * the study UID, the site's RIS program with the patient ID and accession): no launch is disabled
 * by site configuration, and each button runs its program with the order shown.
 */
class ConfiguredLaunchesTest {

    @Test
    void everyListedLaunchRunsItsProgramWithTheOrder() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        assertFalse(viewer.log().contains("disabled by site configuration"), viewer.log());
        String[] ids = ("ExternalViewer,AlternateViewer,AuxiliaryViewer,ExtraViewer,HostedViewer,LinkedViewer,SecondaryViewer,"
                + "StandaloneViewer,SupplementaryViewer,DynaCad,HeavyClient,Segami,SonoReview,ViewPoint,Vitrea3d").split(",");
        for (int i = 0; i < ids.length; i++) {
            viewer.launch("LAUNCH-EXTERNAL-VIEWER-" + ids[i]);
            int launched = i + 1;
            LaunchViewer.waitFor(15_000, () -> count(viewer, "arg1: 2.25.70571912114256665541492108750107835126\n") == launched,
                    ids[i] + " to run");
        }
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Ris");
        viewer.awaitRecord("arg1: P1001\narg2: A1001\nstdin");
    }

    private static int count(LaunchViewer viewer, String text) {
        try {
            return viewer.records().split(text, -1).length - 1;
        } catch (java.io.IOException e) {
            return -1;
        }
    }
}
