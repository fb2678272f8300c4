package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MarkupManager;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Graphics2D;

/**
 * What an image view draws: one slice of a display, with the values the tools read from it.
 */
public interface SliceDisplayImage {
    /** The DICOM object of the image shown, or null. */
    DicomObject getDicomObject();

    /** The dataset of the image shown. */
    ImageDataset getImage();

    ImageParameters getImageParameters();

    /** How many slices this view is ahead of the display's current slice. */
    int getSliceOffset();

    MarkupManager getMarkupManager();

    /** True when there is no image to show. */
    boolean isBlank();

    boolean isLoading();

    /** True when tools may not change the image (for example a key-image copy). */
    boolean isReadOnly();

    ImageState getImageState();

    /** Draws the image into a view of the given size. */
    void paint(Graphics2D graphics, int width, int height);

    /** State of the image shown. */
    interface ImageState {
        /** True when the image is a reference (key) image. */
        boolean isReference();
    }
}
