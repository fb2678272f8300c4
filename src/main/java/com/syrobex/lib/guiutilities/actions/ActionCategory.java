package com.syrobex.lib.guiutilities.actions;

import javax.swing.Icon;

/**
 * A group of actions as menus and the shortcut preferences list them: a name, a place in the
 * order of categories, and an icon.
 */
public class ActionCategory implements Comparable<ActionCategory> {
    /** Actions of third-party integrations. */
    public static final ActionCategory INTEGRATION = new ActionCategory("Integration", 50, null);

    private final String name;
    private final int order;
    private final Icon icon;

    public ActionCategory(String name, int order, Icon icon) {
        this.name = name;
        this.order = order;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public int compareTo(ActionCategory other) {
        return order != other.order ? Integer.compare(order, other.order) : name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
