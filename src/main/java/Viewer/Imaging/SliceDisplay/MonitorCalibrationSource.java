/*
 * Looks up the calibration factor of the monitor that shows an image view, and keeps a message
 * when there is none.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.MonitorCalibrations;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Layout.ScreenLocator;
import Viewer.Util.MonitorCalibration;

class MonitorCalibrationSource
{

    private final ImageView imageView;

    private String errorMessage;

    public MonitorCalibrationSource(ImageView imageView)
    {
        this.imageView = imageView;
    }

    protected Double getCalibrationFactor()
    {
        // Each call resolves the monitor again from the view's current screen. A null result sets
        // the error message and returns null, so callers must check for null before using the
        // factor.
        MonitorCalibration monitor = MonitorCalibrations.getCalibration(ScreenLocator.getMonitor(this.imageView));
        if (monitor == null)
        {
            setErrorMessage("Monitor Not Calibrated");
            return null;
        }

        return monitor.getFactor();
    }

    protected void setErrorMessage(String message)
    {
        this.errorMessage = message;
    }

    /** @return the reason the last lookup gave no factor, or null */
    public String getErrorMessage()
    {
        return this.errorMessage;
    }

}
