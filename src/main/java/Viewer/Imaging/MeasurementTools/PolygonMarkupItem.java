package Viewer.Imaging.MeasurementTools;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 * A region drawn with the polygonal tool; further polygons are added to it or cut out of it.
 */
public class PolygonMarkupItem extends MarkupItem {
    private final Area region = new Area();

    public PolygonMarkupItem(Shape first) {
        region.add(new Area(first));
    }

    public void add(Shape polygon) {
        region.add(new Area(polygon));
    }

    public void subtract(Shape polygon) {
        region.subtract(new Area(polygon));
    }

    @Override
    public Shape getShape() {
        return region;
    }
}
