package com.syrobex.lib.preferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A preference node held in memory: its values and its child nodes, in insertion order. The
 * owner of the preferences reads and fills the tree through {@link #getKeys()},
 * {@link #getChildNames()} and {@link #getChild(String)} to load and store it.
 */
public class PreferenceNodeManager implements PreferenceNodeInterface {

    private final String name;
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, PreferenceNodeManager> children = new LinkedHashMap<String, PreferenceNodeManager>();

    public PreferenceNodeManager(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public synchronized String get(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public synchronized void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public synchronized void put(String key, String value, String defaultValue) {
        if (Objects.equals(value, defaultValue)) {
            values.remove(key);
        } else {
            put(key, value);
        }
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    @Override
    public synchronized void putBoolean(String key, boolean value) {
        values.put(key, Boolean.toString(value));
    }

    @Override
    public synchronized void putBoolean(String key, boolean value, boolean defaultValue) {
        if (value == defaultValue) {
            values.remove(key);
        } else {
            putBoolean(key, value);
        }
    }

    @Override
    public synchronized void remove(String key) {
        values.remove(key);
    }

    @Override
    public PreferenceNodeInterface preferenceNodeInterface(String childName) {
        return getChild(childName);
    }

    /** The child node of the given name, created if missing. */
    public synchronized PreferenceNodeManager getChild(String childName) {
        PreferenceNodeManager child = children.get(childName);
        if (child == null) {
            child = new PreferenceNodeManager(childName);
            children.put(childName, child);
        }
        return child;
    }

    public synchronized List<String> getKeys() {
        return new ArrayList<String>(values.keySet());
    }

    public synchronized List<String> getChildNames() {
        return new ArrayList<String>(children.keySet());
    }

    @Override
    public String toString() {
        return "PreferenceNode[" + name + "]";
    }
}
