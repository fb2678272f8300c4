/*
 * Posts audit messages to a server as URL-encoded form bodies, handing each to a background
 * executor so that sendMessage returns without waiting for the network. createRemoteAuditSender
 * builds the full endpoint URL once. Each queued task then encodes the source and the message
 * fields, posts them, and checks the response status. On a non-200 status or an I/O error the task
 * logs a warning and, if a notifier was given, raises a minor notification; the message is not
 * sent again.
 */
package Auditing;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import Notification.NotificationType;
import Notification.Notifier;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

/**
 * Sends audit messages to the image-archive server in the background: each is posted to
 * {@code <base>/XmlDataServlet/XmlDataServlet.Execute?action=Audit} as form fields (source,
 * username, accessionNumber, action). A message the server does not take is reported through the
 * notifier.
 */
public class RemoteAuditSender {

    private static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
    private static final int TIMEOUT_MS = 15000;

    private final URL auditUrl;
    private final Notifier notifier;
    private final String source;
    private final ExecutorService sender = BoundedExecutor.createExecutorService(1);

    private RemoteAuditSender(URL auditUrl, Notifier notifier, String source) {
        this.auditUrl = auditUrl;
        this.notifier = notifier;
        this.source = source;
    }

    /**
     * @param source the name of the sending program in the audit trail
     */
    public static RemoteAuditSender createRemoteAuditSender(URL baseUrl, Notifier notifier, String source) {
        String base = baseUrl.toString();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        try {
            return new RemoteAuditSender(new URL(base + SERVLET_PATH + "?action=Audit"), notifier, source);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException("Bad server URL " + baseUrl, e);
        }
    }

    /** Queues the message for sending. */
    public void sendMessage(final AuditMessage message) {
        sender.execute(() -> post(message));
    }

    private void post(AuditMessage message) {
        // getAction() is not null because build requires an action; a null user name or accession
        // number is sent as an empty field by field().
        String body = field("source", source) + "&" + field("username", message.getUsername()) + "&"
                + field("accessionNumber", message.getAccessionNumber()) + "&"
                + field("action", message.getAction().getCode());
        try {
            HttpURLConnection connection = (HttpURLConnection) auditUrl.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode completes the request and waits up to the read timeout. Any status
            // other than 200 counts as a failure, including other 2xx codes.
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status != HttpURLConnection.HTTP_OK) {
                report(message, "HTTP " + status);
            } else {
                DebugUtilities.printTrace("Audit sent: " + message);
            }
        } catch (IOException e) {
            report(message, e.getMessage());
        }
    }

    private void report(AuditMessage message, String reason) {
        String text = "Cannot send audit " + message + ": " + reason;
        DebugUtilities.printWarning(text);
        // With no notifier the failure is only logged.
        if (notifier != null) {
            notifier.notifyMinor(text, NotificationType.INTERNAL, "IV_AUDIT");
        }
    }

    private static String field(String name, String value) {
        // Null becomes an empty value and spaces become "+", so field("username", null) gives
        // "username=" and field("username", "a b") gives "username=a+b".
        return name + "=" + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
