package com.syrobex.lib.guiutilities.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Makes the Swing actions behind menu items and tool bar buttons.
 */
public final class ActionBuilder {
    /** Size in pixels of menu and small tool bar icons. */
    public static final int SMALL_ICON_SIZE = 16;
    /** Action property telling the menus and tool bars built from an action whether to show it. */
    public static final String VISIBLE_KEY = "ActionBuilder.visible";

    private ActionBuilder() {
    }

    /**
     * @param toggle whether the action is selected and deselected, like a check box
     */
    public static Action createMenuItemAction(String name, String description, Icon icon, int mnemonic, KeyStroke accelerator,
                                              boolean toggle, ActionListener listener) {
        Action action = new ListenerAction(listener, toggle);
        action.putValue(Action.NAME, name);
        action.putValue(Action.SHORT_DESCRIPTION, description);
        action.putValue(Action.SMALL_ICON, icon);
        if (mnemonic != 0) {
            action.putValue(Action.MNEMONIC_KEY, mnemonic);
        }
        action.putValue(Action.ACCELERATOR_KEY, accelerator);
        return action;
    }

    public static Action createMenuItemAndToolBarAction(String command, String name, String description, Icon icon, int mnemonic,
                                                        KeyStroke accelerator, boolean toggle, ActionListener listener) {
        Action action = createMenuItemAction(name, description, icon, mnemonic, accelerator, toggle, listener);
        action.putValue(Action.ACTION_COMMAND_KEY, command);
        action.putValue(Action.LARGE_ICON_KEY, icon);
        return action;
    }

    public static Action createToolBarAction(String name, String description, Icon icon, boolean toggle, ActionListener listener) {
        Action action = new ListenerAction(listener, toggle);
        action.putValue(Action.NAME, name);
        action.putValue(Action.SHORT_DESCRIPTION, description);
        action.putValue(Action.LARGE_ICON_KEY, icon);
        action.putValue(Action.SMALL_ICON, icon);
        return action;
    }

    /**
     * @return an action for a tool bar button that opens a drop-down menu; the button's owner
     *         shows the menu, so the action does nothing itself
     */
    public static Action createToolBarDropDownAction(String title, Icon icon) {
        Action action = new ListenerAction(null, false);
        action.putValue(Action.SHORT_DESCRIPTION, title);
        action.putValue(Action.LARGE_ICON_KEY, icon);
        action.putValue(Action.SMALL_ICON, icon);
        return action;
    }

    /**
     * Shows or hides the menu items and buttons of the action.
     */
    public static void setVisible(Action action, boolean visible) {
        action.putValue(VISIBLE_KEY, visible);
    }

    /**
     * Hands the event to the listener; a toggle action flips its selected state first.
     */
    private static final class ListenerAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final transient ActionListener listener;

        ListenerAction(ActionListener listener, boolean toggle) {
            this.listener = listener;
            putValue(VISIBLE_KEY, Boolean.TRUE);
            if (toggle) {
                putValue(Action.SELECTED_KEY, Boolean.FALSE);
            }
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if (listener != null) {
                listener.actionPerformed(event);
            }
        }
    }
}
