package Viewer.Imaging.Dataset;

import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesInfo;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyKey;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.ConnectionKind;

import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The images of one series (or part of it) that a view shows as a stack: their ids in display
 * order, the current image, per-image flags and calibration, and the loading state.
 */
public class ImageDataset extends Dataset {
    /** Content Date / Time and Acquisition Date / Time, as DICOM dictionary indices. */
    private static final int ACQUISITION_DATE = CustomDDictEntries.indexOf(0x0008, 0x0022);
    private static final int CONTENT_DATE = 67;
    private static final int ACQUISITION_TIME = CustomDDictEntries.indexOf(0x0008, 0x0032);
    private static final int CONTENT_TIME = 73;

    /** Loading state of the dataset. */
    public enum State {
        PLACEHOLDER, LOADING, LOADED, ERROR, UNSUPPORTED, CLOSED
    }

    private final LoadedSeries series;
    private final SeriesHeader header;
    private final List<ImageId> imageIds;
    private final Map<ImageId, ImageFlags> flags = new ConcurrentHashMap<ImageId, ImageFlags>();
    private final ScaleModel scaleModel = new ScaleModel();
    private volatile State state;
    private volatile boolean excluded;
    private volatile boolean remote;

    public ImageDataset(LoadedSeries series, SeriesHeader header, List<ImageId> imageIds) {
        this.series = series;
        this.header = header;
        this.imageIds = Collections.unmodifiableList(new ArrayList<ImageId>(imageIds));
        this.state = imageIds.isEmpty() ? State.PLACEHOLDER : State.LOADED;
        DatasetManager.getInstance().added(this);
    }

    public void close() {
        state = State.CLOSED;
        DatasetManager.getInstance().removed(this);
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    @Override
    public int getImageCount() {
        return imageIds.size();
    }

    public int getCount() {
        return getImageCount();
    }

    /** True once the images are loaded. */
    public boolean isLoaded() {
        return state == State.LOADED;
    }

    /** True for datasets made of key images; key-image datasets override this. */
    public boolean isKeyImageDataset() {
        return false;
    }

    @Override
    public ImageDataset getEntry(int index) {
        return this;
    }

    public List<ImageId> getImageIds() {
        return imageIds;
    }

    public ImageId getCurrentImageId() {
        return imageIds.isEmpty() ? null : imageIds.get(Math.min(getCurrentIndex(), imageIds.size() - 1));
    }

    public ImageId getCurrentImage() {
        return getCurrentImageId();
    }

    public ImageId getImageId() {
        return getCurrentImageId();
    }

    public ImageId getIndex() {
        return getCurrentImageId();
    }

    /** The current image, as the id the dataset-type accessors take. */
    public ImageId getContext() {
        return getCurrentImageId();
    }

    /** 1-based number of the current image. */
    public int getImageNumber() {
        return getCurrentIndex() + 1;
    }

    /** The header, through which the dataset's values are read. */
    public SeriesHeader getDatasetType() {
        return header;
    }

    public SeriesHeader getHeader() {
        return header;
    }

    public SeriesHeader getSeriesHeader() {
        return header;
    }

    public SeriesHeader getDicomObject() {
        return header;
    }

    public SeriesHeader getUids() {
        return header;
    }

    public ImageMetadata getImageMetadata(ImageId imageId) {
        return new ImageMetadata(this);
    }

    /** The image, with its per-image flags. */
    public Image getImage(ImageId imageId) {
        return new Image(imageId, getFlags(imageId));
    }

    /** True when the images form one stack of parallel, evenly spaced slices. */
    public boolean isVolumetric() {
        if (imageIds.size() < 2) {
            return false;
        }
        try {
            List<ImageGrid> grids = new ArrayList<ImageGrid>();
            for (ImageId id : imageIds) {
                grids.add(getImageGrid(id));
            }
            return ImageGridGroups.group(grids).getGroups().size() == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public ImageFlags getFlags(ImageId imageId) {
        return flags.computeIfAbsent(imageId, id -> new ImageFlags());
    }

    public ScaleModel getScaleModel() {
        return scaleModel;
    }

    /** A reference image is one flagged as a key image. */
    public boolean isReferenceImage(ImageId imageId) {
        return imageId != null && getFlags(imageId).isSet(ImageFlags.FlagType.KEY_IMAGE);
    }

    public LoadedSeries getSeries() {
        return series;
    }

    public SeriesInfo getSeriesInfo() {
        return series.getSeriesInfo();
    }

    public Study getStudy() {
        return series.getStudy();
    }

    public Study getStudyInfo() {
        return series.getStudy();
    }

    public StudyKey getStudyKey() {
        return series.getStudy().getStudyKey();
    }

    public Study.PatientInfo getPatient() {
        return series.getStudy().getPatient();
    }

    public StudyContext getStudyContext() {
        return new StudyContext(series.getStudy());
    }

    public String getSeriesInstanceUid() {
        return header.getSeriesInstanceUid();
    }

    public String getSopInstanceUid() {
        ImageId id = getCurrentImageId();
        return id == null ? null : header.getImageSopInstanceUid(id);
    }

    public Modality getModality() {
        return Modality.getInstance(header.getSeriesModality());
    }

    public String getDescription() {
        return series.getSeriesName();
    }

    public String getLabel() {
        return getDescription();
    }

    public FrameOfReference getFrameOfReference() {
        ImageId id = getCurrentImageId();
        return id == null ? null : getImageGrid(id).getFrameOfReference();
    }

    public ImageGrid getImageGrid(ImageId imageId) {
        return SeriesHeaderUtils.getImageGrid(header, imageId);
    }

    public ImageParameters getImageParameters(ImageId imageId) {
        return new ImageParameters(getImageGrid(imageId));
    }

    /** Pixels of the image. */
    public PixelArray getPixels(ImageId imageId) {
        return CachedImageReader.read(header, imageId);
    }

    /** The image rendered through the window (full range when null), optionally inverted. */
    public BufferedImage render(ImageId imageId, WindowLevel window, boolean invert) {
        return getPixels(imageId).toImage(window, invert);
    }

    /** Acquisition (or content) date and time of the current image in milliseconds, 0 when absent. */
    public long getAcquisitionTime() {
        ImageId id = getCurrentImageId();
        if (id == null) {
            return 0;
        }
        long time = parse(header.getElementValueString(id, ACQUISITION_DATE, null),
                header.getElementValueString(id, ACQUISITION_TIME, null));
        return time != 0 ? time : parse(header.getElementValueString(id, CONTENT_DATE, null),
                header.getElementValueString(id, CONTENT_TIME, null));
    }

    public java.util.Date getAcquisitionInfo() {
        return new java.util.Date(getAcquisitionTime());
    }

    private static long parse(String date, String time) {
        if (date == null || date.trim().length() < 8) {
            return 0;
        }
        String t = time == null ? "000000" : (time.trim().replace(":", "") + "000000").substring(0, 6);
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(date.trim().replace(".", "").substring(0, 8) + t).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isClosed() {
        return state == State.CLOSED;
    }

    public boolean isPlaceholder() {
        return state == State.PLACEHOLDER;
    }

    public boolean isLoading() {
        return state == State.LOADING;
    }

    public boolean hasError() {
        return state == State.ERROR;
    }

    public boolean isInvalid() {
        return state == State.ERROR || state == State.CLOSED;
    }

    public boolean isUnsupported() {
        return state == State.UNSUPPORTED || !getModality().isModalityWithImages();
    }

    /** Built by the viewer (for example a reslice) rather than stored on the archive. */
    public boolean isVirtual() {
        return false;
    }

    /** Loaded from a local source (local store, folder or disc) rather than the archive. */
    public boolean isExternal() {
        DataSource source = series.getDataSource();
        return source != null && source.getConnectionKind() == ConnectionKind.LOCAL;
    }

    @Override
    public String toString() {
        return getDescription() + " (" + getImageCount() + " images)";
    }

    /** One image of the dataset with its flags. */
    public static final class Image {
        private final ImageId imageId;
        private final ImageFlags flags;

        Image(ImageId imageId, ImageFlags flags) {
            this.imageId = imageId;
            this.flags = flags;
        }

        public ImageId getImageId() {
            return imageId;
        }

        public ImageFlags getFlags() {
            return flags;
        }
    }

    /** Geometry values of the dataset's images. */
    public static final class ImageMetadata {
        private final ImageDataset dataset;

        ImageMetadata(ImageDataset dataset) {
            this.dataset = dataset;
        }

        /** Millimetres between pixel centres along a row: a user-set scale, else the grid's. */
        public double getPixelSpacing(ImageId imageId) {
            Double scale = dataset.getScaleModel().getScale(imageId);
            if (scale != null) {
                return scale;
            }
            return dataset.getImageGrid(imageId).getPixelRowVector().spatialLength();
        }
    }

    /** The study's identifiers as a launch context. */
    public static final class StudyContext {
        private final Study study;

        StudyContext(Study study) {
            this.study = study;
        }

        public Study.PatientInfo getPatientIdentifiers() {
            return study.getPatient();
        }

        public StudyKey getStudyIdentifiers() {
            return study.getStudyKey();
        }
    }

    /** The calibrated scale (mm per pixel) a user set on images, by image. */
    public static final class ScaleModel {
        private final Map<ImageId, Double> scales = new ConcurrentHashMap<ImageId, Double>();

        public void setScale(ImageId imageId, double scale) {
            scales.put(imageId, scale);
        }

        /** The user-set scale, or null. */
        public Double getScale(ImageId imageId) {
            return scales.get(imageId);
        }
    }
}
