package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

/**
 * A graphic with a separate text label annotation attached to it.
 */
public class CompositeAnnotation extends GraphicalAnnotation {
    private final GraphicalAnnotation labelAnnotation;

    public CompositeAnnotation(List<Coordinate4D> points, String label, GraphicalAnnotation labelAnnotation) {
        super(points, label);
        this.labelAnnotation = labelAnnotation;
    }

    public GraphicalAnnotation getLabelAnnotation() {
        return labelAnnotation;
    }
}
