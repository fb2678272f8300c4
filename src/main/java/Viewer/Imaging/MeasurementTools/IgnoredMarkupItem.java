package Viewer.Imaging.MeasurementTools;

import java.awt.Shape;

/**
 * A markup item whose selection the tool panels ignore (for example a label being edited): the
 * panels keep their current polygon or volume when it is selected.
 */
public class IgnoredMarkupItem extends MarkupItem {
    private final Shape shape;

    public IgnoredMarkupItem(Shape shape) {
        this.shape = shape;
    }

    @Override
    public Shape getShape() {
        return shape;
    }
}
