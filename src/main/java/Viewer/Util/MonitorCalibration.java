package Viewer.Util;

/**
 * The calibration of one monitor: the factor that turns its pixels into physical size.
 */
public class MonitorCalibration {

    private final String monitorId;
    private final Double factor;

    public MonitorCalibration(String monitorId, Double factor) {
        this.monitorId = monitorId;
        this.factor = factor;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public Double getFactor() {
        return factor;
    }
}
