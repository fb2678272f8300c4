package com.syrobex.lib.guiutilities.actions;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.StringJoiner;

/**
 * A keyboard shortcut: the key codes pressed together (modifiers first). An empty sequence means
 * no shortcut.
 */
public final class ShortcutKeysSequence {
    private final int[] keyCodes;

    private ShortcutKeysSequence(int[] keyCodes) {
        this.keyCodes = keyCodes;
    }

    public static ShortcutKeysSequence create(int... keyCodes) {
        return new ShortcutKeysSequence(keyCodes.clone());
    }

    public boolean isEmpty() {
        return keyCodes.length == 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ShortcutKeysSequence && Arrays.equals(keyCodes, ((ShortcutKeysSequence) other).keyCodes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keyCodes);
    }

    /**
     * @return the keys as the keyboard names them, e.g. "Ctrl+G"
     */
    @Override
    public String toString() {
        StringJoiner text = new StringJoiner("+");
        for (int keyCode : keyCodes) {
            text.add(KeyEvent.getKeyText(keyCode));
        }
        return text.toString();
    }
}
