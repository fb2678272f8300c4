package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JPopupMenu;

/** Finds where in the component tree an event came from. */
public final class EventUtilities {
    private EventUtilities() {
    }

    /** The nearest enclosing component of the type around the event's source, or null. */
    public static <T> T getAncestorOfClass(EventObject event, Class<T> type) {
        Object source = event.getSource();
        if (!(source instanceof Component)) {
            return null;
        }
        if (type.isInstance(source)) {
            return type.cast(source);
        }
        // A menu item's ancestors end at its popup: go on from the component the popup was shown on.
        for (Component c = (Component) source; c != null; ) {
            T found = GuiUtilities.getAncestorOfClass(c, type);
            if (found != null) {
                return found;
            }
            JPopupMenu popup = GuiUtilities.getAncestorOfClass(c, JPopupMenu.class);
            c = popup == null ? null : popup.getInvoker();
        }
        return null;
    }
}
