package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.GraphicalAnnotation;

import com.syrobex.lib.imaging.ImageId;

/** Makes a graphical annotation read from a key image note on an image (or on none). */
public interface GraphicalAnnotationFactory {
    GraphicalAnnotation create(ImageDataset dataset, ImageId imageId);
}
