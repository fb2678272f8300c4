package com.syrobex.lib.preferences;

import java.util.Objects;
import java.util.prefs.Preferences;

/**
 * A preference node stored in a {@link Preferences} node (and saved with it): values by key
 * and child nodes by name.
 */
public class PreferenceNodeManager implements PreferenceNodeInterface {

    private final Preferences node;

    public PreferenceNodeManager(Preferences node) {
        this.node = Objects.requireNonNull(node);
    }

    /** The underlying node. */
    public Preferences getNode() {
        return node;
    }

    @Override
    public String get(String key, String defaultValue) {
        return node.get(key, defaultValue);
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
    }

    @Override
    public void put(String key, String value, String defaultValue) {
        if (Objects.equals(value, defaultValue)) {
            node.remove(key);
        } else {
            put(key, value);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return node.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        node.putBoolean(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value, boolean defaultValue) {
        if (value == defaultValue) {
            node.remove(key);
        } else {
            node.putBoolean(key, value);
        }
    }

    @Override
    public void remove(String key) {
        node.remove(key);
    }

    @Override
    public PreferenceNodeManager preferenceNodeInterface(String childName) {
        return new PreferenceNodeManager(node.node(childName));
    }

    @Override
    public String toString() {
        return "PreferenceNode[" + node.absolutePath() + "]";
    }
}
