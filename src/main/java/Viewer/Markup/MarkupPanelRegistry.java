package Viewer.Markup;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Where tool control panels register their components, and how a panel finds the image view an
 * event concerns.
 */
public final class MarkupPanelRegistry {
    private MarkupPanelRegistry() {
    }

    /** Registers the panel as part of the markup user interface. */
    public static void registerComponent(JComponent component) {
        MarkupRegistry.register(component);
    }

    /** The image view the event came from (directly or from inside it), or null. */
    public static ImageView getImageView(EventObject event) {
        Object source = event == null ? null : event.getSource();
        if (source instanceof ImageView) {
            return (ImageView) source;
        }
        if (source instanceof Component) {
            Object ancestor = SwingUtilities.getAncestorOfClass(ImageView.class, (Component) source);
            if (ancestor instanceof ImageView) {
                return (ImageView) ancestor;
            }
        }
        return null;
    }
}
