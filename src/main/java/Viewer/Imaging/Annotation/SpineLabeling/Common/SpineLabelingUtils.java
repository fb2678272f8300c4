package Viewer.Imaging.Annotation.SpineLabeling.Common;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.Measurement;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of spine labeling: finding labels on a viewing area and the frame of reference they
 * belong to.
 */
public final class SpineLabelingUtils {
    private SpineLabelingUtils() {
    }

    /** Frame of reference of the area's current image, or null when it shows none. */
    public static FrameOfReference frameOfReferenceOf(SeriesView seriesView) {
        ImageDataset dataset = seriesView.getCurrentDataset();
        return dataset == null ? null : datasetFrameOfReference(dataset);
    }

    /** Frame of reference of the dataset's current image, or null when it cannot be read. */
    public static FrameOfReference datasetFrameOfReference(ImageDataset dataset) {
        try {
            return dataset.getFrameOfReference();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The annotations of the given type on the area's current image. */
    public static List<AnnotationItem> findAnnotations(SeriesView seriesView, Class<?> type) {
        List<AnnotationItem> found = new ArrayList<AnnotationItem>();
        ImageDataset dataset = seriesView.getCurrentDataset();
        if (dataset == null) {
            return found;
        }
        ImageId imageId = dataset.getCurrentImageId();
        for (MeasurementTool tool : seriesView.getSliceDisplay().getMeasurements().getOverlays(imageId, true)) {
            if (type.isInstance(tool) && tool instanceof AnnotationItem) {
                found.add((AnnotationItem) tool);
            }
        }
        return found;
    }

    /** The measurements of the given type, in order. */
    public static <T> ImmutableList<T> filterByType(List<? extends Measurement> measurements, Class<T> type) {
        ImmutableList.Builder<T> result = ImmutableList.builder();
        for (Measurement measurement : measurements) {
            if (type.isInstance(measurement)) {
                result.add(type.cast(measurement));
            }
        }
        return result.build();
    }
}
