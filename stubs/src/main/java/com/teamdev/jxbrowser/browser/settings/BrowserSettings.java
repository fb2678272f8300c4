// Stand-in for the embedded Chromium browser library's browser settings.
package com.teamdev.jxbrowser.browser.settings;

/**
 * Settings of one browser.
 */
public final class BrowserSettings {
    private boolean mTransparentBackground;

    public void enableTransparentBackground() {
        mTransparentBackground = true;
    }
}
