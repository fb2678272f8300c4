package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MarkupTool;
import Viewer.Imaging.MeasurementTools.MeasurementManager;
import Viewer.Imaging.MeasurementTools.MeasurementToolState;
import Viewer.Layout.LayoutParameters;
import Viewer.StudyInfo.SeriesIdentifier;
import Viewer.StudyInfo.StudyKey;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.DisplayParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a view pane shows of a dataset: the images in slice order, the current slice, the
 * per-image display parameters, the measurements and markup tools, and the selection.
 */
public class SliceDisplayState {
    private static final int WINDOW_CENTER = CustomDDictEntries.indexOf(0x0028, 0x1050);
    private static final int WINDOW_WIDTH = CustomDDictEntries.indexOf(0x0028, 0x1051);

    private final ImageDataset dataset;
    private final LayoutParameters layoutParameters;
    private final List<ImageId> order;
    private final Map<ImageId, DisplayParameters> displayParameters = new ConcurrentHashMap<ImageId, DisplayParameters>();
    private final MeasurementToolState measurements;
    private final List<MarkupTool> tools = new CopyOnWriteArrayList<MarkupTool>();
    private SliceSelection selection;
    private volatile SliceLocation current = new SliceLocation(0);
    private volatile boolean changed;

    private SliceDisplayState(ImageDataset dataset, LayoutParameters layoutParameters, List<ImageId> order,
            MeasurementToolState measurements) {
        this.dataset = dataset;
        this.layoutParameters = layoutParameters;
        this.order = new CopyOnWriteArrayList<ImageId>(order);
        this.measurements = measurements;
        this.selection = new SliceSelection(this);
    }

    /** The initial display of the dataset: its images in order, the first one current. */
    public static SliceDisplayState create(ImageDataset dataset, LayoutParameters layoutParameters) {
        return new SliceDisplayState(dataset, layoutParameters, dataset.getImageIds(), new MeasurementToolState());
    }

    /** An independent copy (display parameters, tools, selection and location copied). */
    public SliceDisplayState copy() {
        SliceDisplayState copy = new SliceDisplayState(dataset, layoutParameters, order, measurements.copy());
        for (Map.Entry<ImageId, DisplayParameters> e : displayParameters.entrySet()) {
            copy.displayParameters.put(e.getKey(), new DisplayParameters(e.getValue()));
        }
        copy.tools.addAll(tools);
        copy.selection = selection.copyFor(copy);
        copy.current = current;
        copy.changed = changed;
        return copy;
    }

    public ImageDataset getImageDataset() {
        return dataset;
    }

    public ImageDataset getDisplayedImage() {
        return dataset;
    }

    /** True when the dataset is loaded and has an image to show. */
    public boolean isReady() {
        return dataset.isLoaded() && !order.isEmpty();
    }

    public LayoutParameters getLayoutParameters() {
        return layoutParameters;
    }

    /** The image's display parameters, created with defaults and the image's own window on first use. */
    public DisplayParameters getDisplayParameters(ImageId imageId) {
        return displayParameters.computeIfAbsent(imageId, id -> withImageWindow(new DisplayParameters(), id));
    }

    /** Gives the parameters the image's own window: its DICOM window, else its full pixel range. */
    private DisplayParameters withImageWindow(DisplayParameters parameters, ImageId id) {
        SeriesHeader header = dataset.getSeriesHeader();
        double centre = header.getElementValueDouble(id, WINDOW_CENTER, Double.NaN);
        double width = header.getElementValueDouble(id, WINDOW_WIDTH, Double.NaN);
        parameters.setWindowLevel(!Double.isNaN(centre) && width >= 1 ? new WindowLevel(centre, width)
                : dataset.getPixels(id).getFullRangeWindow());
        return parameters;
    }

    /**
     * Puts the display parameters of every image back to their defaults. The objects stay the
     * same, so views and callers holding them see the reset.
     */
    public void resetDisplayParameters() {
        for (Map.Entry<ImageId, DisplayParameters> e : displayParameters.entrySet()) {
            e.getValue().reset();
            withImageWindow(e.getValue(), e.getKey());
        }
        changed = true;
    }

    public MeasurementToolState getMeasurements() {
        return measurements;
    }

    public MeasurementManager getMeasurementManager() {
        return new MeasurementManager(measurements);
    }

    public ToolManager getToolManager() {
        return new ToolManager();
    }

    public MarkupState getMarkupState() {
        return new MarkupState(tools);
    }

    public SliceSelection getSelection() {
        return selection;
    }

    public Locations getLocations() {
        return new Locations();
    }

    public SliceModel getSliceModel() {
        return new SliceModel();
    }

    public SliceRange getSliceRange() {
        return new SliceRange();
    }

    public ImageSource getImageSource() {
        return new ImageSource();
    }

    public StudyView getStudy() {
        return new StudyView();
    }

    /** The image at the location, or null outside the range. */
    public ImageId getImageId(SliceLocation location) {
        int i = location.getIndex();
        return i >= 0 && i < order.size() ? order.get(i) : null;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    /** The markup tools of the display. */
    public final class ToolManager {
        public List<MarkupTool> getTools() {
            return new ArrayList<MarkupTool>(tools);
        }

        public void addTool(MarkupTool tool) {
            tools.add(tool);
            changed = true;
        }

        public void removeTool(MarkupTool tool) {
            if (tools.remove(tool)) {
                changed = true;
            }
        }

        public void removeAllTools() {
            if (!tools.isEmpty()) {
                tools.clear();
                changed = true;
            }
        }
    }

    /** The images in slice order. */
    public final class Locations {
        public List<ImageId> getList() {
            return Collections.unmodifiableList(new ArrayList<ImageId>(order));
        }

        public synchronized void swap(SliceLocation a, SliceLocation b) {
            ImageId first = order.get(a.getIndex());
            order.set(a.getIndex(), order.get(b.getIndex()));
            order.set(b.getIndex(), first);
            changed = true;
        }

        /** Moves the image at from to to, shifting those between. */
        public synchronized void move(SliceLocation from, SliceLocation to) {
            ImageId moved = order.remove(from.getIndex());
            order.add(to.getIndex(), moved);
            changed = true;
        }
    }

    /** The current slice. */
    public final class SliceModel {
        public SliceLocation getSliceLocation() {
            return current;
        }

        public void setSliceLocation(SliceLocation location) {
            current = location;
        }
    }

    /** The locations the display has. */
    public final class SliceRange {
        public boolean contains(SliceLocation location) {
            return location.getIndex() >= 0 && location.getIndex() < order.size();
        }
    }

    /** The series and image the display shows. */
    public final class ImageSource {
        public SeriesIdentifier getSeriesIdentifier() {
            return dataset.getSeries().getIdentifier();
        }

        public ImageId getCurrentImage() {
            ImageId id = getImageId(current);
            return id != null ? id : dataset.getCurrentImageId();
        }
    }

    /** The study of the display, with the display's selection. */
    public final class StudyView {
        public StudyKey getStudyKey() {
            return dataset.getStudyKey();
        }

        public SliceSelection getSelection() {
            return selection;
        }
    }
}
