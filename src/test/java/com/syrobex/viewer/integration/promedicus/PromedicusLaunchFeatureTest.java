package com.syrobex.viewer.integration.promedicus;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J103: a Pro Medicus tool of the window (here "view report") opens the Pro Medicus client's page
 * for the window's order in the desktop browser.
 */
class PromedicusLaunchFeatureTest {

    @Test
    void toolOpensTheOrderInTheRisClient() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("promedicus-view-report");
        viewer.awaitRecord("arg1: http://127.0.0.1:" + viewer.http().getPort()
                + "/promedicus?action=promedicus-view-report&patientId=P1001&accession=A1001\n");
    }
}
