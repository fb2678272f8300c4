package com.syrobex.viewer.mainframe.load;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.tools.lib.concurrent.CallListener;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Image loading in the started program: a study is searched on the session's data source and its
 * series loaded as the worklist loads an order; the series reach the session with their images
 * (pixel data included) fetched from the stand-in archive.
 */
class LoaderUtilitiesLoadTest {

    private static final String STUDY = "2.25.70571912114256665541492108750107835126";
    private static final String SERIES_1 = "2.25.310254319720831477799821889859465764687";
    private static final String SERIES_2 = "2.25.329886683693947418579684782936055914812";

    @Test
    void searchedStudyLoadsItsSeriesWithTheirPixels() throws Exception {
        ViewerSession session = RunningViewer.get().getSession();
        // Series an earlier test loaded are forgotten, so these are loaded here.
        for (String uid : new String[] {SERIES_1, SERIES_2}) {
            LoadedSeries known = session.getStudyInfoRegistry().findSeries(uid);
            if (known != null) {
                session.getStudyInfoRegistry().remove(known);
            }
        }
        ImmutableList<DataModel> models = LoaderUtilities.searchModels(LoaderUtilities.buildStudyMatch(STUDY),
                ImmutableList.of(session.getDefaultDataSource()), CallListener.<ImmutableList<DataModel>>builder().build()).get();

        SwingUtilities.invokeAndWait(() -> LoaderUtilities.createSessionListener(session).load(models, LoadRequestType.LOAD_IN_CURRENT));
        RunningViewer.waitFor(() -> imageCount(session, SERIES_1) == 2 && imageCount(session, SERIES_2) == 1,
                "both series loaded with their images");

        LoadedSeries first = session.getStudyInfoRegistry().findSeries(SERIES_1);
        String sop = first.getSeriesHeader().getImageSopInstances().iterator().next();
        DicomObject image = ((DicomObjectProvider) first.getSeriesHeader()).getDicomObjectByUid(sop);
        assertNotNull(image.get_ge(0x7fe0, 0x0010), "pixel data of " + sop);
    }

    /** The images of the series as fetched (its header holds the DICOM objects), else -1. */
    private static int imageCount(ViewerSession session, String seriesUid) {
        LoadedSeries series = session.getStudyInfoRegistry().findSeries(seriesUid);
        return series == null || !(series.getSeriesHeader() instanceof DicomObjectProvider) ? -1 : series.getImageCount();
    }
}
