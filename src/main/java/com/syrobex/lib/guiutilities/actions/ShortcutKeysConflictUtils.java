package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds shortcuts that are given to more than one action.
 */
public final class ShortcutKeysConflictUtils {

    private ShortcutKeysConflictUtils() {
    }

    /**
     * @param applicationName the program, named in the descriptions
     * @param shortcutsByAction each action's name and its shortcut
     * @return the conflicts, or absent when every shortcut is used once
     */
    public static Optional<ShortcutKeysConflict> getShortcutKeysConflicts(String applicationName,
                                                                         Map<String, ShortcutKeysSequence> shortcutsByAction) {
        Map<ShortcutKeysSequence, List<String>> actionsByShortcut = new LinkedHashMap<>();
        for (Map.Entry<String, ShortcutKeysSequence> entry : shortcutsByAction.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                actionsByShortcut.computeIfAbsent(entry.getValue(), k -> new ArrayList<>()).add(entry.getKey());
            }
        }
        List<String> descriptions = new ArrayList<>();
        for (Map.Entry<ShortcutKeysSequence, List<String>> entry : actionsByShortcut.entrySet()) {
            if (entry.getValue().size() > 1) {
                descriptions.add(applicationName + ": shortcut " + entry.getKey() + " is used by " + String.join(", ", entry.getValue()));
            }
        }
        return descriptions.isEmpty() ? Optional.absent() : Optional.of(new ShortcutKeysConflict(descriptions));
    }
}
