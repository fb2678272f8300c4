/*
 * Builds Swing menus for presentation states. Each menu gets a PresentationMenuListener bound to
 * the controller, the applyOnSelect flag and the menu itself. Titles and mnemonics are resolved
 * once, when the class loads.
 */
package com.syrobex.viewer.presentation;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;

public class PresentationMenuFactory {

    private static final String menuTitle = PresentationLocalization.getLocalizedString("PresentationMenuFactory.PresentationStates.Menu.Title");
    private static final int menuMnemonic = KeyEvent.VK_S;

    static final String applyItemLabel = PresentationLocalization.getLocalizedString("PresentationMenuFactory.ApplyPresentationsStates.MenuItem.Label");
    private static final int applyItemMnemonic = KeyEvent.VK_A;

    static final String clearItemLabel = PresentationLocalization.getLocalizedString("PresentationMenuFactory.ClearPresentationState.MenuItem.Label");
    private static final int clearItemMnemonic = KeyEvent.VK_C;

    static JMenu createMenu(PresentationViewingFrameController controller) {
        // The default menu uses the localized title, the S mnemonic, and applyOnSelect set to
        // false.
        return createMenuWithMnemonic(controller, menuTitle, menuMnemonic, false);
    }

    static JMenu createMenuWithMnemonic(PresentationViewingFrameController controller, String label, int mnemonic, boolean applyOnSelect) {
        JMenu menu = new JMenu(label);
        menu.setMnemonic(mnemonic);

        menu.addMenuListener(new PresentationMenuListener(controller, applyOnSelect, menu));
        return menu;
    }


}
