package com.syrobex.viewer.launcher;

import java.net.URL;
import java.util.Objects;

/**
 * A saved server entry of the login window: a display name, the server URL and the last user.
 * Two bookmarks are the same entry when their display names are equal.
 */
public class Bookmark {

    private final String displayName;
    private final URL serverUrl;
    private final String username;

    public Bookmark(String displayName, URL serverUrl, String username) {
        this.displayName = displayName;
        this.serverUrl = serverUrl;
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public URL getServerUrl() {
        return serverUrl;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Bookmark && Objects.equals(displayName, ((Bookmark) other).displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(displayName);
    }

    @Override
    public String toString() {
        return displayName + " (" + serverUrl + ")";
    }
}
