/*
 * Brings up the local DICOM store the way start-up does, with its home folder and port set through
 * system properties. It then builds a small CT image with dcmtk's dump2dcm, sends it with
 * storescu, and checks the stored series, its file and folder, and what the registered listener
 * heard. The finally block undoes the server, listener and properties for later tests in the same
 * JVM.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Preferences.DataDirConfig;

import com.syrobex.viewer.dicomstorage.DicomStorageService;
import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StorageConfiguration;
import com.syrobex.viewer.dicomstorage.StorageInitializer;
import com.syrobex.viewer.dicomstorage.StorageLocations;
import com.syrobex.viewer.dicomstorage.StoredSeries;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the local DICOM listener as start-up does and sends it a CT image with dcmtk's storescu:
 * the image lands in its study/series folder of the local store, in the data folder datadir.config
 * names, and the store's listeners hear of it.
 */
@Timeout(60)
class DicomScpStarterStoreTest {

    @TempDir
    Path home;

    @Test
    void incomingCStoreIsKeptInTheLocalStore() throws Exception {
        // Binding port 0 gets a free port from the system; the socket is closed at once so the
        // store's listener can bind that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty(StorageLocations.HOME_PROPERTY, home.toString());
        System.setProperty(StorageConfiguration.PORT_PROPERTY, String.valueOf(port));
        StorageConfiguration.getInstance().setEnabled(true);
        StorageInitializer.initialize();
        // With a CopyOnWriteArrayList, adds and the later reads need no locking even if the store
        // calls the listener from another thread.
        CopyOnWriteArrayList<StoredSeries> heard = new CopyOnWriteArrayList<>();
        Consumer<StoredSeries> listener = heard::add;
        SeriesRepository.getInstance().addListener(listener);

        // The dump gives the CT storage SOP class, the image, study and series UIDs, the modality,
        // the patient ID and a 2 by 2 image size; findSeries below looks up the study and series
        // UIDs, and the image UID names the stored file.
        Path dump = Files.writeString(home.resolve("ct.dump"), String.join("\n",
                "(0008,0016) UI =CTImageStorage", "(0008,0018) UI [1.2.826.0.1.99.3.1]",
                "(0008,0060) CS [CT]", "(0010,0020) LO [PAT1]", "(0020,000d) UI [1.2.826.0.1.99.1]",
                "(0020,000e) UI [1.2.826.0.1.99.2]", "(0028,0010) US 2", "(0028,0011) US 2", ""));
        Path file = home.resolve("ct.dcm");
        run("dump2dcm", "--write-file", dump.toString(), file.toString());

        DicomScpStarter.INSTANCE.spawnServerThread();
        try {
            long deadline = System.currentTimeMillis() + 10000;
            // The test polls for up to 10 seconds until the listener reports the chosen port; past
            // the deadline it sends anyway.
            while (DicomStorageService.getInstance().getLocalPort() != port && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            run("storescu", "-aet", "MODALITY", "-aec", "MELVAVO", "127.0.0.1", String.valueOf(port), file.toString());

            StoredSeries series = SeriesRepository.getInstance().findSeries("1.2.826.0.1.99.1", "1.2.826.0.1.99.2");
            assertEquals(1, series.getInstanceCount());
            assertEquals("PAT1", series.getPatientId());
            assertTrue(Files.isRegularFile(series.getDirectory().toPath().resolve("1.2.826.0.1.99.3.1.dcm")));
            // The store is in the data folder that the program's settings (datadir.config) name, not in the home folder.
            assertTrue(series.getDirectory().getAbsoluteFile().toPath().startsWith(
                    DataDirConfig.getInstance().getDataDirectory().getAbsoluteFile().toPath()), series.getDirectory().toString());
            assertEquals(1, heard.size());
            assertEquals("1.2.826.0.1.99.2", heard.get(0).getSeriesInstanceUid());
        } finally {
            DicomStorageService.getInstance().stopServer();
            SeriesRepository.getInstance().removeListener(listener);
            System.clearProperty(StorageLocations.HOME_PROPERTY);
            System.clearProperty(StorageConfiguration.PORT_PROPERTY);
        }
    }

    private static void run(String... command) throws Exception {
        // The output is read to its end before waitFor, so a process that writes a lot cannot
        // stall on a full pipe; that output becomes the message when the exit code is not zero.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), output);
    }
}
