package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

/**
 * Collects the keyboard shortcuts set in the preferences: one entry per action id, the value the
 * keys as they are shown ("Ctrl+Shift+G"). They are kept in the shortcut preferences; the general
 * preferences hold general settings ("MonitorCount" = "1"), of which only the mouse shortcut entry
 * is a shortcut, and it is not a keyboard one.
 */
public final class ShortcutKeyCollector {
    private static final String MOUSE_SHORTCUTS_KEY = "MouseShortcuts";
    private static Map<String, Integer> keyCodesByText;

    private ShortcutKeyCollector() {
    }

    public static Map<String, ShortcutKeysSequence> collect(PreferenceNodeManager generalPreferences,
            PreferenceNodeManager shortcutPreferences) {
        Map<String, ShortcutKeysSequence> shortcuts = new LinkedHashMap<>();
        read(shortcutPreferences, shortcuts);
        return shortcuts;
    }

    private static void read(PreferenceNodeManager preferences, Map<String, ShortcutKeysSequence> shortcuts) {
        if (preferences == null) {
            return;
        }
        String[] keys;
        try {
            keys = preferences.getNode().keys();
        } catch (BackingStoreException e) {
            System.err.println("Cannot read the shortcut preferences: " + e.getMessage());
            return;
        }
        for (String actionId : keys) {
            if (MOUSE_SHORTCUTS_KEY.equals(actionId)) {
                continue;
            }
            ShortcutKeysSequence sequence = parse(preferences.get(actionId, ""));
            if (sequence != null) {
                shortcuts.put(actionId, sequence);
            }
        }
    }

    /** The sequence the text names, or null when a part is not a key name. */
    static ShortcutKeysSequence parse(String text) {
        List<Integer> codes = new ArrayList<>();
        for (String part : text.split("\\+")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            Integer code = keyCodes().get(part.trim().toLowerCase());
            if (code == null) {
                return null;
            }
            codes.add(code);
        }
        return ShortcutKeysSequence.create(codes.stream().mapToInt(Integer::intValue).toArray());
    }

    private static synchronized Map<String, Integer> keyCodes() {
        if (keyCodesByText == null) {
            keyCodesByText = new HashMap<>();
            for (int code = 0xFFFF; code > 0; code--) {
                String name = KeyEvent.getKeyText(code);
                if (!name.startsWith("Unknown")) {
                    keyCodesByText.put(name.toLowerCase(), code);
                }
            }
        }
        return keyCodesByText;
    }
}
