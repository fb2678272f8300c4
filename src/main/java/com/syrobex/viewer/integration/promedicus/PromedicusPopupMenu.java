package com.syrobex.viewer.integration.promedicus;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * The drop-down menu of the Pro Medicus tool bar button: one item per Pro Medicus action.
 */
class PromedicusPopupMenu extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    PromedicusPopupMenu(PromedicusFrameExtender extender, String title) {
        super(title);
        for (Action action : extender.actions) {
            add(action);
        }
    }
}
