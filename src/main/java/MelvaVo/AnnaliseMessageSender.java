package MelvaVo;

import static java.util.Objects.nonNull;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.integration.annaliseAI.datamodel.EventType;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

class AnnaliseMessageSender {

    private static final String CONTENT_LENGTH_HEADER = "Content-length";
    private static final String CLIENT_SECRET_HEADER = "X-ANNALISE-AI-CLIENT-SECRET";
    private static final String CLIENT_ID_HEADER = "X-ANNALISE-AI-CLIENT-ID";
    private static final String JSON_CONTENT_TYPE = "application/json";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * A pseudo status, outside the HTTP range, returned when no response was obtained. Like 500 it
     * counts as non-final, so it is retried.
     */
    static final int CONNECTION_ERROR_CODE = 99999;

    /**
     * Send an Annalise AI viewer event message asynchronously.
     *
     * @param messageJson Annalise AI Viewer event message in JSON format.
     * @param integration The integration where the retry and timeout configurations lie.
     */
    static void sendAsync(final String messageJson, final String messageType,
                          final AnnaliseIntegration integration, final ExecutorService executor) {

        // Runs on the event thread through the invoker set below. It only logs.
        final Consumer<Integer> successHandler = (status) -> {
            if (status == 200) {
                AnnaliseLog.LOGGER.printTrace("Message " + messageType + " sent successfully");
            } else {
                AnnaliseLog.LOGGER.printTrace("Message " + messageType + " sending failed");
            }
        };

        // Only EXAM_SYNC messages relaunch the app after their retries run out.
        final boolean reauthenticate = EventType.EXAM_SYNC.name().equals(messageType);

        Callable<Integer> callable = () -> sendWithReauthentication(messageJson, reauthenticate, integration,
                                                        (json, inte) -> postEventMessage(json, inte));
        // The callable is named after the message type. Its exceptions are ignored because
        // postEventMessage turns IOException into CONNECTION_ERROR_CODE.
        CallableUtilities.executeAsync(CallableUtilities.createNamedCallable(callable, messageType), executor)
                .onSuccess(successHandler)
                .onException(e -> { }) // Exceptions are handled when sending.
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Send an Annalise AI viewer event message.
     *
     * @param messageJson Annalise AI Viewer event message in JSON format.
     * @param integration The integration where the retry and timeout configurations lie.
     */
    static int sendMessage(final String messageJson, final String messageType,
                           final AnnaliseIntegration integration) {
        // A synchronous send with retries but no relaunch. The heartbeat calls it from the timer
        // thread.
        int responseCode = sendWithRetries(messageJson, integration, (json, inte) -> postEventMessage(json, inte));

        if (responseCode == 200) {
            AnnaliseLog.LOGGER.printTrace("Message " + messageType + " sent successfully");
        } else {
            AnnaliseLog.LOGGER.printTrace("Message " + messageType + " sending failed");
        }

        return responseCode;
    }

    /**
     * Tries to post the message, retrying with the given EventSender as many times as required.
     * If the first post fails and reauthentication is enabled, it re-opens the Annalise AI app and
     * tries the post again.
     *
     * @param message The message which is being posted.
     * @param reauthenticate Whether or not re-authentication is enabled.
     * @param integration The viewer->Annalise integration used to relaunch the app.
     * @param eventSender The implementation for EventsSender.
     *
     * @return The status code for the POST HTTP response.
     */
    @VisibleForTesting
    static int sendWithReauthentication(final String message, final boolean reauthenticate,
                                        final AnnaliseIntegration integration, final EventSender eventSender) {

        // With reauthentication, the full retry budget is spent a second time after the relaunch,
        // so the worst case is 2 × retryCount posts. The launch result is not checked.
        int statusCode = sendWithRetries(message, integration, eventSender);
        if (isFinalResponse(statusCode)) {
            return statusCode;
        }

        if (reauthenticate) {
            integration.launchApplication();
            return sendWithRetries(message, integration, eventSender);
        }

        return statusCode;
    }

    // Sends the message, retrying while the response is not final.
    @VisibleForTesting
    static int sendWithRetries(final String message, final AnnaliseIntegration integration,
                               final EventSender eventSender) {
        // If the retry count is zero or negative, nothing is posted and 0 is returned.
        // isFinalResponse treats 0 as final.
        int statusCode = 0;

        for (int retry = 0; retry < integration.getRetryCount(); retry++) {
            statusCode = eventSender.send(message, integration);

            // Anything other than 500 or CONNECTION_ERROR_CODE ends the loop, so 4xx responses are
            // returned without a retry.
            if (isFinalResponse(statusCode)) {
                return statusCode;
            }

            // The delay follows every non-final attempt, the last one included. With retryCount 3
            // and delay 2000, that is up to 3 posts and 6 s of sleep.
            try {
                AnnaliseLog.LOGGER.printTrace("Retrying to send message " + integration.getRetryDelay() + " miliseconds.");
                Thread.sleep(integration.getRetryDelay());
            } catch (InterruptedException e) {
                // Restores the interrupt flag. Later sleeps then throw at once, so the remaining
                // attempts run without a delay.
                Thread.currentThread().interrupt();
            }
        }
        return statusCode;
    }

    /**
     * Returns the HTTP status, or CONNECTION_ERROR_CODE on an IOException. The connection is
     * disconnected in every case.
     */
    private static int postEventMessage(final String messageJson, final AnnaliseIntegration integration) {
        HttpsURLConnection httpConnection = null;
        try {
            // Content-length is the UTF-8 byte count, which matches the body that writeBody
            // writes.
            httpConnection = openConnection(integration.getUrl(),
                                        messageJson.getBytes(StandardCharsets.UTF_8).length,
                                        integration.getClientId(),
                                        integration.getClientSecret());
            writeBody(httpConnection, messageJson);
            int responseCode = httpConnection.getResponseCode();
            AnnaliseLog.LOGGER.printTrace("response code = " + responseCode);

            // A 200 response is read from the input stream; any other status is read from the
            // error stream. The body is only logged.
            String responseMessage = readResponse(httpConnection, responseCode == HttpURLConnection.HTTP_OK);
            AnnaliseLog.LOGGER.printTrace("response message = " + responseMessage);

            return responseCode;

        } catch (IOException e) {
            AnnaliseLog.LOGGER.printException("Error connecting Annalise server", e);
        } finally {
            if (nonNull(httpConnection)) {
                httpConnection.disconnect();
            }
        }
        return CONNECTION_ERROR_CODE;
    }

    private static boolean isFinalResponse(final int statusCode) {
        return statusCode != HttpURLConnection.HTTP_INTERNAL_ERROR && statusCode != CONNECTION_ERROR_CODE;
    }

    private static HttpsURLConnection openConnection(final URL url, final int contentLength,
                                                     final String clientId, final String clientSecret)
                                                     throws IOException {
        DebugUtilities.printTrace("Opening connection... to " + url.toExternalForm());

        // The cast requires an https URL, which AnnaliseIntegration always builds.
        final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        // Setup connection
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
        connection.setRequestProperty(CONTENT_LENGTH_HEADER, String.valueOf(contentLength));
        connection.setRequestProperty(CLIENT_ID_HEADER, clientId);
        connection.setRequestProperty(CLIENT_SECRET_HEADER, clientSecret);

        connection.connect();
        AnnaliseLog.LOGGER.printTrace("Connected to " + url.toExternalForm());

        return connection;
    }

    private static String readResponse(final HttpsURLConnection connection, final boolean isOk) {
        AnnaliseLog.LOGGER.printTrace("Reading response message");
        StringBuilder response = new StringBuilder();

        try (BufferedInputStream is = new BufferedInputStream(isOk
                ? connection.getInputStream()
                : connection.getErrorStream())) {
            int ch;
            while ((ch = is.read()) != -1) {
                // Each byte becomes one char, with no charset decoding.
                response.append((char) ch);
            }
            return response.toString();

        } catch (Exception e) {
            // Any read failure, including a missing error stream, is logged and yields an empty
            // string. The status code is not affected.
            AnnaliseLog.LOGGER.printException("Error reading the response from Annalise server", e);
        }

        return "";
    }

    private static void writeBody(HttpsURLConnection connection, String messageJson) throws IOException {
        AnnaliseLog.LOGGER.printTrace("Sending event message");
        try (DataOutputStream os = new DataOutputStream(connection.getOutputStream())) {
            os.write(messageJson.getBytes(StandardCharsets.UTF_8));
            os.flush();
        }
    }
}
