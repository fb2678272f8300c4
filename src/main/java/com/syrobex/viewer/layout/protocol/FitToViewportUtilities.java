package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;

import java.util.Collection;
import java.util.Optional;

/**
 * Fits the images of views to one another.
 */
public final class FitToViewportUtilities {

    private FitToViewportUtilities() {
    }

    /**
     * Zooms every view so that its images show at the same physical size (screen pixels per mm) as
     * those of the reference view. Views without pixel spacing take the reference view's zoom.
     */
    public static void doSameSize(SeriesView reference, Collection<?> views) {
        ImageView referenceView = reference == null ? null : reference.getImageView();
        if (referenceView == null) {
            return;
        }
        double referenceZoom = referenceView.getZoomModel().getZoom();
        Optional<Double> referenceSpacing = pixelSpacing(reference.getDataset());
        for (Object item : views) {
            if (!(item instanceof SeriesView) || item == reference) {
                continue;
            }
            SeriesView view = (SeriesView) item;
            ImageView imageView = view.getImageView();
            // An empty pane shows no image and has no zoom to set.
            if (imageView == null || imageView.getImageId() == null) {
                continue;
            }
            Optional<Double> spacing = pixelSpacing(view.getDataset());
            double zoom = referenceSpacing.isPresent() && spacing.isPresent()
                    ? referenceZoom * spacing.get() / referenceSpacing.get() : referenceZoom;
            imageView.setZoom(zoom);
        }
    }

    /** The row spacing (mm) of the dataset's current image. */
    private static Optional<Double> pixelSpacing(ImageDataset dataset) {
        if (dataset == null || dataset.getSeriesHeader() == null) {
            return Optional.empty();
        }
        ImageId imageId = dataset.getCurrentImageId();
        if (imageId == null) {
            return Optional.empty();
        }
        com.google.common.base.Optional<double[]> spacing =
                ImagingDicomUtils.getPixelSpacing(dataset.getSeriesHeader().getValueAccessor(imageId));
        if (!spacing.isPresent() || spacing.get().length == 0 || spacing.get()[0] <= 0) {
            return Optional.empty();
        }
        return Optional.of(spacing.get()[0]);
    }
}
