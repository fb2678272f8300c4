/*
 * Shows web pages in a Swing window with a read-only editor pane, built on first use. navigate
 * loads a URL into the pane, and post sends form data on a background thread and shows the
 * returned HTML. Window work runs on the event thread. The frame's bounds come from the preference
 * node when it is built and are written back on each move or resize. close disposes the frame, so
 * the next page builds a new one, and tells the listener that the browser quit.
 */
package com.syrobex.viewer.integration;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows web pages in a window of its own, inside the viewer. The window's place and size are kept
 * in the given preference node.
 */
public class JFrameEmbeddedWebBrowserLauncher implements WebLauncher {
    /**
     * These keys hold the frame bounds in the preference node as decimal strings.
     */
    static final String X_KEY = "x";
    static final String Y_KEY = "y";
    static final String WIDTH_KEY = "width";
    static final String HEIGHT_KEY = "height";

    private final PreferenceNodeInterface preferences;
    private JFrame frame;
    private JEditorPane page;
    private BrowserListener listener;

    public JFrameEmbeddedWebBrowserLauncher(PreferenceNodeInterface preferences) {
        this.preferences = preferences;
    }

    /**
     * Shares its lock with close and isVisible, which read and clear frame from other threads.
     */
    private synchronized JFrame getFrame() {
        if (frame == null) {
            frame = new JFrame();
            page = new JEditorPane();
            page.setEditable(false);
            frame.getContentPane().add(new JScrollPane(page));
            // With no saved values, the window opens at 100,100 and is 1024 by 768.
            frame.setBounds(getInt(X_KEY, 100), getInt(Y_KEY, 100), getInt(WIDTH_KEY, 1024), getInt(HEIGHT_KEY, 768));
            frame.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentMoved(ComponentEvent e) {
                    saveBounds();
                }

                @Override
                public void componentResized(ComponentEvent e) {
                    saveBounds();
                }
            });
        }
        return frame;
    }

    /**
     * A missing key yields the default as text, which parses back to the default. A stored value
     * that is not an integer also falls back to the default.
     */
    private int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(preferences.get(key, Integer.toString(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void saveBounds() {
        Rectangle bounds = frame.getBounds();
        preferences.put(X_KEY, Integer.toString(bounds.x));
        preferences.put(Y_KEY, Integer.toString(bounds.y));
        preferences.put(WIDTH_KEY, Integer.toString(bounds.width));
        preferences.put(HEIGHT_KEY, Integer.toString(bounds.height));
    }

    @Override
    public void navigate(URL url) {
        SwingUtilities.invokeLater(() -> {
            JFrame window = getFrame();
            window.setTitle(url.toString());
            try {
                // A failed load is only logged; the window is still shown.
                page.setPage(url);
            } catch (IOException e) {
                DebugManager.getDefault().printException("Cannot show " + url, e);
            }
            window.setVisible(true);
        });
    }

    @Override
    public void post(URL url, String data) {
        // The HTTP exchange runs on its own thread so a slow server cannot block the event thread;
        // only the resulting HTML is handed to it.
        new Thread(() -> {
            try {
                String html = postForm(url, data);
                SwingUtilities.invokeLater(() -> {
                    JFrame window = getFrame();
                    window.setTitle(url.toString());
                    // The content type is set before the text so that setText parses it as HTML.
                    page.setContentType("text/html");
                    page.setText(html);
                    window.setVisible(true);
                });
            } catch (IOException e) {
                DebugManager.getDefault().printException("Cannot post to " + url, e);
            }
        }, "EmbeddedBrowserPost").start();
    }

    private static String postForm(URL url, String data) throws IOException {
        // Sends data as a URL-encoded form body in UTF-8 and returns the response body decoded as
        // UTF-8. An error status makes getInputStream throw, so the post is logged as failed. The
        // connection is disconnected in every case.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            return body.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public boolean isAvailable() {
        // The frame can be shown only where a display is available.
        return !java.awt.GraphicsEnvironment.isHeadless();
    }

    @Override
    public synchronized boolean isVisible() {
        return frame != null && frame.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        SwingUtilities.invokeLater(() -> getFrame().setVisible(visible));
    }

    @Override
    public synchronized boolean close() {
        // Returns false when no window exists, so the listener is told only when an open window
        // was closed.
        if (frame == null) {
            return false;
        }
        frame.dispose();
        frame = null;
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
