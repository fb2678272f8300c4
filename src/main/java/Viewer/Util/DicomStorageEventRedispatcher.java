package Viewer.Util;

import Viewer.Event.NewDataEvent;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StoredSeries;

import java.awt.EventQueue;

/**
 * Passes the local DICOM store's news on to the open sessions: each series the store receives is
 * fired to every session, on the event thread, as a {@link NewDataEvent} whose source is the
 * stored series.
 */
public final class DicomStorageEventRedispatcher {

    private static boolean initialized;

    private DicomStorageEventRedispatcher() {
    }

    /** Starts listening to the local store; later calls do nothing. */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        SeriesRepository.getInstance().addListener(DicomStorageEventRedispatcher::seriesStored);
    }

    static void seriesStored(final StoredSeries series) {
        EventQueue.invokeLater(() -> {
            for (ViewerSession session : SessionManager.getInstance().getSessions()) {
                session.fireEvent(new NewDataEvent(series));
            }
        });
    }
}
