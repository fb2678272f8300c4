package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import com.syrobex.viewer.dicomstorage.DicomScpStatus;
import com.syrobex.viewer.dicomstorage.DicomStorageService;

/**
 * Starts the local DICOM storage listener once the viewer is up, on a thread of its own, so that
 * studies sent from DICOM nodes reach the local data source.
 */
public enum DicomScpStarter {
    INSTANCE;

    private Thread serverThread;

    /** Starts the listener thread, once; without an installed listener nothing is started. */
    public synchronized void spawnServerThread() {
        if (serverThread != null) {
            return;
        }
        if (!DicomScpStatus.isAvailable()) {
            ViewerLog.info("DicomScpProxy: DICOM storage listener not available, not started");
            return;
        }
        serverThread = new Thread(() -> {
            try {
                DicomStorageService.getInstance().startServer();
            } catch (Exception e) {
                ViewerLog.error("DicomScpProxy: the DICOM storage listener stopped", e);
            }
        }, "DicomScpServer");
        serverThread.setDaemon(true);
        serverThread.start();
        ViewerLog.info("DicomScpProxy: DICOM storage listener started");
    }

    public synchronized boolean isRunning() {
        return serverThread != null && serverThread.isAlive();
    }
}
