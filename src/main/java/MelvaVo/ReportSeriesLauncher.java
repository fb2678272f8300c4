/*
 * Load handler that does not display document series: it extracts their PDFs and opens them with a
 * URL launcher. load keeps only study entries whose series modality is DOC and starts a background
 * SeriesSearch, whose results go to DocumentSearchHandler. The package-level factories supply
 * three pieces. One is the callable that loads found series and extracts their PDFs. Another is
 * the listener that opens the extracted reports. The last is the task that launches each file.
 * prefetch does nothing.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Load.ReportLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SearchResultSeriesHeader;
import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.viewer.datasource.DataSourceEntry;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.SeriesLoadHandler;
import com.syrobex.viewer.dicomsearch.SeriesSearch;
import com.syrobex.viewer.dicomsearch.SeriesSearchListener;
import com.syrobex.viewer.intelepacs.PacsSeriesSource;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ReportSeriesLauncher implements SeriesLoadHandler, FrameElement {

    /**
     * Static, so the filter is built once when the class loads and shared by every instance.
     */
    private static Predicate<DataModel> docSeriesFilter = createDocFilter();
    
    @Override
    public Cancellable prefetch(ViewingFrame source, List<DataModel> studyValues, List<DataSourceEntry> seriesModels) {
        // NULL_INSTANCE gives callers a cancellable with nothing behind it to cancel.
        return Cancellable.NULL_INSTANCE;
    }

    @Override
    public Cancellable load(ViewingFrame source, LoadRequestType loadMode, List<DataModel> studyValues, List<DataSourceEntry> seriesModels) {
        // Example: study entries with series modalities DOC and CT leave only the DOC entry for
        // the search.
        List<DataModel> docSeries = studyValues
                                        .stream()
                                        .filter(docSeriesFilter)
                                        .collect(Collectors.toList());

        return searchDocSeries(docSeries, source.getSession());
    }
    

    private static Cancellable searchDocSeries(List<DataModel> docSeries, ViewerSession session) {
        SeriesSearch searchWorker = new SeriesSearch(docSeries, createSearchListener(session));
        // The search is started before it is returned, and the caller can cancel it through the
        // returned object.
        searchWorker.start();
        return searchWorker;
    }

    private static SeriesSearchListener createSearchListener(ViewerSession session) {
        return new DocumentSearchHandler(session);
    }

    static Callable<ImmutableList<File>> createDocumentLoader(ViewerSession session, Collection<?> foundSeries) {
        // Nothing is loaded until the callable runs; the result is one list of PDF files from all
        // accepted sources, in iteration order.
        return () -> {
            ImmutableList.Builder<File> builder = ImmutableList.builder();
            for (Object sources : foundSeries) {
                // Only found series, local and PACS sources are read; other source types are
                // skipped without notice.
                if (sources instanceof LoadedSeries || sources instanceof LocalSeriesSource || sources instanceof PacsSeriesSource) {
                    builder.addAll(loadReportFiles(sources, session));
                }
            }
            return builder.build();
        };
    }

    static CallListener<ImmutableList<File>> createCompletionListener(CompositeCancellable compositeCancellable) {
        return new ExtractedReportsOpener(compositeCancellable);
    }

    static Callable<Void> createLaunchTask(ImmutableList<File> reports) {
        return () -> {
            // Reports open in list order; if one launch throws, the remaining reports are not
            // opened and the exception leaves call.
            for (File report : reports) {
                launchFile(report);
            }
            return null;
        };
    }
    
    private static ImmutableList<File> loadReportFiles(Object sources, ViewerSession session) throws IOException {
        try {
            List<DicomObjectSupplier> loaded = ReportLoader.load(session, sources, null, DicomObjectSupplierListProducerFactory.create());
            ImmutableList.Builder<File> builder = ImmutableList.builder();
            for (DicomObjectSupplier supplier : loaded) {
                // Each loaded object is checked on its own; objects that are not encapsulated PDFs
                // give an empty result and are skipped.
                Optional<File> pdf = DicomReportExtractor.extractPdfFromDicom(supplier.get());
                if (pdf.isPresent()) {
                    builder.add(pdf.get());
                }
            }
            return builder.build();
        } catch (DicomException dicomError) {
            // DicomException is wrapped in IOException, so callers of the loader see a single
            // checked exception type.
            throw new IOException(dicomError);
        }
    }

    private static void launchFile(File tempFile) throws IOException, MalformedURLException {
        // The file is turned into a file URL, and its name serves as the launch name.
        new UrlLauncher(tempFile.toURI().toURL(), tempFile.getName(), true).launch();
    }

    private static Predicate<DataModel> createDocFilter() {
        return model -> {
            SearchResultSeriesHeader h = new SearchResultSeriesHeader(model);
            String seriesModality = h.getSeriesModality();
            // The comparison is exact and case-sensitive, so a null or lowercase modality is
            // excluded.
            return DicomReportWriter.MODALITY_DOC.equals(seriesModality);
        };
    }
}
