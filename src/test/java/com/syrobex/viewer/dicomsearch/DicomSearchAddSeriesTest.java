package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.awt.event.ActionEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * J54: Add series on a DICOM search row of another patient adds its series to the current viewing
 * window, shown in the window's free view beside the order it shows.
 */
class DicomSearchAddSeriesTest {
    private static final String MAMMO_SERIES = "2.25.115085600969579736141819010539318254793";

    @Test
    void addSeriesShowsTheRowsSeriesInTheCurrentWindow() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame frame = viewer.openOrder("P1001", "A0901");
        RunningViewer.awaitPrior(frame, "A1001");
        ViewerSession session = viewer.getSession();
        DicomSearchPane pane = RunningViewer.onEventThread(() -> {
            DicomSearchPane search = new DicomSearchPane(session, null, DicomSearchFeature.createHandlers(session), List.of());
            search.search(DicomSearchPane.buildMatch("P2001"));
            return search;
        });
        String done = DicomSearchPaneUtilities.SEARCH_DONE_STATUS.getStatus();
        RunningViewer.waitFor(() -> done.equals(pane.getStatusText()), "the search");
        RunningViewer.onEventThread(() -> {
            for (int i = 0; i < pane.getTable().getRowCount(); i++) {
                if (MAMMO_SERIES.equals(DicomSearchPaneUtilities.getModelRow(pane.getTable(), i)
                        .getProperty(DicomAttribute.SeriesInstanceUID))) {
                    pane.getTable().setRowSelectionInterval(i, i);
                }
            }
            pane.onMenuAction(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, "ADD_SERIES"));
            return null;
        });
        RunningViewer.waitFor(() -> RunningViewer.shownPanes(frame).stream().anyMatch(shown -> MAMMO_SERIES.equals(
                shown.getImageDataset().getSeriesHeader().getSeriesInstanceUid())), "the added series shown in the window");
    }
}
