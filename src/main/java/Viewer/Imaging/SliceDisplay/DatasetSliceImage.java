/*
 * Every accessor re-resolves the image from the shared display's current location plus this view's
 * fixed offset, so the view follows slice changes without being rebuilt. The display and position
 * are owned elsewhere, while the markup manager and read-only flag belong to this instance.
 * Painting picks a window, renders the pixels to a buffered image and maps it into the view with
 * the display parameters' transform. It then clips to the visible area and blackens the shuttered
 * part of the image.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.Imaging.MeasurementTools.MarkupManager;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

/**
 * Draws one slice of a display from its dataset: the pixels through the image's window/level
 * (the user's, else the DICOM window, else the full range), inverted when asked, scaled, panned,
 * flipped and rotated as the display parameters say, with the display shutter blanked while shown.
 */
public class DatasetSliceImage implements SliceDisplayImage {
    /**
     * Both dictionary indexes are looked up once when the class loads and used only as element
     * keys for the series header.
     */
    private static final int WINDOW_CENTER = CustomDDictEntries.indexOf(0x0028, 0x1050);
    private static final int WINDOW_WIDTH = CustomDDictEntries.indexOf(0x0028, 0x1051);

    private final SliceDisplayState display;
    private final SlicePosition position;
    /**
     * Each slice view has its own markup manager, separate from the display's tool list.
     */
    private final MarkupManager markupManager = new MarkupManager();
    private final boolean readOnly;
    /**
     * Read on every paint, so toggling the shutter shows on the next repaint.
     */
    private final BooleanSupplier shutterShown;

    /**
     * @param shutterShown whether the display shutter is drawn (the view's shutter command turns it
     *        off and on)
     */
    public DatasetSliceImage(SliceDisplayState display, SlicePosition position, boolean readOnly,
            BooleanSupplier shutterShown) {
        this.display = display;
        this.position = position;
        this.readOnly = readOnly;
        this.shutterShown = shutterShown;
    }

    private ImageId currentImageId() {
        // The offset is added to the display's current location, so current index 4 with offset 1
        // gives index 5. Past either end the display returns null, which makes the view blank.
        return display.getImageId(display.getSliceModel().getSliceLocation().offset(position.getOffset()));
    }

    @Override
    public DicomObject getDicomObject() {
        ImageId id = currentImageId();
        SeriesHeader header = display.getImageDataset().getSeriesHeader();
        // There is no object when no image sits at the location or when the header cannot hand out
        // DICOM objects.
        if (id == null || !(header instanceof DicomObjectProvider)) {
            return null;
        }
        return ((DicomObjectProvider) header).getDicomObjectByUid(header.getImageSopInstanceUid(id));
    }

    @Override
    public ImageDataset getImage() {
        return display.getImageDataset();
    }

    @Override
    public ImageParameters getImageParameters() {
        ImageId id = currentImageId();
        return id == null ? null : getImage().getImageParameters(id);
    }

    @Override
    public int getSliceOffset() {
        return position.getOffset();
    }

    @Override
    public MarkupManager getMarkupManager() {
        return markupManager;
    }

    @Override
    public boolean isBlank() {
        return currentImageId() == null;
    }

    @Override
    public boolean isLoading() {
        return getImage().isLoading();
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public ImageState getImageState() {
        final ImageId id = currentImageId();
        // The id is captured once, so the state keeps describing the image that was current when
        // it was asked for, even after the display moves.
        return () -> getImage().isReferenceImage(id);
    }

    /** The window to show the image with. */
    WindowLevel windowFor(ImageId id, DisplayParameters parameters, PixelArray pixels) {
        // A window already held by the display parameters comes first.
        if (parameters.getWindowLevel() != null) {
            return parameters.getWindowLevel();
        }
        SeriesHeader header = getImage().getSeriesHeader();
        // A NaN default marks an element the header does not have.
        double centre = header.getElementValueDouble(id, WINDOW_CENTER, Double.NaN);
        double width = header.getElementValueDouble(id, WINDOW_WIDTH, Double.NaN);
        // Both values must be present and the width at least 1: centre 40 with width 400 is used,
        // while width 0 falls through to the full pixel range.
        if (!Double.isNaN(centre) && !Double.isNaN(width) && width >= 1) {
            return new WindowLevel(centre, width);
        }
        return pixels.getFullRangeWindow();
    }

    @Override
    public void paint(Graphics2D graphics, int width, int height) {
        ImageId id = currentImageId();
        if (id == null) {
            return;
        }
        ImageDataset dataset = getImage();
        PixelArray pixels = dataset.getPixels(id);
        DisplayParameters parameters = display.getDisplayParameters(id);
        // Inversion is applied while rendering the pixels, before any scaling or rotation.
        BufferedImage image = pixels.toImage(windowFor(id, parameters, pixels),
                parameters.getColourmapParameters().isInverted());
        ImageParameters imageParameters = dataset.getImageParameters(id);
        // Maps image pixel coordinates to view coordinates, taking the pixel aspect ratio and the
        // view size into account.
        AffineTransform toView = parameters.createImageToViewTransform(image.getWidth(), image.getHeight(),
                imageParameters.getImagePixelAspectRatio(), width, height);
        // A private copy keeps the clip and colour changes away from the caller's graphics, and
        // the finally block always disposes it.
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            // With no shutter, the whole image rectangle is the visible area.
            DisplayShutter shutter = shutterShown.getAsBoolean() ? dataset.getSeriesHeader().getImageDisplayShutter(id) : null;
            Shape visible = shutter == null
                    ? new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight())
                    : shutter.getVisibleArea();
            // The visible area is in image coordinates and is transformed before clipping, so it
            // turns with the image.
            g.clip(toView.createTransformedShape(visible));
            g.drawImage(image, toView, null);
            if (shutter != null) {
                // Restores the caller's clip so the fill can reach beyond the visible area.
                g.setClip(graphics.getClip());
                // The image rectangle minus the visible area is the shuttered region. Only that
                // region is filled, so the view outside the image stays untouched.
                Area outside = new Area(toView.createTransformedShape(new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight())));
                outside.subtract(new Area(toView.createTransformedShape(visible)));
                g.setColor(Color.BLACK);
                g.fill(outside);
            }
        } finally {
            g.dispose();
        }
    }
}
