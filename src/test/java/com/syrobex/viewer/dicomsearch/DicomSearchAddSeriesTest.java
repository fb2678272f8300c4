package com.syrobex.viewer.dicomsearch;

import MelvaVo.ChangeLayoutHandler;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.awt.event.ActionEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Add series on a DICOM search row of another patient adds its series to the current viewing
 * window, shown in the window's free view beside the order it shows (an order that ann's MR
 * protocol does not open in steps).
 */
class DicomSearchAddSeriesTest {
    private static final String MAMMO_SERIES = "2.25.115085600969579736141819010539318254793";

    @Test
    void addSeriesShowsTheRowsSeriesInTheCurrentWindow() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        // A4004 (two series, no prior) in the series layout menu's 2x2 item: two free views.
        ViewingFrame frame = viewer.openOrder("P4004", "A4004");
        RunningViewer.onEventThread(() -> {
            new ChangeLayoutHandler(frame, new Grid(2, 2)).executeAction(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CHANGE-SERIES-LAYOUT"));
            return null;
        });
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
