/*
 * Holds one image as a view of a given size shows it, built by the factory method from a display
 * and a location. The factory resolves the image id, takes the display's parameters for that image
 * and builds a screen mapper. The mapper joins the grid's patient-space transform with the same
 * image-to-view transform painting uses. The fields never change, but the display parameters and
 * measurements are the display's own objects, so later edits to them show through. An empty
 * location yields a state with no id or mapper, for which isValid is false.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementToolState;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Dimension;

/**
 * One image as a view shows it: which image, its display parameters and measurements, and how
 * its pixels map to the view.
 */
public class ImageSliceState {
    private final ImageDataset dataset;
    private final ImageId imageId;
    private final SliceLocation sliceLocation;
    private final DisplayParameters displayParameters;
    private final MeasurementToolState measurements;
    private final SliceScreenMapper screenMapper;

    public ImageSliceState(ImageDataset dataset, ImageId imageId, SliceLocation sliceLocation,
            DisplayParameters displayParameters, MeasurementToolState measurements, SliceScreenMapper screenMapper) {
        this.dataset = dataset;
        this.imageId = imageId;
        this.sliceLocation = sliceLocation;
        this.displayParameters = displayParameters;
        this.measurements = measurements;
        this.screenMapper = screenMapper;
    }

    /** The state of the display's image at the location, shown in a view of the given size. */
    public static ImageSliceState of(SliceDisplayState display, SliceLocation location, Dimension viewSize) {
        // Null when the location is outside the display's range.
        ImageId id = display.getImageId(location);
        if (id == null) {
            // The fresh parameters are not stored in the display, so edits to them are not kept.
            return new ImageSliceState(display.getImageDataset(), null, location, new DisplayParameters(),
                    display.getMeasurements(), null);
        }
        ImageDataset dataset = display.getImageDataset();
        ImageGrid grid = dataset.getImageGrid(id);
        // Parameters made from the grid supply the width, height and pixel aspect ratio for the
        // view transform.
        ImageParameters image = new ImageParameters(grid);
        // The display creates and stores default parameters on first use, so this state shares the
        // live object.
        DisplayParameters parameters = display.getDisplayParameters(id);
        SliceScreenMapper mapper = new SliceScreenMapper(new ImageGridTransform(grid),
                parameters.createImageToViewTransform(image.getWidth(), image.getHeight(),
                        image.getImagePixelAspectRatio(), viewSize.width, viewSize.height));
        return new ImageSliceState(dataset, id, location, parameters, display.getMeasurements(), mapper);
    }

    /** True when the state names an image. */
    public boolean isValid() {
        // False for states built from an empty location, where the id and mapper are null.
        return dataset != null && imageId != null && screenMapper != null;
    }

    public ImageDataset getDataset() {
        return dataset;
    }

    public ImageId getImageId() {
        return imageId;
    }

    public SliceLocation getSliceLocation() {
        return sliceLocation;
    }

    public DisplayParameters getDisplayParameters() {
        return displayParameters;
    }

    public MeasurementToolState getMeasurements() {
        return measurements;
    }

    public SliceScreenMapper getScreenMapper() {
        return screenMapper;
    }

    /** The image's rectangle in patient space. */
    public BoundedPlane getPlane() {
        // Call only on a valid state, since it needs the image id.
        return dataset.getImageGrid(imageId).getImageBoundedPlane();
    }
}
