package MelvaVo;

import Viewer.Util.MonitorCalibration;

import java.awt.GraphicsDevice;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The calibration factors of the monitors (screen pixels per millimetre as measured by the user),
 * by monitor id. A factor may also be given at start as the system property
 * {@code viewer.monitorCalibration.<monitor id>}.
 */
public final class MonitorCalibrations {
    static final String PROPERTY_PREFIX = "viewer.monitorCalibration.";
    private static final Map<String, MonitorCalibration> CALIBRATIONS = new ConcurrentHashMap<>();

    private MonitorCalibrations() {
    }

    public static void setCalibration(MonitorCalibration calibration) {
        CALIBRATIONS.put(calibration.getMonitorId(), calibration);
    }

    /** The calibration of the monitor, or null when it is not calibrated. */
    public static MonitorCalibration getCalibration(GraphicsDevice monitor) {
        if (monitor == null) {
            return null;
        }
        String id = monitor.getIDstring();
        MonitorCalibration calibration = CALIBRATIONS.get(id);
        if (calibration != null) {
            return calibration;
        }
        String factor = System.getProperty(PROPERTY_PREFIX + id);
        if (factor == null) {
            return null;
        }
        try {
            return new MonitorCalibration(id, Double.valueOf(factor));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
