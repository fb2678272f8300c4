package Viewer.Imaging.MeasurementTools;

/**
 * What the polygonal tool does with the next polygon drawn: start a new region, add to the
 * selected one, or cut it out of the selected one.
 */
enum PolygonalToolControlPanel$PolygonalAction {
    NEW,
    ADD,
    SUBTRACT
}
