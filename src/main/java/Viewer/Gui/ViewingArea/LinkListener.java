/*
 * Keeps one pane's displayed location in step with the other panes by routing view link, location
 * change and navigation events to a replaceable link handler. A ViewLinkEvent rebuilds the handler
 * through updateHandler. Location and navigation events are passed to the handler currently held.
 * When a link is first turned on, the new handler is given a synthetic location and navigation
 * event taken from the active pane, so this pane can align at once. Locations and vectors are
 * mapped between frames of reference through a registration transform from the session, and are
 * left as they are when no transform is found.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import MelvaVo.BlackfordRegistrationFeature;
import MelvaVo.LinkTransform;

import Viewer.Event.LocationChangeEvent;
import Viewer.Event.NavigationEvent;
import Viewer.Event.ViewLinkEvent;
import Viewer.Imaging.SliceDisplay.ImageNavigator;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Imaging.SliceDisplay.SliceLocation;
import Viewer.Session.LinkSettings;
import Viewer.Session.ViewLinkMode;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.EventObject;
import java.util.Objects;

/**
 * Listens to view link events and keeps a pane's location coordinated with the other displays.
 * The handler used depends on whether coordinates or views are linked and on the {@link ViewLinkMode}.
 */
public class LinkListener implements EventListener {
    /**
     * Passed as both tolerances to isNear when two locations are compared after mapping into a
     * common frame.
     */
    private static final double TOLERANCE = 0.000001;
    final SeriesView pane;
    /**
     * Replaced on every call to updateHandler and used by each later location or navigation event,
     * so it must be set before any such event arrives.
     */
    private LinkHandler linkHandler;

    public LinkListener(final SeriesView pane) {
        this.pane = Objects.requireNonNull(pane);
        final ViewLinkMode linkMode = getLinkSettings().getLinkMode();
        // MANUAL_LINKED_STACKING is mapped to null here, so at construction it cannot select
        // ManualStackingHandler. Unless views are linked, DefaultLinkHandler results; initial sync
        // is requested whenever either link is on.
        final ViewLinkMode mode = linkMode == ViewLinkMode.MANUAL_LINKED_STACKING ? null : linkMode;
        updateHandler(mode, getLinkSettings().isCoordinatesLinked(), getLinkSettings().isViewLinked(),
                getLinkSettings().isCoordinatesLinked() || getLinkSettings().isViewLinked());
    }

    @Override
    public void eventReceived(final EventObject event) {
        // All events are dropped while linking is disabled, including ViewLinkEvents, so the
        // handler is not rebuilt for link changes made in that time.
        if (!pane.isLinkingEnabled()) {
            return;
        }
        if (event instanceof ViewLinkEvent) {
            final ViewLinkEvent evt = (ViewLinkEvent) event;
            // Synchronize only when a link has just been turned on
            final boolean stacking = evt.isCoordinatesLinked() && !evt.wasCoordinatesLinked()
                    || evt.isViewLinked() && !evt.wasViewLinked();
            updateHandler(evt.getLinkMode(), evt.isCoordinatesLinked(), evt.isViewLinked(), stacking);
        } else if (event instanceof LocationChangeEvent) {
            linkHandler.locationChanged((LocationChangeEvent) event);
        } else if (event instanceof NavigationEvent) {
            linkHandler.navigationChanged((NavigationEvent) event);
        }
    }

    private LinkSettings getLinkSettings() {
        return getViewingArea().getOwningFrame().getLinkSettings();
    }

    private boolean isOwnEvent(EventObject event) {
        return ((ImageView) event.getSource()).getPane() == pane;
    }

    /**
     * View linking takes priority over coordinate linking; the stacking handlers are chosen only
     * when coordinates are linked and the mode matches.
     */
    private void updateHandler(ViewLinkMode mode, boolean linkCoords, boolean linkView, boolean initialSync) {
        if (linkView) {
            linkHandler = new FullLinkHandler(this);
        } else if (linkCoords && mode == ViewLinkMode.MANUAL_LINKED_STACKING) {
            linkHandler = new ManualStackingHandler(this);
        } else if (linkCoords && mode == ViewLinkMode.AUTO_LINKED_STACKING) {
            linkHandler = new AutoStackingHandler(this);
        } else {
            linkHandler = new DefaultLinkHandler(this);
        }

        // The handler is already replaced before this check, so a pane without a viewing area
        // still gets the new handler but no sync.
        ViewingArea area = getViewingArea();
        if (area == null) {
            return;
        }

        SeriesView activePane = area.getActivePane();
        // Sync happens only when there is an active pane that is not yet linked.
        if (activePane == null || activePane.isLinked()) {
            return;
        }
        if (!pane.isLinked()) {
            pane.setLinked(true);
        }
        ImageView activeView = activePane.getImageView();
        if ((linkCoords || linkView) && initialSync) {
            // Align with the active pane's location in its frame of reference
            FrameOfReference frameOfReference = activeView.getDisplay().getImage().getFrameOfReference();
            // The viewing area holds a location per frame of reference; the active image's frame
            // selects which one is read.
            AbsoluteLocation activeLocation = area.getLocation(frameOfReference);
            if (activeLocation == null) {
                // No stored location for this frame of reference, so use the view's current midpoint
                activeLocation = currentLocation(activeView);
            }
            area.setLocation(activeView, activeLocation);
            // The location is read back from the area after setLocation, so the event carries the
            // value the area actually stored.
            linkHandler.locationChanged(new LocationChangeEvent(activeView, null, area.getLocation(frameOfReference)));
            // Sent after the location event, marked as system-originated, so the handler moves
            // this pane to the already updated location.
            linkHandler.navigationChanged(new NavigationEvent(activeView, ImageNavigator.Originator.SYSTEM, true));
        }
    }

    final ViewingArea getViewingArea() {
        return pane.getViewingArea();
    }

    /**
     * Falls back to the centre of the view's current image parameters, in that view's own frame of
     * reference.
     */
    private static AbsoluteLocation currentLocation(ImageView view) {
        ImageParameters imageParams = view.getDisplay().getImageParameters();
        return new AbsoluteLocation(imageParams.getFrameOfReference(), imageParams.getMidpointWorld());
    }

    private boolean isSameLocation(AbsoluteLocation loc1, AbsoluteLocation loc2) {
        if (loc1 == null) {
            return loc2 == null;
        }
        AbsoluteLocation toLocation = toFrame(loc1.getFrameOfReference(), loc2);
        return toLocation != null &&
                loc1.getFrameOfReference().equals(toLocation.getFrameOfReference()) &&
                loc1.getCoordinate4D().isNear(toLocation.getCoordinate4D(), TOLERANCE, TOLERANCE);
    }

    /**
     * If no transform exists, fromLocation is returned unchanged and still carries its original
     * frame, not toFrame.
     */
    AbsoluteLocation toFrame(FrameOfReference toFrame, AbsoluteLocation fromLocation) {
        LinkTransform transform = findTransform(fromLocation.getFrameOfReference(), toFrame);
        if (transform == null) {
            return fromLocation;
        }
        return new AbsoluteLocation(toFrame, transform.transformPoint(fromLocation.getCoordinate4D()));
    }

    /**
     * Uses transformVector rather than transformPoint, so the input is treated as a direction in
     * the target frame.
     */
    final Coordinate4D toCoordinate(Coordinate4D coord4D, FrameOfReference fromFrame,
            FrameOfReference toFrame) {
        LinkTransform transform = findTransform(fromFrame, toFrame);
        if (transform == null) {
            return coord4D;
        }
        return transform.transformVector(coord4D);
    }

    private LinkTransform findTransform(FrameOfReference fromFrame, FrameOfReference toFrame) {
        // Without a viewing area there is no session to search, so callers get null and keep the
        // untransformed value.
        if (getViewingArea() == null) {
            return null;
        }
        return BlackfordRegistrationFeature.findTransform(getViewingArea().getFrame().getSession(), fromFrame, toFrame);
    }

    private static boolean isParallel(Coordinate4D vector1, Coordinate4D vector2) {
        return VectorOrientation.isParallel(Viewer.Event.SessionClosedEvent.EPSILON, vector1, vector2);
    }

    /**
     * Moves the given pane to the given {@link SliceLocation}, offset by the view's slice offset,
     * if the location lies within the pane's slice range.
     */
    public static void setSliceLocation(SeriesView pane, SliceLocation sliceLocation) {
        SliceDisplayState displayState = pane.getSliceDisplayState();
        // The range check uses the shifted location, which is the one that gets stored.
        SliceLocation toSliceLocation = sliceLocation.offset(-pane.getImageView().getDisplay().getSliceOffset());
        // Locations outside the pane's slice range are ignored silently, leaving the current slice
        // as it is.
        if (!displayState.getSliceRange().contains(toSliceLocation)) {
            return;
        }
        // The pane is marked changed and refreshed only when the slice really moves, so repeated
        // identical locations cost nothing.
        if (!displayState.getSliceModel().getSliceLocation().equals(toSliceLocation)) {
            displayState.setChanged(true);
            displayState.getSliceModel().setSliceLocation(toSliceLocation);
            pane.refresh();
        }
    }
}
