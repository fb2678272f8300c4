package com.syrobex.viewer.patientsearch.client.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import MelvaVo.SeriesRow;
import MelvaVo.StudyResultEntry;

import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.syrobex.viewer.dicomsearch.ArchiveSessionFixture;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PACS series query of a logged-in session against the archive stand-in: the exact series
 * asked for, or every series of their studies (order A1001: two CT series and its report), come back as one study entry per study built by
 * SeriesQueryResultBuilder; a session the archive does not know gets the request's failure.
 */
@Timeout(60)
class BaseRelatedSeriesRequestTest {
    private static final String CT_SERIES_1 = "2.25.310254319720831477799821889859465764687";
    private static final String CT_SERIES_2 = "2.25.329886683693947418579684782936055914812";
    private static final String CT_STUDY = "2.25.70571912114256665541492108750107835126";
    /** The study's PDF report (stubs/archive-data/dicom/report.dump). */
    private static final String REPORT_SERIES = "2.25.9283797502862725924376024977065942210";

    @TempDir
    Path archive;

    @Test
    void seriesQueryGivesStudyEntriesWithTheirSeries() throws Exception {
        try (ArchiveSessionFixture fixture = new ArchiveSessionFixture(archive)) {
            ViewerSession session = fixture.start().login("ann", "secret");

            SeriesUidSearch exact = new SeriesUidSearch(session.getSearchSession(), Arrays.asList(CT_SERIES_1));
            exact.execute();
            assertEquals(1, exact.getStudies().size());
            StudyResultEntry study = exact.getStudies().get(0);
            assertEquals("P1001", study.getAttribute("PatID"));
            assertEquals("DOE^JANE", study.getAttribute("PName"));
            assertEquals(CT_STUDY, study.getAttribute("StuInsUID"));
            assertEquals("A1001", study.getAttribute("AccNum"));
            assertEquals("1", study.getAttribute("Ser%"));
            assertEquals(CT_SERIES_1, exact.getResults().get(0).getAttribute("SerInsUID"));
            assertEquals("2", exact.getResults().get(0).getAttribute("Image%"));

            BaseRelatedSeriesRequest related = new BaseRelatedSeriesRequest(session.getSearchSession(),
                    Arrays.asList(CT_SERIES_1), false, ViewerLog.getLogger()) { };
            related.execute();
            assertEquals(1, related.getStudies().size());
            assertEquals("3", related.getStudies().get(0).getAttribute("Ser%"));
            assertEquals("CT\\DOC", related.getStudies().get(0).getAttribute("Mod"));
            List<Object> seriesUids = new ArrayList<>();
            for (SeriesRow series : related.getResults()) {
                seriesUids.add(series.getAttribute("SerInsUID"));
            }
            seriesUids.sort(null);
            assertEquals(Arrays.asList(CT_SERIES_1, CT_SERIES_2, REPORT_SERIES), seriesUids);

            // A session id the archive does not know: the request reports the search failed.
            session.setSessionId("not-a-session");
            Exception failed = assertThrows(Exception.class,
                    () -> new SeriesUidSearch(session.getSearchSession(), Arrays.asList(CT_SERIES_1)).execute());
            assertEquals("Search failed: Access to these results is restricted", failed.getMessage());
        }
    }
}
