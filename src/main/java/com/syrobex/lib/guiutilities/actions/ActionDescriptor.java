/*
 * Holds the fixed description of one user action. DefaultActionRegistry files it under the id that
 * getId returns.
 */
package com.syrobex.lib.guiutilities.actions;

import javax.swing.Icon;

/**
 * Describes a user action: its id, label, icon, description, mnemonic key, whether it is a toggle,
 * and its default keyboard shortcut.
 */
public class ActionDescriptor {
    private final String id;
    private final String label;
    private final Icon icon;
    private final String description;
    private final int mnemonic;
    private final boolean toggle;
    /**
     * Never null when the six-argument constructor is used. The seven-argument one stores whatever
     * it is given.
     */
    private final ShortcutKeysSequence defaultShortcut;

    public ActionDescriptor(String id, String label, Icon icon, String description, int mnemonic, boolean toggle) {
        // An empty key sequence means no shortcut: its isEmpty is true and toKeyStroke gives null.
        this(id, label, icon, description, mnemonic, toggle, ShortcutKeysSequence.create());
    }

    public ActionDescriptor(String id, String label, Icon icon, String description, int mnemonic, boolean toggle,
                            ShortcutKeysSequence defaultShortcut) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.description = description;
        this.mnemonic = mnemonic;
        this.toggle = toggle;
        this.defaultShortcut = defaultShortcut;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    /**
     * ActionBuilder.createMenuItemAction sets no mnemonic key when it is given 0.
     */
    public int getMnemonic() {
        return mnemonic;
    }

    public boolean isToggle() {
        return toggle;
    }

    public ShortcutKeysSequence getDefaultShortcut() {
        return defaultShortcut;
    }

    @Override
    public String toString() {
        // The id alone, so lists and logs show the id rather than the label.
        return id;
    }
}
