package com.syrobex.lib.process;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;

/**
 * Opens a URL (a web page or a local file) with the desktop's default program.
 */
public class UrlLauncher {

    private final String url;
    private final String name;
    private final boolean newWindow;

    /**
     * @param name      a name for the window or the log
     * @param newWindow whether a new browser window is wanted
     */
    public UrlLauncher(URL url, String name, boolean newWindow) {
        this(url.toExternalForm(), name, newWindow);
    }

    public UrlLauncher(String url, String name, boolean newWindow) {
        this.url = url;
        this.name = name;
        this.newWindow = newWindow;
    }

    /**
     * Opens the URL with the desktop browser command that {@value WebLauncherDesktop#COMMAND_PROPERTY}
     * names when set, else through the desktop, or the platform's opener command where the desktop
     * cannot browse.
     *
     * @throws IOException if the URL is not valid or nothing could open it
     */
    public void launch() throws IOException {
        DebugUtilities.printTrace("Opening " + name + " (" + (newWindow ? "new window" : "same window") + "): " + url);
        try {
            if (System.getProperty(WebLauncherDesktop.COMMAND_PROPERTY) == null && Desktop.isDesktopSupported()
                    && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URL(url).toURI());
                return;
            }
        } catch (MalformedURLException | URISyntaxException e) {
            throw new IOException("Not a valid URL: " + url, e);
        }
        List<String> command = new ArrayList<>(WebLauncherDesktop.browserCommand());
        command.add(url);
        new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }
}
