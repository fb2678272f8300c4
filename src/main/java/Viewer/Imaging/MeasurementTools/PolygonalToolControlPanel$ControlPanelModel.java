package Viewer.Imaging.MeasurementTools;

/**
 * TODO
 */
public class PolygonalToolControlPanel$ControlPanelModel {
}
