package Viewer.Session;

import MelvaVo.SyncSettings;

import Viewer.Event.ViewLinkEvent;
import Viewer.Util.LogicalModality;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the views of a window are linked: by coordinates (with a stacking mode) or fully. A
 * change is sent to the views as a {@link ViewLinkEvent} through the session.
 */
public class LinkSettings extends SessionContext {

    private ViewLinkMode mode = ViewLinkMode.MANUAL_LINKED_STACKING;
    private boolean coordinatesLinked;
    private boolean viewLinked;
    private boolean released;
    private final Map<LogicalModality, SyncSettings> syncSettings = new HashMap<>();

    public LinkSettings(ViewerSession session) {
        super(session);
    }

    /**
     * Returns the stacking mode while coordinates are linked, null otherwise.
     */
    public synchronized ViewLinkMode getLinkMode() {
        return coordinatesLinked ? mode : null;
    }

    /** Returns the last stacking mode chosen, linked or not. */
    public synchronized ViewLinkMode getCurrentLinkMode() {
        return mode;
    }

    public synchronized boolean isCoordinatesLinked() {
        return coordinatesLinked;
    }

    public synchronized boolean isViewLinked() {
        return viewLinked;
    }

    /**
     * Chooses the stacking mode and links or unlinks the coordinates of the views.
     */
    public void setLinkMode(ViewLinkMode newMode, boolean enabled) {
        boolean wasCoordinates;
        boolean wasView;
        synchronized (this) {
            wasCoordinates = coordinatesLinked;
            wasView = viewLinked;
            mode = newMode == null ? mode : newMode;
            coordinatesLinked = enabled;
        }
        fire(wasCoordinates, wasView);
    }

    /** Links or unlinks the views fully (location, zoom and pan). */
    public void setViewLinked(boolean linked) {
        boolean wasCoordinates;
        boolean wasView;
        synchronized (this) {
            wasCoordinates = coordinatesLinked;
            wasView = viewLinked;
            viewLinked = linked;
        }
        fire(wasCoordinates, wasView);
    }

    /** Stops linked stacking, keeping the mode for later. */
    public void disableLinkedStacking() {
        setLinkMode(getCurrentLinkMode(), false);
    }

    @Override
    public void setAutoLinkedStacking(boolean enabled) {
        super.setAutoLinkedStacking(enabled);
        if (enabled) {
            setLinkMode(ViewLinkMode.AUTO_LINKED_STACKING, true);
        } else if (getCurrentLinkMode() == ViewLinkMode.AUTO_LINKED_STACKING) {
            disableLinkedStacking();
        }
    }

    /** Returns the settings themselves, which the frame's status follows. */
    public LinkSettings getLinkModel() {
        return this;
    }

    /** Returns the present link state, for the frame's link controls. */
    /** The linked tools of the modality in this session; off until set. */
    public synchronized SyncSettings getSessionState(LogicalModality modality) {
        return syncSettings.computeIfAbsent(modality, key -> new SyncSettings());
    }

    public synchronized LinkState getLinkState() {
        return new LinkState(mode, coordinatesLinked, viewLinked);
    }

    /** Stops sending changes; called when the window closes. */
    public synchronized void release() {
        released = true;
    }

    private void fire(boolean wasCoordinates, boolean wasView) {
        ViewLinkEvent event;
        synchronized (this) {
            if (released || getSession() == null) {
                return;
            }
            event = new ViewLinkEvent(this, getLinkMode(), coordinatesLinked, wasCoordinates, viewLinked, wasView);
        }
        getSession().fireEvent(event);
    }

    /**
     * A snapshot of the link settings.
     */
    public static final class LinkState {

        private final ViewLinkMode mode;
        private final boolean coordinatesLinked;
        private final boolean viewLinked;

        LinkState(ViewLinkMode mode, boolean coordinatesLinked, boolean viewLinked) {
            this.mode = mode;
            this.coordinatesLinked = coordinatesLinked;
            this.viewLinked = viewLinked;
        }

        public ViewLinkMode getMode() {
            return mode;
        }

        public boolean isCoordinatesLinked() {
            return coordinatesLinked;
        }

        public boolean isViewLinked() {
            return viewLinked;
        }
    }
}
