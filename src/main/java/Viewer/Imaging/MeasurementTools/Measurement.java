package Viewer.Imaging.MeasurementTools;

/**
 * A measurement drawn on an image (distance, angle, area, label).
 */
public abstract class Measurement extends MeasurementTool {
    protected Measurement() {
    }
}
