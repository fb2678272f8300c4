/*
 * Turns a tree of CAD findings into drawable shapes grouped by layer while the inherited walker
 * visits it. Each finding that reaches shouldDescendFinding is routed by its runtime type. Cluster
 * findings ask shouldRenderGroup whether to walk into their members, while single and marker
 * findings go to hooks that subclasses override and never descend further. Those hooks can call
 * the add helpers, which pair a shape with an optional percentage label and append it to the list
 * for its layer. Results build up in one map that this class never clears, so a second walk adds
 * to the first.
 */
package com.syrobex.viewer.mammocad.rendering;

import DataStructures.Pair;

import MelvaVo.CadElementTreeWalker;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.lib.rendering.renderableobject.Ellipse;
import com.syrobex.lib.rendering.renderableobject.PolygonalRegion;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.viewer.mammocad.model.ClusterFinding;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.MarkerFinding;
import com.syrobex.viewer.mammocad.model.SingleFinding;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractFindingRenderer extends CadElementTreeWalker {

    /**
     * Maps a layer id to the shapes drawn on that layer, in the order they were added. A pair's
     * label is null when no percentage was given.
     */
    private final Map<Integer, List<Pair<RenderableObject, RenderableText>>> findingsByLayer = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so callers see, and can change, the renderer's own
     * lists.
     */
    public Map<Integer, List<Pair<RenderableObject, RenderableText>>> getFindingsByLayer() {
        return findingsByLayer;
    }

    @Override
    protected boolean shouldDescendFinding(final ImageFinding finding) {

        // The walker's return value decides whether the children of this finding are visited.
        return dispatchFinding(finding);
    }

    private boolean dispatchFinding(ImageFinding finding) {

        // Any other subtype is rejected with an exception, so a new finding type needs a branch
        // here before it can be walked.
        if (finding instanceof ClusterFinding) {

            // Clusters are the only case that may descend, so their member findings can be visited
            // one by one.
            return shouldRenderGroup((ClusterFinding) finding);

        } else if (finding instanceof SingleFinding) {

            visitSingleFinding((SingleFinding) finding);
            // Single findings are leaves for rendering, and their children are never walked.
            return false;

        } else if (finding instanceof MarkerFinding) {

            visitMarkerFinding((MarkerFinding) finding);
            return false;

        } else {

            throw new IllegalArgumentException("Unexpected ImageFinding.");
        }
    }

    /**
     * By default every cluster is rendered. Override this to return false and skip a cluster's
     * members entirely.
     */
    protected boolean shouldRenderGroup(final ClusterFinding group) {

        return true;
    }

    /**
     * Empty hook, so single findings draw nothing unless a subclass overrides it.
     */
    protected void visitSingleFinding(SingleFinding singleFinding) {

    }

    /**
     * Empty hook, so marker findings draw nothing unless a subclass overrides it.
     */
    protected void visitMarkerFinding(MarkerFinding markerFinding) {

    }

    protected void addPolygonRegion(final List<Point2D> pointList, final DrawStrategy drawStrategy) {
        // The unlabelled variants all share layer -1 and pass a null percentage, so no label is
        // built.
        addPolygonRegionWithLabel(pointList, drawStrategy, Integer.valueOf(-1), null);
    }

    protected void addPolygonRegionWithLabel(final List<Point2D> pointList, final DrawStrategy drawStrategy, final Integer layerId,
                                             final Double percentagePositive) {
        final List<Pair<RenderableObject, RenderableText>> findingsForLayer = getFindingsForLayer(layerId);
        // The point list becomes the region's one and only contour.
        findingsForLayer.add(new Pair<>(new PolygonalRegion(Collections.singletonList(pointList), drawStrategy), createPercentLabel(pointList,
                percentagePositive)));
    }

    protected void addPolyline(final List<Point2D> pointList, final DrawStrategy drawStrategy, final boolean close) {
        addPolylineWithLabel(pointList, drawStrategy, close, Integer.valueOf(-1), null);
    }

    protected void addPolylineWithLabel(final List<Point2D> pointList, final DrawStrategy drawStrategy, final boolean close, final Integer layerId,
                                        final Double percentagePositive) {
        // Capacity is sized to the point count, points are added in list order, and the close flag
        // is passed through unchanged.
        final Polyline finding = new Polyline(pointList.size(), drawStrategy, close);
        for (final Point2D point : pointList) {
            finding.add(point);
        }

        final List<Pair<RenderableObject, RenderableText>> findingsForLayer = getFindingsForLayer(layerId);
        findingsForLayer.add(new Pair<>(finding, createPercentLabel(pointList, percentagePositive)));
    }

    protected void addEllipse(final List<Point2D> pointList, final DrawStrategy drawStrategy) {
        addEllipseWithLabel(pointList, drawStrategy, Integer.valueOf(-1), null);
    }

    protected void addEllipseWithLabel(final List<Point2D> pointList, final DrawStrategy drawStrategy, final Integer layerId,
                                       final Double percentagePositive) {
        // Needs at least three points. The midpoint of points 0 and 1 becomes the centre, and
        // points 0 and 2 go to the Ellipse as its defining points. With (0,0), (10,0) and (5,3),
        // the centre is (5,0).
        final Point2D centre = RenderingUtils.getMidPoint(pointList.get(0), pointList.get(1));
        final Ellipse finding = new Ellipse(centre, pointList.get(0), pointList.get(2), drawStrategy);

        final List<Pair<RenderableObject, RenderableText>> findingsForLayer = getFindingsForLayer(layerId);
        findingsForLayer.add(new Pair<>(finding, createPercentLabel(pointList, percentagePositive)));
    }

    /**
     * Hook for the label colour, read once per label as it is built. It returns white unless
     * overridden.
     */
    protected Color getLabelColor() {
        return Color.WHITE;
    }

    protected List<Pair<RenderableObject, RenderableText>> getFindingsForLayer(final Integer layerId) {
        // Creates the list the first time a layer id is used, so callers can always append to the
        // result. A null id is a valid key.
        List<Pair<RenderableObject, RenderableText>> findings = findingsByLayer.get(layerId);
        if (findings == null) {
            findings = new ArrayList<Pair<RenderableObject, RenderableText>>();
            findingsByLayer.put(layerId, findings);
        }
        return findings;
    }

    private RenderableText createPercentLabel(final List<Point2D> pointList, final Double percentagePositive) {
        RenderableText text = null;
        // No label is built without a percentage, or without points to place it by.
        if (percentagePositive != null && pointList != null && pointList.size() != 0) {
            Double minY = null;
            Double xSum = 0.0;
            // One pass finds the mean x and the smallest y over all points.
            for (final Point2D point : pointList) {
                xSum += point.getX();
                if (minY == null || point.getY() < minY) {
                    minY = point.getY();
                }
            }
            final double xAvg = xSum / pointList.size();

            // The pattern has no fraction digits, so the value is rounded to a whole number with
            // the default half-even mode. For example, 37.6 gives 38% and 12.5 gives 12%.
            final DecimalFormat df = new DecimalFormat("###");
            final String percentString = df.format(percentagePositive) + "%";

            // The text is placed 20 units less than the mean x and 20 less than the smallest y.
            // For points (10,50), (30,40) and (50,60), the mean x is 30 and the smallest y is 40,
            // so the text goes at (10,20).
            text = new RenderableText(new Point2D.Double(xAvg - 20d, minY - 20d), true, percentString);
            text.setColor(getLabelColor());
            text.setDrawShadow(true);
        }
        return text;
    }
}
