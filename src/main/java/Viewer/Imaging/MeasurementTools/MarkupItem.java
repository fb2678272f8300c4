package Viewer.Imaging.MeasurementTools;

import java.awt.Shape;

/**
 * An item a view's markup manager holds and lets the user select: a region or outline in image
 * pixel coordinates.
 */
public abstract class MarkupItem {
    /** The item's outline in image pixel coordinates. */
    public abstract Shape getShape();
}
