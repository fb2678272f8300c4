package com.syrobex.lib.guiutilities.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.StringJoiner;

import javax.swing.KeyStroke;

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

    /**
     * @return the key stroke of the sequence: its last key with the modifier keys before it; null
     *         for no shortcut
     */
    public KeyStroke toKeyStroke() {
        if (keyCodes.length == 0) {
            return null;
        }
        int modifiers = 0;
        for (int i = 0; i < keyCodes.length - 1; i++) {
            switch (keyCodes[i]) {
                case KeyEvent.VK_CONTROL:
                    modifiers |= InputEvent.CTRL_DOWN_MASK;
                    break;
                case KeyEvent.VK_SHIFT:
                    modifiers |= InputEvent.SHIFT_DOWN_MASK;
                    break;
                case KeyEvent.VK_ALT:
                    modifiers |= InputEvent.ALT_DOWN_MASK;
                    break;
                case KeyEvent.VK_META:
                    modifiers |= InputEvent.META_DOWN_MASK;
                    break;
                default:
                    break;
            }
        }
        return KeyStroke.getKeyStroke(keyCodes[keyCodes.length - 1], modifiers);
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
