/*
 * Relays a session's layout notifications to two separate listener lists: layout listeners get
 * layout changes, item selections and order activation or disposal, while frame listeners hear of
 * frames being added, shown or removed. Each fire method walks its list in registration order.
 * initialize replays the session's open frames as additions, and dispose empties both lists, so
 * later fires reach no one.
 */
package Viewer.Layout;

import Viewer.Event.LayoutEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layout listeners of a session; the frames report their layout changes, orders, and their own
 * coming and going here.
 */
public class SessionLayout implements MainframeLayoutManager {
    private final ViewerSession mSession;
    /**
     * Copy-on-write lists: each fire loop walks a snapshot, so a listener may add or remove
     * listeners while it is being notified without a ConcurrentModificationException; the change
     * takes effect from the next fire.
     */
    private final List<LayoutListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<MainframeLayoutListener> mFrameListeners = new CopyOnWriteArrayList<>();

    public SessionLayout(ViewerSession session) {
        // A null session throws NullPointerException here, so initialize can read its frames
        // without a check.
        mSession = Objects.requireNonNull(session);
    }

    public ViewerSession getSession() {
        return mSession;
    }

    public void addListener(LayoutListener listener) {
        // Adding the same listener again is ignored, so each listener is told once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(LayoutListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Overload for LayoutListener, which feeds the same list as addListener; the
     * MainframeLayoutListener overload below feeds the frame list instead.
     */
    public void addLayoutListener(LayoutListener listener) {
        addListener(listener);
    }

    public void removeLayoutListener(LayoutListener listener) {
        removeListener(listener);
    }

    public void fireLayoutChangeStarted(Layout newLayout) {
        for (LayoutListener listener : mListeners) {
            listener.frameLayoutChangeStarted(newLayout);
        }
    }

    public void fireLayoutChanged(LayoutEvent event) {
        for (LayoutListener listener : mListeners) {
            listener.layoutChanged(event);
        }
    }

    public void fireLayoutItemSelected(LayoutItem item) {
        for (LayoutListener listener : mListeners) {
            listener.layoutItemSelected(item);
        }
    }

    public void fireOrderActivated(LayoutOrder order) {
        for (LayoutListener listener : mListeners) {
            listener.orderActivated(order);
        }
    }

    public void fireOrderDisposed(LayoutOrder order) {
        for (LayoutListener listener : mListeners) {
            listener.orderDisposed(order);
        }
    }

    @Override
    public void addLayoutListener(MainframeLayoutListener listener) {
        if (!mFrameListeners.contains(listener)) {
            mFrameListeners.add(listener);
        }
    }

    @Override
    public void removeLayoutListener(MainframeLayoutListener listener) {
        mFrameListeners.remove(listener);
    }

    /** Starts the session's frame layout: the frames already open are announced to the frame listeners. */
    public void initialize() {
        // Each open frame goes through fireMainframeAdded as if it had just arrived; whether a
        // listener handled it is not used here.
        for (ViewingFrame frame : mSession.getMainframes()) {
            fireMainframeAdded(frame);
        }
    }

    /** Ends the session's frame layout: no listener is told anything more. */
    public void dispose() {
        // Both lists are emptied, so the fire methods still run afterwards but tell no one.
        mListeners.clear();
        mFrameListeners.clear();
    }

    /** Tells the frame listeners, until one handles it, that a frame was shown. */
    public boolean fireMainframeShown(ViewingFrame frame) {
        MainframeLayoutEvent event = new MainframeLayoutEvent(frame);
        // anyMatch stops at the first listener that returns true, so later listeners are not told;
        // with no listeners, or none handling the event, the result is false.
        return mFrameListeners.stream().anyMatch(listener -> listener.onMainframeShown(event));
    }

    public boolean fireMainframeAdded(ViewingFrame frame) {
        MainframeLayoutEvent event = new MainframeLayoutEvent(frame);
        // Same first-handler-wins rule as fireMainframeShown, which initialize relies on when it
        // replays open frames.
        return mFrameListeners.stream().anyMatch(listener -> listener.onMainframeAdded(event));
    }

    public boolean fireMainframeRemoved(ViewingFrame frame) {
        MainframeLayoutEvent event = new MainframeLayoutEvent(frame);
        return mFrameListeners.stream().anyMatch(listener -> listener.onMainframeRemoved(event));
    }
}
