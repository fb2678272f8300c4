package Viewer.Session;

import Viewer.Util.ConfigurationLoadException;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Fetches the site's control file from the image-archive server while start-up goes on, then
 * parses it into the session. The fetch needs no login.
 */
public final class ControlFileLoader {

    static final String CONTROL_FILE_ACTION = "getControlFile";

    /** Fetched texts waiting to be parsed, by session. */
    private static final Map<ViewerSession, String> fetched = new WeakHashMap<>();

    private ControlFileLoader() {
    }

    /**
     * Starts fetching the control file of the session's server. The future fails with the
     * IOException if the server cannot be reached.
     */
    public static Future<Void> fetchControlFileAsync(final ViewerSession session) {
        return CompletableFuture.runAsync(() -> {
            try {
                String text = ServerRequests.get(controlFileUrl(session.getBaseUrl()));
                synchronized (fetched) {
                    fetched.put(session, text);
                }
            } catch (IOException e) {
                throw new java.util.concurrent.CompletionException(e);
            }
        });
    }

    /**
     * Waits for the fetch started by {@link #fetchControlFileAsync}, parses the control file and
     * sets it on the session. If the server could not be reached the session keeps no control
     * file, which the caller reports as a connection error.
     *
     * @throws ConfigurationLoadException if the server's control file cannot be parsed
     */
    public static void loadControlFile(ViewerSession session, Future<Void> fetch) throws ConfigurationLoadException {
        try {
            fetch.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } catch (ExecutionException e) {
            DebugUtilities.printException("Unable to fetch the control file from " + session.getBaseUrl(), e.getCause());
            return;
        }
        String text;
        synchronized (fetched) {
            text = fetched.remove(session);
        }
        session.setControlFile(parse(session.getBaseUrl(), text));
    }

    /**
     * Fetches and parses the control file of the session's server now.
     *
     * @throws ConfigurationLoadException if it cannot be fetched or parsed
     */
    static ControlFile fetchControlFile(ViewerSession session) throws ConfigurationLoadException {
        URL baseUrl = session.getBaseUrl();
        try {
            return parse(baseUrl, ServerRequests.get(controlFileUrl(baseUrl)));
        } catch (IOException e) {
            throw new ConfigurationLoadException("Unable to fetch the control file", errorUrl(baseUrl), e);
        }
    }

    private static ControlFile parse(URL baseUrl, String text) throws ConfigurationLoadException {
        try {
            return ControlFile.parse(text);
        } catch (ControlFileException e) {
            throw new ConfigurationLoadException("The control file of " + baseUrl + " is not valid", errorUrl(baseUrl), e);
        }
    }

    static URL controlFileUrl(URL baseUrl) throws MalformedURLException {
        return ServerRequests.servletUrl(baseUrl, CONTROL_FILE_ACTION, "clientId", ViewerSession.clientId);
    }

    /** The page that shows the server's own answer, offered to the user when loading fails. */
    private static String errorUrl(URL baseUrl) {
        try {
            return controlFileUrl(baseUrl).toString();
        } catch (MalformedURLException e) {
            return String.valueOf(baseUrl);
        }
    }
}
