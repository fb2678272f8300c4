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

    /** Region area in square pixels, from the outline by the shoelace formula. */
    public double getPixelArea() {
        double area = 0;
        double[] coords = new double[6];
        double startX = 0;
        double startY = 0;
        double lastX = 0;
        double lastY = 0;
        for (java.awt.geom.PathIterator it = region.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            if (type == java.awt.geom.PathIterator.SEG_MOVETO) {
                startX = lastX = coords[0];
                startY = lastY = coords[1];
            } else if (type == java.awt.geom.PathIterator.SEG_LINETO) {
                area += lastX * coords[1] - coords[0] * lastY;
                lastX = coords[0];
                lastY = coords[1];
            } else if (type == java.awt.geom.PathIterator.SEG_CLOSE) {
                area += lastX * startY - startX * lastY;
                lastX = startX;
                lastY = startY;
            }
        }
        return Math.abs(area) / 2.0;
    }
}
