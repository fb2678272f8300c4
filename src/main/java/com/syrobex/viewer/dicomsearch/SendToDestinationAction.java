/*
 * actionPerformed takes the pane's selected rows, shows a progress dialog and the task window, and
 * runs send on a daemon thread whose outcome completes a TaskController; the dialog-hiding
 * listener on that controller reacts to it. send reduces the rows to distinct series, registers
 * one outgoing record per series, then fetches and stores each series in turn while updating its
 * record. seriesFiles supplies the files, either from the local repository or from a temporary
 * folder that the report loader fills.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ProgressDialog;
import MelvaVo.TaggedValue;

import Viewer.Load.ReportLoader;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.viewer.dicomstorage.LocalStorage;
import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StorageDestination;
import com.syrobex.viewer.dicomstorage.StoreScu;
import com.syrobex.viewer.dicomstorage.StoredSeries;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.taskmanagement.OutgoingSeriesLibrary;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * Sends the series selected in the DICOM search window to one destination (C-STORE), while a
 * progress dialog shows. Series kept in the local store are sent from there; others are first
 * downloaded from their archive into a temporary folder. Each series is listed as outgoing with
 * its state, and the task window shows the sending.
 */
class SendToDestinationAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final StoreScuExtender extender;
    private final StorageDestination destination;

    SendToDestinationAction(StoreScuExtender extender, StorageDestination destination) {
        super(destination.getDisplayName());
        this.extender = extender;
        this.destination = destination;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        DicomSearchPane pane = DicomSearchPaneUtilities.findDicomSearchPane(event);
        // When the event does not come from a DICOM search pane, nothing is shown or sent.
        if (pane == null) {
            return;
        }
        // The selection is read on the calling thread before the sender thread starts.
        final List<DataModel> rows = pane.getSelectedRows();
        final ProgressDialog dialog = extender.createProgressDialog();
        final TaskController.Settable<TaggedValue<Void, Void>> controller = new TaskController.Settable<>();
        // The worker's controller.set or setException is what triggers this listener.
        controller.addListener(new DialogHidingCallListener(dialog));
        dialog.setVisible(true);
        if (ViewerTaskManager.isInitialized()) {
            ViewerTaskManager.show();
        }
        Thread sender = new Thread(() -> {
            try {
                send(extender.getSession(), rows, destination, ProgressMeter.NULL_PROGRESS_METER);
                controller.set(null);
            } catch (IOException | RuntimeException e) {
                ViewerLog.error("Sending to " + destination + " failed", e);
                controller.setException(e);
            }
        }, "SendTo-" + destination.getAeTitle());
        sender.setDaemon(true);
        sender.start();
    }

    /** Sends the series of the rows (each series once), series after series. */
    static void send(ViewerSession session, List<DataModel> rows, StorageDestination destination, ProgressMeter meter) throws IOException {
        // Keyed by series UID, so duplicate rows collapse and first-appearance order is kept. Rows
        // A(s1), B(s2), C(s1) give s1, s2, with s1's study UID taken from C, the later row.
        Map<String, String> studyBySeries = new LinkedHashMap<>();
        for (DataModel row : rows) {
            String seriesUid = (String) row.getProperty(DicomAttribute.SeriesInstanceUID);
            // Rows without a series UID are skipped. The study UID stored with a series may be
            // null.
            if (seriesUid != null) {
                studyBySeries.put(seriesUid, (String) row.getProperty(DicomAttribute.StudyInstanceUID));
            }
        }
        // Only the last IOException is kept. A failing series does not stop the ones after it.
        IOException failure = null;
        // All series are queued first, so that the task window shows them as one sending.
        Map<String, MapDataModel> records = new LinkedHashMap<>();
        for (Map.Entry<String, String> series : studyBySeries.entrySet()) {
            MapDataModel record = OutgoingSeries.createRecord(series.getValue(), series.getKey(), destination);
            records.put(series.getKey(), record);
            OutgoingSeriesLibrary.getOutgoingSeriesLibrary().addOutgoingSeries(record);
        }
        for (Map.Entry<String, String> series : studyBySeries.entrySet()) {
            MapDataModel record = records.get(series.getKey());
            try {
                // Each record moves from importing to sending to sent, and to failed if fetching
                // or storing throws an IOException.
                OutgoingSeries.update(record, OutgoingSeries.IMPORTING);
                List<File> files = seriesFiles(session, series.getValue(), series.getKey());
                OutgoingSeries.update(record, OutgoingSeries.SENDING);
                new StoreScu(destination).send(files, meter);
                OutgoingSeries.update(record, OutgoingSeries.SENT);
            } catch (IOException e) {
                OutgoingSeries.update(record, OutgoingSeries.FAILED);
                failure = e;
            }
        }
        // Thrown only after every series has been tried. For example, if s1 fails and s2 is sent,
        // s2 ends sent and s1's exception reaches the caller.
        if (failure != null) {
            throw failure;
        }
    }

    private static List<File> seriesFiles(ViewerSession session, String studyUid, String seriesUid) throws IOException {
        // Series already in the local store are sent from their stored files, with no download.
        if (LocalStorage.containsSeries(studyUid, seriesUid)) {
            StoredSeries stored = SeriesRepository.getInstance().findSeries(studyUid, seriesUid);
            // Copied into a new list so the caller may change it.
            return new ArrayList<>(Arrays.asList(stored.getFiles()));
        }
        // Each downloaded series gets its own fresh temporary folder.
        File folder = Files.createTempDirectory("sendto-").toFile();
        folder.deleteOnExit();
        try {
            // The report loader writes the series into the folder; the identity function passes
            // each object on unchanged.
            ReportLoader.load(session, new SeriesLocation(studyUid, seriesUid), DicomObjectSupplierListProducerFactory.create(folder, object -> object), false);
        } catch (com.archimed.dicom.DicomException e) {
            // Wrapping the DicomException as an IOException lets send mark the series failed and
            // go on with the next one.
            throw new IOException("Cannot read series " + seriesUid, e);
        } finally {
            // Registered after the folder, so each file is deleted before the folder on exit.
            File[] loaded = folder.listFiles();
            // listFiles returns null when the folder cannot be listed, and then nothing is
            // registered.
            if (loaded != null) {
                for (File file : loaded) {
                    file.deleteOnExit();
                }
            }
        }
        // Only regular files are sent. An empty or unreadable folder raises an IOException, so the
        // series is marked failed.
        File[] files = folder.listFiles(File::isFile);
        if (files == null || files.length == 0) {
            throw new IOException("No files for series " + seriesUid);
        }
        // Sorted by pathname so the sending order is stable.
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }
}
