package Viewer.Markup;

import java.awt.Component;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * Components that belong to the markup user interface: clicks on them do not end the markup
 * being edited.
 */
public final class MarkupRegistry {
    private static final Set<Component> COMPONENTS =
            Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<Component, Boolean>()));

    private MarkupRegistry() {
    }

    public static void register(JComponent component) {
        COMPONENTS.add(component);
    }

    /** True when the component or one of its ancestors is registered. */
    public static boolean isMarkupComponent(Component component) {
        for (Component c = component; c != null; c = c.getParent()) {
            if (COMPONENTS.contains(c)) {
                return true;
            }
        }
        return false;
    }
}
