package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.integration.Integration;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Exports one PET or CT dataset shown in a viewing window to the fusion application's export
 * folder, as Part 10 files in a folder named by the series instance UID.
 */
class DatasetExporter {
    static final String EXPORT_FOLDER = "export";
    private static final String SECONDARY_CAPTURE_SOP_CLASS = "1.2.840.10008.5.1.4.1.1.7";
    private static final int ROWS = 466;
    private static final int COLUMNS = 467;

    private final ImageDataset dataset;

    DatasetExporter(ImageDataset dataset) {
        this.dataset = dataset;
    }

    /**
     * One exporter for each distinct dataset shown in the window that {@link #matches} accepts.
     */
    static ImmutableList<DatasetExporter> create(ViewingFrame frame, Integration integration, boolean filterSquares,
            boolean includeSecondaryCaptures) {
        Set<String> seriesUids = new LinkedHashSet<>();
        ImmutableList.Builder<DatasetExporter> exporters = ImmutableList.builder();
        for (SeriesView view : frame.getViewingArea().getPanes()) {
            ImageDataset set = view.getDataset();
            if (set != null && matches(set, integration, filterSquares, includeSecondaryCaptures)
                    && seriesUids.add(set.getSeriesInstanceUid())) {
                exporters.add(new DatasetExporter(set));
            }
        }
        return exporters.build();
    }

    /**
     * A dataset suits the fusion application when it is a loaded PET or CT series with images,
     * whose images are not secondary captures (unless asked for) and not square (when squares are
     * filtered out).
     */
    static boolean matches(ImageDataset set, Integration integration, boolean filterSquares, boolean includeSecondaryCaptures) {
        if (set.isPlaceholder() || set.hasError() || set.getImageIds().isEmpty()) {
            return false;
        }
        Modality modality = set.getModality();
        if (modality == null || !(Modality.PT.getModalityString().equals(modality.getModalityString())
                || Modality.CT.getModalityString().equals(modality.getModalityString()))) {
            return false;
        }
        SeriesHeader header = set.getSeriesHeader();
        if (header == null) {
            return false;
        }
        ImageId first = set.getImageIds().get(0);
        if (!includeSecondaryCaptures && SECONDARY_CAPTURE_SOP_CLASS.equals(header.getImageSopClassUid(first))) {
            return false;
        }
        if (filterSquares) {
            int rows = header.getElementValueInt(first, ROWS, -1);
            if (rows > 0 && rows == header.getElementValueInt(first, COLUMNS, -1)) {
                return false;
            }
        }
        return true;
    }

    ImageDataset getDataset() {
        return dataset;
    }

    /** The folder, below the work folder, that receives this dataset's files. */
    File getExportDirectory(File workDir) {
        return new File(new File(workDir, EXPORT_FOLDER), dataset.getSeriesInstanceUid());
    }

    /**
     * Starts writing the dataset's series below the work folder.
     *
     * @return the pending write
     */
    List<Future<?>> export(File workDir, ViewerSession session) throws IOException {
        SeriesHeader header = dataset.getSeriesHeader();
        if (!(header instanceof DicomObjectProvider)) {
            throw new IOException("The DICOM objects of series " + dataset.getSeriesInstanceUid() + " are not loaded");
        }
        final DicomObjectProvider provider = (DicomObjectProvider) header;
        final File directory = getExportDirectory(workDir);
        Future<?> future = ThreadCache.getUnderlyingThreadCache().submit(() -> {
            int count = DicomSeriesExporter.export(dataset.getSeries(), provider, directory);
            FusionLog.log(count + " images of series " + dataset.getSeriesInstanceUid() + " exported to " + directory);
            return null;
        });
        return Collections.singletonList(future);
    }
}
