package GuiUtilities.Util;

import javax.swing.JMenuItem;

/**
 * The little a feature needs from a menu or pop-up menu to extend it.
 */
public interface MinimalMenuInterface {

    JMenuItem add(JMenuItem item);

    void addSeparator();
}
