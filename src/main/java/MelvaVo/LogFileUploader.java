/*
 * Zips log files in memory and posts them in one request to the server's upload action. The
 * request carries user, session id, client id and application as query parameters. A separate
 * static GET asks the same servlet whether uploads are supported. uploadFiles does the work, while
 * cancel(), isStillRunning(), getSummary() and getMessage() let other threads steer and watch it
 * through volatile fields. Zipping fills the first half of the progress meter, and a successful
 * post sets it to 1.
 */
package MelvaVo;

import Viewer.Util.ViewerLogFileUtils;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uploads the viewer's log files to the image-archive server for support: the logs are zipped and
 * posted to the server's log upload action with the user's session. The upload can be cancelled
 * between files; afterwards a summary and a message tell how it went.
 */
public class LogFileUploader {
    static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
    static final String UPLOAD_ACTION = "uploadLogFiles";
    static final String SUPPORT_ACTION = "isLogUploadSupported";
    /**
     * Used as both connect and read timeout, for the GET and the POST alike.
     */
    private static final int TIMEOUT_MS = 60000;

    private final URL baseUrl;
    private final String username;
    private final String sessionId;
    private final String clientId;
    private final String applicationName;
    private final boolean withoutUi;
    /**
     * These fields are volatile because another thread may call cancel() or poll the running state
     * and texts while uploadFiles runs.
     */
    private volatile boolean cancelled;
    private volatile boolean running;
    private volatile String summary = "";
    private volatile String message = "";

    public LogFileUploader(URL baseUrl, String username, String sessionId, String clientId, String applicationName) {
        this(baseUrl, username, sessionId, clientId, applicationName, false);
    }

    /** @param withoutUi whether the upload runs unseen (the messages then go to the notifier) */
    public LogFileUploader(URL baseUrl, String username, String sessionId, String clientId, String applicationName,
            boolean withoutUi) {
        this.baseUrl = baseUrl;
        this.username = username;
        this.sessionId = sessionId;
        this.clientId = clientId;
        this.applicationName = applicationName;
        this.withoutUi = withoutUi;
    }

    /** Whether the server takes log uploads: it answers "true" to the support question. */
    public static boolean isSupported(URL baseUrl) {
        try {
            // The answer is trimmed and compared ignoring case. Any IOException counts as
            // unsupported, including the one getInputStream throws for an error status.
            String answer = new String(get(servletUrl(baseUrl, SUPPORT_ACTION)), StandardCharsets.UTF_8);
            return "true".equalsIgnoreCase(answer.trim());
        } catch (IOException e) {
            return false;
        }
    }

    /** Uploads, telling progress as a fraction. */
    public boolean upload(DoubleConsumer progress) {
        // Adapts a plain fraction listener to ProgressMeter, dropping the message texts.
        return upload(new ProgressMeter() {
            @Override
            public void advanceMeter(double fraction) {
                progress.accept(fraction);
            }

            @Override
            public void setProgressMessage(String text) {
                // only the fraction is followed
            }
        });
    }

    /** Zips the log files and posts them; true when the server took them. */
    public boolean upload(ProgressMeter progress) {
        return uploadFiles(ViewerLogFileUtils.getLogFiles(), progress);
    }

    /** Zips the given files (e.g. a screen recording and its notes) and posts them like the logs. */
    public boolean uploadFiles(List<File> files, ProgressMeter progress) {
        // The finally block clears this on every exit: success, cancel, IOException or a runtime
        // exception.
        running = true;
        try {
            progress.setProgressMessage("Collecting " + files.size() + " log files");
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            long bytes = 0;
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int i = 0; i < files.size(); i++) {
                    // Cancellation is checked only before each file. A file being copied, or the
                    // post itself, is not interrupted.
                    if (cancelled) {
                        message = summary = "The log file upload was cancelled.";
                        return false;
                    }
                    File file = files.get(i);
                    // Entries are named by file name alone. Two files with the same name in
                    // different folders make ZipOutputStream throw a ZipException, which is
                    // reported through the IOException branch.
                    out.putNextEntry(new ZipEntry(file.getName()));
                    bytes += Files.copy(file.toPath(), out);
                    out.closeEntry();
                    // Zipping covers the first half of the meter. For example, with 4 files it
                    // reports 0.125, 0.25, 0.375 and 0.5.
                    progress.advanceMeter(0.5 * (i + 1) / Math.max(1, files.size()));
                }
            }
            progress.setProgressMessage("Uploading log files");
            // The post comes after the ZipOutputStream has been closed, so the archive is complete
            // when the bytes are taken. The whole archive is held in memory.
            post(zip.toByteArray());
            // There is no progress during the post itself. The meter jumps from 0.5 to 1 once the
            // server has answered.
            progress.advanceMeter(1.0);
            summary = files.size() + " log files (" + bytes + " bytes) of " + applicationName + " uploaded to "
                    + baseUrl.getHost() + " for user " + username + ".";
            message = summary;
            return true;
        } catch (IOException e) {
            summary = "The log files could not be uploaded: " + e.getMessage();
            message = summary;
            return false;
        } finally {
            running = false;
        }
    }

    /** Asks the upload to stop before the next file. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isStillRunning() {
        return running;
    }

    /** What was uploaded, or why not. */
    public String getSummary() {
        return summary;
    }

    public String getMessage() {
        return message;
    }

    public boolean isWithoutUi() {
        return withoutUi;
    }

    private void post(byte[] body) throws IOException {
        // Null values are left out of the query by servletUrl. A null clientId, for example, gives
        // no clientId parameter.
        URL url = servletUrl(baseUrl, UPLOAD_ACTION, "username", username, "SID", sessionId, "clientId", clientId,
                "application", applicationName);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/zip");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success. Any other status, including other 2xx codes, becomes an
            // IOException and a failed upload.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static URL servletUrl(URL baseUrl, String action, String... namesAndValues) throws IOException {
        // Trailing slashes of the base are removed first. A base ending in "app//" gives
        // "app/XmlDataServlet/XmlDataServlet.Execute?action=" followed by the action.
        StringBuilder text = new StringBuilder(baseUrl.toString().replaceAll("/+$", ""))
                .append(SERVLET_PATH).append("?action=").append(action);
        // The varargs are read as name/value pairs. A trailing name without a value is ignored.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                // Values are form-encoded as UTF-8, so a space becomes "+".
                text.append('&').append(namesAndValues[i]).append('=')
                        .append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
            }
        }
        return new URL(text.toString());
    }

    private static byte[] get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            // The whole response body is read into memory before the connection is disconnected.
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }
}
