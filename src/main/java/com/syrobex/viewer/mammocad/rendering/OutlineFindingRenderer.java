package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.viewer.mammocad.model.CadGeometry;
import com.syrobex.viewer.mammocad.model.CadGraphic;
import com.syrobex.viewer.mammocad.model.ImageFinding;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

/**
 * Draws a finding from its geometry: its outline when it has one (ellipse or closed polyline),
 * otherwise a round mark at its centre; on the layer of its operating point.
 */
abstract class OutlineFindingRenderer extends AbstractFindingRenderer {

    /** Radius of a mark, in image pixels. */
    static final double MARK_RADIUS = 12d;

    static boolean isShown(ImageFinding finding) {
        return finding.getCadGeometry() != null
                && (finding.getRenderingIntent() == null || finding.getRenderingIntent().isForPresentation());
    }

    static Integer layerOf(ImageFinding finding) {
        Integer point = finding.getRenderingIntent() == null ? null : finding.getRenderingIntent().getOperatingPoint();
        return point == null ? Integer.valueOf(-1) : point;
    }

    void drawOutline(ImageFinding finding, boolean labelled) {
        if (!isShown(finding)) {
            return;
        }
        CadGraphic outline = finding.getCadGeometry().getOutline();
        Double label = labelled ? finding.getCertaintyOfFinding() : null;
        if (outline == null || outline.getPoints().size() < 2) {
            drawMark(finding, labelled);
        } else if ("ELLIPSE".equals(outline.getGraphicType()) && outline.getPoints().size() >= 3) {
            addEllipseWithLabel(outline.getPoints(), DrawStrategy.OUTLINE, layerOf(finding), label);
        } else if ("CIRCLE".equals(outline.getGraphicType())) {
            Point2D centre = outline.getPoints().get(0);
            addEllipseWithLabel(markPoints(centre, centre.distance(outline.getPoints().get(1))),
                    DrawStrategy.OUTLINE, layerOf(finding), label);
        } else {
            addPolylineWithLabel(outline.getPoints(), DrawStrategy.OUTLINE, true, layerOf(finding), label);
        }
    }

    void drawMark(ImageFinding finding, boolean labelled) {
        if (!isShown(finding)) {
            return;
        }
        CadGeometry geometry = finding.getCadGeometry();
        addEllipseWithLabel(markPoints(geometry.getCenter(), MARK_RADIUS), DrawStrategy.OUTLINE, layerOf(finding),
                labelled ? finding.getCertaintyOfFinding() : null);
    }

    /**
     * Two ends of the horizontal axis, then the end of the vertical axis, as addEllipse takes them.
     */
    private static List<Point2D> markPoints(Point2D centre, double radius) {
        return Arrays.<Point2D>asList(
                new Point2D.Double(centre.getX() - radius, centre.getY()),
                new Point2D.Double(centre.getX() + radius, centre.getY()),
                new Point2D.Double(centre.getX(), centre.getY() + radius));
    }
}
