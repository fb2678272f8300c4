package Viewer.Imaging.MeasurementTools;

/**
 * TODO
 */
public class MeasurementToolState {
}
