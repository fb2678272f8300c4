/*
 * Wraps one Browser with a name and sends the page's console output to the debug log. Two shared
 * engines, off-screen and hardware-accelerated, are built on a background thread by
 * initEnginesAsync while holding the class lock. Each constructor then takes a browser from one of
 * those engines under the same lock, so initEnginesAsync must have completed before any instance
 * is constructed. Each engine gets its own remote debugging port from a static counter.
 */
package com.syrobex.jxbrowser;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectCssCallback;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.logging.Level;
import com.teamdev.jxbrowser.logging.Logger;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

public final class JxBrowser implements Destroyable {
    private static final String LICENSE_KEY = "YOUR_JXBROWSER_LICENSE_KEY";

    private static Engine ENGINE_OFF_SCREEN;
    private static Engine ENGINE_HARDWARE_ACCELERATED;

    private final Browser mBrowser;
    private final String mName;
    private final LogMessageGenerator mMessageGenerator;

    /**
     * Incremented once per created engine, so the off-screen engine gets 9222 and the
     * hardware-accelerated engine gets 9223.
     */
    private static int mRemoteDebuggingPortNumber = 9222;

    public JxBrowser(String name, boolean isOffScreenRendering) {
        mMessageGenerator = LogMessageGenerator.createDefaultMessageGenerator(getClass(), name);
        mName = Objects.requireNonNull(name);
        mBrowser = createBrowser(isOffScreenRendering);
        // This runs after mBrowser is assigned, because it reads the browser's dev tools.
        printRemoteDebuggingUrl();
    }

    public static void initEnginesAsync() {
        CallableUtilities.executeAsync(
            () -> {
                // Holding the class lock across both assignments makes createBrowser wait until
                // both engines exist if this block is already running. If createBrowser takes the
                // lock first, it still runs before the engines are set.
                synchronized (JxBrowser.class) {
                    ENGINE_OFF_SCREEN = createEngine(RenderingMode.OFF_SCREEN);
                    ENGINE_HARDWARE_ACCELERATED = createEngine(RenderingMode.HARDWARE_ACCELERATED);
                }
                return null;
            }
        );
    }

    @Override
    public void destroy() {
        // Closes only this browser; the static engines stay open for other instances.
        mBrowser.close();
    }

    public String getName() {
        return mName;
    }

    public final Browser getBrowser() {
        return mBrowser;
    }

    public Optional<String> getDebugUrl() {
        return mBrowser.devTools().remoteDebuggingUrl();
    }

    private Browser createBrowser(boolean isOffScreenRendering) {
        synchronized (JxBrowser.class) {
            Browser browser = isOffScreenRendering ? ENGINE_OFF_SCREEN.newBrowser() : ENGINE_HARDWARE_ACCELERATED.newBrowser();
            // Off-screen browsers get a transparent background. Hardware-accelerated browsers
            // instead get CSS injected that makes the body black.
            if (isOffScreenRendering) {
                browser.settings().enableTransparentBackground();
            } else {
                browser.set(InjectCssCallback.class, params -> InjectCssCallback.Response.inject("body {background-color: black; }"));
            }

            browser.on(ConsoleMessageReceived.class, event -> onConsoleMessageReceived(event));
            return browser;
        }
    }

    public void printRemoteDebuggingUrl() {
        mBrowser.devTools().remoteDebuggingUrl().ifPresent(debugUrl ->
            DebugUtilities.printTrace(mMessageGenerator.generateMessage("Remote Debugging URL: " + debugUrl)));
    }

    /**
     * Static synchronized locks the same JxBrowser.class monitor that initEnginesAsync already
     * holds, which is allowed because the lock is reentrant. Each call also sets the library log
     * level to WARNING.
     */
    private static synchronized Engine createEngine(RenderingMode renderingMode) {
        Logger.level(Level.WARNING);

        // French is checked first. A default locale of fr-CA gives "fr" even on macOS, other macOS
        // locales give "en", and everything else gives "en-US".
        String lang = "en-US";
        if (Locale.getDefault().toLanguageTag().toLowerCase().startsWith("fr")) {
            lang = "fr";
        } else if (PlatformUtilities.isMacOSX()) {
            lang = "en";
        }

        EngineOptions.Builder options = EngineOptions.newBuilder(renderingMode)
            .licenseKey(LICENSE_KEY)
            .enableIncognito()
            .addSwitch("--password-store=basic")
            .addSwitch("--allow-file-access-from-files")
            .addSwitch("--force-device-scale-factor=1")
            .addSwitch("--add-exports javafx.controls/com.sun.javafx.scene.control=ALL-UNNAMED")
            .addSwitch("--add-exports javafx.graphics/com.sun.javafx.stage=ALL-UNNAMED")
            .addSwitch("--add-exports javafx.graphics/com.sun.javafx.scene=ALL-UNNAMED")
            .addSwitch("--add-exports javafx.graphics/com.sun.javafx.scene.traversal=ALL-UNNAMED")
            .addSwitch("--add-exports javafx.graphics/com.sun.javafx.tk=ALL-UNNAMED")
            .addSwitch("--add-exports javafx.graphics/com.sun.glass.ui=ALL-UNNAMED")
            .addSwitch("--add-exports java.desktop/sun.awt=ALL-UNNAMED")
            .addSwitch("--lang=" + lang);

        // The post-increment passes the current port and then advances the counter for the next
        // engine.
        options.remoteDebuggingPort(mRemoteDebuggingPortNumber++);

        return Engine.newInstance(options.build());
    }

    private void onConsoleMessageReceived(ConsoleMessageReceived event) {
        ConsoleMessage consoleMessage = event.consoleMessage();
        String logMessage = mMessageGenerator.generateMessage("Console: " + consoleMessage);
        // Only DEBUG, WARNING and LEVEL_ERROR messages are logged; any other level falls to
        // default and is dropped.
        switch(consoleMessage.level()) {
            case DEBUG:
                DebugUtilities.printDebug(logMessage);
                break;
            case WARNING:
                DebugUtilities.printWarning(logMessage);
                break;
            case LEVEL_ERROR:
                DebugUtilities.printError(logMessage);
                break;
            default:
                break;
        }
    }
}
