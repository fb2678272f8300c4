package com.syrobex.viewer.integration.promedicus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * A Pro Medicus tool of the window (here "view report") opens the Pro Medicus client's page
 * for the window's order in the desktop browser; the
 * synch tool shows whether it is on.
 */
class PromedicusLaunchFeatureTest {

    @Test
    void toolOpensTheOrderInTheRisClient() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("promedicus-view-report");
        viewer.awaitRecord("arg1: http://127.0.0.1:" + viewer.http().getPort()
                + "/promedicus?action=promedicus-view-report&patientId=P1001&accession=A1001\n");
    }

    @Test
    void toggleSynchShowsItsStateAndToolsTheirLabels() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        AbstractButton synch = LaunchViewer.button(viewer.frame(), "promedicus-toggle-synch");
        boolean before = synch.isSelected();
        viewer.launch("promedicus-toggle-synch");
        LaunchViewer.waitFor(5_000, () -> synch.isSelected() != before, "the synch button to show the new state");
        assertEquals("View report", LaunchViewer.button(viewer.frame(), "promedicus-view-report").getToolTipText());
    }
}
