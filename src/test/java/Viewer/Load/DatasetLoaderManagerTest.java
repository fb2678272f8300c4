package Viewer.Load;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.SeriesInfo;
import com.syrobex.viewer.datasource.SeriesReference;

import java.net.URL;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DatasetLoaderManagerTest {

    @Test
    void locatedSeriesThatCannotBeReadIsReportedAsOpenFailure() throws Exception {
        // No archive answers on this port, so the located series cannot be retrieved.
        ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:9/"), false);
        DatasetLoaderManager loader = session.getDatasetLoaderManager();
        CompletableFuture<String> failed = new CompletableFuture<>();
        loader.addListener(new LoadListener() {
            public void seriesOpen(LoadedSeries series) {
                failed.complete("open " + series.getSeriesUid());
            }

            public void seriesOpenFailure(LocalizedMessage errorMessage, SeriesReference source) {
                failed.complete(source.getSeriesKey());
            }

            public void seriesOpenWithoutImages(LocalizedMessage errorMessage, SeriesReference source) {
                failed.complete("no images " + source.getSeriesKey());
            }

            public void seriesReloadFailure(LocalizedMessage errorMessage, LoadedSeries series) {
                failed.complete("reload " + series.getSeriesUid());
            }

            public void loaderHasShutdown() {
            }
        });

        loader.load(Collections.singletonList(new SeriesInfo("2.25.901", "2.25.902", null)));

        assertEquals("2.25.902", failed.get(20, TimeUnit.SECONDS));
    }
}
