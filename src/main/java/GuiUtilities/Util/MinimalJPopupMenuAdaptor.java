/*
 * Wraps a pop-up menu so code written for the minimal menu interface can fill it, passing each
 * call straight through; the override adds the given separator object rather than a new one.
 */
package GuiUtilities.Util;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Lets a feature extend a pop-up menu through {@link MinimalMenuInterface}.
 */
public class MinimalJPopupMenuAdaptor implements MinimalMenuInterface {
    private final JPopupMenu menu;

    public MinimalJPopupMenuAdaptor(JPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public JMenuItem add(JMenuItem item) {
        return menu.add(item);
    }

    @Override
    public void addSeparator() {
        menu.addSeparator();
    }

    @Override
    public void add(JSeparator separator) {
        menu.add(separator);
    }
}
