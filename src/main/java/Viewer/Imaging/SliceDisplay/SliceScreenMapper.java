package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Maps patient-space points of a slice to screen points: onto the image's pixel grid, then
 * through the image-to-view transform.
 */
public class SliceScreenMapper {
    private final ImageGridTransform gridTransform;
    private final AffineTransform imageToScreen;

    public SliceScreenMapper(ImageGridTransform gridTransform, AffineTransform imageToScreen) {
        this.gridTransform = gridTransform;
        this.imageToScreen = new AffineTransform(imageToScreen);
    }

    public Point2D map(Coordinate4D world) {
        double[] pixel = gridTransform.toPixel(world);
        return imageToScreen.transform(new Point2D.Double(pixel[0], pixel[1]), null);
    }
}
