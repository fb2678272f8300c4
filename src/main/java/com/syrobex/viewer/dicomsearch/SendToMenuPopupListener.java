package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.dicomstorage.StorageDestination;
import com.syrobex.viewer.dicomstorage.StorageDestinationRegistry;

import java.util.List;
import java.util.function.Function;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Fills the Send To submenu each time its popup opens: one item per registered destination, in
 * registry order; with none the submenu is disabled.
 */
class SendToMenuPopupListener implements PopupMenuListener {
    private final StoreScuExtender extender;
    private final JMenu menu;
    private final Function<StorageDestination, javax.swing.JMenuItem> menuItemFactory;

    SendToMenuPopupListener(StoreScuExtender extender, JMenu menu, Function<StorageDestination, javax.swing.JMenuItem> menuItemFactory) {
        this.extender = extender;
        this.menu = menu;
        this.menuItemFactory = menuItemFactory;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        menu.removeAll();
        List<StorageDestination> destinations = StorageDestinationRegistry.getInstance().getDestinations();
        for (StorageDestination destination : destinations) {
            menu.add(menuItemFactory.apply(destination));
        }
        menu.setEnabled(!destinations.isEmpty());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // nothing to do
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        // nothing to do
    }

    StoreScuExtender getExtender() {
        return extender;
    }
}
