/*
 * Holds one key image as it was captured: its pixel size, source dataset and image index, an
 * optional request, and changeable display parameters, overlays and shutter. The constructor and
 * setters copy the dimension, display parameters and overlay list, and the dimension and overlay
 * getters return fresh copies. This keeps callers from changing those through shared objects. The
 * shutter starts as the one the source series header gives for the index. Closing marks the render
 * and empties its overlays.
 */
package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * A key image as drawn: its source image, display, measurements and shutter at the size it was
 * taken.
 */
public class KeyImageRender {

    private final Dimension dimension;
    private final ImageDataset dataset;
    private final int index;
    private final Optional<KeyImageRequest> request;
    private DisplayParameters displayParameters;
    private List<MeasurementTool> overlays;
    private DisplayShutter shutter;
    private boolean closed;

    public KeyImageRender(Dimension dimension, ImageDataset dataset, DisplayParameters displayParameters,
            List<MeasurementTool> overlays, int index, Optional<KeyImageRequest> request) {
        this.dimension = new Dimension(dimension);
        this.dataset = dataset;
        this.displayParameters = displayParameters == null ? null : new DisplayParameters(displayParameters);
        // Null overlays fail here with a NullPointerException, whereas setOverlays takes null as
        // an empty list.
        this.overlays = new ArrayList<>(overlays);
        this.index = index;
        this.request = request;
        // The dataset must be non-null and have a series header when the render is built; a later
        // change to that header's shutter is not picked up.
        this.shutter = dataset.getSeriesHeader().getImageDisplayShutter(index);
    }

    /** A copy that can be changed (e.g. its shutter removed) without changing the original. */
    public KeyImageRender(KeyImageRender other) {
        // The delegated constructor reloads the shutter from the dataset, so the next line
        // overwrites it with the other render's current shutter, keeping one that was set or
        // removed there.
        this(other.dimension, other.dataset, other.displayParameters, other.overlays, other.index, other.request);
        this.shutter = other.shutter;
    }

    public Optional<KeyImageRequest> getRequest() {
        return request;
    }

    public ImageDataset getDataset() {
        return dataset;
    }

    public ImageId getImageId() {
        // An index outside the id list yields null rather than an exception, e.g. index 3 or -1
        // with three ids.
        return index >= 0 && index < dataset.getImageIds().size() ? dataset.getImageIds().get(index) : null;
    }

    public int getIndex() {
        return index;
    }

    public Dimension getDimension() {
        return new Dimension(dimension);
    }

    public DisplayParameters getDisplayParameters() {
        // Returns the held object itself, so changes made to it act on this render.
        return displayParameters;
    }

    public void setDisplayParameters(DisplayParameters displayParameters) {
        this.displayParameters = displayParameters == null ? null : new DisplayParameters(displayParameters);
    }

    public List<MeasurementTool> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void setOverlays(List<MeasurementTool> overlays) {
        this.overlays = overlays == null ? new ArrayList<>() : new ArrayList<>(overlays);
    }

    public DisplayShutter getShutter() {
        return shutter;
    }

    public void setShutter(DisplayShutter shutter) {
        this.shutter = shutter;
    }

    /** Drops what the render holds; it is not drawn again. */
    public void close() {
        closed = true;
        overlays = new ArrayList<>();
    }

    public boolean isClosed() {
        return closed;
    }
}
