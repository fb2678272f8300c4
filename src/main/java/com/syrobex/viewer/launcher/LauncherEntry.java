package com.syrobex.viewer.launcher;

import java.net.URL;

/**
 * One configured launcher: a display name and the PACS URL it starts the viewer against.
 */
public class LauncherEntry {

    private final String name;
    private final URL url;

    public LauncherEntry(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public URL getUrl() {
        return url;
    }
}
