/*
 * Sends DICOM objects to the archive one HTTP POST at a time. upload walks the list, post
 * serialises each object and streams it, and createUrl builds the store URL from the session's
 * base URL, user name and session ID. The success and failure counts only grow, so they add up
 * over every upload call on one client. cancel may come from another thread, and it stops the loop
 * before the next object, never during a request.
 */
package Viewer.KeyImage;

import MelvaVo.PacsAuthenticationRequest;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stores DICOM objects (presentation states, key image notes) on the image archive: each object
 * is POSTed as a Part 10 file to the data servlet's storeDicom action of the session's server.
 */
public class DicomUploadClient {

    private static final int explicitVrLittleEndian = 8194;

    private final PacsAuthenticationRequest session;
    private volatile boolean cancelled;
    private int successCount;
    private int failureCount;

    public DicomUploadClient(PacsAuthenticationRequest session) {
        this.session = session;
    }

    /**
     * Uploads the objects in order. An object the server refuses counts as a failure; a server
     * that is not there (404) ends the upload with FileNotFoundException.
     */
    public void upload(List<DicomObject> objects) throws IOException, DicomException {
        for (DicomObject object : objects) {
            if (cancelled) {
                return;
            }
            int status = post(object);
            // A 404 throws at once, so later objects are not sent, while the counts for objects
            // already sent are kept.
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException("No DICOM store service at " + session.getBaseUrl());
            }
            // Any status other than 200, other 2xx codes included, counts as a failure.
            if (status == HttpURLConnection.HTTP_OK) {
                successCount++;
            } else {
                failureCount++;
            }
        }
    }

    private int post(DicomObject object) throws IOException, DicomException {
        // The whole object is written to memory first so that its byte count is known for
        // fixed-length streaming.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        object.write(bytes, true, explicitVrLittleEndian, false);
        HttpURLConnection connection = (HttpURLConnection) createUrl().openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/dicom");
            connection.setFixedLengthStreamingMode(bytes.size());
            try (OutputStream out = connection.getOutputStream()) {
                bytes.writeTo(out);
            }
            // Reading the response code waits for the server's reply, and the finally block
            // disconnects whether that succeeds or throws.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private URL createUrl() throws IOException {
        String base = session.getBaseUrl().toString();
        // One trailing slash is dropped so that the servlet path is not joined with a double
        // slash.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return new URL(base + "/XmlDataServlet/XmlDataServlet.Execute?action=storeDicom&username="
                + encode(session.getUsername()) + "&SID=" + encode(session.getSessionId()));
    }

    private static String encode(String value) throws IOException {
        // A null value is sent as an empty parameter; the charset-name form of encode declares
        // UnsupportedEncodingException, which is why this method throws IOException.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailureCount() {
        return failureCount;
    }
}
