package Viewer.Markup;

import java.util.EventObject;

import javax.swing.JComponent;

/**
 * The control panel of a markup tool, shown while the tool is active.
 */
public interface MarkupPanel {
    JComponent getComponent();

    /** Told of viewer events (image changed, markup selected) while shown. */
    void handleEvent(EventObject event);
}
