package Viewer.Layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ChronologyTags;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.ProtocolTimelines;

import com.syrobex.viewer.layout.protocol.SequenceProtocol;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Opening an order in the started program binds its load, the frame's layout matcher is made
 * with the session's protocol repositories, and the new layout's study gets the active sequence
 * protocol of its modality from the repository (for MR, the one shipped in ann's roaming profile),
 * then its timeline of priors. Without a sequence protocol (CT), the matched layout places the
 * patient's prior (the shipped MR A0901) in a view beside the current study.
 */
class ViewingFrameLayoutMatcherTest {

    @Test
    void openedOrderGetsTheActiveSequenceProtocolOfItsModality() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A0901");
        ViewingLayout layout = frame.getViewingLayout();
        RunningViewer.waitFor(() -> layout.getProtocolTimelines().isPresent(), "the protocol and priors of A0901");

        assertTrue(layout.getFrameLayoutMatcher().isPresent());
        Protocol protocol = layout.getMatchedProtocol().get();
        assertTrue(protocol instanceof SequenceProtocol, protocol.toString());
        assertEquals("MR follow-up", protocol.getName());
        ProtocolTimelines timelines = layout.getProtocolTimelines().get();
        assertEquals("A0901", timelines.getCurrentTimeline().getStudy(ChronologyTags.CURRENT).getAccessionNumber());
    }

    @Test
    void matchedLayoutPlacesThePriorBesideTheCurrentStudy() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        assertEquals("A1001", frame.getViewingLayout().getCurrentStudy().getAccessionNumber());
    }
}
