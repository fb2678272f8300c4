package Viewer.Session;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Window;
import java.util.Collections;
import java.util.Set;

/**
 * What the windows of a session share: the session, its windows, whether views stack together
 * automatically, and the reference lines drawn across its views.
 */
public class SessionContext {

    private final ViewerSession session;
    private final SessionWindows windows;
    private final ReferenceLineManager referenceLineManager = new ReferenceLineManager();
    private volatile boolean autoLinkedStacking;

    public SessionContext(ViewerSession session, SessionWindows windows) {
        this.session = session;
        this.windows = windows;
    }

    protected SessionContext(ViewerSession session) {
        this(session, null);
    }

    public ViewerSession getSession() {
        return session;
    }

    /** Returns the windows of the session (none for a context of a single frame). */
    public Set<Window> getWindows() {
        return windows == null ? Collections.<Window>emptySet() : windows.getWindows();
    }

    /** Returns the viewing frames of the session. */
    public Set<ViewingFrame> getViewingFrames() {
        return windows == null ? session.getMainframes() : windows.getViewingFrames();
    }

    public void setAutoLinkedStacking(boolean enabled) {
        this.autoLinkedStacking = enabled;
    }

    public boolean isAutoLinkedStacking() {
        return autoLinkedStacking;
    }

    public ReferenceLineManager getReferenceLineManager() {
        return referenceLineManager;
    }

    /**
     * Keeps the series selected for reference lines and redraws the views so the lines of the
     * selection show across them.
     */
    public class ReferenceLineManager {

        private volatile Object selection;

        /**
         * Takes the new selection and redraws the session's viewing frames.
         */
        public void update(Object selectedSeries) {
            this.selection = selectedSeries;
            for (ViewingFrame frame : getViewingFrames()) {
                frame.repaint();
            }
        }

        /** Returns the selection the reference lines are drawn for. */
        public Object getSelection() {
            return selection;
        }
    }
}
