package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;

/**
 * A point in patient space together with the frame of reference it is expressed in.
 */
public class AbsoluteLocation {
    private final FrameOfReference frameOfReference;
    private final Coordinate4D coordinate;

    public AbsoluteLocation(FrameOfReference frameOfReference, Coordinate4D coordinate) {
        this.frameOfReference = frameOfReference;
        this.coordinate = coordinate;
    }

    public FrameOfReference getFrameOfReference() {
        return frameOfReference;
    }

    public Coordinate4D getCoordinate4D() {
        return coordinate;
    }

    @Override
    public String toString() {
        return coordinate + " in " + frameOfReference;
    }
}
