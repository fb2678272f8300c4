package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Component;
import java.util.EventObject;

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
        return GuiUtilities.getAncestorOfClass((Component) source, type);
    }
}
