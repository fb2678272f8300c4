package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;

/** Makes a markup read from a presentation state anew on an image. */
public interface MarkupFactory {
    MeasurementTool create(ImageDataset dataset, ImageId imageId);
}
