package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

/**
 * Adds and removes the measurements of a view; the view's tool state keeps them.
 */
public class MeasurementManager {
    private final MeasurementToolState state;

    public MeasurementManager(MeasurementToolState state) {
        this.state = state;
    }

    public void addMeasurement(ImageId imageId, Measurement measurement) {
        state.add(imageId, measurement);
    }

    public boolean removeMeasurement(ImageId imageId, Measurement measurement) {
        return state.remove(imageId, measurement);
    }
}
