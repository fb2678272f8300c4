package com.syrobex.lib.preferences;

/**
 * A node of the user's preferences: string values by key, and named child nodes.
 */
public interface PreferenceNodeInterface {

    /** The value of the key, or the default if it is not set. */
    String get(String key, String defaultValue);

    void put(String key, String value);

    /** Stores the value in place of the previous one (as its callers read it before). */
    void put(String key, String value, String previousValue);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    /** Stores the value, or removes the key when the value equals the default. */
    void putBoolean(String key, boolean value, boolean defaultValue);

    void remove(String key);

    /** The child node of the given name, created if missing. */
    PreferenceNodeInterface preferenceNodeInterface(String childName);
}
