package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

/**
 * A graphic (line, polyline, text) read from a key-image note or presentation state.
 */
public class GraphicalAnnotation extends MarkupTool {
    public GraphicalAnnotation(List<Coordinate4D> points, String label) {
        setPoints(points);
        setLabel(label);
    }
}
