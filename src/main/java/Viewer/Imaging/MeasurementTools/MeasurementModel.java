/*
 * Collects annotations under the instance lock, either listed by image id or in one list for
 * annotations that belong to no single image.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotations loaded for a dataset: per image, plus annotations not tied to one image.
 */
public class MeasurementModel {
    private final Map<ImageId, List<GraphicalAnnotation>> byImage = new LinkedHashMap<ImageId, List<GraphicalAnnotation>>();
    private final List<GraphicalAnnotation> general = new ArrayList<GraphicalAnnotation>();

    public synchronized void addImageAnnotation(ImageId imageId, GraphicalAnnotation annotation) {
        // The first annotation of an image creates its list; the map keeps images in the order
        // they were first added.
        byImage.computeIfAbsent(imageId, id -> new ArrayList<GraphicalAnnotation>()).add(annotation);
    }

    public synchronized void addAnnotation(GraphicalAnnotation annotation) {
        general.add(annotation);
    }
}
