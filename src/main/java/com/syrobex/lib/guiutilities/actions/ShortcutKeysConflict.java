package com.syrobex.lib.guiutilities.actions;

import java.util.Collections;
import java.util.List;

/**
 * Shortcuts given to more than one action, described one per line.
 */
public class ShortcutKeysConflict {
    private final List<String> descriptions;

    public ShortcutKeysConflict(List<String> descriptions) {
        this.descriptions = Collections.unmodifiableList(descriptions);
    }

    public int getCount() {
        return descriptions.size();
    }

    public List<String> getConflictDescriptions() {
        return descriptions;
    }
}
