package Viewer.Gui.Mainframe;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Layout.WorkItemEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The viewing windows of a session, in the order they were last active, and the active one.
 */
public class MainframeRegistry implements FrameManager, MainframeContainer {

    private final ViewerSession session;
    private ViewingFrame activeFrame;
    /** The order each window showed when it was last active, and the last order shown so. */
    private final Map<ViewingFrame, UniversalWorkflowItemId> shownOrders = new WeakHashMap<>();
    private UniversalWorkflowItemId lastOrder;

    public MainframeRegistry(ViewerSession session) {
        this.session = session;
    }

    @Override
    public synchronized ViewingFrame getActiveFrame() {
        return activeFrame;
    }

    @Override
    public void setActiveFrame(ViewingFrame frame) {
        UniversalWorkflowItemId item = frame == null ? null : frame.getLoadLifetimeManager().getWorkflowItemId();
        boolean switched = false;
        synchronized (this) {
            activeFrame = frame;
            // The user comes back to a window showing an order after another order: the session
            // hears of the switch (a window just loading an order reports its load instead).
            if (WorkflowItems.isValidItemId(item)) {
                switched = item.equals(shownOrders.put(frame, item)) && lastOrder != null && !item.equals(lastOrder);
                lastOrder = item;
            }
        }
        if (switched) {
            session.fireEvent(new WorkItemEvent(frame, item, WorkItemEvent.CONTEXT_SWITCH));
        }
    }

    /** The active window if it shows images; otherwise the primary window. */
    @Override
    public ViewingFrame getCurrentFrame() {
        ViewingFrame frame = getActiveFrame();
        if (frame != null && frame.getFrameType().isViewingFrame()) {
            return frame;
        }
        return getPrimaryFrame();
    }

    /** The first image window the session opened; one is opened if there is none. */
    @Override
    public ViewingFrame getPrimaryFrame() {
        for (ViewingFrame frame : session.getMainframes()) {
            if (frame.getFrameType() == FrameType.VIEWER) {
                return frame;
            }
        }
        return getNewFrame();
    }

    /** Opens a new image window in the session, shows it and makes it active. */
    @Override
    public ViewingFrame getNewFrame() {
        ViewingFrame frame = new ViewingFrame(session, ViewingFrameFactory.forSession(session), FrameType.VIEWER);
        session.addViewingFrame(frame);
        frame.setVisible(true);
        setActiveFrame(frame);
        return frame;
    }

    /** The viewing windows of the session. */
    public Set<ViewingFrame> getFrames() {
        return session.getMainframes();
    }

    /** The number of viewing windows of the session. */
    public int getFrameCount() {
        return session.getMainframes().size();
    }

    /** A window that gained focus or changed state becomes the active one. */
    public void frameStateChanged(ViewingFrame frame) {
        if (frame.isShowing()) {
            setActiveFrame(frame);
        }
    }

    /**
     * A closed window leaves the session's windows and is no longer active; another window of
     * the session takes its place.
     */
    public synchronized void frameClosed(ViewingFrame frame, boolean forceClose) {
        session.removeViewingFrame(frame);
        if (activeFrame != frame) {
            return;
        }
        activeFrame = null;
        for (ViewingFrame other : session.getMainframes()) {
            if (other != frame && other.isShowing()) {
                activeFrame = other;
                break;
            }
        }
    }

    @Override
    public boolean applyPredicate(Predicate<ViewingFrame> predicate) {
        List<ViewingFrame> frames = new ArrayList<>(session.getMainframes());
        for (ViewingFrame frame : frames) {
            if (predicate.apply(frame)) {
                setActiveFrame(frame);
                return true;
            }
        }
        return false;
    }
}
