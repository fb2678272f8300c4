/*
 * Posts XML messages to an automation endpoint on localhost at the configured port and checks the
 * XML reply. Each send first checks that the settings are configured, then starts a new thread
 * that makes up to the given number of attempts, sleeping after each failed one. A reply whose
 * first Event element reads ack or error ends the loop; an unexpected reply or an I/O failure
 * moves on to the next attempt. When all attempts fail, or another exception escapes, the error is
 * logged and shown in a dialog.
 */
package MelvaVo;

import DataStructures.Pair;

import XmlUtilities.XmlUtilities;

import HttpUtilities.HttpClient;

import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class SoftekIlluminateClient {
    /**
     * Plain sends use three attempts with no delay; the controller passes its own count and delay
     * for login.
     */
    private static final int defaultAttempts = 3;
    private static final int defaultDelayMillis = 0;
    /**
     * Timeout for each POST, in milliseconds.
     */
    final Optional<Integer> timeoutMillis = Optional.fromNullable(1000);
    final Pair<String, String> acceptHeader = new Pair<String, String>("Accept", "application/xml");
    final Pair<String, String> contentTypeHeader = new Pair<String, String>("Content-Type", "application/xml");

    final SoftekIlluminateSessionState settings;

    public SoftekIlluminateClient(SoftekIlluminateSessionState settings) {
        this.settings = settings;
    }

    final URL buildUrl() throws MalformedURLException {
          String port = settings.getPort();
          return new URL("http://" + "localhost" + ":" + port);
    }

    public void send(String message) {
        sendWithRetries(message, defaultAttempts, defaultDelayMillis);
    }

    final void sendWithRetries(String message, final int attempts, final int delayMillis) {
        // Checked on every send, so messages are dropped with a warning while the launch URL or
        // port is empty.
        if (!SoftekIlluminateController.isConfigured(settings)) {
            DebugUtilities.printWarning("The Softek Illuminate feature is enabled but not configured properly.");
            return;
        }
        Runnable sendTask = createSendTask(message, attempts, delayMillis);
        // Each message gets its own thread, so there is no guaranteed order between sends.
        new Thread(sendTask, "SoftekSendThread").start();
    }

    private Runnable createSendTask(final String message, final int attempts, final int delayMillis) {
        return new Runnable() {
            @Override
            public void run() {
                int i = 1;
                // The password is masked before the message is logged.
                DebugUtilities.printTrace("Softek Illuminate : sending message \n" + SoftekIlluminateMessages.maskPassword(message));
                try {
                    // With 3 attempts and 0 delay: if attempt 1 throws IOException, the loop
                    // sleeps 0 ms and tries 2 and 3. If none returns true, the failure dialog is
                    // shown once.
                    while (i <= attempts) {
                        try {
                            String response = HttpClient.sendPostRequest(buildUrl(), message, timeoutMillis, acceptHeader, contentTypeHeader);
                            if (handleResponse(response, settings.getSession())) {
                                return;
                            }
                            
                            // A null response is logged as empty text.
                            DebugUtilities.printError("Softek Illuminate : received unexpected ack (" + i + "/" + attempts + ")\n" +  (null == response ? "" : response));
                        } catch (IOException e) {
                            DebugUtilities.printError("Softek Illuminate : unable to connect (" + i + "/" + attempts + "), " + e.getMessage() + "\n");
                        };

                        // The sleep also follows the last failed attempt, so the failure report
                        // comes one delay after it.
                        Thread.sleep(delayMillis);
                        i++;
                    }

                    String errMsg = "Softek Illuminate : Failed to get an acknowledgment.";
                    DebugUtilities.printError(errMsg);
                    IntegrationErrorDialog.showError(settings.getSession(), errMsg);
                } catch (Exception e) {
                    String errMsg = "Softek Illuminate : " + e.getMessage();
                    DebugUtilities.printError(errMsg);
                    IntegrationErrorDialog.showError(settings.getSession(), errMsg);
                }
            }
        };
    }

    // Returns true when the response is an ack or an error, false when it is unexpected.
    protected static boolean handleResponse(String response, ViewerSession session) throws ParserConfigurationException, SAXException,
            IOException {
        // For example, <R><Event>ACK</Event></R> gives "ACK", which is lowered to "ack" and
        // returns true.
        String result = extractEventText(response);
        if (result == null) {
            return false;
        }

        result = result.toLowerCase();
        if ("ack".equals(result)) {
            DebugUtilities.printTrace("Softek Illuminate : successfully sent message");
            return true;
        }

        if ("error".equals(result)) {
            String errMsg = "Softek Illuminate : received error response";
            DebugUtilities.printTrace(errMsg + "\n" + response);
            // Without a session no dialog is shown, but the error reply still counts as handled,
            // so no retry follows.
            if (session != null) {
                IntegrationErrorDialog.showError(session, errMsg);
            }
            return true;
        }

        return false;
    }

    private static String extractEventText(String response) throws ParserConfigurationException, SAXException, IOException {
        Document doc = XmlUtilities.createDom(response);
        NodeList events = doc.getElementsByTagName("Event");

        // Only the first child of the first Event element is read. A missing or empty Event
        // returns null, and so does a child that is an element rather than text, since its node
        // value is null.
        Node event = events.item(0);
        if (event != null && event.hasChildNodes()) {
            return event.getFirstChild().getNodeValue();
        }

        return null;
    }
}
