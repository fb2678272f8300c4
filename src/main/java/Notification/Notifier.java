/*
 * Every notification goes through notify, which always logs it. Only a notifier built with a URL
 * also hands the post to a one-thread executor, so posts go out one at a time in the order they
 * were given. createRemoteNotifier builds the target URL and falls back to the null notifier when
 * that fails, so callers always get an instance. close drains the queue for at most five seconds,
 * and after it notify only logs.
 */
package Notification;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadFactories;

/**
 * Sends notifications (errors and messages for the site's administrators) to the image-archive
 * server. Each notification is logged, then posted in the background to
 * {@code <base>/XmlDataServlet/XmlDataServlet.Execute?action=Notify} as form fields
 * (application, version, fullVersion, severity, type, code, message); a failed post is only
 * logged. The null notifier only logs.
 */
public class Notifier {

    static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
    private static final int TIMEOUT_MS = 15000;

    private final String appName;
    private final String version;
    private final String fullVersion;
    private final URL notifyUrl;
    /**
     * Null exactly when notifyUrl is null; notify treats that as log-only.
     */
    private final ExecutorService sender;

    private Notifier(String appName, String version, String fullVersion, URL notifyUrl) {
        this.appName = appName;
        this.version = version;
        this.fullVersion = fullVersion;
        this.notifyUrl = notifyUrl;
        if (notifyUrl == null) {
            this.sender = null;
        } else {
            // One thread and an unbounded queue mean a slow server makes later notifications wait
            // in order instead of being dropped.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), ThreadFactories.createNamedThreadFactory("Notifier"));
            // With core timeout on, the single thread ends after 30 idle seconds and the next
            // execute starts a new one, so an idle notifier keeps no thread alive.
            executor.allowCoreThreadTimeOut(true);
            this.sender = executor;
        }
    }

    /** A notifier that only writes to the log. */
    public static Notifier createNullNotifier() {
        return new Notifier(null, null, null, null);
    }

    /** A notifier posting to the server at the given base URL. */
    public static Notifier createRemoteNotifier(String appName, String version, String fullVersion, URL baseUrl) {
        try {
            String base = baseUrl.toString();
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            return new Notifier(appName, version, fullVersion, new URL(base + SERVLET_PATH + "?action=Notify"));
        } catch (java.net.MalformedURLException e) {
            DebugUtilities.printException("Cannot build the notification URL from " + baseUrl, e);
            return createNullNotifier();
        }
    }

    public void notifyCritical(String message, NotificationType type, String code) {
        notify(message, NotificationSeverity.CRITICAL, type, code);
    }

    public void notifyMajor(String message, NotificationType type, String code) {
        notify(message, NotificationSeverity.MAJOR, type, code);
    }

    public void notifyMinor(String message, NotificationType type, String code) {
        notify(message, NotificationSeverity.MINOR, type, code);
    }

    public void notifyMessage(String message, NotificationType type, String code) {
        notify(message, NotificationSeverity.MESSAGE, type, code);
    }

    /**
     * Logs the notification and, for a remote notifier, posts it to the server.
     */
    public void notify(final String message, final NotificationSeverity severity, final NotificationType type,
            final String code) {
        DebugUtilities.printTrace("Notification " + code + " (" + severity + ", " + type + "): " + message);
        // After close the executor is shut down, so later notifications are only logged.
        if (sender == null || sender.isShutdown()) {
            return;
        }
        // The post runs on the sender thread, and the caller returns as soon as the task is
        // queued.
        sender.execute(() -> post(message, severity, type, code));
    }

    /** Sends the notifications still waiting, then stops. */
    public void close() {
        if (sender != null) {
            // shutdown still runs the posts already queued. awaitTermination only bounds how long
            // close waits, and posts still pending after five seconds keep running on the sender
            // thread.
            sender.shutdown();
            try {
                sender.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void post(String message, NotificationSeverity severity, NotificationType type, String code) {
        // All seven fields are always sent, and field sends a null value as empty.
        String body = field("application", appName) + "&" + field("version", version) + "&"
                + field("fullVersion", fullVersion) + "&" + field("severity", severity.name()) + "&"
                + field("type", type.name()) + "&" + field("code", code) + "&" + field("message", message);
        try {
            HttpURLConnection connection = (HttpURLConnection) notifyUrl.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // A refusal is only logged, and the notification is not retried.
            if (status != HttpURLConnection.HTTP_OK) {
                DebugUtilities.printWarning("Notification " + code + " refused by the server: HTTP " + status);
            }
            connection.disconnect();
        } catch (IOException e) {
            DebugUtilities.printWarning("Cannot send notification " + code + ": " + e.getMessage());
        }
    }

    static String field(String name, String value) {
        // Example: field("message", "a b&c") gives "message=a+b%26c", and a null value gives
        // "message=".
        return name + "=" + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
