/*
 * Starts a wavelet image server on a free loopback port and rewrites the session's control file to
 * point at that port. It then loads one study into the current window and asks the active window's
 * inspector cache for the inspectors of one of its series. The series is first awaited in the
 * study registry, because the load goes on after the Swing call returns. The server is started
 * before the control file is swapped and is stopped in finally, so it is stopped even when an
 * assertion fails.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import standin.wavelet.WaveletServer;
import testsupport.window.RunningViewer;

/**
 * The dataset-inspector prefetch of a viewing window in the started program: series loaded from
 * the stand-in archive get their inspectors from the series headers the image server (the
 * wavelet stand-in, on the port the control file's waveletServerPort names) answers.
 */
class DatasetInspectorCacheTest {

    /**
     * The study that is searched for and the series whose inspectors are checked; each inspector
     * header must name this study.
     */
    private static final String STUDY = "2.25.70571912114256665541492108750107835126";
    private static final String SERIES = "2.25.310254319720831477799821889859465764687";

    @Test
    void loadedSeriesGetInspectorsFromTheImageServer() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewerSession session = viewer.getSession();
        // Port 0 lets the operating system pick a free port, which getPort() reads back when the
        // control file is rewritten; the server serves from the same data folder the viewer uses.
        WaveletServer wavelet = new WaveletServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), viewer.getData());
        wavelet.start();
        try {
            // The port is swapped by plain text replacement, so if the file lacks exactly
            // "waveletServerPort=5020" nothing changes and the session keeps the port the file
            // already names.
            String controlFile = new String(Files.readAllBytes(viewer.getData().resolve("control-file.txt")), "UTF-8");
            session.setControlFile(ControlFile.parse(controlFile.replace("waveletServerPort=5020", "waveletServerPort=" + wavelet.getPort())));

            // searchModels returns a future, and get() blocks this thread until the search of the
            // default data source ends; the listener built here adds no handling of its own.
            ImmutableList<DataModel> models = LoaderUtilities.searchModels(LoaderUtilities.buildStudyMatch(STUDY),
                    ImmutableList.of(session.getDefaultDataSource()), CallListener.<ImmutableList<DataModel>>builder().build()).get();
            // The load is issued on the event thread, but the series can still be arriving when
            // invokeAndWait returns, hence the poll that follows.
            SwingUtilities.invokeAndWait(() -> LoaderUtilities.createSessionListener(session).load(models, LoadRequestType.LOAD_IN_CURRENT));
            // Polls for both the registry entry and a DicomObjectProvider header; findSeries is
            // called in each part because it gives null until the series is registered.
            RunningViewer.waitFor(() -> session.getStudyInfoRegistry().findSeries(SERIES) != null
                    && session.getStudyInfoRegistry().findSeries(SERIES).getSeriesHeader() instanceof DicomObjectProvider,
                    "the series loaded");
            LoadedSeries series = session.getStudyInfoRegistry().findSeries(SERIES);

            // The cache is taken from the active mainframe's layout data context, the window the
            // load above went into.
            DatasetInspectorCache cache = session.getActiveMainframe().getLayoutState().getDataContext().getInspectorCache();
            // The synchronous fetch, bounded at 10 000 ms, makes sure the inspectors are present
            // before getInspectors reads them.
            cache.fetchInspectorsSync(ImmutableList.of(series), 10_000);

            List<DatasetInspector> inspectors = cache.getInspectors(series);
            // Two inspectors are expected; the first image id of each maps to a SOP instance UID,
            // and these must cover every SOP instance of the loaded series header.
            assertEquals(2, inspectors.size());
            Set<String> sops = new HashSet<>();
            for (DatasetInspector inspector : inspectors) {
                assertEquals(STUDY, inspector.getSeriesHeader().getStudyInstanceUid());
                sops.add(inspector.getSeriesHeader().getImageSopInstanceUid(inspector.getImageIds().get(0)));
            }
            assertTrue(sops.containsAll(series.getSeriesHeader().getImageSopInstances()), sops.toString());
        } finally {
            wavelet.stop();
        }
    }
}
