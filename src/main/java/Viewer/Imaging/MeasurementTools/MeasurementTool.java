package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.SliceDisplay.SliceScreenMapper;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A drawing on an image (measurement, annotation or markup): its points in patient space and a
 * text label. Its screen extent follows from the points and the label.
 */
public abstract class MeasurementTool {
    private final List<Coordinate4D> points = new ArrayList<Coordinate4D>();
    private String label = "";

    protected MeasurementTool() {
    }

    protected MeasurementTool(List<Coordinate4D> points, String label) {
        this.points.addAll(points);
        this.label = label == null ? "" : label;
    }

    /** Short description for logs, e.g. the tool kind and label. */
    public String getDescription() {
        return getClass().getSimpleName() + (label.isEmpty() ? "" : " \"" + label + "\"");
    }

    public void setPoints(List<Coordinate4D> newPoints) {
        points.clear();
        points.addAll(newPoints);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** Screen bounds of the points, and of the label drawn right of the last point. */
    public Rectangle2D getBounds(Graphics2D graphics, SliceScreenMapper mapper) {
        Rectangle2D bounds = null;
        Point2D last = null;
        for (Coordinate4D point : points) {
            Point2D p = mapper.map(point);
            if (bounds == null) {
                bounds = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
            } else {
                bounds.add(p);
            }
            last = p;
        }
        if (bounds == null) {
            return new Rectangle2D.Double();
        }
        if (!label.isEmpty() && graphics != null && last != null) {
            FontMetrics metrics = graphics.getFontMetrics();
            bounds.add(new Rectangle2D.Double(last.getX(), last.getY() - metrics.getAscent(),
                    metrics.stringWidth(label), metrics.getHeight()));
        }
        return bounds;
    }
}
