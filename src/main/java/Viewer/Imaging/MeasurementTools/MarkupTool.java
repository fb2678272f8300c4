package Viewer.Imaging.MeasurementTools;

/**
 * A measurement kept by a display's tool manager, which presentation states save and restore.
 */
public abstract class MarkupTool extends Measurement {
    protected MarkupTool() {
    }
}
