/*
 * Records a change of view linking as before-and-after flags for coordinate linking and for view
 * linking, plus the link mode. All values are fixed at construction, so a listener compares each
 * was and is pair to see which kind changed.
 */
package Viewer.Event;

import Viewer.Session.ViewLinkMode;
import java.util.EventObject;

/**
 * Fired when view linking was turned on or off: the link mode, and whether coordinates and views are linked now and were before.
 */
public class ViewLinkEvent extends EventObject {

    private final ViewLinkMode linkMode;
    private final boolean coordinatesLinked;
    private final boolean wasCoordinatesLinked;
    private final boolean viewLinked;
    private final boolean wasViewLinked;

    /**
     * The booleans alternate current and previous state for each kind; swapping two of them still
     * compiles but reverses the reported change.
     */
    public ViewLinkEvent(Object source, ViewLinkMode linkMode, boolean coordinatesLinked, boolean wasCoordinatesLinked, boolean viewLinked, boolean wasViewLinked) {
        super(source);
        this.linkMode = linkMode;
        this.coordinatesLinked = coordinatesLinked;
        this.wasCoordinatesLinked = wasCoordinatesLinked;
        this.viewLinked = viewLinked;
        this.wasViewLinked = wasViewLinked;
    }

    public ViewLinkMode getLinkMode() {
        return linkMode;
    }

    public boolean isCoordinatesLinked() {
        return coordinatesLinked;
    }

    public boolean wasCoordinatesLinked() {
        return wasCoordinatesLinked;
    }

    public boolean isViewLinked() {
        return viewLinked;
    }

    public boolean wasViewLinked() {
        return wasViewLinked;
    }
}
