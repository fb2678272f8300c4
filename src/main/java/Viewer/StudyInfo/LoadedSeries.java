package Viewer.StudyInfo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Layout.StudyTimelineEntry;

import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.datamodels.worklist.OpaqueStudyId;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A series loaded (or being loaded) in the viewer: its header, the image datasets built from it,
 * where it came from, and its life-cycle state. Users take a reference with {@link #prepare()} and
 * give it back with {@link #release()}; {@link #open()} and {@link #close()} mark it displayed.
 */
public class LoadedSeries extends Series {
    /** Instances a local store must hold before the series counts as stored locally. */
    private static final int DEFAULT_LOCAL_THRESHOLD = 1;

    private final DataSource dataSource;
    private final List<ImageDataset> datasets = new CopyOnWriteArrayList<ImageDataset>();
    private final List<LoadableSeries> files = new CopyOnWriteArrayList<LoadableSeries>();
    private final AtomicInteger references = new AtomicInteger();
    private final AtomicInteger openCount = new AtomicInteger();
    private volatile boolean opened;
    private volatile boolean closed;
    private volatile int loadedImageCount;
    private volatile ReformatMode reformatMode = ReformatMode.NONE;
    private volatile int priorityRank;
    private volatile SliceDisplayState sliceDisplayState;
    private volatile SeriesType seriesType;
    private volatile SeriesLocation source;

    public LoadedSeries(SeriesHeader header, Study study, DataSource dataSource) {
        super(header, study);
        this.dataSource = dataSource;
        // The datasets are made before the study shows the series to other threads.
        rebuildDatasets();
        study.addSeries(this);
    }

    /** Replaces the header (for example after more instances arrived) and rebuilds the datasets. */
    public synchronized void updateHeader(SeriesHeader header) {
        setHeader(header);
        rebuildDatasets();
    }

    private synchronized void rebuildDatasets() {
        // The new dataset goes in before the old ones leave, so a reader never finds the list empty.
        List<ImageDataset> previous = new ArrayList<ImageDataset>(datasets);
        if (getHeader().getNumberOfImages() > 0) {
            datasets.add(0, new ImageDataset(this, getHeader(), getHeader().getImageIds()));
        }
        datasets.removeAll(previous);
        for (ImageDataset old : previous) {
            old.close();
        }
    }

    /**
     * Adds a dataset made from the series' objects elsewhere (the key images of key image notes);
     * a new header drops it.
     */
    public void addDataset(ImageDataset dataset) {
        datasets.add(dataset);
    }

    /** Re-reads the header's image list, keeping the series identity. */
    public void refresh() {
        rebuildDatasets();
    }

    public void attachFile(LoadableSeries file) {
        files.add(file);
    }

    public List<LoadableSeries> getFiles() {
        return new ArrayList<LoadableSeries>(files);
    }

    public void prepare() {
        references.incrementAndGet();
    }

    public void release() {
        references.updateAndGet(n -> Math.max(0, n - 1));
    }

    public void open() {
        openCount.incrementAndGet();
        closed = false;
    }

    public void close() {
        if (openCount.updateAndGet(n -> Math.max(0, n - 1)) == 0) {
            closed = true;
            for (ImageDataset dataset : datasets) {
                dataset.close();
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void markOpened() {
        opened = true;
    }

    public boolean isOpened() {
        return opened;
    }

    /** True once the header is known and holds its objects. */
    public boolean isInitialized() {
        return getHeader() != null;
    }

    /** True when the header holds objects (images, or other objects for non-image series). */
    public boolean isLoaded() {
        // A header that replaced another lists its images before updateHeader has made their
        // dataset: until then the series is not loaded.
        SeriesHeader header = getHeader();
        return !header.getImageSopInstances().isEmpty() && (header.getNumberOfImages() == 0 || !datasets.isEmpty());
    }

    public void setLoadedImageCount(int loadedImageCount) {
        this.loadedImageCount = loadedImageCount;
    }

    public int getLoadedImageCount() {
        return loadedImageCount;
    }

    public int getImageCount() {
        return getHeader().getNumberOfImages();
    }

    public int getDatasetCount() {
        return datasets.size();
    }

    public ImageDataset getDataset(int index) {
        return datasets.get(index);
    }

    /** The dataset holding the image, or null. */
    public ImageDataset findImage(ImageId imageId) {
        if (imageId == null) {
            return null;
        }
        for (ImageDataset dataset : datasets) {
            if (dataset.getImageIds().contains(imageId)) {
                return dataset;
            }
        }
        return null;
    }

    /** Id of the image with the SOP Instance UID and frame (-1 or 0 for single-frame objects). */
    public ImageId createImageId(String sopInstanceUid, int frameNumber) {
        ImageId id = getHeader().findImageId(sopInstanceUid, frameNumber);
        return id != null ? id : getHeader().findImageId(sopInstanceUid, -1);
    }

    public SeriesHeader getSeriesHeader() {
        return getHeader();
    }

    public SeriesHeader getImageAttributes() {
        return getHeader();
    }

    /** Where the series' images are fetched from (archive host, local store), or null. */
    public SeriesLocation getSource() {
        return source;
    }

    public void setSource(SeriesLocation source) {
        this.source = source;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataSource getDataSourceInfo() {
        return dataSource;
    }

    public SeriesIdentifier getIdentifier() {
        return new SeriesIdentifier(getStudyUid(), getSeriesUid());
    }

    public SeriesIdentifier getIdentity() {
        return getIdentifier();
    }

    public SeriesInfo getSeriesInfo() {
        return SeriesInfo.of(getHeader());
    }

    /** Key the loaders use for this series: its Series Instance UID. */
    public String getSeriesKey() {
        return getSeriesUid();
    }

    public int getLocalThreshold() {
        return Math.max(DEFAULT_LOCAL_THRESHOLD, getHeader().getImageSopInstances().size());
    }

    public Modality getModality() {
        return Modality.getInstance(getHeader().getSeriesModality());
    }

    public String getModalityName() {
        return getHeader().getSeriesModality();
    }

    public String getSeriesNumber() {
        return getHeader().getSeriesNumber();
    }

    public String getDescription() {
        return getSeriesName();
    }

    /** Modality, number and description, e.g. "CT 3 Chest". */
    public String getSeriesName() {
        return (getModalityName() + " " + getSeriesNumber() + " " + getSeriesDescription()).trim();
    }

    /** The type set for the series, else the one its header names (key images for a PR series of key image notes). */
    public SeriesType getSeriesType() {
        return seriesType != null ? seriesType : AbstractSeriesElements.resolveSeriesType(getHeader(), null);
    }

    public void setSeriesType(SeriesType seriesType) {
        this.seriesType = seriesType;
    }

    public Study getParentStudy() {
        return getStudy();
    }

    public OpaqueStudyId getStudyId() {
        return OpaqueStudyId.of(getStudyUid());
    }

    public OrderId getOrderId() {
        return getStudy().getOrderId();
    }

    public StudyTimelineEntry getTimelineEntry() {
        return new StudyTimelineEntry(getStudy());
    }

    public ReformatMode getReformatMode() {
        return reformatMode;
    }

    public void setReformatMode(ReformatMode reformatMode) {
        this.reformatMode = reformatMode;
    }

    public int getPriorityRank() {
        return priorityRank;
    }

    public void setPriorityRank(int priorityRank) {
        this.priorityRank = priorityRank;
    }

    public SliceDisplayState getSliceDisplayState() {
        return sliceDisplayState;
    }

    public void setSliceDisplayState(SliceDisplayState sliceDisplayState) {
        this.sliceDisplayState = sliceDisplayState;
    }
}
