package com.syrobex.viewer.screencapture.recorder;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

/**
 * Asks the frame processor to capture a frame now; holds where the mouse pointer was (in screen
 * coordinates) and when.
 */
public class FrameCapturedEvent {

    public final Point position;
    public final long timestamp;

    public FrameCapturedEvent() {
        PointerInfo pointer = MouseInfo.getPointerInfo();
        this.position = pointer != null ? pointer.getLocation() : new Point(-1, -1);
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "FrameCaptured[" + position.x + "," + position.y + " at " + timestamp + "]";
    }
}
