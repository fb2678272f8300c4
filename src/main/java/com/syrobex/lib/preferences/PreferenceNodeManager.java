package com.syrobex.lib.preferences;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.prefs.Preferences;

/**
 * A preference node stored in a {@link Preferences} node (and saved with it): values by key
 * and child nodes by name. A key the node does not hold reads the inherited value at the node's
 * path, when there is one (the site's preferences, by full path such as
 * {@code MediRad/outputFilePath}), else the caller's default.
 */
public class PreferenceNodeManager implements PreferenceNodeInterface {

    private final Preferences node;
    private final Map<String, String> inherited;
    private final String path;

    public PreferenceNodeManager(Preferences node) {
        this(node, Collections.emptyMap(), "");
    }

    /**
     * @param inherited values by full path that keys this node does not hold read
     * @param path the path of this node in {@code inherited}: "" or ending with '/'
     */
    public PreferenceNodeManager(Preferences node, Map<String, String> inherited, String path) {
        this.node = Objects.requireNonNull(node);
        this.inherited = Objects.requireNonNull(inherited);
        this.path = path;
    }

    /** The underlying node. */
    public Preferences getNode() {
        return node;
    }

    @Override
    public String get(String key, String defaultValue) {
        String value = node.get(key, null);
        if (value == null) {
            value = inherited.get(path + key);
        }
        return value != null ? value : defaultValue;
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
    public void put(String key, String value, String previousValue) {
        put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key, null);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return "false".equalsIgnoreCase(value) ? false : defaultValue;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        node.putBoolean(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value, boolean defaultValue) {
        if (value == defaultValue && inherited.get(path + key) == null) {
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
        return new PreferenceNodeManager(node.node(childName), inherited, path + childName + "/");
    }

    @Override
    public String toString() {
        return "PreferenceNode[" + node.absolutePath() + "]";
    }
}
