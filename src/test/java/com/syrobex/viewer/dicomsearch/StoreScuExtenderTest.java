/*
 * Drives Send To end to end against a real dcmtk storescp receiver. Two free loopback ports are
 * reserved: storescp listens on one and writes into a temporary folder, and the other is left
 * closed. Both are registered as remote destinations through a system property. The search pane is
 * built and queried on the event thread, then polled until its status reads done. The series popup
 * is built, extended with Send To and told it is about to show, which fills the submenu. Clicking
 * the first item must put two CT files in the folder and add one completed task row; clicking the
 * second must raise an error dialog and add a second completed row.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GuiUtilities.Util.MinimalJPopupMenuAdaptor;

import Viewer.Session.ViewerSession;
import Viewer.Util.OptionsManager;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.viewer.taskmanagement.ProgressState;
import com.syrobex.viewer.taskmanagement.TaskTracker;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import testsupport.window.RunningViewer;

/**
 * Send To from the DICOM search tab of the started program (with the shipped options file): the
 * series row found on the archive stand-in is selected, the Send To submenu of its popup lists the
 * configured destination (dcmtk's storescp on a free loopback port), and choosing it stores the
 * series' images there and gives one completed row in the Task Manager; choosing a destination
 * that does not answer shows an error dialog and a row of the failed series.
 */
@Timeout(120)
class StoreScuExtenderTest {
    /**
     * The row whose SeriesInstanceUID equals this value is the one selected and sent.
     */
    private static final String CT_SERIES = "2.25.310254319720831477799821889859465764687";

    /**
     * A fresh folder for each run; storescp writes the received files and its log here, and only
     * names starting with CT. are counted as received images.
     */
    @TempDir
    Path received;

    @Test
    void sendToDestinationStoresTheSelectedSeries() throws Exception {
        // Binding port 0 makes the system pick a free port; the try block closes the socket at
        // once so storescp can bind the same port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The AE title STORESCP must match the second field of the first remoteAes entry; output
        // and errors go to storescp.log, which the assertion on the file count prints when it
        // fails.
        Process storescp = new ProcessBuilder("storescp", "-aet", "STORESCP", "-od", received.toString(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File(received.toFile(), "storescp.log")).start();
        // This port is released and nothing binds it, so an association to it fails; that drives
        // the error-dialog path.
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        // Entries are separated by ';' and fields by '|' in the order label, AE title, host, port;
        // the first entry's label is the text later expected on the first submenu item.
        System.setProperty(DicomStorageSettings.PREFIX + "remoteAes", "Reading room|STORESCP|127.0.0.1|" + port
                + ";Closed|NOBODY|127.0.0.1|" + closed);
        // Both properties are set before the running viewer is fetched below.
        System.setProperty(OptionsManager.OPTIONS_FILE_PROPERTY, "stubs/options/MelvaVoOptions.properties");
        // The finally block clears only the destination property, stops storescp and waits up to 5
        // seconds for it to exit.
        try {
            ViewerSession session = RunningViewer.get().getSession();
            RunningViewer.waitFor(ViewerTaskManager::isInitialized, "the task manager");
            // A one-element array lets the lambda on the event thread hand the pane back to the
            // test thread.
            DicomSearchPane[] pane = new DicomSearchPane[1];
            SwingUtilities.invokeAndWait(() -> {
                pane[0] = new DicomSearchPane(session, null, DicomSearchFeature.createHandlers(session), List.of());
                // The search only starts here; its results arrive later, so the status text is
                // polled below.
                pane[0].search(DicomSearchPane.buildMatch("P1001"));
            });
            String done = DicomSearchPaneUtilities.SEARCH_DONE_STATUS.getStatus();
            // Polls every 50 ms for up to 20 seconds; the assertEquals after the loop turns a
            // timeout into a failure that shows the last status.
            long deadline = System.currentTimeMillis() + 20000;
            while (!done.equals(pane[0].getStatusText()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(done, pane[0].getStatusText());

            JMenuItem[] item = new JMenuItem[2];
            SwingUtilities.invokeAndWait(() -> {
                List<DataModel> rows = pane[0].getQueryResult().getResults();
                // setRowSelectionInterval(i, i) replaces the selection, so if several rows
                // matched, only the last would stay selected; the assertion expects exactly one
                // and prints all rows when it fails.
                for (int i = 0; i < pane[0].getTable().getRowCount(); i++) {
                    if (CT_SERIES.equals(DicomSearchPaneUtilities.getModelRow(pane[0].getTable(), i)
                            .getProperty(DicomAttribute.SeriesInstanceUID))) {
                        pane[0].getTable().setRowSelectionInterval(i, i);
                    }
                }
                assertEquals(1, pane[0].getSelectedRows().size(), String.valueOf(rows));
                // The series popup as the pane builds it, shown on the table, with Send To added.
                JPopupMenu popup = DicomSearchPaneUtilities.createSeriesPopupMenu(pane[0]::onMenuAction, false);
                popup.setInvoker(pane[0].getTable());
                // extendMenu must report that it added to a SERIES popup.
                assertTrue(new StoreScuExtender(session).extendMenu(DicomSearchMenuTypes.SERIES, new MinimalJPopupMenuAdaptor(popup)));
                // Firing popupMenuWillBecomeVisible on every listener runs what showing the popup
                // would, without putting it on screen; the submenu is expected to hold one item
                // per remoteAes entry after that.
                for (PopupMenuListener listener : popup.getPopupMenuListeners()) {
                    listener.popupMenuWillBecomeVisible(new PopupMenuEvent(popup));
                }
                // Send To is expected as the last component of the popup.
                JMenu sendTo = (JMenu) popup.getComponent(popup.getComponentCount() - 1);
                assertEquals(StoreScuExtender.SEND_TO_MENU_LABEL, sendTo.getText());
                assertEquals(2, sendTo.getItemCount());
                item[0] = sendTo.getItem(0);
                item[1] = sendTo.getItem(1);
            });
            assertNotNull(item[0]);
            assertEquals("Reading room", item[0].getText());
            // The click returns before the transfer ends, so the receiving folder is polled
            // afterwards.
            SwingUtilities.invokeAndWait(item[0]::doClick);

            List<String> stored = new ArrayList<>();
            deadline = System.currentTimeMillis() + 20000;
            // The folder is re-listed every 100 ms for up to 20 seconds; the list is cleared on
            // each pass so no file is counted twice.
            while (stored.size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
                stored.clear();
                for (File file : received.toFile().listFiles((dir, name) -> name.startsWith("CT."))) {
                    stored.add(file.getName());
                }
            }
            // A natural-order sort makes get(0) the same on every run, whatever order listFiles
            // returned.
            stored.sort(null);
            assertEquals(2, stored.size(), Files.readString(received.resolve("storescp.log")));
            assertTrue(stored.get(0).startsWith("CT."), stored.toString());
            // Both images of the series are reported as one row, in a queue that must hold exactly
            // one row at this point.
            RunningViewer.waitFor(() -> sendRows("1 series sent successfully", 1), "one completed Send To row");

            // A destination that does not answer: the user is told in an error dialog.
            SwingUtilities.invokeAndWait(item[1]::doClick);
            // The loop scans every window for a showing JDialog whose content pane starts with a
            // JOptionPane, which is how the option pane's dialogs are laid out; it does not break,
            // so the last match is kept.
            deadline = System.currentTimeMillis() + 20000;
            JDialog error = null;
            while (error == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                        error = (JDialog) window;
                    }
                }
            }
            assertNotNull(error, "error dialog shown");
            assertTrue(String.valueOf(((JOptionPane) error.getContentPane().getComponent(0)).getMessage())
                    .startsWith("The series could not be sent"));
            // The dialog is disposed on the event thread; the failed send must then show as a
            // second row that is also COMPLETED.
            SwingUtilities.invokeAndWait(error::dispose);
            RunningViewer.waitFor(() -> sendRows("1 series failed, 0 series sent", 2), "a row of the failed Send To");
        } finally {
            System.clearProperty(DicomStorageSettings.PREFIX + "remoteAes");
            storescp.destroy();
            storescp.waitFor(5, TimeUnit.SECONDS);
        }
    }

    /** Whether the Task Manager has the rows, all done, the last one with the description. */
    private static boolean sendRows(String lastDescription, int count) {
        // Counts every tracker in the Task Manager queue, so earlier rows from this run are
        // included: the second check expects 2. Every row must be COMPLETED, the failed send
        // included, and only the last row's description is compared.
        List<TaskTracker> rows = ViewerTaskManager.getWindow().getTaskQueue().getTrackers();
        return rows.size() == count && rows.stream().allMatch(row -> row.getProgressState() == ProgressState.COMPLETED)
                && lastDescription.equals(rows.get(count - 1).getDescription());
    }
}
