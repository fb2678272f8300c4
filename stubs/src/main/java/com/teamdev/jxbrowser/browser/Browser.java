// Stand-in for the embedded Chromium browser library's browser. It is only made by an engine,
// and no engine starts in the stand-in (see Engine), so it holds its callbacks and observers only.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.devtools.DevTools;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.browser.settings.BrowserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A browser of an engine.
 */
public final class Browser {
    private final DevTools mDevTools;
    private final BrowserSettings mSettings = new BrowserSettings();
    private final Map<Class<?>, Object> mCallbacks = new HashMap<>();
    private final Map<Class<?>, List<Observer<?>>> mObservers = new HashMap<>();
    private boolean mClosed;

    public Browser(EngineOptions options) {
        mDevTools = new DevTools(options.remoteDebuggingPort().orElse(null));
    }

    public DevTools devTools() {
        return mDevTools;
    }

    public BrowserSettings settings() {
        return mSettings;
    }

    public synchronized <C> void set(Class<C> callbackType, C callback) {
        mCallbacks.put(callbackType, callback);
    }

    public synchronized <E> void on(Class<E> eventType, Observer<E> observer) {
        mObservers.computeIfAbsent(eventType, k -> new ArrayList<>()).add(observer);
    }

    public synchronized void close() {
        mClosed = true;
        mCallbacks.clear();
        mObservers.clear();
    }
}
