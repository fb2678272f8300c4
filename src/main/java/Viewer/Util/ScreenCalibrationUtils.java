package Viewer.Util;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the screens present at start-up and the resolution the system reports for them, the
 * basis of the default (uncalibrated) physical image size.
 */
public final class ScreenCalibrationUtils {

    private static volatile int screenResolutionDpi;
    private static volatile List<Rectangle> screenBounds = Collections.emptyList();

    private ScreenCalibrationUtils() {
    }

    /** Reads the screens and the system's screen resolution, and logs them. */
    public static void initialize() {
        List<Rectangle> bounds = new ArrayList<>();
        if (!GraphicsEnvironment.isHeadless()) {
            for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
                bounds.add(device.getDefaultConfiguration().getBounds());
            }
            screenResolutionDpi = Toolkit.getDefaultToolkit().getScreenResolution();
        }
        screenBounds = Collections.unmodifiableList(bounds);
        ViewerLog.info("Screen calibration: " + bounds.size() + " screen(s), " + screenResolutionDpi + " dpi reported by the system");
    }

    /** The resolution the system reports, in dots per inch; 0 before initialisation or headless. */
    public static int getScreenResolutionDpi() {
        return screenResolutionDpi;
    }

    public static List<Rectangle> getScreenBounds() {
        return screenBounds;
    }
}
