package com.syrobex.lib.rendering;

/**
 * Where an image smaller than its view is pinned.
 */
public enum AnchorPoint {
    Center,
    Left,
    Right;

    /** Left and Right swap; Center stays. */
    public static AnchorPoint getOpposite(AnchorPoint anchorPoint) {
        switch (anchorPoint) {
            case Left:
                return Right;
            case Right:
                return Left;
            default:
                return anchorPoint;
        }
    }
}
