package com.syrobex.viewer.layout.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.AdvancedLayoutSequenceFeature;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.DynamicStepDefinition;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * ann's MR order A0901 opens in her active sequence protocol shipped in her roaming profile
 * ("MR follow-up": Current; Prior 1; CATCH_ALL): the frame holds its step list, and the steps whose
 * views have data are realized: the current study's; not the step asking for a prior the patient
 * lacks, nor the generated catch-all step, as the current study's one series is shown already.
 */
class ProtocolStepsManagerTest {

    @Test
    void shippedSequenceProtocolIsRealizedForTheOrdersWindow() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        SequenceProtocolDefinitionWrapper shipped = viewer.getSession()
                .getFeatureSessionState(AdvancedLayoutSequenceFeature.SessionState.class).getRepositoryManager()
                .getProvider().get(LogicalModality.MR).get().getPrivateProtocols().iterator().next();
        ViewingFrame frame = viewer.openOrder("P1001", "A0901");
        RunningViewer.waitFor(() -> frame.getViewingLayout().getStepsManager().map(m -> m.getNumberOfSteps() > 0).orElse(false),
                "the realized steps of A0901's protocol");
        ProtocolStepsManager manager = frame.getViewingLayout().getStepsManager().get();

        assertEquals("MR follow-up", manager.getProtocol().getName());
        assertEquals(shipped.getProtocolDefinition().getSteps(), RunningViewer.onEventThread(() -> frame.getProtocolSteps().getStepList()));
        assertTrue(shipped.getProtocolDefinition().getSteps().get(0) instanceof BasicStepDefinition);
        assertTrue(shipped.getProtocolDefinition().getSteps().get(2) instanceof DynamicStepDefinition);
        List<RealizedStep> realized = RunningViewer.onEventThread(manager::getRealizedSteps);
        assertEquals(Arrays.asList(0), Arrays.asList(realized.get(0).getLogicalStepIndex()));
        assertEquals(1, realized.size());
    }
}
