package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.MonitorCalibration;

import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

/**
 * Zooms the images of a frame to their true size: one millimetre of the patient shows as one
 * millimetre on the screen, from the images' pixel spacing and the monitor's calibration (or the
 * screen resolution the system reports).
 */
public final class TrueSizeUtilities {
    private static final double MM_PER_INCH = 25.4;

    private TrueSizeUtilities() {
    }

    public static void apply(ViewingFrame frame) {
        if (frame.getViewingArea() == null) {
            return;
        }
        double screenPixelsPerMm = screenPixelsPerMm(frame);
        for (SeriesView view : frame.getViewingArea().getSeriesViews()) {
            for (ImageView imageView : view.getImageViews()) {
                ImageDataset dataset = imageView.getDataset();
                if (dataset == null || imageView.getImageId() == null) {
                    continue;
                }
                double spacing = dataset.getImageMetadata(imageView.getImageId()).getPixelSpacing(imageView.getImageId());
                if (spacing > 0) {
                    // The views' zoom is relative to the fit of the image in the view: divide by that fit.
                    ImageParameters image = dataset.getImageParameters(imageView.getImageId());
                    DisplayParameters fitted = new DisplayParameters(imageView.getZoomModel());
                    fitted.setZoom(1.0);
                    AffineTransform fit = fitted.createImageToViewTransform(image.getWidth(), image.getHeight(),
                            image.getImagePixelAspectRatio(), imageView.getWidth(), imageView.getHeight());
                    imageView.setZoom(spacing * screenPixelsPerMm / Math.hypot(fit.getScaleX(), fit.getShearY()));
                }
            }
        }
    }

    private static double screenPixelsPerMm(ViewingFrame frame) {
        GraphicsConfiguration configuration = frame.getGraphicsConfiguration();
        if (configuration != null) {
            MonitorCalibration calibration = MonitorCalibrations.getCalibration(configuration.getDevice());
            if (calibration != null && calibration.getFactor() != null) {
                return calibration.getFactor();
            }
        }
        return Toolkit.getDefaultToolkit().getScreenResolution() / MM_PER_INCH;
    }
}
