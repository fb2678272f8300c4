package Viewer.Layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ChronologyTags;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;

import java.util.Collections;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * J31: opening an order in the started program binds its load, the frame's layout matcher is made
 * with the session's protocol repositories, and the new layout's study gets the active sequence
 * protocol of its modality from the repository, then its timeline of priors. Without a sequence
 * protocol, the matched layout places the patient's prior (the shipped MR A0901) in a view beside
 * the current study.
 */
class ViewingFrameLayoutMatcherTest {

    @Test
    void openedOrderGetsTheActiveSequenceProtocolOfItsModality() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        AlmProtocolRepository repository = viewer.getSession()
                .getFeatureSessionState(AdvancedLayoutSequenceFeature.SessionState.class)
                .getRepositoryManager().getProvider().get(LogicalModality.CT).get();
        SequenceProtocolDefinitionWrapper saved = repository.setProtocol(new SequenceProtocolDefinitionWrapper(
                new SequenceProtocolDefinition(UUID.randomUUID(), "CT chest reading", LogicalModality.CT,
                        Collections.emptyList(), Collections.emptyList()), Optional.empty())).get(10, TimeUnit.SECONDS);
        repository.setProtocolActive(saved.getProtocolDefinitionId().get(), true).get(10, TimeUnit.SECONDS);
        try {
            ViewingFrame frame = viewer.openOrder("P1001", "A1001");
            ViewingLayout layout = frame.getViewingLayout();
            RunningViewer.waitFor(() -> layout.getProtocolTimelines().isPresent(), "the protocol and priors of A1001");

            assertTrue(layout.getFrameLayoutMatcher().isPresent());
            Protocol protocol = layout.getMatchedProtocol().get();
            assertTrue(protocol instanceof SequenceProtocol, protocol.toString());
            assertEquals("CT chest reading", protocol.getName());
            ProtocolTimelines timelines = layout.getProtocolTimelines().get();
            assertEquals("A1001", timelines.getCurrentTimeline().getStudy(ChronologyTags.CURRENT).getAccessionNumber());
        } finally {
            repository.setProtocolActive(saved.getProtocolDefinitionId().get(), false).get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void matchedLayoutPlacesThePriorBesideTheCurrentStudy() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        assertEquals("A1001", frame.getViewingLayout().getCurrentStudy().getAccessionNumber());
    }
}
