/*
 * Works against the running viewer's session and its default data source. The first test searches
 * a study by UID and loads it in the current window. It waits until both series hold fetched DICOM
 * objects, then has StudyRetriever write them through a fetcher backed by
 * SeriesPrefetcher.loadSeriesHeader. It checks the folder layout and each file's study UID. The
 * second test removes those series from the registry and empties their cache folders, runs a
 * SeriesSearch with a SeriesPrefetcher, and waits for the .dcm files in each series folder.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import FileUtilities.FileOperations;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.dicomsearch.SeriesSearch;
import com.syrobex.viewer.dicomstorage.DicomStorageManager;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.window.RunningViewer;

/**
 * Study retrieval to disk as the MiradaXD launch does it: the series of a study loaded in the
 * started program are fetched again from the stand-in archive and written as Part 10 files into
 * one folder per study; the temporary fetch folders are gone afterwards. A prefetch following a
 * series search writes each series into its study and series folder of the local cache.
 */
class StudyRetrieverTest {

    private static final String STUDY = "2.25.70571912114256665541492108750107835126";
    private static final String SERIES_1 = "2.25.310254319720831477799821889859465764687";
    private static final String SERIES_2 = "2.25.329886683693947418579684782936055914812";

    @TempDir
    Path out;

    @Test
    void studySeriesAreWrittenAsDicomFilesIntoTheStudyFolder() throws Exception {
        ViewerSession session = RunningViewer.get().getSession();
        ImmutableList<DataModel> models = LoaderUtilities.searchModels(LoaderUtilities.buildStudyMatch(STUDY),
                ImmutableList.of(session.getDefaultDataSource()), CallListener.<ImmutableList<DataModel>>builder().build()).get();
        // The load is requested on the event thread through invokeAndWait, but fetching goes on
        // afterwards, so the next line polls.
        SwingUtilities.invokeAndWait(() -> LoaderUtilities.createSessionListener(session).load(models, LoadRequestType.LOAD_IN_CURRENT));
        RunningViewer.waitFor(() -> isFetched(session, SERIES_1) && isFetched(session, SERIES_2), "the study's series loaded");
        Set<LoadedSeries> study = ImmutableSet.of(session.getStudyInfoRegistry().findSeries(SERIES_1),
                session.getStudyInfoRegistry().findSeries(SERIES_2));

        // Each series is fetched by handing it, the session and the output StudyRetriever passes
        // to SeriesPrefetcher.loadSeriesHeader.
        StudyFetcher fetcher = (series, output) -> SeriesPrefetcher.loadSeriesHeader(series, session, output);
        Set<File> folders = StudyRetriever.retrieveStudies(study, MiradaXDLauncher.SUPPORTED_STUDY_FILTER, fetcher, out.toFile());

        File studyFolder = out.resolve(STUDY).toFile();
        // A single study yields a single folder, named by its study UID, directly under the output
        // root.
        assertEquals(ImmutableSet.of(studyFolder), folders);
        Set<String> expected = new HashSet<>();
        for (LoadedSeries series : study) {
            // Expected names are the SOP instance UIDs of both series' images with .dcm appended;
            // for example, an instance 1.2.3 becomes 1.2.3.dcm.
            for (String sop : series.getSeriesHeader().getImageSopInstances()) {
                expected.add(sop + ".dcm");
            }
        }
        Set<String> written = new HashSet<>();
        for (File file : studyFolder.listFiles()) {
            written.add(file.getName());
            DicomObject object = new DicomObject();
            try (InputStream in = new FileInputStream(file)) {
                object.read(in, false);
            }
            // Each written file must parse as a DICOM object whose element 425, once trimmed,
            // equals the study UID.
            assertEquals(STUDY, object.getS(425).trim());
        }
        assertEquals(expected, written);
        // The temporary fetch folders under the output must be gone, leaving the study folder as
        // the only entry.
        assertEquals(1, out.toFile().list().length, "only the study folder is left: " + String.join(", ", out.toFile().list()));
    }

    @Test
    void prefetchOfASearchWritesEachSeriesIntoItsStudyAndSeriesFolder() throws Exception {
        ViewerSession session = RunningViewer.get().getSession();
        // Series an earlier test loaded are forgotten, so the prefetch starts from the search rows.
        for (String uid : new String[] {SERIES_1, SERIES_2}) {
            LoadedSeries known = session.getStudyInfoRegistry().findSeries(uid);
            if (known != null) {
                session.getStudyInfoRegistry().remove(known);
            }
        }
        // The prefetch writes under the storage root as root/study/series; emptying both series
        // folders first makes the counts below start at zero.
        File root = DicomStorageManager.getInstance().getRootDirectory();
        File series1 = new File(new File(root, STUDY), SERIES_1);
        File series2 = new File(new File(root, STUDY), SERIES_2);
        FileOperations.removeDirectoryContents(series1);
        FileOperations.removeDirectoryContents(series2);
        ImmutableList<DataModel> rows = LoaderUtilities.searchModels(LoaderUtilities.buildStudyMatch(STUDY),
                ImmutableList.of(session.getDefaultDataSource()), CallListener.<ImmutableList<DataModel>>builder().build()).get();

        new SeriesSearch(rows, new SeriesPrefetcher("P1001", "A1001", Predicates.alwaysTrue(), Predicates.alwaysTrue(), session)).start();

        RunningViewer.waitFor(() -> count(series1) == 2 && count(series2) == 1, "the series written under " + root);
    }

    /** Whether the session's series holds its fetched DICOM objects (not just a search row). */
    private static boolean isFetched(ViewerSession session, String seriesUid) {
        LoadedSeries series = session.getStudyInfoRegistry().findSeries(seriesUid);
        return series != null && series.getSeriesHeader() instanceof DicomObjectProvider;
    }

    private static int count(File folder) {
        String[] names = folder.list((dir, name) -> name.endsWith(".dcm"));
        // list returns null when the folder does not exist yet, which counts as zero files.
        return names == null ? 0 : names.length;
    }
}
