package com.syrobex.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Opening an order whose study has a presentation state series in the archive finds that
 * series while the study loads (PresentationSearchHandler through ViewingFrame.loadDataModels,
 * PresentationStateLoader, the archive's series search) and keeps it for the study, where the
 * "Presentation States" menu reads it.
 */
class PresentationSearchHandlerTest {

    @Test
    void presentationStateOfTheLoadedStudyIsFound() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        // A series of its own, so that only this window's search can have found it.
        String seriesUid = "2.25." + new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16);
        String instanceUid = "2.25." + new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16);
        assertTrue(ArchivePresentationStates.storeA1001(viewer.getSession(), seriesUid, instanceUid),
                "archive took the presentation state");

        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        PresentationViewingFrameController controller = RunningViewer.onEventThread(
                () -> PresentationFrameExtender.getController(frame));
        RunningViewer.waitFor(() -> found(controller).contains(seriesUid),
                "the presentation state of the study");
        StudyPresentation presentation = controller.getPresentationsFor(ArchivePresentationStates.STUDY_UID).stream()
                .filter(p -> seriesUid.equals(p.getSeriesInstanceUid())).findFirst().get();
        assertEquals("A1001", presentation.getAccessionNumber());
        assertEquals("Head window", presentation.getDescription());
        assertEquals(ArchivePresentationStates.STUDY_UID, presentation.getStudyInstanceUid());
    }

    private static List<String> found(PresentationViewingFrameController controller) {
        return controller.getPresentationsFor(ArchivePresentationStates.STUDY_UID).stream()
                .map(StudyPresentation::getSeriesInstanceUid).collect(Collectors.toList());
    }
}
