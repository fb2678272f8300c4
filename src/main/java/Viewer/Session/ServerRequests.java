package Viewer.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds requests to the image-archive server's XML data servlet and reads their answers.
 */
final class ServerRequests {

    /** The servlet all session requests go through, relative to the server's base URL. */
    static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";

    private static final int TIMEOUT_MS = 30000;

    private ServerRequests() {
    }

    /**
     * Returns the servlet URL of the given server with the action and the name/value pairs as
     * query parameters; null values are left out.
     */
    static URL servletUrl(URL baseUrl, String action, String... namesAndValues) throws MalformedURLException {
        StringBuilder query = new StringBuilder("action=").append(encode(action));
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                query.append('&').append(encode(namesAndValues[i])).append('=').append(encode(namesAndValues[i + 1]));
            }
        }
        String base = baseUrl.toString();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return new URL(base + SERVLET_PATH + "?" + query);
    }

    /**
     * Sends a GET request and returns the body of the answer.
     *
     * @throws IOException if the server cannot be reached or does not answer 200
     */
    static String get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered " + code + " to " + withoutQuery(url));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The URL without its query, which may hold the session id, for messages and logs. */
    static String withoutQuery(URL url) {
        String text = url.toString();
        int query = text.indexOf('?');
        return query < 0 ? text : text.substring(0, query);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
