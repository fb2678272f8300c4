/*
 * Reports order open and close events to an external HTTP service. Each event hands a task that
 * calls send to CallableUtilities.execute, together with a callback and the event-thread invoker.
 * Opens use the callback from ComradLauncher.createLoadCallback, while closes only log failures.
 * send reads the base URL from the session's control file on every call and appends action,
 * accession number, patient ID and username as query parameters. Any status other than 200 counts
 * as a failure.
 */
package MelvaVo;

import Viewer.Launch3rdParty.OrderHandlerBase;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.OrderId;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Tells Comrad which order the radiologist opened or closed: an HTTP GET to the URL of the
 * control file's [InteleViewer3rdParty] key {@code Comrad-Url}, with the parameters action
 * (load or close), accessionNumber, patientId and username. Comrad answers 200 when it accepted.
 */
class ComradOrderHandler extends OrderHandlerBase {
    static final String SECTION = "InteleViewer3rdParty";
    /**
     * The key is the feature name plus "-Url" in SECTION; it is looked up on each send, not cached
     * here.
     */
    static final String URL_KEY = ComradFeature.featureName + "-Url";

    private final ViewerSession session;

    ComradOrderHandler(ViewerSession session) {
        this.session = session;
    }

    @Override
    protected void onOrderOpened(OrderId orderId) {
        // The task returns null because the callback needs only success or an exception.
        CallableUtilities.execute(() -> {
            send("load", orderId);
            return null;
        }, ComradLauncher.createLoadCallback(session, orderId), Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    protected void onOrderClosed(OrderId orderId) {
        CallableUtilities.execute(() -> {
            send("close", orderId);
            return null;
        }, new com.syrobex.tools.lib.concurrent.CallAdapter<Object>() {
            // A failed close is logged and nothing else happens.
            @Override
            public void handleException(Exception e) {
                DebugUtilities.printException("Comrad: Error sending close request for Acc# " + orderId.getAccessionNumber(), e);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    private void send(String action, OrderId order) throws IOException {
        String base = session.getControlFile().GetStringValue(SECTION, URL_KEY, "");
        // A missing or blank setting (the default is "") throws IOException, and no request is
        // made.
        if (base == null || base.trim().isEmpty()) {
            throw new IOException("No Comrad URL is configured (" + SECTION + "/" + URL_KEY + ")");
        }
        // The separator is & when the base already has a query. A base ending "?x=1" gets
        // "&action=load&accessionNumber=...", and one without "?" gets "?action=load&...".
        String url = base.trim() + (base.contains("?") ? "&" : "?") + "action=" + action
            + "&accessionNumber=" + encode(order.getAccessionNumber())
            + "&patientId=" + encode(order.getPatientId())
            + "&username=" + encode(session.getUsername());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The timeouts are 10 s to connect and 30 s to read. Without them the connection's
            // default of zero would let the call wait indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // getResponseCode sends the GET and reads the status, so other 2xx codes also fail
            // here.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Comrad answered " + status + " to " + action + " of " + order.getAccessionNumber());
            }
            // The body is read to its end and discarded; only the status matters.
            try (InputStream in = connection.getInputStream()) {
                in.readAllBytes();
            }
        } finally {
            // Runs after a failed status or read too.
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        // A null field becomes an empty parameter instead of "null". Values use UTF-8 form
        // encoding, so a space becomes "+".
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
