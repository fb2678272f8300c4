package Viewer.Imaging.MeasurementTools;

/**
 * What the volume tool does with the next outline drawn: start a new volume, add to or subtract
 * from the current one, or move outlines.
 */
enum VolumeToolControlPanel$VolumeAction {
    NEW,
    ADD,
    SUBTRACT,
    MOVE
}
