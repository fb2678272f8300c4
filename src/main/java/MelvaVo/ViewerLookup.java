package MelvaVo;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** Finds the viewer window an event (such as a menu opening) belongs to. */
public final class ViewerLookup {
    private ViewerLookup() {
    }

    /**
     * The window around the event's source, following a popup menu to its invoker; else the
     * active frame of the current session.
     */
    public static MainframeWindow forEvent(EventObject event) {
        Object source = event.getSource();
        while (source instanceof Component) {
            Component component = (Component) source;
            if (component instanceof MainframeWindow) {
                return (MainframeWindow) component;
            }
            if (component instanceof JMenu && ((JMenu) component).getPopupMenu().getInvoker() != null
                    && ((JMenu) component).getPopupMenu().getInvoker() != component
                    && component.getParent() == null) {
                source = ((JMenu) component).getPopupMenu().getInvoker();
            } else if (component instanceof JPopupMenu) {
                source = ((JPopupMenu) component).getInvoker();
            } else {
                Object window = SwingUtilities.getWindowAncestor(component);
                if (window instanceof MainframeWindow) {
                    return (MainframeWindow) window;
                }
                source = component.getParent();
            }
        }
        ViewerSession session = SessionManager.getInstance().getSession();
        return session == null ? null : session.getActiveMainframe();
    }
}
