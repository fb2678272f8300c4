package Viewer.Imaging.MeasurementTools;

/**
 * TODO
 */
public enum VolumeToolControlPanel$VolumeAction {
}
