package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingAreaEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.MonitorCalibration;

import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;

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
        for (ViewingAreaEvent view : frame.getViewingArea().getSeriesViews()) {
            for (ImageView imageView : view.getImageViews()) {
                ImageDataset dataset = imageView.getDataset();
                if (dataset == null || imageView.getImageId() == null) {
                    continue;
                }
                double spacing = dataset.getImageMetadata(imageView.getImageId()).getPixelSpacing(imageView.getImageId());
                if (spacing > 0) {
                    imageView.setZoom(spacing * screenPixelsPerMm);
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
