/*
 * Listener for a file load that reads the DICOM series header of the first loaded file and passes
 * it to a consumer given by the caller. An empty load does nothing, a failure to read the header
 * is logged and the consumer is not called, and load errors are ignored. PatientContextResolver
 * uses it to get a header when the study's header is not yet DICOM.
 */
package MelvaVo;

import static com.syrobex.lib.logging.DebugUtilities.printException;

import Viewer.Load.DicomHeaderLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.datasource.DataSourceFile;
import com.syrobex.viewer.mainframe.load.FileLoadListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

public class SeriesHeaderLoader implements FileLoadListener {

    private final ViewerSession session;
    private final Consumer<DicomSeriesHeader> headerConsumer;

    public SeriesHeaderLoader(final ViewerSession session, final Consumer<DicomSeriesHeader> headerConsumer) {
        this.session = session;
        this.headerConsumer = headerConsumer;
    }

    @Override
    public void onFilesLoaded(List<DataSourceFile> filesLoaded, List<DataSourceFile> filesAdded) {
        // Loads with no files produce no header, so the consumer is never called with nothing.
        if (filesLoaded.isEmpty()) {
            return;
        }

        DicomSeriesHeader h;
        try {
            // Only the first loaded file is read; one file is enough for the series header.
            h = DicomHeaderLoader.loadSeriesHeader(session, filesLoaded.get(0), DicomObjectSupplierListProducerFactory.create());
            headerConsumer.accept(h);
        } catch (DicomException | IOException e) {
            printException("An error occured while loading the dicom series header", e);
            return;
        }
    }

    @Override
    public void onLoadError(List<ExecutionException> errors) {
        // Load errors are ignored, so the consumer is not called either.
        return;

    }
}
