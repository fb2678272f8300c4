/*
 * Sends a load request to a configured RIS server for each loaded order. sendLoadRequest takes the
 * accession number and runs an HTTP GET on a thread from the shared cache, so the caller is not
 * blocked. The task builds the URL from the host, the port, the local address and the accession.
 * It logs success on code 200; any other code, or any exception, is logged and shown in an error
 * dialog.
 */
package MelvaVo;

import HttpUtilities.HttpClient;
import HttpUtilities.HttpClient.HttpResponse;

import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.integration.Messages;
import com.syrobex.worklist.integration.OrderId;

import java.net.InetAddress;
import java.net.URL;
import java.text.MessageFormat;

public class MedicsRisCommunicator {
    /**
     * Timeout passed to every GET request, in milliseconds.
     */
    private static final int timeoutMillis = 1000;
    private final String host;
    private final int port;
    /**
     * Used to show error dialogs for the session that owns this communicator.
     */
    final ViewerSession session;

    public MedicsRisCommunicator(ViewerSession session, final String host, final int port) {
    	this.session = session;
        this.host = host;
        this.port = port;
    }

    public void sendLoadRequest(OrderId orderId) {
        String accessNumber = orderId.getAccessionNumber();
        Runnable loadTask = createLoadTask(accessNumber);
        // The request runs off the calling thread, so the order-load callback returns before the
        // server answers.
        ThreadCache.getUnderlyingThreadCache().execute(loadTask);
    }

    private Runnable createLoadTask(final String accessNumber) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = buildUrl(accessNumber);
                    DebugUtilities.printTrace(formatLogMessage("sending load request for accession number " + accessNumber + " : " + url.toExternalForm()));
                    HttpResponse response = HttpClient.sendGetRequest(url, Optional.of(timeoutMillis));
                    handleResponse(response);
                } catch (Exception e) {
                    String errMsg = formatLogMessage("Error sending load request to the server.");
                    DebugUtilities.printError(errMsg, e);
                    IntegrationErrorDialog.showError(session, errMsg);
                }
            }
        };
    }

    // The request carries the local host address and the accession number.
    final URL buildUrl(String accessNumber) throws Exception {
        StringBuilder url = new StringBuilder();
        url.append(host);
        url.append(":" + port);
        url.append("/pd3^tkvbw?");
        // The local address is resolved on every call; a resolution failure throws and is reported
        // by the load task.
        url.append(InetAddress.getLocalHost().getHostAddress() + "?");
        url.append(accessNumber);
        return new URL(url.toString());
    }

    protected void handleResponse(HttpResponse response) {
        // Only 200 counts as success; any other code, including other 2xx values, is shown as an
        // error.
        if (response.getCode() == 200) {
            DebugUtilities.printTrace(formatLogMessage("load request sent successfully"));
        } else {
            String errMsg = formatLogMessage("Error loading order. Server returned: " + response.getCode() + " - " + response.getMessage());
            String showMsg = MessageFormat.format(Messages.getString("MedicsRisCommunicator.ErrorLoadingOrder.OnEdit.Message"), response.getCode(), response.getMessage());
            DebugUtilities.printError(errMsg);
            IntegrationErrorDialog.showError(session, showMsg);
        }
    }

    /**
     * MedicsRisSessionState also uses this, so every log line from this integration carries the
     * same prefix.
     */
    static String formatLogMessage(String content) {
        return "ADS MedicsRIS: " + content;
    }
}
