package com.syrobex.lib.webbrowser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Opens pages in the desktop's browser by running the desktop browser command with the address as
 * its last argument. The command is the system property {@value #COMMAND_PROPERTY} (words
 * separated by spaces) when set, otherwise the platform's own opener. A post goes through a
 * temporary page holding a form that submits itself.
 */
public class WebLauncherDesktop implements WebLauncher {
    /** System property naming the browser command. */
    public static final String COMMAND_PROPERTY = "webbrowser.command";

    private Process process;
    private BrowserListener listener;

    @Override
    public void navigate(URL url) {
        open(url.toExternalForm());
    }

    @Override
    public void post(URL url, String data) {
        try {
            File page = File.createTempFile("post", ".html");
            page.deleteOnExit();
            Files.write(page.toPath(), buildPostPage(url, data).getBytes(StandardCharsets.UTF_8));
            open(page.toURI().toString());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the form page for " + url, e);
        }
    }

    private static String buildPostPage(URL url, String data) throws UnsupportedEncodingException {
        StringBuilder page = new StringBuilder("<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"")
            .append(escape(url.toExternalForm())).append("\">");
        if (data != null && !data.isEmpty()) {
            for (String pair : data.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                page.append("<input type=\"hidden\" name=\"").append(escape(URLDecoder.decode(name, "UTF-8")))
                    .append("\" value=\"").append(escape(URLDecoder.decode(value, "UTF-8"))).append("\">");
            }
        }
        return page.append("</form></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private synchronized void open(String address) {
        List<String> command = new ArrayList<>(browserCommand());
        command.add(address);
        try {
            process = new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the browser command " + command, e);
        }
        if (listener != null) {
            listener.navigatedUrl(address);
        }
    }

    /** The browser command's words, without the address. */
    public static List<String> browserCommand() {
        String configured = System.getProperty(COMMAND_PROPERTY);
        if (configured != null && !configured.trim().isEmpty()) {
            return Arrays.asList(configured.trim().split("\\s+"));
        }
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.startsWith("windows")) {
            return Arrays.asList("rundll32", "url.dll,FileProtocolHandler");
        }
        if (os.startsWith("mac")) {
            return Arrays.asList("open");
        }
        return Arrays.asList("xdg-open");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * @return true while the last browser command started is still running
     */
    @Override
    public synchronized boolean isVisible() {
        return process != null && process.isAlive();
    }

    /**
     * The desktop browser's window is not ours to show or hide; hiding stops the command started.
     */
    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            close();
        }
    }

    @Override
    public synchronized boolean close() {
        if (process == null || !process.isAlive()) {
            return false;
        }
        process.destroy();
        process = null;
        if (listener != null) {
            listener.quit();
        }
        return true;
    }

    @Override
    public synchronized void setBrowserListener(BrowserListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void removeBrowserListener() {
        listener = null;
    }
}
