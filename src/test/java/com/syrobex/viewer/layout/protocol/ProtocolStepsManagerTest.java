package com.syrobex.viewer.layout.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ChronologyTags;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.AdvancedLayoutSequenceFeature;
import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.datasettype.AnyDatasetType;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * J32: an order whose study gets an active sequence protocol has the protocol's steps realized in its
 * window: the frame holds the protocol's step list, and only the step whose views have data (the
 * current study) is realized; the step asking for a second prior the patient lacks is not.
 */
class ProtocolStepsManagerTest {

    @Test
    void chosenSequenceProtocolIsRealizedForTheOrdersWindow() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        AlmProtocolRepository repository = viewer.getSession()
                .getFeatureSessionState(AdvancedLayoutSequenceFeature.SessionState.class)
                .getRepositoryManager().getProvider().get(LogicalModality.MR).get();
        ViewDescription current = DefaultViewDescription.create(new AnyDatasetType(LogicalModality.MR), ChronologyTags.CURRENT,
                LogicalModality.MR, true, new Grid(1, 1));
        ViewDescription secondPrior = DefaultViewDescription.create(new AnyDatasetType(LogicalModality.MR), ChronologyTags.prior(1),
                LogicalModality.MR, true, new Grid(1, 1));
        List<StepDefinition> steps = Arrays.asList(step(current), step(secondPrior));
        SequenceProtocolDefinitionWrapper saved = repository.setProtocol(new SequenceProtocolDefinitionWrapper(
                new SequenceProtocolDefinition(UUID.randomUUID(), "MR follow-up", LogicalModality.MR, steps,
                        Collections.emptyList()), Optional.empty())).get(10, TimeUnit.SECONDS);
        repository.setProtocolActive(saved.getProtocolDefinitionId().get(), true).get(10, TimeUnit.SECONDS);
        try {
            ViewingFrame frame = viewer.openOrder("P1001", "A0901");
            RunningViewer.waitFor(() -> frame.getViewingLayout().getStepsManager().map(m -> m.getNumberOfSteps() > 0).orElse(false),
                    "the realized steps of A0901's protocol");
            ProtocolStepsManager manager = frame.getViewingLayout().getStepsManager().get();

            assertEquals("MR follow-up", manager.getProtocol().getName());
            assertEquals(steps, RunningViewer.onEventThread(() -> frame.getProtocolSteps().getStepList()));
            List<RealizedStep> realized = RunningViewer.onEventThread(manager::getRealizedSteps);
            assertEquals(1, realized.size());
            assertEquals(0, realized.get(0).getLogicalStepIndex());
            assertEquals(Collections.singletonList(current),
                    realized.get(0).getRealizedMonitorLayouts().get(0).getViewDescriptions());
        } finally {
            repository.setProtocolActive(saved.getProtocolDefinitionId().get(), false).get(10, TimeUnit.SECONDS);
        }
    }

    private static StepDefinition step(ViewDescription view) {
        return new BasicStepDefinition(Collections.singletonList(new DefaultMonitorLayout(new Grid(1, 1),
                Collections.singletonList(view))), Collections.emptySet());
    }
}
