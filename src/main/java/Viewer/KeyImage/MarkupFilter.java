package Viewer.KeyImage;

import MelvaVo.MarkupFactory;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * Receives the markups a presentation parser reads, with the images they were drawn on.
 */
public interface MarkupFilter {

    /**
     * @param refs the images the markup was drawn on
     * @param factory makes the markup anew on an image
     * @param transform the pixel grid of the markup's coordinates, or null for the image's own
     * @param refKey the SOP instance UID of the first referenced image
     * @param refSeries the series of the referenced images
     */
    void accept(List<ReferencedImageIdentifier> refs, MarkupFactory factory, ImageGridTransform transform,
            String refKey, String refSeries);
}
