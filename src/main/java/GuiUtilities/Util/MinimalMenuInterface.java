package GuiUtilities.Util;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * The little a feature needs from a menu or pop-up menu to extend it.
 */
public interface MinimalMenuInterface {

    JMenuItem add(JMenuItem item);

    void addSeparator();

    /** Adds a separator line; the menu may show its own separator in its place. */
    default void add(JSeparator separator) {
        addSeparator();
    }
}
