package Viewer.Imaging.MeasurementTools;

/**
 * TODO
 */
public enum PolygonalToolControlPanel$PolygonalAction {
}
